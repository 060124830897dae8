package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.util.MessageCatalog;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Only vetos text if the text is non-numeric. Allows decimal values if allowDecimal is
 * true, and only integers if allowDecimal is false.
 * 
 */
public class NumericOnlyVetoer extends AbstractTextVetoer {

	private boolean allowDecimal;

	/**
	 * Creates a numeric only vetoer.
	 * 
	 * @param allowDecimal
	 *            if true, then this vetoer will only check that the value is a valid
	 *            number, otherwise it will veto to only accept integer values.
	 */
	public NumericOnlyVetoer(boolean allowDecimal) {
		this.allowDecimal = allowDecimal;
	}

	/**
	 * Vetoes text if the new value is not the proper numeric type.
	 * 
	 * @return true if this vetoer wishes to veto the insertion
	 */
	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {

		String errorMessage = shouldVeto(newText);
		setVetoReason(errorMessage);

		return (errorMessage != null);
	}

	/**
	 * Determines whether or not the inspected text is a valid number.
	 * 
	 * @param insertString
	 *            the string to inspect for {@link Number} parsability.
	 * @return the error message if the text cannot be converted into a number, otherwise
	 *         if the text can be parsed to a number null is returned.
	 */
	protected String shouldVeto(String insertString) {
		String errorMessage = null;
		
		insertString = insertString.toUpperCase();
		if(insertString.endsWith("E")) {
			insertString += "1";
		}
		if (insertString.equals("-")) {
			insertString = "-1";
		}
		else if (insertString.equals(".")) {
			insertString = "0.";
		}

		try {
			if (allowDecimal) {
				new BigDecimal(insertString);
			} else {
				new BigInteger(insertString);
			}
		} catch (Exception e) {
			if (allowDecimal) {
				errorMessage = MessageCatalog.getMsg("Vetoer.NumericOnlyNotDigitMsg"); //$NON-NLS-1$
			} else {
				errorMessage = MessageCatalog.getMsg("Vetoer.NumericOnlyIntsMsg"); //$NON-NLS-1$
			}
		}

		return errorMessage;
	}

}
