package com.dornenor.audit.utilities.acc.dialogs.alerts;

import com.dornenor.audit.systemaccess.TriggerRecord;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor for the description column in the alerts table.
 */
public class AlertDescEditingSupport extends AlertTextEditingSupport {

	private AlertTextValidater validater = new AlertTextValidater(
			(Text) editor.getControl(), 100);


	/**
	 * Edits the description column in the alerts table.
	 * @param viewer an instance of AlertsTableViewer
	 */
	public AlertDescEditingSupport(TableViewer viewer) {
		super(viewer);
		editor.setValidator(validater);
	}

	@Override
	protected Object getValue(Object element) {
		return ((TriggerRecord) element).getDesc();
	}

	@Override
	protected void setValue(Object element, Object value) {
		((TriggerRecord) element).setDesc(String.valueOf(value));
		viewer.update(element, null);
	}
}
