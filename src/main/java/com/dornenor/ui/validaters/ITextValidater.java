package com.dornenor.ui.validaters;

/**
 * This interface defines the methods that implementations
 * of validation processing by text content must support 
 * for delivery of a consistent result to validation requests
 * based on supplied text values. 
 * 
 *
 */
public interface ITextValidater {
	
	/**
	 * Check a text value to determine if it is a 
	 * valid value as defined by this validater
	 * @param txt The text to test for valid or invalid 
	 * reason to exist.
	 * @return true if the supplied string is valid
	 * for this validater. Otherwise false
	 */
	public boolean isValid(String txt);
	
	/**
	 * The reason for the validater determining the text 
	 * received to be invalid.
	 * A judgement of invalid should give a text description to 
	 * aid the user understanding what is wrong with the input.
	 * @return A String describing the reason the text is invalid
	 */
	public String getInvalidReason();
}
