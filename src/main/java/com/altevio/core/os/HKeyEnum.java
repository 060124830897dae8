package com.altevio.core.os;

/**
 * This class is used to emulate an HKEY enumeration. It represents the HKEY_
 * values that are passed to the native registry calls in OS.Registry.
 * 
 * 
 */
public class HKeyEnum {
	public static final HKeyEnum HKEY_CLASSES = new HKeyEnum(OS.Registry.HKEY_CLASSES);
	public static final HKeyEnum HKEY_CONFIG = new HKeyEnum(OS.Registry.HKEY_CONFIG);
	public static final HKeyEnum HKEY_USER = new HKeyEnum(OS.Registry.HKEY_USER);
    public static final HKeyEnum HKEY_CLASSES_64 = new HKeyEnum(OS.Registry.HKEY_CLASSES_64);
    public static final HKeyEnum HKEY_CONFIG_64 = new HKeyEnum(OS.Registry.HKEY_CONFIG_64);
	    
	private int hkey;
	
	/**
	 * Create the Registry HKEY enum with a given HKey
	 * @param key
	 */
	protected HKeyEnum (int key) {
		hkey = key;
	}
	
	/**
	 * Returns the HKEY_ value. Used in JNI calls.
	 * @return the HKEY_ value.
	 */
	public int getHKey () {
		return hkey;
	}
}
