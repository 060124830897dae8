/*
 * Opens the user management dialog over the active shell, with label, icon and tooltip taken from
 * the message catalog and image builder. A failure while creating the dialog is shown in an error
 * dialog and logged.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.UserAdminDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for launching the User Management dialog {@link UserAdminDialog}
 *
 */
public class UserAdminDialogAction extends AdminAction {

    public UserAdminDialogAction() {
        super(MessageCatalog.getMsg("UserAdminDialogAction.Text")); //$NON-NLS-1$
        setImageDescriptor(ImageBuilder.getImageDescriptor("UserManageAction")); //$NON-NLS-1$
        setToolTipText(MessageCatalog.getMsg("UserAdminDialogAction.Tooltip")); //$NON-NLS-1$
    }

    @Override
    public void run() {
        Shell parent = Display.getDefault().getActiveShell();
        try {
            // The constructor itself can raise AMException, which is why creation sits inside the
            // try; no dialog opens in that case.
            UserAdminDialog uaDialog = new UserAdminDialog(parent);
            uaDialog.open();
        } catch (AMException e) {
            MessageDialogs.showErrorDialogAndLog(e);
        }
    }

}
