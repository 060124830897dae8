package com.dornenor.audit.utilities.acc.dialogs.alerts;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Abstract text editing support class for the alerts table columns.
 */
public abstract class AlertTextEditingSupport extends EditingSupport {

	protected TableViewer viewer;
	protected CellEditor editor;

	/**
	 * @param viewer an instance of AlertsTableViewer
	 */
	public AlertTextEditingSupport(TableViewer viewer) {
		super(viewer);
		this.viewer = viewer;
		editor = new TextCellEditor(viewer.getTable());
	}

	/**
	 * @return the CellEditor value
	 */
	public String getValue() {
		return (String) editor.getValue();
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

}
