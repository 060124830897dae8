/*
 * Opens the archive manager dialog for the current server, but first checks the server's monitor
 * status; when it is anything other than 1, an informational message is shown and nothing opens.
 * If reading the status throws, the error is shown and logged and control falls through, so the
 * dialog still opens.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.archive.ArchiveManagerDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/* Action for Launching the Archive Manager Dialog */
public class ArchiveManagerDialogAction extends AdminAction
{

    public ArchiveManagerDialogAction()
    {
       super( MessageCatalog.getMsg( "ManageArchivesDialogAction.Text" ) ); //$NON-NLS-1$
       this.setImageDescriptor( ImageBuilder.getImageDescriptor( "ArchiveManagerAction" ) ); //$NON-NLS-1$
       this.setToolTipText( MessageCatalog.getMsg( "ManageArchivesDialogAction.Tooltip" ) ); //$NON-NLS-1$
       // Disabled at construction; it can run only after other code enables it.
       this.setEnabled(false);
    }

    @Override
    public void run()
    {
        final Display display = Display.getDefault();
        Shell parentShell = display.getActiveShell();

        AMServer amServer = Controller.INSTANCE.getContext().getCurrentServer();
        try
        {
            // The interface is fetched for the current server explicitly rather than through the
            // controller's default interface.
            AMSystemInterface aminf = Controller.INSTANCE.getAMSystemInterface( amServer );
            int monitorStatus = aminf.getMonitorStatus();
            // monitor status 1: the monitor is running
            if (monitorStatus != 1)
            {
                MessageDialogs.showInfoDialog( MessageCatalog.getMsg( "ManageArchivesDialogMonitorNotRunningDialog.Title" ), 
                        MessageCatalog.getMsg( "ManageArchivesDialogMonitorNotRunningDialog.Msg" ) );  //$NON-NLS-1$/$NON-NLS-2$
                return;
            }
        }
        catch (AMException exp)
        {
            MessageDialogs.showErrorDialogAndLog( exp );
        }

        // Reached both when the monitor is running and after a status error; only the not-running
        // case returns early.
        ArchiveManagerDialog dialog = new ArchiveManagerDialog( parentShell );             
        dialog.open();

    }
}
