package com.dornenor.ui.validaters;

/**
 * Convenience adapter to implement InputChangeListener and
 * so prevent the need for classes adding a listener to have to
 * implement interface methods where they are not of direct interest.
 * 
 *
 */
public class InputChangeListenerAdapter implements InputChangeListener {

	@Override
	public void vetoEventOccurred(VetoEvent e) {
		// nothing to do by default
	}

	@Override
	public void validationEventOccurred(ValidationEvent e) {
		// nothing to do by default
	}

}
