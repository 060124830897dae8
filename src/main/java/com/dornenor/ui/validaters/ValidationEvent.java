package com.dornenor.ui.validaters;

import java.util.EventObject;

/**
 * Class to describe a text field validation occurring by an 
 * ITextInputValidater having been applied to the field associated
 * with the validater.
 */
public class ValidationEvent extends EventObject {

	private boolean valid;
	private String reason;
	
	public ValidationEvent(Object source, boolean valid, String reason) {
		super(source);
		this.valid = valid;
		this.reason = reason;
	}
	
	/**
	 *	Get the state of the field from the perspective of being inside
	 *	the valid range specified for the field via the ITextValidater
	 *	and ITextVetoer that manage the validation for the field. 
	 * @return true if at the time of this event occurrence the text
	 * in the field is valid according to the field's associated
	 * ITextInputValidater, ITextValidater and ITextVetoer objects.
	 * Otherwise false
	 */
	public boolean getValidState() {
		return valid;
	}
	
	/**
	 * Get the reason the text field has been invalidated 
	 * by the ITextValidater and ITextVetoer objects
	 * that manage the text field validation. 
	 * @return null if the text field is currently
	 * in a valid state according to the field's 
	 * managing ITextInputValidater states and so has
	 * no reason for an invalid setting to be applied
	 * to the field. Otherwise the returned string is
	 * indicating the reason the field is in an invalid
	 * state relative to the ITextVetoer and ITextValidater
	 * objects associated with this event
	 */
	public String getInvalidReason() {
		return reason;
	}
	
	@Override
	public String toString() {
		return "ValidationEvent [valid=" + valid + ", reason=" + reason + "]";
	}
}
