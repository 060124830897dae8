/*
 * Forwards seven strings, in the same order, to the native AMExtBTRDDFEx and returns its int code
 * unchanged.
 */
package com.dornenor.audit.nativeaccess;

public class amextbtrJava {
	 public static int AMExtBTRDDFEx(
			  String szArchiveDir,
			  String szDataFile,
			  String szDDFDir,
			  String szDDFF,
			  String szArchDataDir,
			  String szArchDDFDir,
			  String options)
	 {
		 return amextbtrJavaJNI.AMExtBTRDDFEx(
				 szArchiveDir,szDataFile, szDDFDir,szDDFF, szArchDataDir, szArchDDFDir, options);
	 }
}
