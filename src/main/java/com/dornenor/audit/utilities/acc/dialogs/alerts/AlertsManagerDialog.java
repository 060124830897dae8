/*
 * Shows the server's alert triggers in a resizable table and lets the user add or delete them,
 * while tracking whether a service restart is needed. The caller supplies the trigger list, which
 * this dialog changes in place and passes to the table again after each change. Create fetches the
 * current user's query records and opens NewAlertDialog. Delete asks for confirmation, then
 * removes each selected trigger on the server and from the list. The shell's bounds are read from
 * the preference store when the dialog is first sized and written back on close.
 */
package com.dornenor.audit.utilities.acc.dialogs.alerts;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.TriggerRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.TitleAreaDialogExt;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.MessageHandlerAdapter;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides UI for viewing, enabling, creating and deleting Audit Server alerts.
 */
public class AlertsManagerDialog extends TitleAreaDialogExt implements ISelectionChangedListener {

	/**
	 * Preference key under which close saves the shell bounds and initializeBounds restores them.
	 */
	private static final String ALERTS_DIALOG_BOUNDS_KEY = "alerts.dialog.bounds";
	private Button newBtn;
	private Button deleteBtn;
	/**
	 * This is the caller's list itself, so triggers added or removed here are visible to the
	 * caller after the dialog closes.
	 */
	private List<TriggerRecord> triggers;
	private AlertsTableViewer tableViewer;
	/**
	 * Set when an enabled trigger is created or deleted here; getRequiresRestart combines it with
	 * the table's own flag.
	 */
	private boolean requiresRestart;

	/**
	 * Constructs the dialog.
	 * @param parent parent shell
	 * @param triggers list of triggers
	 */
	public AlertsManagerDialog(Shell parent, List<TriggerRecord> triggers) {
		super(parent, "alertsManagerDialog");
		this.triggers = triggers;
	}
	
	/**
	 * @return true if new or deleted triggers require an Audit server
	 * service restart to take effect
	 */
	public boolean getRequiresRestart() {
		// tableViewer is created in createDialogArea, so call this only after the dialog area has
		// been built, for example after open returns.
		return requiresRestart || tableViewer.getRequiresRestart();
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Delete is available only while the table has a selection.
		deleteBtn.setEnabled(! event.getSelection().isEmpty());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(MessageCatalog.getMsg("ManageAlertsDialog.Area.Title"));
		setMessage(MessageCatalog.getMsg("ManageAlertsDialog.Msg"));
		setTitleImage(ImageBuilder.getBannerImage("ManageAlertsBanner"));
		Composite contents = (Composite) super.createDialogArea(parent);
		Composite client = new Composite(contents, SWT.NONE);
		
		GridLayout layout = UIUtil.createGridLayout(1, false, 0, 0, 8, 15);
        layout.marginHeight = 15;
        layout.marginWidth = 15;
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 10;
        client.setLayout(layout);
        client.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // MessageHandler sends table errors to the title-area message rather than to a popup.
        tableViewer = new AlertsTableViewer(client, new MessageHandler());
        GridData gridata = new GridData(GridData.FILL_BOTH);
        // Asks for a 300-pixel-tall table; the user can still resize, since isResizable returns
        // true.
        gridata.heightHint = 300;
        tableViewer.getTable().setLayoutData(gridata);
        tableViewer.setInput(triggers);
        tableViewer.addSelectionChangedListener(this);
        
		return contents;
	}
	
	@Override
	protected void initializeBounds() {
        // Saved bounds take priority over the default size; when no value is saved, the superclass
        // sizes the shell.
        Rectangle r = AMPreferenceStore.INSTANCE.getRectangle(ALERTS_DIALOG_BOUNDS_KEY);
        if (r != null ) {
        	getShell().setBounds(r);
        } else {
        	super.initializeBounds();
        }
	}
	
	@Override
	public boolean close() {
		// Bounds are read before super.close, while the shell still exists.
		AMPreferenceStore.INSTANCE.setValue(ALERTS_DIALOG_BOUNDS_KEY, getShell().getBounds());
		return super.close();
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The column count starts at one, and JFace's createButton adds a column per button. New,
		// Delete, the stretching spacer label and Close therefore share one row, with Close pushed
		// to the right.
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = false;
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// This button's action runs from the selection listener added here.
		newBtn = createButton(parent, 801, MessageCatalog.getMsg("ManageAlertsDialog.NewBtn.Label"), false);
		newBtn.setEnabled(true);
		newBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCreate();
			}
		});
		deleteBtn = createButton(parent, 803, MessageCatalog.getMsg("ManageAlertsDialog.DeleteBtn.Label"), false);
		deleteBtn.setEnabled(false);
		deleteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleDelete();
			}
		});
		// provide some space of separation
		new Label(parent, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	 @Override
	 protected void okPressed() {
		 super.okPressed();
	 }

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(MessageCatalog.getMsg("ManageAlertsDialog.Title", Controller.INSTANCE.getContext().getCurrentServer().getName()));
		shell.setImage(ImageBuilder.getImage("AppIcon16"));
	}
	
	private void handleCreate() {
		// first get all the queries for this user
		List queryList = null;
		try {
			String userName = Controller.INSTANCE.getContext().getCurrentUser().getName();
			queryList = Controller.INSTANCE.getAMSystemInterface().getQueryRecords(userName);
		} catch (AMException e) {
			MessageDialogs.showErrorDialog(e);
			return;
		}
		NewAlertDialog dlg = new NewAlertDialog(getShell(), queryList);
		// Only an OK result adds the trigger to the local list, and only an enabled trigger marks
		// a restart as needed.
		if (dlg.open() == IDialogConstants.OK_ID) {
			TriggerRecord tr = dlg.getTrigger();
			triggers.add(tr);
			if (tr.isEnabled()) {
				requiresRestart = true;
			}
			// The whole list is passed again so the table shows the new entry.
			tableViewer.setInput(triggers);
		}
	}
	
	private void handleDelete() {
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		// The message is formatted with the number of selected triggers, for example 3 when three
		// rows are selected.
		List slist = selection.toList();
		String msg = MessageCatalog.getMsg("ManageAlertsDialogDeleteAlertConfirm.Msg",
				Integer.valueOf(slist.size()));
		String title = MessageCatalog.getMsg("ManageAlertsDialogDeleteAlertConfirm.Title");
		boolean delete = MessageDialogs.confirmYesNoQuestion(getShell(),
				title, msg);
		if (! delete) {
			return;
		}
		AMSystemInterface ami = Controller.INSTANCE.getAMSystemInterface();
		try {
			// Each trigger is deleted on the server before it leaves the local list. The first
			// AMException ends the loop, so triggers handled before it stay deleted and the rest
			// remain both on the server and in the list.
			Iterator<TriggerRecord> iter = slist.iterator();
			TriggerRecord tr;
			while (iter.hasNext()) {
				tr = iter.next();
				if (tr.isEnabled()) {
					requiresRestart = true;
				}
				ami.deleteTrigger(tr.getId());
				triggers.remove(tr);
			}
		} catch (AMException e) {
			MessageDialogs.showErrorDialog(e);
		}
		// Runs after success or failure, so the table shows exactly the triggers that remain in
		// the list.
		tableViewer.setInput(triggers);
	}
	
	/**
	 * Routes errors reported by the table viewer into this dialog's title-area message.
	 */
	private class MessageHandler extends MessageHandlerAdapter {
		@Override
		public void showErrorMessage(String message) {
			AlertsManagerDialog.this.setErrorMessage(message);
		}
	}
}
