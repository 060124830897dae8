/*
 * Builds fragments in the server's query syntax as strings. Index terms have the form "( idx N
 * values [ {…} , {…} ] )" or "( idx N range [ {min} , {max} ] )", and raw terms compare a data
 * field at an offset in the database record. The record-id, date and time helpers turn a
 * comparison operator into either a one-value list or an inclusive range whose open end is filled
 * with a fixed minimum or maximum.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.TermOp;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;

import java.util.Date;
import java.util.List;

public class QueryUtil {

	// Indexes of system data fields
	private static final int REC_ID_QUERY_IDX = 0;
	private static final int DATE_QUERY_IDX = 11;
	private static final int TIME_QUERY_IDX = 12;

	/**
	 * 4294967295, the largest unsigned 32-bit value, used as the upper bound of open-ended
	 * record-id ranges.
	 */
	public static final long MAX_REC_ID = 0xFFFFFFFFL;

	private QueryUtil() {
		// Not to be instantiated
	}

	/**
	 * Values are quoted by default.
	 */
	public static String buildRangeQuery(int fieldIdx, String minValue, String maxValue) {
		return buildRangeQuery(fieldIdx, minValue, maxValue, true);
	}
	
	public static String buildRangeQuery(int fieldIdx, String minValue, String maxValue, boolean quoteValues) {
		return buildQuery(fieldIdx, "range", new String[] {minValue, maxValue}, quoteValues);
	}

	/**
	 * An empty list gives an empty string, because buildQuery returns "" when it has no arguments.
	 */
	public static String buildValuesQuery(int fieldIdx, List<String> values) {
		return buildValuesQuery(fieldIdx, values.toArray(new String[values.size()]));
	}

	public static String buildValuesQuery(int fieldIdx, String[] values) {
		return buildValuesQuery(fieldIdx, values, true);
	}
	
	public static String buildValuesQuery(int fieldIdx, String[] values, boolean quoteValues) {
		return buildQuery(fieldIdx, "values", values, quoteValues);
	}

	/**
	 * With offset 8, size 4, type string T, relation R, value 42, and no flags or quoting, this
	 * gives "( raw [ db 8 4 T R val 4 T 42 ] )".
	 */
	public static String buildDataFieldQuery(DatFldRecord df, TermOp op, String value) {
		// Get query info for data field
		DataTypeQuerySupport.QueryInfo fldInfo = DataTypeQuerySupport.getQueryInfoForType(df.getDatFldType());
		
		StringBuilder queryBuilder = new StringBuilder("( raw [ db ");

		queryBuilder.append(df.getDatFldOffset()); // Offset in database record
		queryBuilder.append(" " + df.getDatFldSize());
		queryBuilder.append(" " + fldInfo.getQueryStr());
		
		// Flags and decimal count of the field
		String flagsAndDec = df.getDataFldFlags() + "." + df.getDataFldDec(); 
		
		if (fldInfo.isRequiresFlags()) {
			queryBuilder.append(" " + flagsAndDec);
		}

		// Relationship
		queryBuilder.append(" " + op.getValue() + " val ");

		// For types that use the value's length, "abc" gives 3; otherwise the field size is used.
		long lengthStrLen = fldInfo.isUseValueLength() ? value.length() : df.getDatFldSize(); 
		queryBuilder.append(lengthStrLen); // Length of data value
		queryBuilder.append(" " + fldInfo.getQueryStr());
		
		if (fldInfo.isValueRequiresFlags()) {
			queryBuilder.append(" " + flagsAndDec);
		}

		queryBuilder.append(" " + (fldInfo.isQuoteValue() ? quoteValue(value) : value));
		queryBuilder.append(" ] )");

		return queryBuilder.toString();
	}
	
	public static String buildRecIdQuery(long recId, TermOp op) {
		
		// Equality becomes an unquoted one-value list. The other operators become an unquoted
		// inclusive range; for example, LT 100 gives 0 to 99 and GTE 100 gives 100 to MAX_REC_ID.
		if (op == TermOp.EQUAL) {
			return buildValuesQuery(REC_ID_QUERY_IDX, new String[] {Long.toString(recId)}, false);
		}
		
		long minVal = 0;
		long maxVal = MAX_REC_ID;
		
		switch (op) {
			case LT :
				maxVal = recId-1;
				break;
			case LTE :
				maxVal = recId;
				break;
			case GT :
				minVal = recId+1;
				break;
			case GTE :
				minVal = recId;
				break;
			default :
				// Shouldn't happen
				break;
		}
		
		return buildRangeQuery(REC_ID_QUERY_IDX, Long.toString(minVal), Long.toString(maxVal), false);
	}
	
	/**
	 * Strict operators shift the date by one day, so GT on a date gives a range from the next day
	 * to 12/31/9999. The values are quoted.
	 */
	public static String buildDateQuery(Date date, TermOp op) {

		final String MIN_DATE = "1/1/100";
		final String MAX_DATE = "12/31/9999";

		String dateStr = DateTimeUtil.formatDate(date);

		if (op == TermOp.EQUAL) {
			return buildValuesQuery(DATE_QUERY_IDX, new String[] {dateStr});
		}

		String minDate = MIN_DATE;
		String maxDate = MAX_DATE;

		switch (op) {
			case LT :
				maxDate = DateTimeUtil.formatDate(DateTimeUtil.getRelativeDay(date, -1));
				break;
			case LTE :
				maxDate = dateStr;
				break;
			case GT :
				minDate = DateTimeUtil.formatDate(DateTimeUtil.getRelativeDay(date, 1));
				break;
			case GTE :
				minDate = dateStr;
				break;
			default :
				// Shouldn't happen
				break;
		}

		return buildRangeQuery(DATE_QUERY_IDX, minDate, maxDate);
	}

	/**
	 * Works like buildDateQuery. Strict operators take the bound from getRelativeTimeStr with an
	 * offset of -1 or +1, and open ends use 00:00:00.0 and 23:59:59.0.
	 */
	public static String buildTimeQuery(Date time, TermOp op) {

		final String MIN_TIME = "00:00:00.0";
		final String MAX_TIME = "23:59:59.0";

		String timeStr = DateTimeUtil.formatQueryTime(time);

		if (op == TermOp.EQUAL) {
			return buildValuesQuery(TIME_QUERY_IDX, new String[] {timeStr});
		}

		String minTime = MIN_TIME;
		String maxTime = MAX_TIME;
		switch (op) {
			case LT :
				maxTime = DateTimeUtil.getRelativeTimeStr(time, -1);
				break;
			case LTE :
				maxTime = timeStr;
				break;
			case GT :
				minTime = DateTimeUtil.getRelativeTimeStr(time, 1);
				break;
			case GTE :
				minTime = timeStr;
				break;
			default :
				// Shouldn't happen
				break;
		}
		
		return buildRangeQuery(TIME_QUERY_IDX, minTime, maxTime);
	}

	/**
	 * Index 3 and record type "X" give "{ 3 , "X" }" when opType is -1, and "{ 3 , "X" , 5 }" when
	 * opType is 5.
	 */
	public static String buildOperationQuery(int idx, String recType, int opType) {
		
		StringBuilder buffer = new StringBuilder("{ " + idx + " , \"" + recType + "\" ");
		if (opType == -1) {
			buffer.append("}");
		} else {
			buffer.append(", " + opType + " }");
		}

		return buffer.toString();
	}

	/**
	 * Strings are quoted and other objects are appended as their string form; for example ["X", 7]
	 * gives "{ "X" , 7 }", and an empty array gives "{ }".
	 */
	public static String buildProductQuery(Object[] fields) {
		StringBuilder buffer = new StringBuilder("{ ");
		for (int i = 0; i < fields.length; i++) {
			Object o = fields[i];
			if (o instanceof String) {
				o = "\"" + o + "\"";
			}
			
			buffer.append(o + " ");
			
			if (i < fields.length-1 ) {
				buffer.append(", ");
			}
		}
		buffer.append("}");

		return buffer.toString();
	}

	/**
	 * Index 0, type "values" and unquoted ["5"] give "( idx 0 values [ { 5 } ] )"; an empty array
	 * gives "".
	 */
	private static String buildQuery(int fieldIdx, String queryType, String[] args, boolean quoteArgs) {
		if (args.length == 0) {
			return "";
		}
		
		StringBuilder queryBuilder = new StringBuilder("( idx " + fieldIdx + " " + queryType + " [ ");
		for (int i = 0; i < args.length; i++) {
			queryBuilder.append("{ ");
			queryBuilder.append(quoteArgs ? quoteValue(args[i]) : args[i]);
			queryBuilder.append(" }");
			if (i < args.length-1) {
				queryBuilder.append(" , ");
			}
		}
		queryBuilder.append(" ] )");
		return queryBuilder.toString();
	}
	
	/**
	 * Wraps the value in double quotes as it stands.
	 */
	private static String quoteValue(String value) {
		return "\"" + value + "\"";
	}
}
