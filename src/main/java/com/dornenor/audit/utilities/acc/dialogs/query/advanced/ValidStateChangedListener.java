package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.ui.validaters.ValidationEvent;

/**
 * Listens to changes of the valid state of the terms of the advanced query builder.
 */
public interface ValidStateChangedListener {
	
	/**
	 * Receives notification that the terms were validated.
	 * @param e the valid state and, when not valid, the reason.
	 */
	void validStateChanged(ValidationEvent e);
}
