/*
 * Declares five native int functions backed by w32amenablepvswJava. The static block loads that
 * library when the class is initialized, so a missing library shows up as an error on the first
 * call.
 */
package com.dornenor.audit.nativeaccess;

public class amenablepvswJavaJNI {
	static {
		System.loadLibrary("w32amenablepvswJava");
	}

	public final static native int amenable_GetEngineBitness();

	public final static native int amenable_ShowBTMON(byte[] psSession);

	public final static native int amenable_TurnOffBTMON();

	public final static native int amenable_TurnOffPVSWSplash();

	public final static native int amenable_TurnOnBTMON(String szAttributes);

}
