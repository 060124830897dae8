/*
 * Static pass-throughs to a native query view. No method takes a handle, so any open view and
 * cursor position are kept by the native library rather than in Java objects. Each call returns
 * the native int code unchanged.
 */
package com.dornenor.audit.nativeaccess;

public class amqrylibJava {

	public static int AMQrylibViewOpen(String szArchiveDir, String szDDFF,
			String viewName) {
		
		return amqrylibJavaJNI.AMQrylibViewOpen(szArchiveDir, szDDFF, viewName);
	}

	public static int AMQrylibViewClose() {
		return amqrylibJavaJNI.AMQrylibViewClose();
	}

	public static int AMQrylibViewGetFirst() {
		return amqrylibJavaJNI.AMQrylibViewGetFirst();
	}

	public static int AMQrylibViewGetNext() {
		return amqrylibJavaJNI.AMQrylibViewGetNext();
	}

	public static int AMQrylibViewGetPrev() {
		return amqrylibJavaJNI.AMQrylibViewGetPrev();
	}

	public static int AMQrylibViewGetLast() {
		return amqrylibJavaJNI.AMQrylibViewGetLast();
	}

	 /**
	  * The array is handed to native code as is; choosing its size is left to the caller.
	  */
	 public static int AMQrylibViewGetDatabuffer( byte[] szRetViewInfo){
		 return amqrylibJavaJNI.AMQrylibViewGetDatabuffer(szRetViewInfo);
	 }

}
