package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.dornenor.ui.util.MessageCatalog;

/**
 * The rules of the advanced query builder's term table that its Run Query button rests on.
 */
class TermsValidaterTest {

	@Test
	void termsMustFormABalancedExpressionWithAtLeastOneValue() {
		// The messages must be loaded for getMsg to give the texts that invalidReason is compared
		// with.
		MessageCatalog.init("com.dornenor.audit.utilities.acc.resources.messages"); //$NON-NLS-1$
		assertValid("who"); //$NON-NLS-1$
		assertValid("( who and ( where or how ) ) _"); //$NON-NLS-1$
		// The row is the 0-based index in the term list, and -1 marks an error tied to no row. In
		// "( )" the error is at row 1, the close paren.
		assertRefused("", "QueryAdvValidaterNoTerms.Msg", -1); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("_", "QueryAdvValidaterNoTerms.Msg", -1); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("( )", "QueryAdvValidaterMissingTerm.Msg", 1); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("and who", "QueryAdvValidaterMissingTerm.Msg", 0); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("who where", "QueryAdvValidaterMissingOperator.Msg", 1); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("who (", "QueryAdvValidaterMissingOperator.Msg", 1); //$NON-NLS-1$ //$NON-NLS-2$
		// Row 2 is "who?", which has a type but no value.
		assertRefused("who and who?", "QueryAdvValidaterNoValue.Msg", 2); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("who _ and who", "QueryAdvValidaterNoType.Msg", 1); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("who )", "QueryAdvValidaterNoOpenParen.Msg", 1); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("( who", "QueryAdvValidaterNoCloseParen.Msg", -1); //$NON-NLS-1$ //$NON-NLS-2$
		assertRefused("who or _", "QueryAdvValidaterIncomplete.Msg", -1); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static void assertValid(String spec) {
		TermsValidater.ValidationResult result = new TermsValidater().validate(terms(spec));
		// The three fields are joined into one string, so a failure shows them all, with the spec
		// as the message.
		assertEquals("true null -1", result.valid + " " + result.invalidReason + " " + result.invalidRow, spec); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void assertRefused(String spec, String reasonKey, int row) {
		TermsValidater.ValidationResult result = new TermsValidater().validate(terms(spec));
		assertEquals("false " + MessageCatalog.getMsg(reasonKey) + " " + row, //$NON-NLS-1$ //$NON-NLS-2$
				result.valid + " " + result.invalidReason + " " + result.invalidRow, spec); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* Terms from words: ( ) and or, who/where/how with a value, who? without one, _ without a type. */
	private static List<AdvancedQueryTerm> terms(String spec) {
		List<AdvancedQueryTerm> terms = new ArrayList<>();
		for (String word : spec.split(" ")) { //$NON-NLS-1$
			// Skipping empty words makes "" give an empty term list.
			if (word.isEmpty()) {
				continue;
			}
			AdvancedQueryTerm term = new AdvancedQueryTerm();
			switch (word) {
			case "(": term.setType(TermType.OPEN_PAREN); break; //$NON-NLS-1$
			case ")": term.setType(TermType.CLOSE_PAREN); break; //$NON-NLS-1$
			case "and": term.setType(TermType.AND); break; //$NON-NLS-1$
			case "or": term.setType(TermType.OR); break; //$NON-NLS-1$
			case "who?": term.setType(TermType.WHO); break; //$NON-NLS-1$
			case "_": break; //$NON-NLS-1$
			default:
				term.setType(word.equals("who") ? TermType.WHO : word.equals("where") ? TermType.WHERE : TermType.HOW); //$NON-NLS-1$ //$NON-NLS-2$
				// Only these words get a query contribution. A term without one counts as having
				// no value.
				term.setQueryContrib("idx 7 values [ { \"" + word + "\" } ]"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			terms.add(term);
		}
		return terms;
	}
}
