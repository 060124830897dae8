package com.altevio.core.os;

/**
 * The startup policies of a Windows service, as passed to the native service
 * calls in OS.Services.
 */
public enum StartupPolicyEnum {
	DISABLED(OS.Services.POLICY_DISABLED),
	MANUAL(OS.Services.POLICY_MANUAL),
	AUTOMATIC(OS.Services.POLICY_AUTOMATIC);

	private int id;

	private StartupPolicyEnum (int id) {
		this.id = id;
	}

	/**
	 * Returns the OS.Services.POLICY_ value. Used in JNI calls.
	 * @return the POLICY_ value.
	 */
	public int getId () {
		return id;
	}
}
