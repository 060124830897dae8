/*
 * Loads w32amundoJava at class initialization and declares its single native, AmUndoEx, which
 * returns an int code.
 */
package com.dornenor.audit.nativeaccess;

public class amundoJavaJNI {
	static {
		System.loadLibrary("w32amundoJava");
	}

	public final static native int AmUndoEx(int undo,
			java.lang.String pathToDDF,
			java.lang.String filenameWithoutExtension);

}
