/*
 * Declares seven native int functions from w32amqrylibJava, which the static block loads. A view
 * is opened by archive directory, DDF file and view name, then moved through with first, next,
 * previous and last, and read with a data buffer call.
 */
package com.dornenor.audit.nativeaccess;

public class amqrylibJavaJNI {
	static {
		System.loadLibrary("w32amqrylibJava");
	}

	public final static native int AMQrylibViewOpen(String szArchiveDir,
			String szDDFF, String viewName);

	public final static native int AMQrylibViewClose();

	public final static native int AMQrylibViewGetFirst();

	public final static native int AMQrylibViewGetNext();

	public final static native int AMQrylibViewGetPrev();

	public final static native int AMQrylibViewGetLast();

	public final static native int AMQrylibViewGetDatabuffer(
			byte[] szRetViewInfo);
}
