package com.dornenor.ui.validaters;

/**
 * Interface defining the common functionality of an object
 * that can forbid a text insertion and return a text
 * description of why it has been forbidden.
 * 
 * 
 */
public interface ITextVetoer {

	/**
	 * Determine whether a proposed text change should be vetoed
	 * @return true if the change is to be rejected, otherwise false
	 */
	public boolean vetoInsert(String fullText, String chgText, String insText, int start, int end);
	
	/**
	 * Get a text description describing why the input represented
	 * by this object has been vetoed.
	 * @return A String describing the reason the input to the field
	 * has been rejected 
	 */
	public String getVetoReason();
	
}
