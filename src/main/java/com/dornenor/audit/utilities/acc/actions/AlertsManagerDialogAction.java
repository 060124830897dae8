/*
 * Loads the alert triggers from the controller's system interface, shows them in the alerts
 * manager dialog, and after the dialog returns asks for a services restart if the dialog reports
 * one is needed. A failure loading the triggers is shown and logged, and no dialog is opened in
 * that case.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.alerts.AlertsManagerDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.RestartServicesSupport;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/* Action for Launching the Alerts Manage Dialog */
public class AlertsManagerDialogAction extends AdminAction
{

    public AlertsManagerDialogAction()
    {
        super(MessageCatalog.getMsg("ManageAlertsDialogAction.Text")); //$NON-NLS-1$
        this.setImageDescriptor( ImageBuilder.getImageDescriptor( "Alert" ) ); //$NON-NLS-1$
        this.setToolTipText(MessageCatalog.getMsg("ManageAlertsDialogAction.Tooltip")); //$NON-NLS-1$
        // Starts disabled, so other code must enable it before it can run.
        this.setEnabled(false);
    }

    @Override
    public void run()
    {
        final Display display = Display.getDefault();
        Shell parentShell = display.getActiveShell();
        AMSystemInterface aminf = Controller.INSTANCE.getAMSystemInterface();
        try
        {
            List triggers = aminf.getTriggers();
            AlertsManagerDialog dialog = new AlertsManagerDialog(parentShell, triggers);
            dialog.open();
            // Checked only after open returns, so it reflects what the user changed in the dialog;
            // restart support runs only when the dialog asks for it.
            if (dialog.getRequiresRestart())
            {
                RestartServicesSupport.handleServicesRestart();
            }
        }
        catch (AMException exp)
        {
            MessageDialogs.showErrorDialogAndLog(exp);
        }
    }
}
