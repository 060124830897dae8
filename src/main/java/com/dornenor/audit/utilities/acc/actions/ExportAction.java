/*
 * Opens an export dialog for the records table of the selected audit-records tab, and shows a
 * short toast when that dialog closes with OK. contextChanged keeps a reference to the records
 * view only while the selected main tab is an AuditRecordsView, and run reads its table through
 * that reference. Whether the action is enabled is decided later, on the UI thread.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.dialogs.ExportTableDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to export table contents to a file.
 */
public class ExportAction extends Action implements ContextChanged
{
    private AuditRecordsView recordsView;

    public ExportAction()
    {
        super(MessageCatalog.getMsg("ExportDialogAction.Text"));
        setImageDescriptor(ImageBuilder.getImageDescriptor("ExportTableAction"));
        setToolTipText(MessageCatalog.getMsg("ExportDialogAction.Tooltip"));
        setAccelerator(SWT.ALT | 'E');
        setEnabled(false);
    }

    public void run()
    {
        Shell parentShell = Display.getDefault().getActiveShell();
        ExportTableDialog dialog = new ExportTableDialog(parentShell, recordsView.getRecordsTable(), MessageCatalog.getMsg("ExportDialog.Title"));
        if (dialog.open() == Window.OK)
        {
            ToastNotification.showToast(MessageCatalog.getMsg("ExportDialog.Export.Completed.Toast"), parentShell, 1000);
        }
    }

    public void contextChanged(AppContext context)
    {
        TabbedViewContribution currentView = context.getSelectedMainTabContrib();
        if (currentView instanceof AuditRecordsView)
        {
            this.recordsView = (AuditRecordsView)currentView;
            setEnableState();
        }
        else
        {
            // Clearing recordsView also makes any enable check still queued by setEnableState skip
            // its update.
            setEnabled(false);
            recordsView = null;
        }
    }

    private void setEnableState()
    {
        // Captured so the deferred check can tell whether the context changed before it ran.
        final AuditRecordsView view = recordsView;
        Display.getDefault().asyncExec(new Runnable()
        {
            public void run()
            {
                // A late check for a tab that is no longer current is dropped, so it cannot
                // re-enable the action for the wrong view.
                if (recordsView == view)
                {
                    ExportAction.this.setEnabled(view.hasRecords());
                }
            }
        });
    }
}
