/*
 * Opens the change password dialog for the logged-in user. The action stays enabled only while the
 * application context has a current user, as reported through contextChanged.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.ChangePwdDialog;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for Launching the Change User Password Dialog
 *
 */
public class ChangeUserPasswordAction extends Action implements ContextChanged
{
    /**
     * Constructor
     */
    public ChangeUserPasswordAction()
    {
        super( MessageCatalog.getMsg( "ChangePwdDialogAction.Text" ) ); //$NON-NLS-1$
        this.setEnabled(false);
    }
    
    /**
     * Enables the action when there is a current user
     * @param context the application context
     */
    @Override
    public void contextChanged(AppContext context)
    {
        // A null current user disables the action, which keeps run from reading the name of a
        // missing user.
        this.setEnabled(context.getCurrentUser() != null);
    }

    @Override
    public void run()
    {
        final Display display = Display.getDefault();
        Shell parentShell = display.getActiveShell();
        // The login name is read from the controller's context at run time, not from the context
        // last passed to contextChanged.
        String loginName = Controller.INSTANCE.getContext().getCurrentUser().getName();
        ChangePwdDialog dialog = new ChangePwdDialog( parentShell, loginName );
        dialog.open();

    }
}
