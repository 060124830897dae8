package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.util.MessageCatalog;

/**
 * Checks for the first character to be a letter
 * 
 * 
 */
public class NonLetterStartTextVetoer extends AbstractTextVetoer {

	public NonLetterStartTextVetoer() {
		super();
	}

	/**
	 * Checks that a non-letter is not being inserted at the start of the text
	 */
	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {
		boolean illegal = false;
		if ((newText != null) && (newText.length() != 0)) {
			illegal = !Character.isLetter(newText.charAt(0));
		}
		setVetoReason(illegal ? MessageCatalog.getMsg("Vetoer.NonLetterMsg") : null); //$NON-NLS-1$
		return illegal;
	}

}
