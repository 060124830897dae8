/*
 * Binds one native function from w32amextbtrJava, which the static block loads when the class is
 * first initialized.
 */
package com.dornenor.audit.nativeaccess;

public class amextbtrJavaJNI {
	static
	{
		System.loadLibrary("w32amextbtrJava");
	}
	
	public final static native int AMExtBTRDDFEx(
			  String szArchiveDir,
			  String szDataFile,
			  String szDDFDir,
			  String szDDFF,
			  String szArchDataDir,
			  String szArchDDFDir,
			  String options);
}
