/*
 * Date and time conversion helpers built on two shared static SimpleDateFormat instances, each
 * re-patterned on every call before it parses or formats. Groups cover calendar dates, clock
 * times, saved-query times, audit timestamps with a variable number of fractional digits, and
 * values read from or written to an SWT DateTime widget. The DateTime helpers build Dates through
 * Calendar and then reuse the shared formatter or formatQueryTime, so no call depends on a pattern
 * left by an earlier one.
 */
package com.dornenor.audit.utilities.acc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.widgets.DateTime;

public class DateTimeUtil {

	private static final String DATE_FORMAT           = "MM/dd/yyyy";
	private static final String TIME_FORMAT           = "hh:mm:ss a";
	private static final String TIME_FORMAT_MS        = "hh:mm:ss:SS a";

	// For audit data
	private static final String DATETIME_FORMAT       = "yyyy-MM-dd hh:mm:ss:SS a";
	/**
	 * Uses a 12-hour clock with no AM/PM marker, so the timestamp formatters append the marker
	 * themselves from amPmFormatter after any fraction.
	 */
	private static final String TIMESTAMP_FORMAT      = "yyyy-MM-dd hh:mm:ss";   // does not include fractional seconds
	
	private static final String AM_PM_FORMAT          = "a";

	// For use with a DateTime component
	private static final String DATETIME_COMP_DATE_FORMAT = "M/d/yyyy";
	private static final String DATETIME_COMP_TIME_FORMAT = "hh:mm:ss:S a";

	// For format used in a saved query
	private static final String QUERY_TIME_FORMAT = "HH:mm:ss.S";
	private static final String DATA_FIELD_QUERY_FORMAT = "HH:mm:ss";

 	// Do not create instances of this
	private DateTimeUtil() {
	}

	/**
	 * Every caller applies its own pattern before formatting or parsing, because the previous call
	 * may have left a different pattern on this instance.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat();
	private static SimpleDateFormat amPmFormatter = new SimpleDateFormat();

	// Date routines
	
	public static Date parseDate(String s) throws ParseException {
		formatter.applyPattern(DATE_FORMAT);
		return formatter.parse(s);
	}

	public static String formatDate(Date date) { 
		formatter.applyPattern(DATE_FORMAT);
		return formatter.format(date);
	}

	/**
	 * Produces the same text as formatDate.
	 */
	public static String formatDateForDataFieldQuery(Date date) { 
		formatter.applyPattern(DATE_FORMAT);
		return formatter.format(date);
	}

	// Time routines

	public static Date parseTime(String s) throws ParseException {
		formatter.applyPattern(TIME_FORMAT);
		return formatter.parse(s);
	}

	public static String formatTime(Date date) { 
		formatter.applyPattern(TIME_FORMAT);
		return formatter.format(date);
	}

	public static String formatTimeDataFieldQuery(Date date) { 
		formatter.applyPattern(DATA_FIELD_QUERY_FORMAT);
		return formatter.format(date);
	}

	public static Date parseQueryTime(String s) throws ParseException {
		formatter.applyPattern(QUERY_TIME_FORMAT);
		return formatter.parse(s);
	}

	public static String formatQueryTime(Date date) {
		formatter.applyPattern(QUERY_TIME_FORMAT);
		return formatter.format(date);
	}

	public static String formatDateTime(Date date) {
		formatter.applyPattern(DATETIME_FORMAT);
		return formatter.format(date);
	}

	public static String formatTimestamp(Date date, long nanos, int decimalPlaces, int extraDataTypeFlags) {
		formatter.applyPattern(TIMESTAMP_FORMAT);
    	amPmFormatter.applyPattern(AM_PM_FORMAT);
    	// Without flag 0x10 the given precision is ignored and 3 places are used
    	if ((extraDataTypeFlags & 0x10) == 0) {
        	decimalPlaces = 3;
    	}
   		// Zero places yields the seconds followed directly by the AM/PM marker, with no fractional
   		// part.
   		if (decimalPlaces == 0) {
    		return formatter.format(date) + " " + amPmFormatter.format(date);
    	}
   		// Keeps nanos modulo 10^7, then drops 7 minus decimalPlaces low digits; for example nanos
   		// 123456789 with 3 places gives 3456789, then 345, printed as ":345" before the marker.
   		long decimalPart = nanos - ((nanos / 10000000L) * 10000000L);
   		decimalPart = decimalPart / (long)Math.pow(10.0, 7 - decimalPlaces);
   		return formatter.format(date) + ":" + String.format(Locale.ROOT, "%0" + decimalPlaces + "d", decimalPart) + " " + amPmFormatter.format(date);
    }

	public static String formatTimestamp2(Date date, long nanos, int decimalPlaces, int extraDataTypeFlags) {
		formatter.applyPattern(TIMESTAMP_FORMAT);
    	amPmFormatter.applyPattern(AM_PM_FORMAT);
    	// Without flag 0x10 the given precision is ignored and 9 places are used
    	if ((extraDataTypeFlags & 0x10) == 0) {
        	decimalPlaces = 9;
    	}
   		if (decimalPlaces == 0) {
    		return formatter.format(date) + " " + amPmFormatter.format(date);
    	}
   		// Keeps nanos modulo 10^9, then drops 9 minus decimalPlaces low digits; for example nanos
   		// 123456789 with 3 places gives 123, and with 9 places gives all nine digits, zero-padded
   		// by the %0Nd pattern.
   		long decimalPart = nanos - ((nanos / 1000000000L) * 1000000000L);
   		decimalPart = decimalPart / (long)Math.pow(10.0, 9 - decimalPlaces);
   		return formatter.format(date) + ":" + String.format(Locale.ROOT, "%0" + decimalPlaces + "d", decimalPart) + " " + amPmFormatter.format(date);
    }

	public static String formatTimeMS(Date date) { 
		formatter.applyPattern(TIME_FORMAT_MS);
		return formatter.format(date);
	}

	// Routines for use with the SWT DateTime component

	public static Date getDateFromDateTimeComp(DateTime comp) {
		// Clearing first zeroes the time fields, so the Date is midnight local time; the widget's
		// month is zero-based like Calendar.MONTH and is passed through unchanged.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, comp.getYear());
		cal.set(Calendar.MONTH, comp.getMonth());
		cal.set(Calendar.DAY_OF_MONTH, comp.getDay());
		return cal.getTime();
	}

	public static String getDateStrFromDateTimeComp(DateTime comp) {
		Date date = getDateFromDateTimeComp(comp);
		formatter.applyPattern(DATETIME_COMP_DATE_FORMAT);
		return formatter.format(date);
	}

	public static Date getTimeFromDateTimeComp(DateTime comp) {
		// After clear() the date fields stay at 1 January 1970, so only the time of day in the
		// result is meaningful.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.SECOND, comp.getSeconds());
		cal.set(Calendar.MINUTE, comp.getMinutes());
		cal.set(Calendar.HOUR_OF_DAY, comp.getHours());
		return cal.getTime();
	}

	public static String getQueryTimeStrFromDateTimeComp(DateTime comp) {
		Date date = getTimeFromDateTimeComp(comp);
		return formatQueryTime(date);
	}

	public static String getTimeStrFromDateTimeComp(DateTime comp) {
		Date date = getTimeFromDateTimeComp(comp);
		formatter.applyPattern(DATETIME_COMP_TIME_FORMAT);
		return formatter.format(date);
	}

	public static void setDateTimeCompDate(String textDate, DateTime comp) throws ParseException {
		formatter.applyPattern(DATETIME_COMP_DATE_FORMAT);
		// Expects a M/d/yyyy string and throws ParseException otherwise; Calendar's zero-based
		// month matches what the widget's setDate takes.
		Date date = formatter.parse(textDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		comp.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	public static void setDateTimeCompDate(Date date, DateTime comp) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(date);
		comp.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
	}

	// Routines that support relative days and times

	public static Date getRelativeDay(Date day, int numDays) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(day);
		// Calendar.add rolls over month and year boundaries, so 31 January plus 1 gives 1
		// February; a negative count moves back.
		cal.add(Calendar.DATE, numDays);
		return cal.getTime();
	}

	public static String getRelativeTimeStr(Date time, int numSeconds) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTime(time);
		// A shift past midnight changes the date, but the HH:mm:ss.S result keeps only the time,
		// so 23:59:50 plus 15 seconds gives 00:00:05.0.
		cal.add(Calendar.SECOND, numSeconds);
		return formatQueryTime(cal.getTime());
	}
}
