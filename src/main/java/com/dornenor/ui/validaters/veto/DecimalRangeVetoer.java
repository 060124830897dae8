package com.dornenor.ui.validaters.veto;

import com.dornenor.ui.util.MessageCatalog;

import java.math.BigDecimal;

/**
 * Vetoes text for insertion in a text component if the new text cannot be parsed into a
 * decimal number or the number is beyond the bound of the range on its side of zero.
 * 
 * 
 */
public class DecimalRangeVetoer extends NumericOnlyVetoer {
	private BigDecimal min;
	private BigDecimal max;

	/**
	 * Create the numeric range vetoer with the given range
	 * 
	 * @param min
	 *            the lower bounds of the range
	 * @param max
	 *            the upper bounds of the range
	 */
	public DecimalRangeVetoer(double min, double max) {
		this(BigDecimal.valueOf(min), BigDecimal.valueOf(max));
	}

	/**
	 * Creates the numeric range vetoer with the given range
	 * 
	 * @param min
	 *            the lower bounds of the range
	 * @param max
	 *            the upper bounds of the range
	 */
	public DecimalRangeVetoer(String min, String max) {
		this(new BigDecimal(min), new BigDecimal(max));
	}

	/**
	 * Create the numeric range vetoer with the given range
	 * 
	 * @param min
	 *            the lower bounds of the range
	 * @param max
	 *            the upper bounds of the range
	 */
	public DecimalRangeVetoer(BigDecimal min, BigDecimal max) {
		super(max.scale() != 0 || min.scale() != 0);

		this.min = min;
		this.max = max;
	}

	/**
	 * Vetoes text for insertion into a text component if the new text cannot be parsed
	 * into a decimal number or the number is beyond the bound of the range on its side of zero.
	 * 
	 * @return true if the text cannot be parsed to be a decimal that typing can bring within the range.
	 */
	public boolean vetoInsert(String oldText, String newText, String insertText,
			int start, int end) {
		boolean illegal = super.vetoInsert(oldText, newText, insertText, start, end);
		if (illegal)
			return illegal;
		
		newText = newText.toUpperCase();
		if(newText.endsWith("E")) {
			newText += "1";
		}
		if (newText.equals(".")) {
			newText = "0.";
		}
		if (newText.equals("-")) {
			newText = "-1.0";
		}
		BigDecimal num = new BigDecimal(newText);
		// typing more digits moves a number away from zero: only the bound on that side is final
		illegal = (num.signum() < 0) ? (num.compareTo(min) < 0) : (num.compareTo(max) > 0);

		setVetoReason(illegal ? MessageCatalog.getMsg("Vetoer.NumericRangeMsg", //$NON-NLS-1$
				new Object[]{min.toString(), max.toString()}) : null);
		return illegal;
	}
}
