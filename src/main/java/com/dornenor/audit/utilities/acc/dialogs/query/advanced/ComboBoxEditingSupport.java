/*
 * Base for the table's combo-box column editors. Each instance owns one ComboBoxViewerCellEditor
 * that it returns for every row, fills with an array of choices and labels with toString. It lets
 * callers read the combo's current choice and force the edited value to be applied.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class ComboBoxEditingSupport extends EditingSupport {

	/**
	 * A single editor instance for every row, so its combo contents are shared by all rows in the
	 * column.
	 */
	protected final MyComboBoxViewerCellEditor editor;

	ComboBoxEditingSupport(TableViewer viewer) {
		super(viewer);
		editor = new MyComboBoxViewerCellEditor(viewer.getTable());
		ComboViewer comboViewer = editor.getViewer();
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(new LabelProvider());
	}

	public void setContent(List<TermType> types) {
		// Converts the list to an array because the combo's ArrayContentProvider expects an array
		// input.
		setContent(types.toArray(new Object[types.size()]));
	}

	public void setContent(Object[] elements) {
		editor.getViewer().setInput(elements);
	}

	public void notifyEditorValueChanged() {
		editor.notifyEditorValueChanged();
	}
	
	public Object getSelectedItem() {
		// Returns null when nothing is chosen in the combo.
		return ((StructuredSelection) editor.getViewer().getSelection()).getFirstElement();
	}

	@Override
	protected boolean canEdit(Object element) {
		// Every row can be edited; subclasses can override this.
		return true;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	protected AdvancedQueryTerm getSelectedTerm() {
		// Reads the table viewer's selection rather than the element being edited, so it depends
		// on the edited row also being the selected one.
		IStructuredSelection sel = (IStructuredSelection) getViewer().getSelection();
		return (AdvancedQueryTerm) sel.getFirstElement();
	}

	class MyComboBoxViewerCellEditor extends ComboBoxViewerCellEditor {

		MyComboBoxViewerCellEditor(Composite parent) {
			super(parent);
		}

		/**
		 * Exposes the protected fireApplyEditorValue so the current combo value can be applied to
		 * the cell on demand, not only when editing ends.
		 */
		void notifyEditorValueChanged() {
			fireApplyEditorValue();
		}
	}
}
