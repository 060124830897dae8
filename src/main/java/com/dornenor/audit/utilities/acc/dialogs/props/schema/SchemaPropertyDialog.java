package com.dornenor.audit.utilities.acc.dialogs.props.schema;

import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.utilities.acc.dialogs.props.BasePropertyDialog;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SchemaPropertyDialog extends BasePropertyDialog {
    /**
     * Constructor.
     * 
     * @param parentShell
     *            A Shell used as the parent of this dialog.
     */
    public SchemaPropertyDialog(Shell parentShell, ProductInfo productInfo) {
        super(parentShell, MessageCatalog.getMsg("SchemaPropsDialog.Title", productInfo.getName()));
        // Define the pages
        PreferenceManager preferenceManager = getPreferenceManager();
        preferenceManager.addToRoot(new PreferenceNode("info", new InformationPage(productInfo)));
    }

    /**
     * Overridden to show only a Close button.
     * 
     * @param parent
     *            The parent composite to contain the buttons.
     * @see PreferenceDialogExt#createButtonsForButtonBar(Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, false);
    }
}
