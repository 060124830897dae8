/*
 * Opens the Import Schema dialog over the active shell. Only when the user confirms with OK does
 * it clear and reload the audit tables tree model that the Controller holds. A reload failure
 * (AMException) is reported in an error dialog and logged. contextChanged drives enablement, so
 * the action is enabled only for a logged-in user with admin rights.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.ImportSchemaDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to open the Import Schema dialog and reload the audit tables
 * afterwards.
 */
public class ImportSchemaAction extends Action implements ContextChanged
{
    public ImportSchemaAction()
    {
        super(MessageCatalog.getMsg("ImportSchemaDialogAction.Text"));
        setImageDescriptor(ImageBuilder.getImageDescriptor("ImportSchemaAction"));
        setToolTipText(MessageCatalog.getMsg("ImportSchemaDialogAction.Tooltip"));
        setEnabled(true);
    }

    public void run()
    {
        Shell parentShell = Display.getDefault().getActiveShell();
        ImportSchemaDialog dialog = new ImportSchemaDialog(parentShell);
        // Cancelling or closing the dialog leaves the tables model as it was.
        if (dialog.open() == Window.OK)
        {
            FacetRoot tablesModel = Controller.INSTANCE.getAuditTablesTreeModel();
            try
            {
            	tablesModel.clearAndReload();
            }
            catch (AMException e)
            {
                MessageDialogs.showErrorDialogAndLog(e);
            }
        }
    }

    public void contextChanged(AppContext context)
    {
        // The current-user null check comes first, so the admin-rights query is only made when a
        // user is set.
        setEnabled(context.getCurrentUser() != null && context.currentUserHasAdminRights());
    }
}
