/*
 * Static pass-throughs, each forwarding its arguments unchanged to the matching native method in
 * amenablepvswJavaJNI and returning that int result. The first call from here initializes
 * amenablepvswJavaJNI, which loads its library.
 */
package com.dornenor.audit.nativeaccess;

public class amenablepvswJava {

	public static int amenable_GetEngineBitness() {
		return amenablepvswJavaJNI.amenable_GetEngineBitness();
	}

	public static int amenable_ShowBTMON(byte[] psSession) {
		return amenablepvswJavaJNI.amenable_ShowBTMON(psSession);
	}

	public static int amenable_TurnOffBTMON() {
		return amenablepvswJavaJNI.amenable_TurnOffBTMON();
	}

	public static int amenable_TurnOffPVSWSplash() {
		return amenablepvswJavaJNI.amenable_TurnOffPVSWSplash();
	}

	public static int amenable_TurnOnBTMON(String szAttributes) {
		return amenablepvswJavaJNI.amenable_TurnOnBTMON(szAttributes);
	}

}
