/*
 * Loads w32amaliveJava when the class is initialized and declares its single native function.
 */
package com.dornenor.audit.nativeaccess;

public class amaliveJavaJNI {
	static {
		System.loadLibrary("w32amaliveJava");
	}

	public final static native int IsAliveEx(String ServerName, int isAlive[]);
}
