package com.dornenor.ui.validaters;

import java.util.EventObject;

/**
 * Class to describe the occurrence of a text modification 
 * attempt being checked for veto by an ITextInputValidater managing
 * the field to be modified.
 *
 */
public class VetoEvent extends EventObject {

	private boolean vetoed;
	private String reason;
	
	public VetoEvent(Object source, boolean vetoed, String reason) {
		super(source);
		this.vetoed = vetoed;
		this.reason = reason;
	}
	
	/**
	 * Get whether the text modification was vetoed.
	 * @return true if the modification was rejected by one of the
	 * ITextVetoer objects managing the field. Otherwise false
	 */
	public boolean wasVetoed() {
		return vetoed;
	}
	
	/**
	 * Get the reason the text modification was vetoed.
	 * @return null if the modification was not vetoed,
	 * otherwise the reason given by the ITextVetoer
	 * that rejected it
	 */
	public String getVetoReason() {
		return reason;
	}	

}
