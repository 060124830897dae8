package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.ui.util.MessageCatalog;

/**
 * Operators for building query terms.
 */
public enum TermOp {
	
	/** Equal. */
	EQUAL("=", MessageCatalog.getMsg("QueryAdvCompareOpEQ")),						//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Greater than. */
	GT(">", MessageCatalog.getMsg("QueryAdvCompareOpGT")),							//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Greater than or equal to. */
	GTE(">=", MessageCatalog.getMsg("QueryAdvCompareOpGTE")),						//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Less than or equal to. */
	LTE("<=", MessageCatalog.getMsg("QueryAdvCompareOpLTE")),						//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Less than. */
	LT("<", MessageCatalog.getMsg("QueryAdvCompareOpLT")),							//$NON-NLS-1$  //$NON-NLS-2$
	
	/** In. */
	IN("in", MessageCatalog.getMsg("QueryAdvCompareOpIN")),						//$NON-NLS-1$  //$NON-NLS-2$
	
	/** None. */
	NONE("", ""); 															//$NON-NLS-1$ //$NON-NLS-2$
	
	/** The common operators for comparing two terms. */
	public final static TermOp COMPARE_OPS[] = new TermOp[] {
		EQUAL, GT, GTE, LTE, LT
	};
	
	/** Ops to be used for types that use the equal operator. */
	public final static TermOp EQUAL_OP[] = new TermOp[] {
		EQUAL 
	};
	
	/** Ops to be used for types that use the in operator. */
	public final static TermOp IN_OPS[] = new TermOp[] {
		IN
	};
	
	/** Ops to be used for types that don't have an operator. */
	public final static TermOp NONE_OPS[] = new TermOp[] {
		NONE
	};
	
	/**
	 * Returns whether the given type is a compare operator.
	 * 
	 * @param type
	 *            The type to test.
	 *            
	 * @return true if the type is a compare operator, false otherwise.
	 */
	public static boolean isCompareOp(TermOp type) {
		for(TermOp aType : COMPARE_OPS) {
			if(aType == type) {
				return true;
			}
		}
		return false;
	}
	
	private String value;
	private String presentation;
	
	private TermOp(String value, String presentation) {
		this.value = value;
		this.presentation = presentation;
	}
	
	/**
	 * Returns the operator value to use in the query representation of the operator.
	 * 
	 * @return The operator value.
	 */
	public String getValue() {
		return value;
	}
	
	public String toString() {
		return presentation;
	}
}
