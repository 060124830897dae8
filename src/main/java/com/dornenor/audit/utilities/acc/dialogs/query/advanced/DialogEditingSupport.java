/*
 * Edits a term-value cell by opening a dialog rather than typing in place. The constructor builds
 * one dialog cell editor that every row shares. When that editor opens, it takes the term from the
 * viewer's selection and turns away terms with no type or a NONE operator; otherwise it returns
 * the DialogEditValue from TermValueInputDialog. setValue then copies that value and its query
 * contribution onto the term and refreshes the row, while getValue supplies the cell text.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.Date;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Performs editing on the <i>Term Value</i> column of the Advanced Query dialog term table.
 */
class DialogEditingSupport extends EditingSupport {
	
	/**
	 * Built once in the constructor and returned for every element, so all rows share this one
	 * editor.
	 */
	protected final DialogCellEditor editor;
	
	DialogEditingSupport(TableViewer viewer, QueryBuilderModel model) {
		super(viewer);
		editor = new TermValueDialogCellEditor(viewer.getTable(), model);
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		// Every row is editable; terms without a type or operator are turned away later, in
		// openDialogBox.
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		AdvancedQueryTerm term = (AdvancedQueryTerm)element;
		Object obj = term.getValue();
		// A term with no value yet shows an empty cell.
		if(obj == null) {
			return "";					//$NON-NLS-1$
		}
		
		String str = obj.toString();
		// DATE and TIME values must be Date objects here or the cast fails; they use the date or
		// query-time formatter instead of toString.
		if(term.getType() == TermType.DATE) {
			str = DateTimeUtil.formatDate((Date)obj);
		}
		else if(term.getType() == TermType.TIME) {
			str = DateTimeUtil.formatQueryTime((Date)obj);
		}
		return str;
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Only values produced by the term value dialog are applied.
		if(value == null || !(value instanceof DialogEditValue)) {
			return;
		}
		DialogEditValue edit = (DialogEditValue)value;
		
		AdvancedQueryTerm term = (AdvancedQueryTerm)element;
		term.setValue(edit.getValue());
		term.setQueryContrib(edit.getContrib());
		
		// Trigger an update of the row so the new value is displayed.
		getViewer().update(element, null);
	}
	
	private class TermValueDialogCellEditor extends DialogCellEditor {
		
		private QueryBuilderModel model;
		
		TermValueDialogCellEditor(Composite parent, QueryBuilderModel model) {
			super(parent);
			this.model = model;
		}

		@Override
		protected Object openDialogBox(Control cellEditorWindow) {
			
			// Get the term for this row.
			AdvancedQueryTerm term = getSelectedTerm();
			// An empty selection gives a null term here; returning null makes the dialog cell
			// editor apply nothing.
			if(term == null || term.getType() == null || term.getOp() == TermOp.NONE) {
				MessageDialogs.showInfoDialog(
					MessageCatalog.getMsg("QueryAdvUnselectedTypeDialog.Title"), 
					MessageCatalog.getMsg("QueryAdvUnselectedTypeDialog.Msg")
				);
				return null;
			}
			
			// Show the dialog.
			DialogEditValue values = TermValueInputDialog.showDialogForTerm(
				cellEditorWindow.getShell(), term.getType(), term, model
			);
			
			// Return the values
			return values;
		}
		
		private AdvancedQueryTerm getSelectedTerm(){
			IStructuredSelection selection =  (IStructuredSelection)getViewer().getSelection();
			return (AdvancedQueryTerm)selection.getFirstElement();
		}
	}
}
