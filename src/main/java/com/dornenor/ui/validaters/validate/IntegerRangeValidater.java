/*
 * Checks that text is an integer between bottom and top inclusive. BigInteger is used so that
 * neither the bounds nor the input are limited to the long range.
 */
package com.dornenor.ui.validaters.validate;

import com.dornenor.ui.util.MessageCatalog;

import java.math.BigInteger;

public class IntegerRangeValidater extends AbstractTextValidater {

	private BigInteger bottom;
	private BigInteger top; 
	
	public IntegerRangeValidater(long low, long high) {
		this(BigInteger.valueOf(low), BigInteger.valueOf(high));
	}
	
	public IntegerRangeValidater(String low, String high) {
		this(new BigInteger(low), new BigInteger(high));
	}
	
	public IntegerRangeValidater(BigInteger low, BigInteger high) {		
		bottom = low;
		top = high;
	}
	
	@Override
	public boolean isValid(String txt) {
		int len = txt.length();
		// Empty text counts as valid, so a separate not-null check has to reject it.
		if (len == 0) {
			return true;
		}
		// A lone minus sign is read as -1 so it does not throw. Any other non-integer text makes
		// the BigInteger constructor throw NumberFormatException.
		BigInteger check = txt.equals("-") ? new BigInteger("-1") : new BigInteger(txt);
		if (check.compareTo(bottom) < 0 && len < 2) {
			setInvalidReason(null);
		}
		boolean result = check.compareTo(bottom) >= 0 && check.compareTo(top) <= 0;
		// With bottom 1 and top 10, "12" fails and the message shows both bounds.
		setInvalidReason(result ? null : MessageCatalog.getMsg("Vetoer.NumericRangeMsg", new Object[]{bottom, top}));
		return result;
	}

}
