/*
 * Shows a file's properties in a dialog titled with the file name, whose only page is an
 * InformationPage for that file under the node id "info".
 */
package com.dornenor.audit.utilities.acc.dialogs.props.viewfile;

import com.dornenor.audit.utilities.acc.dialogs.props.BasePropertyDialog;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class FilePropertyDialog extends BasePropertyDialog {

    public FilePropertyDialog(Shell parentShell, ServerBaseFile file) {
        super(parentShell, MessageCatalog.getMsg("ViewFilePropsDialog.Title", file.getName())); //$NON-NLS-1$
        this.getPreferenceManager().addToRoot(new PreferenceNode("info", new InformationPage(file))); //$NON-NLS-1$
    }

    /**
     * Replaces the inherited buttons with one non-default button that carries the OK id but shows
     * the Close label.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, false);
    }
}
