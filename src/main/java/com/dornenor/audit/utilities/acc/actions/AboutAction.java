/*
 * Opens the About dialog, titled from the message catalog, over the currently active shell each
 * time the action runs; the action is enabled from construction.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.dialogs.AboutDialog;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/* Action class for displaying the About Dialog */
public class AboutAction extends Action
{
    public AboutAction()
    {
        super( MessageCatalog.getMsg( "AboutDialogAction.Text" ) ); //$NON-NLS-1$
        setEnabled( true );
    }

    @Override
    public void run()
    {
        final Display display = Display.getDefault();
        // The active shell can be null when no window of this display has focus, and it is passed
        // to the dialog as its parent unchanged.
        Shell shell = display.getActiveShell();
        AboutDialog dialog = new AboutDialog( shell, MessageCatalog.getMsg( "AboutDialog.Title" ) ); //$NON-NLS-1$
        dialog.open();
    }
}
