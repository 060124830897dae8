package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.util.MessageCatalog;

/**
 * A text vetoer that checks for valid characters. This class is very similar to the
 * {@link CharListVetoer}.
 * 
 */
public class AcceptableCharsVetoer extends AbstractTextVetoer {

	private String validChars;

	/**
	 * The constructor expects a list of valid characters that can be inserted into the
	 * text field. Any character that is not a letter or digit will only be allowed if
	 * it appears in the given validChars string.
	 * 
	 * @param validChars
	 *            the valid characters
	 */
	public AcceptableCharsVetoer(String validChars) {
		this.validChars = validChars;
	}

	/**
	 * Vetoes the text insert if the inspected text contains invalid characters.
	 * 
	 * @return true if the text contains invalid characters
	 */
	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {
		boolean illegal = (checkValid(insertText) != null);
		setVetoReason(illegal ? MessageCatalog.getMsg("Vetoer.ValidCharMsg", validChars) //$NON-NLS-1$
				: null);
		return illegal;
	}

	protected Character checkValid(String insertText) {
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
		if (Character.isLetterOrDigit(c)) {
			return true;
		}
		return validChars.indexOf(c) >= 0;
	}

}
