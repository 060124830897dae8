/*
 * Removes the current server after the user confirms: it builds a Server from the model object's
 * name and UNC data path, removes it through AMSystemInterface, then has the Controller drop it
 * from the model. contextChanged enables the action only while the context has a current server,
 * and a completed removal disables it again.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for removing a server from Audit Console. After confirmation, removes the server
 * through {@link AMSystemInterface} and tells the Controller to remove the AMServer object
 * from the app's data model.
 *
 */
public class RemoveServerAction extends Action implements ContextChanged {

	public RemoveServerAction() {
        super(MessageCatalog.getMsg("RemoveServerAction.Text")); //$NON-NLS-1$
        setEnabled(false);
	}
	
	@Override
	public void run() {
		AMServer amServer = Controller.INSTANCE.getContext().getCurrentServer();
		if (getDeleteConfirmation(amServer)) {
			// The system interface takes a Server value, so one is built from the model's name and
			// data path.
			Server localServer = new Server(amServer.getName(), amServer.getUncDataPath());
			AMSystemInterface.removeServer(localServer);
			Controller.INSTANCE.removeServer(amServer);
			// The removed server is no longer usable as a target, so the action stays off until
			// contextChanged enables it again.
			setEnabled(false);
		}
	}

	@Override
	public void contextChanged(AppContext context) {
		// Reads the current server from the Controller's context rather than from the passed
		// argument.
		setEnabled(Controller.INSTANCE.getContext().getCurrentServer() != null);
	}

	private boolean getDeleteConfirmation(AMServer server) {
		Shell parent = Display.getDefault().getActiveShell();
        String title = MessageCatalog.getMsg("RemoveServer.ConfrimDialog.Title"); //$NON-NLS-1$
        String msg = MessageCatalog.getMsg("RemoveServer.ConfrimDialog.Msg", server.getName()); //$NON-NLS-1$
		MessageDialogWithToggle dialog = MessageDialogs.confirmYesNoQuestionDontShowAgainToggle(parent, title, msg);		
		int result = dialog.getReturnCode();
		// Only an explicit Yes confirms; any other return code cancels the removal.
		return (result == IDialogConstants.YES_ID);
	}
}
