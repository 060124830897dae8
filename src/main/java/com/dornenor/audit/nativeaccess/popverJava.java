/*
 * Static pass-throughs to the five popverJavaJNI natives. AMPOPDeinit returns nothing; the other
 * four return the native int unchanged. The count array and details buffer are passed to native
 * code as they are.
 */
package com.dornenor.audit.nativeaccess;

public class popverJava {

	public static void AMPOPDeinit() {
		popverJavaJNI.AMPOPDeinit();
	}

	public static int AMPOPDeleteProdVer(String szProductVersionGUID) {
		return popverJavaJNI.AMPOPDeleteProdVer(szProductVersionGUID);
	}

	public static int AMPOPGetAllProdVersEx(int[] iProdCount,
			byte[] szProductDetails) {
		return popverJavaJNI.AMPOPGetAllProdVersEx(iProdCount, szProductDetails);
	}

	public static int AMPOPInit(String szArchDir) {
		return popverJavaJNI.AMPOPInit(szArchDir);
	}

	public static int AMPopulateData(String szMessageText) {
		return popverJavaJNI.AMPopulateData(szMessageText);
	}

}
