/*
 * Passes the server name and the isAlive array straight to the native alive check and returns its
 * int code.
 */
package com.dornenor.audit.nativeaccess;

public class amaliveJava {

	public static int IsAliveEx(String szServerName, int[] isAlive) {
		int retval = amaliveJavaJNI.IsAliveEx(szServerName, isAlive);
		return retval;
	}
}
