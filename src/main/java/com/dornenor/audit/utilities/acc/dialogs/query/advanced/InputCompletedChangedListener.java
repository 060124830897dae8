package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

/**
 * Listens to changes of the completed state of an input component object used 
 * during term editing in the advanced query builder.
 */
public interface InputCompletedChangedListener {
	
	/**
	 * Receives notification of a change to the completed state of an input object.
	 * @param completed true if the input object is completed, false otherwise.
	 */
	void inputCompletedStateChanged(boolean completed);
}
