package com.dornenor.audit.utilities.acc.dialogs.alerts;

import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;
import com.dornenor.ui.validaters.veto.MaxLengthVetoer;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Text;

/**
 * Validation logic for the name and desc alerts table columns.
 */
public class AlertTextValidater extends BaseTextInputValidater implements ICellEditorValidator {

	/**
	 * Constructor
	 * @param control an instance of TextCellEditor
	 * @param maxLength the maximum column text length
	 */
	AlertTextValidater(Text control, int maxLength) {
		super(control);
		this.addValidater(new NotNullTextValidater());
		this.addVetoer(new MaxLengthVetoer(maxLength));
	}

	/** @see org.eclipse.jface.viewers.ICellEditorValidator#isValid(java.lang.Object) 
	 */
	public String isValid(Object value) {
		return getInvalidReason();
	}
}
