package com.dornenor.audit.utilities.acc.dialogs.alerts;

import com.dornenor.audit.systemaccess.TriggerRecord;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor for the name column in the alerts table.
 */
public class  AlertNameEditingSupport extends AlertTextEditingSupport {

	private AlertTextValidater validater = new AlertTextValidater(
			(Text) editor.getControl(), 40);

	/**
	 * Edits the name column in the alerts table.
	 * @param viewer an instance of AlertsTableViewer
	 */
	public AlertNameEditingSupport(TableViewer viewer) {
		super(viewer);
		editor.setValidator(validater);
	}

	@Override
	protected Object getValue(Object element) {
		return ((TriggerRecord) element).getName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		TriggerRecord t = ((TriggerRecord) element);
		// only update if the value has been modified
		String s = ((String) value).trim();
		if (! t.getName().equals(s)) {
			((TriggerRecord) element).setName(String.valueOf(value));
			viewer.update(element, null);
		}
	}
}
