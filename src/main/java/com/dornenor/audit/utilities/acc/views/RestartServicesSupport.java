/*
 * Restarts the installed services on the local server after the user confirms, provided the
 * current user has admin rights. Any other case only shows an information dialog. The restart
 * closes the system interface connection, then stops and starts the services inside a progress
 * dialog. If that succeeds, it reestablishes the connection and rechecks the monitor status;
 * otherwise it shows a warning and leaves the connection closed.
 */
package com.dornenor.audit.utilities.acc.views;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.util.ServiceUtil;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.altevio.core.os.Service;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class RestartServicesSupport {

    private RestartServicesSupport() {

    }

    public static void handleServicesRestart() {
        AMServer server = Controller.INSTANCE.getContext().getCurrentServer();
        if (server.isLocal() && server.getAmUser().hasAdminRights()) {
            if (MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
                    MessageCatalog.getMsg("ServicesLocalRestartDialog.Title"),
                    MessageCatalog.getMsg("ServicesLocalRestartDialog.Msg"))) {
                performRestart(server);
            }

        } else {
            MessageDialogs.showInfoDialog(MessageCatalog.getMsg("ServicesRemoteRestartDialog.Title"), MessageCatalog.getMsg("ServicesRemoteRestartDialog.Msg"));
        }
    }

    private static void performRestart(AMServer server) {
        // The connection is reopened only on the success branch below, after every service has
        // been restarted.
        Controller.INSTANCE.getAMSystemInterface().close();

        if (!restartServices()) {
            MessageDialogs.showWarningDialog(MessageCatalog.getMsg("ServicesRestartFailedDialog.Title"), MessageCatalog.getMsg("ServicesRestartFailedDialog.Msg"));

        } else {
            try {
                Controller.INSTANCE.getAMSystemInterface().reestablishConnection();
                Controller.INSTANCE.checkMonitorStatus(server);

            } catch (AMException ex) {
                MessageDialogs.showErrorDialog(ex);
            }
        }
    }

    private static boolean restartServices() {
        RestartTask task = new RestartTask();

        ProgressMonitorDialog pdialog = new ProgressMonitorDialog(Display.getDefault().getActiveShell());
        try {
            // Runs the task on a separate thread with no cancel button. Any exception from run is
            // swallowed, and success then keeps its default of false unless restart already
            // finished.
            pdialog.run(true, false, task);
        } catch (Exception e) {
        }
        return task.getSuccess();
    }

    private static class RestartTask implements IRunnableWithProgress {
        boolean success;
        Service[] services;

        public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
            services = ServiceUtil.getInstalledServices();
            // Two units of work per service, one for the stop and one for the start. For example,
            // 3 services give a total of 6.
            progressMonitor.beginTask(MessageCatalog.getMsg("ServicesRestartTask.Name"), services.length * 2);
            success = restart(progressMonitor);
            progressMonitor.done();
        }

        boolean getSuccess() {
            return success;
        }

        // stops all services, then starts them again in reverse order
        private boolean restart(IProgressMonitor progressMonitor) {
            for (Service s : services) {
                progressMonitor.subTask(MessageCatalog.getMsg("ServicesRestartTaskStopping.Msg", s.getDisplayName()));
                // The first service that fails to stop or start ends the restart with false, and
                // later services are not touched.
                if (!s.stopService()) {
                    return false;
                }
                progressMonitor.worked(1);
            }

            // Walks the array backwards, so the service stopped last starts first. For example,
            // stopping A, B, C gives start order C, B, A.
            for (int i = services.length - 1; i >= 0; i--) {
                Service s = services[i];
                progressMonitor.subTask(MessageCatalog.getMsg("ServicesRestartTaskStarting.Msg", s.getDisplayName()));
                if (!s.startService()) {
                    return false;
                }
                progressMonitor.worked(1);
            }

            return true;
        }
    }
}
