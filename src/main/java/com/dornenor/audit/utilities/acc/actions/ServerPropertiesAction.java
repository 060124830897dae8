package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.props.server.ServerPropertyDialog;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.views.RestartServicesSupport;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for launching dialog for editing server parameters. If the changes made in the
 * dialog require a restart, the services restart is handled by {@link RestartServicesSupport}.
 *
 */
public class ServerPropertiesAction extends AdminAction {

	public ServerPropertiesAction() {
		this(MessageCatalog.getMsg("PropsAction.Text")); //$NON-NLS-1$
	}

	public ServerPropertiesAction(String menuText) {
		super(menuText);
		setEnabled(false);
	}

	@Override
	public void run() {
        Shell parent = Display.getDefault().getActiveShell();
        AMServer currentServer = Controller.INSTANCE.getContext().getCurrentServer();
        ServerPropertyDialog dlg = new ServerPropertyDialog(parent, currentServer);
        dlg.open();

        if (dlg.requiresRestart()) {
			RestartServicesSupport.handleServicesRestart();
		}
	}
}
