/*
 * Sets up an input validater for whole numbers within an inclusive range. It combines a
 * numeric-only vetoer, an optional empty-text check and a range check. Every constructor ends in
 * the Text-and-BigInteger one, with long bounds converted through BigInteger.valueOf.
 */
package com.dornenor.ui.validaters.validate;

import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.veto.NumericOnlyVetoer;

import java.math.BigInteger;

import org.eclipse.swt.widgets.Text;

public class IntegerRangeInputValidater extends BaseTextInputValidater {

	public IntegerRangeInputValidater(long bottom, long top, boolean nullOK) {
		this(null, bottom, top, nullOK);
	}
	
	public IntegerRangeInputValidater(BigInteger bottom, BigInteger top, boolean nullOK) {
		this(null, bottom, top, nullOK);
	}
	
	public IntegerRangeInputValidater(Text tx, long bottom, long top, boolean nullOK) {
		this(tx, BigInteger.valueOf(bottom), BigInteger.valueOf(top), nullOK);
	}
	
	public IntegerRangeInputValidater(Text tx, BigInteger bottom, BigInteger top, boolean nullOK) {
		super(tx);
		addVetoer(new NumericOnlyVetoer(false));
		// Empty text passes the range check, so only NotNullTextValidater, chosen when nullOK is
		// false, makes a blank field fail.
		addValidater(nullOK ? new NoopTextValidater() : new NotNullTextValidater());
		addValidater(new IntegerRangeValidater(bottom, top));
	}

}
