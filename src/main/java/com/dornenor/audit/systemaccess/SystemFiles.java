package com.dornenor.audit.systemaccess;

import java.util.Arrays;
import java.util.List;

/**
 * Amserver system files static meta data
 */
public class SystemFiles {

	/* The amserver system files, sorted on class load */
	private static String [] SYSTEM_FILE_NAMES = { "ATTRIB.DDF", "DEPEND.DDF", "FIELD.DDF", "FILE.DDF", "INDEX.DDF", "PROC.DDF", "RELATE.DDF", "RIGHTS.DDF", "TRIGGER.DDF", 
		 	   "USER.DDF", "VIEW.DDF", "OCCURS.DDF", "VARIANT.DDF", "PVATTRIB.DDF", "PVDEPEND.DDF", "PVFIELD.DDF", "PVFILE.DDF", "PVINDEX.DDF", 
		 	   "PVPROC.DDF", "PVRELATE.DDF", "PVRIGHTS.DDF", "PVTRIG.DDF", "PVUSER.DDF", "PVVIEW.DDF", "PVVARIANT.DDF", "PVOCCURS.DDF" };
	
	/* The amserver dumpdb (manual kill) generated files, sorted on class load */
	private static String [] DUMP_DB_FILE_NAMES = { "X$DUMPLOG.MKD", "X$DUMPPROCEDURES.MKD", "X$DUMPTABCOLRIGHTS.MKD", "X$DUMPTABLES.MKD", 
			                                       "X$DUMPTRIGGERS.MKD", "X$DUMPUSERRIGHTS.MKD", "X$DUMPUSERS.MKD", "X$DUMPVIEWS.MKD" };

	static {
		// Both lookups below use binary search, which needs sorted arrays, and the literals are
		// not in alphabetical order (OCCURS.DDF follows VIEW.DDF). Without this sort, known names
		// could be reported as absent.
		Arrays.sort(SystemFiles.SYSTEM_FILE_NAMES);
		Arrays.sort(SystemFiles.DUMP_DB_FILE_NAMES);
	}
	
	/**
	 * Answers if the input table name is a known amserver system table.
	 * 
	 * @param tableName the table name to verify against the amserver system table list
	 * @return true iff the table name is a system table
	 */
	public static boolean isSystemTableName(String tableName) {
		
		// The stored names are all upper case, so the input is upper-cased to match any casing. A
		// null name throws NullPointerException.
		return (Arrays.binarySearch(SystemFiles.SYSTEM_FILE_NAMES, tableName.toUpperCase()) >= 0);
	}
	
	/**
	 * Answers if the input table name is an amserver dumpdb (manual kill) generated dump file
	 * 
	 * @param tableName the table name to verify against the amserver dumpdb generated file list
	 * @return true iff the table name is a dumpdb generated dump file
	 */
	public static boolean isDumpDBTableName(String tableName) {
		
		// This is upper-cased like the system table check, and null also throws here.
		return (Arrays.binarySearch(SystemFiles.DUMP_DB_FILE_NAMES, tableName.toUpperCase()) >= 0);
	}
	/**
	 * Answers if the given input list of table names contains the three base amserver files
	 * @param tableNameList the list to verify if contains the three main amserver files
	 * @return true iff the list contains amserver, amusers and oplist files
	 */
	public static boolean listContainsAMSystemFiles(String [] tableNameList) {
		
		if (tableNameList == null) {
			return false; // the folder could not be read
		}
		// Unlike the lookups above, these checks are exact and case-sensitive, so "AMSERVER" does
		// not count.
		List<String> tableNames = Arrays.asList(tableNameList);
		return (tableNames.contains("amserver") && tableNames.contains("amusers") &&
				tableNames.contains("oplist"));
	}
}
