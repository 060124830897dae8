package com.dornenor.audit.utilities.acc.dialogs.alerts;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.systemaccess.TriggerRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.TitleAreaDialogExt;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Manage (Action) Triggers - new trigger - Defining a new (Action) Trigger
 */
public class NewAlertDialog extends TitleAreaDialogExt implements InputChangeListener {

	private Text nameTF;
	private Text descTF;
	private BaseTextInputValidater nameValidater;
	private BaseTextInputValidater descValidater;
	private Combo combo;
	private Button enableBtn;
	private Button okButton;
	private TriggerRecord newTrigger;
	private List<QueryRecord> queryRecords;
	/**
	 * Index-parallel with alertEligibleQueries. Both are filled by getQueryNames in
	 * createDialogArea.
	 */
	private String[] alertEligibleQueryNames;
	/** Eligible queries, in the same order as the combo items */
	private List<QueryRecord> alertEligibleQueries = new ArrayList<QueryRecord>();

	/**
	 * Standard TitleAreaDialogExt dialog constructor - Display a banner and error messages as
	 * Eclipse does
	 * 
	 * @param parentShell The parent of this dialog
	 * @param queryRecords the queries to choose from
	 */
	public NewAlertDialog(Shell parentShell, List<QueryRecord> queryRecords) {
		super(parentShell, "newAlertDialog");
		this.queryRecords = queryRecords;
	}
	
	/**
	 * Returns new trigger record following a new trigger was added to the DB
	 * @return the newTrigger
	 */
	public TriggerRecord getTrigger() {
		return newTrigger;
	}

	/**
	 * VetoEventOccurred event part of the listener interface for InputChangeListener,
	 * Shows the veto reason, unless there are no eligible queries
	 * 
	 * @param vetoEvent A VetoEvent value representing the reason why the input change 
	 * was vetoed.
	 */
	public void vetoEventOccurred(VetoEvent vetoEvent) {
		// With no eligible query, the message set in createDialogArea must stay, so veto and
		// validation messages are ignored. OK also stays disabled, because checkComplete is never
		// reached.
		if (alertEligibleQueryNames.length == 0) {
			return;
		}
		setErrorMessage(vetoEvent.getVetoReason());
	}

	/** {@inheritDoc}. Show error messages as Eclipse does
	 * and ensure that the OK button is enabled or disabled
	 */
	public void validationEventOccurred(ValidationEvent event) {
		if (alertEligibleQueryNames.length == 0) {
			return;
		}
		if (!event.getValidState()) {
			setErrorMessage(event.getInvalidReason());
		}
		else {
			setErrorMessage(null);
		}
		checkComplete();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		
		setTitle(MessageCatalog.getMsg("NewAlertDialog.Area.Title"));
		setMessage(MessageCatalog.getMsg("NewAlertDialog.Msg"));
		setTitleImage(ImageBuilder.getBannerImage("NewAlertBanner"));
		
		Composite container = (Composite) super.createDialogArea(parent);
		
		/*
		 * container = top level
		 *      row1 -> name label, name text field
		 *      row2 -> Desc label, desc text field
		 *      row3 -> Queries label, drop down (combo)
		 *      row4 -> (spans 2 cols) Enable checkbox
		 */
		Composite comp = new Composite(container, SWT.NONE);
		GridLayout layout = UIUtil.createGridLayout(2, false, 0, 0, 8, 15);
		layout.marginHeight = 15;
		layout.marginWidth = 15;
		layout.verticalSpacing = 10;
		layout.horizontalSpacing = 10;
		comp.setLayout(layout);
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(layoutData);

		// Name 
		nameTF = UIUtil.createLabeledText(comp, MessageCatalog.getMsg("NewAlertDialogNameTxt.Label"), 40);
		nameValidater = new AlertTextValidater(nameTF, 40);
		nameValidater.addTextChangedListener(this);
		
		// Description - setting style to none
		descTF = UIUtil.createLabeledText(comp, SWT.NONE, MessageCatalog.getMsg("NewAlertDialogDescTxt.Label"), 100, SWT.DEFAULT, false);
		descValidater = new AlertTextValidater(descTF, 100);
		descValidater.addTextChangedListener(this);
		
		// Queries
		Label label = new Label(comp, SWT.NONE);
		label.setText(MessageCatalog.getMsg("NewAlertDialogQueryCombo.Label"));
		GridData data = new GridData();
		data.horizontalIndent = 10;
		label.setLayoutData(data);
		// Has to run only once: each call appends to alertEligibleQueries, which would break the
		// index match with the combo items.
		alertEligibleQueryNames  = getQueryNames();
		combo = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
		combo.setItems(alertEligibleQueryNames);
		// On an empty combo this selects nothing, so the selection index stays -1 and
		// checkComplete keeps OK disabled.
		combo.select(0);
		
		// Enable check box
		enableBtn = new Button(comp, SWT.CHECK);
		enableBtn.setText(MessageCatalog.getMsg("NewAlertDialogEnabledBtn.Label"));
		enableBtn.setSelection(true);
		data = new GridData();
		data.horizontalIndent = 20;
		data.horizontalSpan = 2;
		data.verticalIndent = 5;
		enableBtn.setLayoutData(data);

		if (alertEligibleQueryNames.length == 0) {
			setErrorMessage(MessageCatalog.getMsg("NewAlertDialogMoEligibleQuery.Msg"));
		}		
		return container;
	}

	protected boolean isResizable() {
		return true;
	}

	/** {@inheritDoc}
	 * when the dialog first opened, the OK button must be disabled, till valid name and description
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);		
		okButton = getButton(Dialog.OK);
		// Stays disabled until checkComplete sees valid text in both fields and a selected query.
		okButton.setEnabled(false);
	}
	
	/**
	 * Adding the selected trigger 
	 */
	@Override
	protected void okPressed() {

		// The combo index maps directly into alertEligibleQueries because both were filled in the
		// same order. The trigger is given the query text, not a query id.
		final String queryText = alertEligibleQueries.get(combo.getSelectionIndex()).getQueryText();
		try {
			// Name and description are saved trimmed. On failure the dialog stays open and
			// newTrigger keeps its previous value.
			newTrigger = Controller.INSTANCE.getAMSystemInterface().createTrigger(nameTF.getText().trim(), descTF.getText().trim(), enableBtn.getSelection(), queryText);
		} catch (AMException e) {
			MessageDialogs.showErrorDialog(e);
			return;
		}
		super.okPressed();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);		
		shell.setText(MessageCatalog.getMsg("NewAlertDialog.Title"));
		shell.setImage(ImageBuilder.getImage("AppIcon16"));
	}

	private String[] getQueryNames() {
		List<String> names = new ArrayList<String>();
		for (QueryRecord record : queryRecords) {
			// Case-sensitive substring test. "WHERE" does not qualify, while "where" anywhere in
			// the text, including inside another word, does.
			if (record.getQueryText().contains("where")) {
				alertEligibleQueries.add(record);
				names.add(record.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}
	
	private void checkComplete() {
		// All three conditions must hold together. Without the index check, okPressed would get -1
		// from the combo.
		okButton.setEnabled(nameValidater.isValid() && descValidater.isValid() && 
				combo.getSelectionIndex() >= 0);
	}

}
