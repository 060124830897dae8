/*
 * Opens the records search dialog for the audit records view shown in the main window's tab.
 * contextChanged keeps that view only while the selected main tab is an AuditRecordsView;
 * otherwise it clears the view and disables the action. Enabling is done later on the display
 * thread, so run relies on recordsView having been set by an earlier context change.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.dialogs.SearchTableDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for searching audit records; i.e. for displaying the Records Search dialog.
 *
 */
public class SearchAction extends Action implements ContextChanged {

	private AuditRecordsView recordsView;

	public SearchAction() {
		super(MessageCatalog.getMsg("SearchRecordsAction.Text")); //$NON-NLS-1$
		setImageDescriptor(ImageBuilder.getImageDescriptor("SearchRecordsAction")); //$NON-NLS-1$
		setToolTipText(MessageCatalog.getMsg("SearchAuditRecordsAction.Tooltip")); //$NON-NLS-1$
		// Alt+S triggers the action once it is enabled.
		setAccelerator(SWT.ALT | 'S');
		setEnabled(false);
	}

	@Override
	public void run() {
		Shell parent = Display.getDefault().getActiveShell();
		recordsView.getRecordsTable();
		new SearchTableDialog(parent, recordsView.getRecordsTable(), "AUDIT_RECORDS_ID").open(); //$NON-NLS-1$
	}

	@Override
	public void contextChanged(AppContext context) {
		//We're only interested in changes related to the view contribution displayed on the main window
		TabbedViewContribution tabCon = context.getSelectedMainTabContrib();
		if(tabCon instanceof AuditRecordsView) {
			recordsView = (AuditRecordsView)tabCon;
			setEnableState();
		} else {
			setEnabled(false);
			recordsView = null;
		}
	}

	private void setEnableState() {
		// The view is captured so the deferred runnable can tell whether the selection changed
		// before it ran.
		final AuditRecordsView view = recordsView;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// If the tab switched from view A to another tab before this runs, recordsView is
				// null rather than A, so the stale update is dropped.
				if (recordsView == view) {
					// A records view with no records leaves the action disabled.
					setEnabled(view.hasRecords());
				}
			}
		});
	}

}
