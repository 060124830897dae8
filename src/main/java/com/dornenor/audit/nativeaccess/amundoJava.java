/*
 * Forwards an int undo value, a DDF path and a file name without extension to native AmUndoEx.
 */
package com.dornenor.audit.nativeaccess;

public class amundoJava {

	public static int AmUndoEx(int undo, String pathToDDF,
			String filenameWithoutExtension) {

		return amundoJavaJNI
				.AmUndoEx(undo, pathToDDF, filenameWithoutExtension);
	}
}
