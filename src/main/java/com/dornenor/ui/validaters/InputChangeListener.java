package com.dornenor.ui.validaters;

/**
 * A listener to changes in the validation state for
 * a field being managed by a validater that implements
 * ITextInputValidater.
 * 
 *
 */
public interface InputChangeListener {
	
	/**
	 * Raised when the field under consideration by
	 * this listener has text entered that is relevant 
	 * to determining the current validity of the value
	 * returned by the underlying field. 
	 * @param e A ValidationEvent object describing the events
	 * raised by the implementation of ITextInputValidater 
	 * that is managing the field associated with the validation 
	 * that raised this event occurrence.
	 */
	public void validationEventOccurred(ValidationEvent e);
	
	/**
	 * Raised when the field under consideration by
	 * this listener has text entered that is relevant 
	 * to determining if the ITextInputValidater
	 * object has vetoed the input
	 * @param e A VetoEvent object describing the events
	 * raised by the implementation of ITextInputValidater 
	 * that is managing the field associated with the veto 
	 * that raised the occurrence.
	 */
	public void vetoEventOccurred(VetoEvent e);
}
