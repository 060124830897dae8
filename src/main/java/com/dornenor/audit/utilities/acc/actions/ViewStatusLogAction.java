/*
 * Shows the status log tab for the file named by the STATUS_LOG_FILE configuration key. The path
 * is read through the system interface; if that fails, an error is shown and nothing opens. The
 * tab with id STATUSLOG_ID is reused if present, otherwise created and added, then given the file
 * and selected.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.props.server.ConfigKey;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.statuslog.StatusLogView;
import com.dornenor.ui.util.MessageCatalog;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * Launches the {@link StatusLogView} showing the Status Log.
 *
 */
public class ViewStatusLogAction extends Action implements ContextChanged {

	public ViewStatusLogAction() {
		super(MessageCatalog.getMsg("StatusLogViewAction.Text")); //$NON-NLS-1$
		setToolTipText(MessageCatalog.getMsg("StatusLogViewAction.Tooltip")); //$NON-NLS-1$
		setEnabled(false);
	}

	@Override
	public void run() {
		 File logFile = null;
		 try {
			logFile = new File(
					Controller.INSTANCE.getAMSystemInterface().getConfigKeyValue(
							ConfigKey.STATUS_LOG_FILE.getSection(), ConfigKey.STATUS_LOG_FILE.getName()));
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
			return;
		}
		// Looking the tab up by id keeps repeated runs from adding duplicate status log tabs.
		StatusLogView logView = (StatusLogView)Controller.INSTANCE.getTabView("STATUSLOG_ID"); //$NON-NLS-1$
		if (logView == null) {
			logView = new StatusLogView(Controller.INSTANCE.getStatusLineMessageHandler());
			Controller.INSTANCE.addMainViewTab(logView);
		}
		logView.setModel(logFile);
		Controller.INSTANCE.selectTabView("STATUSLOG_ID"); //$NON-NLS-1$
	}

	@Override
	public void contextChanged(AppContext context) {
		// Enabled only when the current server has a user.
		setEnabled(context.getCurrentServer().getAmUser() != null);
	}

}
