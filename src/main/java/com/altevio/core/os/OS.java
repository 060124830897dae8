/*
 * Groups native bindings into nested classes, each loading the pvswcore library in its own static
 * initializer, so the first use of any nested class loads it. All methods but getMessage return an
 * int status. Several hand results back through caller-supplied one-element arrays, parallel
 * arrays or collections instead of a return value.
 */
package com.altevio.core.os;

import java.util.Set;

class OS {
	static class Services {
		/**
		 * Startup policy codes that Service.getStartupPolicy maps to enum values; any other
		 * returned code yields null there.
		 */
		public static final int POLICY_DISABLED = 0;
		public static final int POLICY_MANUAL = 1;
		public static final int POLICY_AUTOMATIC = 2;
		
		static {
			System.loadLibrary ("pvswcore");
		}
		
		static native int startService (String serviceName);
		
		static native int stopService (String serviceName);
		
		static native int isServiceRunning (String serviceName);
		
		static native int isServiceStopped (String serviceName);
		
		static native int getStartupPolicy (String serviceName);
		
		static native int setStartupPolicy (String serviceName, int policy);
	}
    
    static class NetworkPath {
    	static {
    		System.loadLibrary ("pvswcore");
    	}
    	
    	static final native int convertPathToUnc (String pathToConvert, String[] uncPath);
    	
    	static final native int isLocal (String uncPath, boolean[] results);
    }

    static class OSUtils {
    	static {
    		System.loadLibrary ("pvswcore");
    	}
    	
    	static final native int disableWow64FsRedirection();
    	
    	static final native int revertWow64FsRedirection();
    }
    
    static class Registry {
    	public static final int HKEY_CLASSES = 1;
    	public static final int HKEY_CONFIG = 2;
    	public static final int HKEY_USER = 3;
    	public static final int HKEY_CLASSES_64 = 4;
        public static final int HKEY_CONFIG_64 = 5;
    	    	
    	public static final int REG_STR = 1;
    	public static final int REG_UINT32 = 2;
    	public static final int REG_UINT64 = 3;
    	public static final int REG_BINARY = 4;
    	public static final int REG_EXPAND_SZ = 5;
    	public static final int REG_MULTI_SZ = 6;
    	
    	static {
    		System.loadLibrary ("pvswcore");
    	}
    	
    	static native int getValue (long hkey, String subKey, String valueName, String[] retEntry); 	
    	
    	static native int getSubKeys (long hkey, String subKey, Set<Object> retSubKeys);
    	
    	static native int getValues (long hkey, String subKey, Set<Object> retValues);
    }

    static class Encoding {
    	static {
    		System.loadLibrary ("pvswcore");
    	}
    	
    	/**
    	 * Encoding.getNumEncodings reads the count from numEncodings[0] after a zero status and
    	 * sizes the arrays for getEncodings from it.
    	 */
    	static native int getNumEncodings (int[] numEncodings);
    	/**
    	 * Both arrays must have the length from getNumEncodings, since Encoding pairs names and
    	 * ids by index.
    	 */
    	static native int getEncodings (String[] names, int[] id);
    }

	static class ErrorMessages {
		static {
			System.loadLibrary ("pvswcore");
		}
		
		static final native String getMessage (String errorKey);
	}
}
