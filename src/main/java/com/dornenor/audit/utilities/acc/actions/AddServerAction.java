/*
 * Asks the user for a server name and data path, registers that server through the system
 * interface, and hands the resulting server to the controller so the application tracks it.
 * Cancelling the dialog does nothing, and an AMException from the system interface is shown and
 * logged instead of propagating.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.AddServerDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/* Action for adding a Server */
public class AddServerAction extends Action
{
    public AddServerAction()
    {
        super(MessageCatalog.getMsg("AddServerDialogAction.Text")); //$NON-NLS-1$
        this.setImageDescriptor( ImageBuilder.getImageDescriptor( "AMServer" ) ); //$NON-NLS-1$
        this.setEnabled(true);
    }

    @Override
    public void run()
    {
        final Display display = Display.getDefault();
        Shell parentShell = display.getActiveShell();
        AddServerDialog dialog = new AddServerDialog(parentShell);
        // Only an OK result continues; the name and data path are read from the dialog after it
        // has closed.
        if (dialog.open() == Dialog.OK)
        {
            try
            {
                Server server = AMSystemInterface.addServer(dialog.getServerName(), dialog.getDataPath());
                // A null result from addServer skips the controller, so nothing is added to the
                // application's servers.
                if (server != null)
                {
                    Controller.INSTANCE.addServer(server);   
                }
                
            }
            catch (AMException exp)
            {
                MessageDialogs.showErrorDialogAndLog(exp);
            }

        }
    }
}
