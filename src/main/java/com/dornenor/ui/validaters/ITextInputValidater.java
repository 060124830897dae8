package com.dornenor.ui.validaters;

import org.eclipse.swt.widgets.Text;

/**
 * This interface defines the methods that implementations
 * of text field validation processing must support for a
 * consistent result to be deliverable in reaction to text
 * input changes to any Text widget object being input
 * validated by an implementation of this interface.
 * 
 *
 */
public interface ITextInputValidater {
	
	/**
	 * Supply the text field for the validater to use for
	 * getting text to test for valid and invalid values
	 * in response to user input to the field.
	 * @param tx The Text object for this input validater
	 * to be used for.
	 */	
	public void setTextField(Text tx);
	
	/**
	 * Get the text field the input validater is validating
	 * values for.
	 * @return The Text object for which its inputs are 
	 * receiving test against validation critera.
	 */
	public Text getTextField();
	
	/**
	 * Add a listener to be alerted when input to the field
	 * is vetoed or validated.
	 * @param listener An InputChangeListener object 
	 */
	public void addTextChangedListener(InputChangeListener listener);
	
	/**
	 * Remove a listener from being alerted when input to the
	 * field is vetoed or validated.
	 * @param listener An InputChangeListener object 
	 */
	public void removeTextChangedListener(InputChangeListener listener);

	/**
	 * Determine if the current text value supplied to 
	 * be shown in the field is valid according to set 
	 * validation and veto criteria.
	 * @return true if the text value supplied is valid
	 * for the critera specified for the input to the field.
	 * otherwise false
	 */
	public boolean isValid();

	/**
	 * Get a text description of the reason the current
	 * value in the text field has been rejected by validaters
	 * for the text field that are in use.
	 * If the text input is valid then the value returned 
	 * should be null
	 * @return A string containing the reason the text value
	 * in the field has been evaluated as invalid.
	 */
	public String getInvalidReason();
	
	/**
	 * Check to see if the value text supplied would be
	 * valid for the set of validaters in
	 * use for the text field associated with this
	 * text input validator.
	 * @param testText The text value to be tested for
	 * validity as a value that can be input to a field.
	 * @return null if the text value supplied would be valid as 
	 * input to the field otherwise a String giving the reason for
	 * the text value being invalid.
	 */
	public String checkTextValid(String testText);

}
