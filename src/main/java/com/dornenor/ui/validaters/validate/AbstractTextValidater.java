/*
 * Holds the most recent failure message for a text validater. Subclasses set it in isValid, and
 * callers read it through getInvalidReason.
 */
package com.dornenor.ui.validaters.validate;

import com.dornenor.ui.validaters.ITextValidater;

public abstract class AbstractTextValidater implements ITextValidater {

	private String invalidReason;
	
	public void setInvalidReason(String invalidReason) {
		this.invalidReason = invalidReason;
	}
	
	@Override
	public String getInvalidReason() {
		return invalidReason;
	}
	
}
