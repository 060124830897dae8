/*
 * Holds one row of the advanced query as a mutable bean: its type, operation, entered value and
 * the text it adds to the query, all null on a new term.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

class AdvancedQueryTerm {
	private TermType type;
	private TermOp op;
	private Object value;
	/**
	 * Read by getQueryContribution for every term that is not a paren, AND or OR, and wrapped
	 * there as "( ... )".
	 */
	private String queryContrib;

	public TermType getType() {
		return type;
	}

	public void setType(TermType type) {
		this.type = type;
	}

	public TermOp getOp() {
		return op;
	}

	public void setOp(TermOp comparison) {
		this.op = comparison;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getQueryContrib() {
		return queryContrib;
	}

	public void setQueryContrib(String queryContrib) {
		this.queryContrib = queryContrib;
	}

	@Override
	public String toString() {
		return "AdvancedQueryTerm [type=" + type + ", op=" + op + ", value=" + value + ", queryContrib=" + queryContrib + "]";
	}

}
