package com.dornenor.ui.validaters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.dornenor.ui.validaters.veto.NumericOnlyVetoer;

class ValidatersTest {

	@Test
	void numericVetoerRefusesLettersAndDecimalsWhereOnlyIntegersAreAllowed() {
		NumericOnlyVetoer ints = new NumericOnlyVetoer(false);
		assertFalse(ints.vetoInsert("1", "12", "2", 1, 1));
		// A lone minus sign is let through.
		assertFalse(ints.vetoInsert("", "-", "-", 0, 0));
		assertTrue(ints.vetoInsert("1", "1a", "a", 1, 1));
		assertNotNull(ints.getVetoReason());
		assertTrue(ints.vetoInsert("1", "1.5", ".5", 1, 1));
		// With true, decimals are allowed.
		assertFalse(new NumericOnlyVetoer(true).vetoInsert("1", "1.5", ".5", 1, 1));
	}

	@Test
	void guidValidaterAcceptsTheFormatTheRecordReaderShows() {
		GUIDInputValidater validater = new GUIDInputValidater();
		assertTrue(validater.isValid("12345678-9abc-DEF0-1234-123456789ABC"));
		assertNull(validater.getInvalidReason());
		// One digit short is refused, and so is a letter that is not hex below. Mixed case is
		// accepted.
		assertFalse(validater.isValid("12345678-9abc-DEF0-1234-123456789AB"));
		assertFalse(validater.isValid("1234567G-9abc-DEF0-1234-123456789ABC"));
		assertNotNull(validater.getInvalidReason());
	}
}
