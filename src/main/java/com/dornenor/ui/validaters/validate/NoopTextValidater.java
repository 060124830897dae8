package com.dornenor.ui.validaters.validate;

/**
 * An implementation of ITextValidater that assumes 
 * all text is valid from its viewpoint. 
 * 
 *
 */
public class NoopTextValidater extends AbstractTextValidater {
	
	@Override
	public boolean isValid(String txt) {
		return true;
	}

}
