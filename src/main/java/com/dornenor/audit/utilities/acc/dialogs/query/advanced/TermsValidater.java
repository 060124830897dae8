package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

/**
 * Validates the terms of the advanced query builder: terms with a value, joined by <i>and</i> or
 * <i>or</i>, grouped by balanced parentheses, at least one term with a value. The last row may be
 * an empty row (a term without type), which is ignored.
 */
class TermsValidater {

	/**
	 * Result of a validation.
	 */
	static class ValidationResult {
		/** True if the terms form a valid query. */
		boolean valid;
		/** Why the terms are not valid; null when valid. */
		String invalidReason;
		/** Index of the term that is not valid, or -1 when no single term is to blame. */
		int invalidRow;

		ValidationResult(boolean valid, String invalidReason, int invalidRow) {
			this.valid = valid;
			this.invalidReason = invalidReason;
			this.invalidRow = invalidRow;
		}
	}

	/**
	 * Validates the terms.
	 * @param terms the terms in the order of the rows.
	 * @return the result of the validation.
	 */
	ValidationResult validate(List<AdvancedQueryTerm> terms) {
		// true while a term with a value or an open parenthesis must come next;
		// false while an operator or a close parenthesis must come next.
		boolean operandExpected = true;
		int openParens = 0;
		int queryTerms = 0;

		for (int i = 0; i < terms.size(); i++) {
			AdvancedQueryTerm term = terms.get(i);
			TermType type = term.getType();
			if (type == null) {
				if (i == terms.size() - 1) {
					break;
				}
				return invalid("QueryAdvValidaterNoType.Msg", i);
			}
			switch (type) {
			case OPEN_PAREN:
				if (!operandExpected) {
					return invalid("QueryAdvValidaterMissingOperator.Msg", i);
				}
				openParens++;
				break;
			case CLOSE_PAREN:
				if (operandExpected) {
					return invalid("QueryAdvValidaterMissingTerm.Msg", i);
				}
				if (openParens == 0) {
					return invalid("QueryAdvValidaterNoOpenParen.Msg", i);
				}
				openParens--;
				break;
			case AND:
			case OR:
				if (operandExpected) {
					return invalid("QueryAdvValidaterMissingTerm.Msg", i);
				}
				operandExpected = true;
				break;
			default:
				if (!operandExpected) {
					return invalid("QueryAdvValidaterMissingOperator.Msg", i);
				}
				String contrib = term.getQueryContrib();
				if (contrib == null || contrib.length() == 0) {
					return invalid("QueryAdvValidaterNoValue.Msg", i);
				}
				queryTerms++;
				operandExpected = false;
				break;
			}
		}

		if (queryTerms == 0) {
			return invalid("QueryAdvValidaterNoTerms.Msg", -1);
		}
		if (operandExpected) {
			return invalid("QueryAdvValidaterIncomplete.Msg", -1);
		}
		if (openParens > 0) {
			return invalid("QueryAdvValidaterNoCloseParen.Msg", -1);
		}
		return new ValidationResult(true, null, -1);
	}

	private ValidationResult invalid(String reasonKey, int row) {
		return new ValidationResult(false, MessageCatalog.getMsg(reasonKey), row);
	}
}
