package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;

/**
 * Performs combo box editing on the operand column of a row in the advanced query
 * dialog term table.
 */
class TermTypeEditingSupport extends ComboBoxEditingSupport implements ISelectionChangedListener {
	
	private QueryBuilderModel model;
	
	TermTypeEditingSupport(TableViewer viewer, QueryBuilderModel model) {
		super(viewer);
		this.model = model;
		editor.getViewer().addSelectionChangedListener(this);
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		
		TermType type = (TermType)getSelectedItem();
		if(type == null) {
			return;
		}
		
		// If the new selection matches the current type then
		// there's nothing more to do.
		AdvancedQueryTerm term = getSelectedTerm();
		if(type == term.getType()) {
			return;
		}
		
		// A type without a value is set directly; a type with a value
		// asks the user for the value through a dialog.
		if(!typeSupportsValue(type)) {
			setNoValueTermType(term, type);
		}
		else {
			setTermValues(term, type);
		}
	}

	protected void setValue(Object element, Object value) {
		// Nothing to do; the type and value are set in selectionChanged.
	}

	@Override
	protected Object getValue(Object element) {
		return ((AdvancedQueryTerm)element).getType();
	}
	
	private boolean typeSupportsValue(TermType type) {
		return AdvancedQueryComp.getTermOpsForType(type)[0] != TermOp.NONE;
	}
	
	private void setNoValueTermType(AdvancedQueryTerm term, TermType type) {
		term.setType(type);
		term.setOp(TermOp.NONE);
		term.setValue("");		//$NON-NLS-1$
		
		// Update the user interface to display the type.
		getViewer().update(term, null);
		
		// Notify the editor that its value changed.
		editor.notifyEditorValueChanged();
	}
	
	private void setTermValues(AdvancedQueryTerm term, TermType type) {
		
		// Show the dialog; null means the user cancelled.
		DialogEditValue values = TermValueInputDialog.showDialogForTerm(
			getViewer().getControl().getShell(), type, term, model
		);
		if(values == null) {
			return;
		}
		
		// Set the term values.
		term.setType(type);
		term.setValue(values.getValue());
		term.setQueryContrib(values.getContrib());
		
		// Update the user interface to display the type.
		getViewer().update(term, null);
		
		// Notify the editor that its value changed.
		editor.notifyEditorValueChanged();
	}
}
