/*
 * Starts an update of the current server's current view file, but only while the monitor reports
 * it is running; otherwise an info dialog says so. The update runs as a StatusUpdateTask handed to
 * the Controller: the task starts the update, is polled for completion, and when done reruns the
 * last query if the current view is being queried. contextChanged keeps the action disabled with
 * no current user and, when a current view file exists, while that file is already updating.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.ServerCurrentViewFile;
import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.QueryExecutionUtil;
import com.dornenor.audit.utilities.acc.util.statusop.FacetOperationTask;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * Action for setting off the update of the current view.
 *
 */
public class UpdateCurrentViewAction extends Action implements ContextChanged {

	public UpdateCurrentViewAction() {
		super(MessageCatalog.getMsg("CurrentViewUpdateAction.Text")); //$NON-NLS-1$
		setToolTipText(getText());
		setImageDescriptor(ImageBuilder.getImageDescriptor("UpdateCurrentViewAction")); //$NON-NLS-1$
		setAccelerator(SWT.CTRL | SWT.ALT | 'U');
		setEnabled(false);
	}

	@Override
	public void run() {
		// 1 means the monitor is running
		int status = 1;
        try {
	        status = Controller.INSTANCE.getAMSystemInterface().getMonitorStatus();
        } catch (AMException e) {
        	Logger.INSTANCE.logError(e);
        }
		// status starts at 1, so if the status query fails the error is only logged and the update
		// still goes ahead.
		if (status != 1) {
			MessageDialogs.showInfoDialog(
	               MessageCatalog.getMsg("CurrentViewMonitorNotRunningDialog.Title"), //$NON-NLS-1$
	               MessageCatalog.getMsg("CurrentViewMonitorNotRunningDialog.Msg")); //$NON-NLS-1$
		} else {
			StatusUpdateTask task = new StatusUpdateTask(Controller.INSTANCE.getAMSystemInterface(), getCurrentViewFile());
			Controller.INSTANCE.executeTask(task);
		}
	}

	@Override
	public void contextChanged(AppContext context) {
		if (context.getCurrentUser() == null) {
			setEnabled(false);
		} else {
			if (getCurrentViewFile() != null) {
				setEnabled(!getCurrentViewFile().isUpdating());
			} else {
				setEnabled(true);
			}
		}
	}
	
	private ServerCurrentViewFile getCurrentViewFile() {
		return Controller.INSTANCE.getContext().getCurrentServer().getCurrentViewFile();
	}

	class StatusUpdateTask extends FacetOperationTask {
		AMSystemInterface sysInf;
		
		StatusUpdateTask(AMSystemInterface sysInf, ServerBaseFile serverBaseFile) {
			super(MessageCatalog.getMsg("CurrentViewUpdatingDecoration.Text"),serverBaseFile); //$NON-NLS-1$
			this.sysInf = sysInf;
		}
		
		@Override
		protected void doOperation() throws AMException {
			sysInf.checkClosed();
			sysInf.updateCurrentView();
		}

		/**
		 * Both doOperation and checkCompleted call checkClosed first; the boolean returned here
		 * tells FacetOperationTask whether the update has finished.
		 */
		@Override
		protected boolean checkCompleted() throws AMException {
			sysInf.checkClosed();
			return sysInf.checkUpdateCompleted();
		}

		@Override
		protected void doCompleted() {
			// The last query is rerun only when the current view is being queried, so its results
			// show the updated data.
			if (Controller.INSTANCE.isCurrentViewQueried()) {
				QueryExecutionUtil.refreshLastQuery();
			}
		}
	}
}
