/*
 * A modal JFace dialog that lets the user choose which table columns to show. It builds one
 * checkbox per column name in a three-column grid and pre-checks the indexes passed in as visible.
 * It adds select-all and unselect-all buttons beside OK and Cancel. Only pressing OK collects the
 * checked indexes into an array, which the caller reads through getSelectedColumns after the
 * dialog closes.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ColumnSelectionDialog extends Dialog{
	private String[]allColumnNames;
	/**
	 * Stays null until OK is pressed, so a cancelled or closed dialog yields null from
	 * getSelectedColumns.
	 */
	private int []selectedColumns;
	/**
	 * Each entry must be a valid index into allColumnNames, or createDialogArea throws
	 * ArrayIndexOutOfBoundsException when it pre-checks the boxes.
	 */
	private int[]visibleColumns;
	private Button[] buttons;
	
	public ColumnSelectionDialog(Shell parentShell, String[] allColumnNames, int[]visibleColumns) {
		super(parentShell);
		this.allColumnNames = allColumnNames;
		this.visibleColumns = visibleColumns;
	}

	public int[] getSelectedColumns(){
		return selectedColumns;
	}
	
	@Override
	protected void okPressed() {
		List<Integer> list = new ArrayList<Integer>();
		// Indexes are gathered in ascending order. For example, with boxes 0 and 2 of three
		// checked, the result is [0, 2]; with none checked, it is an empty array.
		for(int  i = 0; i < buttons.length; i++){
			if(buttons[i].getSelection())
				list.add(i);
		}
		selectedColumns = new int[list.size()];
		for(int  i = 0; i < selectedColumns.length; i++){
			selectedColumns[i] = list.get(i);
		}
		// The checkbox states are copied before this call because closing the dialog disposes the
		// checkboxes.
		super.okPressed();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		Composite topComp = new Composite(container, SWT.NONE);
		topComp.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 0, 10));
		
		Label msgLabel = new Label(topComp, SWT.WRAP);
		msgLabel.setText(MessageCatalog.getMsg("Table.Column.Selection.Dialog.Msg"));
		msgLabel.setFont(UIUtil.getBoldFont(msgLabel));
		msgLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite buttonComp = new Composite(topComp, SWT.NONE);
		buttonComp.setLayout(new GridLayout(3, false));
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		buttonComp.setLayoutData(gd);
		
		buttons = new Button[allColumnNames.length];
		for(int  i = 0; i < allColumnNames.length; i++){
			buttons[i] = new Button(buttonComp, SWT.CHECK);
			buttons[i].setText(allColumnNames[i]);
		}
		// This runs after every checkbox exists, because it indexes into the buttons array by
		// column position.
		for(int  i = 0; i < visibleColumns.length; i++){
			buttons[visibleColumns[i]].setSelection(true);
		}
		return container;
	}
	
	@Override
	protected int getShellStyle() {
		return super.getShellStyle();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Ids 1026 and 1027 are neither OK nor Cancel, so pressing either button leaves the dialog
		// open and only its listener acts.
		Button selectAllBtn =  createButton(parent, 1026, MessageCatalog.getMsg("SelectAllBtn.Label"), false);
		selectAllBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllButtons(true);
			}});
		
		Button unSelectAllBtn =  createButton(parent, 1027, 
				MessageCatalog.getMsg("Table.Column.Selection.Dialog.UnSelectAllBtn.Label"), false);
		unSelectAllBtn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllButtons(false);
			}});

		Button okBtn = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		((GridData)okBtn.getLayoutData()).horizontalIndent = 30;
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		
		Button button = getButton(IDialogConstants.OK_ID);
		button.setEnabled(true);
		// Resizes the bar to fit the four buttons and the added indent.
		parent.pack();
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(MessageCatalog.getMsg("Table.Column.Selection.Dialog.Title"));
	}
	
	/**
	 * Changes only what is shown as checked; selectedColumns is still computed only in okPressed.
	 */
	private void setAllButtons(boolean selected){
		for(int  i = 0; i < buttons.length; i++){
			buttons[i].setSelection(selected);
		}
	}
	
	
}
