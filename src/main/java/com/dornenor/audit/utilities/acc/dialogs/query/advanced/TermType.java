package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.ui.util.MessageCatalog;

/**
 * The list of types of operands used to represent terms in the Advanced Query
 * builder.
 */
public enum TermType {
	
	/** Open parenthesis. */
	OPEN_PAREN("(",MessageCatalog.getMsg("QueryAdvTypeOpenParen.Name")),					//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Closed parenthesis. */
	CLOSE_PAREN(")",MessageCatalog.getMsg("QueryAdvTypeCloseParen.Name")),					//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Logical and operator. */
	AND("and",MessageCatalog.getMsg("QueryAdvTypeAnd.Name")),								//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Logical or operator. */
	OR("or",MessageCatalog.getMsg("QueryAdvTypeOr.Name")),									//$NON-NLS-1$ //$NON-NLS-2$
	
	/** Data field to compare. */
	DATA_FIELD(MessageCatalog.getMsg("QueryAdvTypeDataField.Name")),
	
	/** Date or date range to compare. */
	DATE(MessageCatalog.getMsg("QueryAdvTypeDate.Name")),
	
	/** Group to compare. */
	GROUP(MessageCatalog.getMsg("QueryAdvTypeGroup.Name")),
	
	/** Database name to compare. */
	DB_NAME(MessageCatalog.getMsg("QueryAdvTypeDbName.Name")),
	
	/** DB table to compare. */
	TABLE(MessageCatalog.getMsg("QueryAdvTypeTable.Name")),
	
	/** DB operation types to compare. */
	OPERATION(MessageCatalog.getMsg("QueryAdvTypeOperation.Name")),
	
	/** How objects types to query on. */
	HOW(MessageCatalog.getMsg("QueryAdvTypeHow.Name")),

	/** Record id to compare. */
	REC_ID(MessageCatalog.getMsg("QueryAdvTypeRecId.Name")),
	
	/** Time or time range to compare. */
	TIME(MessageCatalog.getMsg("QueryAdvTypeTime.Name")),
	
	/** Where objects types to query on. */
	WHERE(MessageCatalog.getMsg("QueryAdvTypeWhere.Name")),
	
	/** Who objects types to query on. */
	WHO(MessageCatalog.getMsg("QueryAdvTypeWho.Name"));
	
	// Type lists
	
	/** The valid term types that may represent logical operators. */
	public final static TermType[] LOGICAL_TYPES = new TermType[] {
		AND, OR
	};

	/** The valid term types that may be compared to one another. */
	public final static TermType[] QUERY_TYPES = new TermType[] {
		DATA_FIELD, DATE, GROUP, DB_NAME, TABLE, OPERATION, HOW, REC_ID, TIME, WHERE, WHO
	};
	
	
	/**
	 * Returns whether the given type is a logical operator type.
	 * 
	 * @param type
	 *            The type to test.
	 *            
	 * @return true if the type is a logical operator type, false otherwise.
	 */
	public static boolean isLogicalType(TermType type) {
		for(TermType aType : LOGICAL_TYPES) {
			if(aType == type) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns whether the given type is a query type.
	 * 
	 * @param type
	 *            The type to test.
	 *            
	 * @return true if the type is a query type, false otherwise.
	 */
	public static boolean isQueryType(TermType type) {
		for(TermType aType : QUERY_TYPES) {
			if(aType == type) {
				return true;
			}
		}
		return false;
	}
	
	private String value;
	private String presentation;
	
	private TermType(String value) {
		this.value = value;
		this.presentation = value;
	}
	
	private TermType(String value, String presentation) {
		this.value = value;
		this.presentation = presentation;
	}
	
	/**
	 * Returns the value of the term type.
	 * 
	 * @return The type value.
	 */
	public String getValue() {
		return value;
	}
	
	public String toString() {
		return presentation;
	}
}
