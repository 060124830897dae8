package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that takes the value of a term of the advanced query builder with the input component
 * for the type of the term. OK is enabled while the component reports its input as completed.
 */
class TermValueInputDialog extends Dialog implements InputCompletedChangedListener {
	
	private TermValueInputComp comp;
	private boolean completed;
	private DialogEditValue editValue;

	/**
	 * Shows the dialog for the type of the term and waits until it is closed.
	 * 
	 * @param shell the parent shell.
	 * @param type the type of the term; the term may not have it yet.
	 * @param term the term whose value is taken.
	 * @param model the model of the query builder.
	 * @return the value and its query segment, or null if the dialog was cancelled.
	 */
	static DialogEditValue showDialogForTerm(Shell shell, TermType type, AdvancedQueryTerm term, QueryBuilderModel model) {
		TermValueInputComp comp = createInputComp(type);
		if (comp == null) {
			return null;
		}
		comp.init(model, term);
		TermValueInputDialog dialog = new TermValueInputDialog(shell, comp);
		if (dialog.open() != Window.OK) {
			return null;
		}
		return dialog.editValue;
	}

	private static TermValueInputComp createInputComp(TermType type) {
		switch (type) {
		case DATA_FIELD:
			return new DataFieldInputComp();
		case DATE:
			return new DateInputComp();
		case GROUP:
			return new GroupInputComp();
		case DB_NAME:
			return new DBNameInputComp();
		case TABLE:
			return new TablesInputComp();
		case OPERATION:
			return new OperationsInputComp();
		case HOW:
			return new ProcessInputComp();
		case REC_ID:
			return new RecIdInputComp();
		case TIME:
			return new TimeInputComp();
		case WHERE:
			return new MachinesInputComp();
		case WHO:
			return new UsersInputComp();
		default:
			// parentheses, and, or have no value
			return null;
		}
	}

	private TermValueInputDialog(Shell parentShell, TermValueInputComp comp) {
		super(parentShell);
		this.comp = comp;
		comp.addInputCompletedChangedListener(this);
	}

	@Override
	public void inputCompletedStateChanged(boolean completed) {
		this.completed = completed;
		Button okBtn = getButton(IDialogConstants.OK_ID);
		if (okBtn != null && !okBtn.isDisposed()) {
			okBtn.setEnabled(completed);
		}
	}

	@Override
	public boolean close() {
		comp.removeInputCompletedChangedListener(this);
		return super.close();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(comp.getTitle());
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		comp.createContent(area);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(completed);
	}

	@Override
	protected Point getInitialSize() {
		Point size = comp.getPreferredDialogSize();
		return size != null ? size : super.getInitialSize();
	}

	@Override
	protected void okPressed() {
		// Take the value while the controls of the component still exist.
		editValue = new DialogEditValue(comp.getValue(), comp.getQueryContrib());
		super.okPressed();
	}
}
