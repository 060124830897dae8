/*
 * Wraps a native handle value as an opaque Java object; getCPtr sends 0 when the wrapper is null.
 */
package com.dornenor.audit.nativeaccess;

public class SWIGTYPE_p_C_HANDLE {
	private transient long swigCPtr;

	protected SWIGTYPE_p_C_HANDLE(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_C_HANDLE() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_C_HANDLE obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}
}
