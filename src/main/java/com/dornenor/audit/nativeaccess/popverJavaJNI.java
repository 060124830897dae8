/*
 * Loads w32popverJava in the static block and declares five natives. Strings and arrays cross to
 * native code unchanged.
 */
package com.dornenor.audit.nativeaccess;

public class popverJavaJNI {
	static {
		System.loadLibrary("w32popverJava");
	}

	public final static native void AMPOPDeinit();

	public final static native int AMPOPDeleteProdVer(
			String szProductVersionGUID);

	public final static native int AMPOPGetAllProdVersEx(int[] msgId,
			byte[] retMsgText);

	public final static native int AMPOPInit(String serverPath);

	public final static native int AMPopulateData(String newValPtr);
}
