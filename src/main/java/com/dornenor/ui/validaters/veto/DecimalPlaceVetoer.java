package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.util.MessageCatalog;

/**
 * A vetoer that checks to make sure that a text field does not have more than a given
 * number of decimal places
 * 
 */
public class DecimalPlaceVetoer extends AbstractTextVetoer {

	private int scale;

	/**
	 * Creates the decimal place vetoer for a text component using the given scale.
	 * 
	 * @param scale
	 *            the number of decimal places to allow.
	 */
	public DecimalPlaceVetoer(int scale) {
		this.scale = scale;
	}

	/**
	 * Vetoes text for insertion into a text component if the new text has more decimal
	 * places than this vetoer allows.
	 * 
	 * @return true if the text's scale is greater than the allowed scale.
	 */
	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {
		boolean illegal = false;
		int decInd = newText.indexOf('.');

		if (decInd != -1) // has decimal
		{
			int theScale = newText.length() - (decInd + 1);
			illegal = (theScale > scale);
		}
		setVetoReason(illegal ? MessageCatalog.getMsg("Vetoer.DecimalPlacesMsg", //$NON-NLS-1$
				scale) : null);
		return illegal;
	}

}
