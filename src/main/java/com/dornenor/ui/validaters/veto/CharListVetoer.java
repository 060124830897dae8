package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.util.MessageCatalog;

/**
 * A vetoer that checks for illegal characters.
 * 
 * 
 */
public class CharListVetoer extends AbstractTextVetoer {

	private String invalidChars;

	/**
	 * Constructs a character list vetoer that will veto any entered characters in the
	 * <code>invalidChars</code> string.
	 * 
	 * @param invalidChars
	 *            the set of invalid characters
	 */
	public CharListVetoer(String invalidChars) {
		this.invalidChars = invalidChars;
	}

	/**
	 * @return true if any characters passed in are in the invalidChars list.
	 */
	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {
		boolean illegal = (checkValid(insertText) != null);
		setVetoReason(illegal ? MessageCatalog.getMsg("Vetoer.ValidCharMsg", invalidChars) //$NON-NLS-1$
				: null);
		return illegal;
	}

	public Character checkValid(String insertText) {
		for (int i = 0; i < insertText.length(); i++) {
			if (!isAcceptedChar(insertText.charAt(i))) {
				return new Character(insertText.charAt(i));
			}
		}
		return null;
	}

	/**
	 * Returns true if the character is acceptable.
	 * 
	 * @param c
	 *            the character to be checked
	 * @return true if the character is acceptable
	 */
	protected boolean isAcceptedChar(char c) {
		for (int i = 0; i < invalidChars.length(); i++) {
			if (c == invalidChars.charAt(i)) {
				return false;
			}
		}
		return true;
	}

}
