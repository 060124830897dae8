/*
 * Declares the w32ammsg32Java natives, loaded by the static block when the class is initialized.
 * Connection state travels as a raw long: tnAmMsgConnectEx returns it, and each method with a
 * cHandle parameter takes it back.
 */
package com.dornenor.audit.nativeaccess;

public class ammsg32JavaJNI {
	static {
		System.loadLibrary("w32ammsg32Java");
	}

	/**
	 * sWS receives the timeOut value that ammsg32Java passes in.
	 */
	public final static native long tnAmMsgConnectEx(String strServerName, short[] msgId, short sWS);

	public final static native short tnAmMsgDisconnect(long cHandle);

	public final static native short tnAmMsgInsertComment(long cHandle, String strComment,
			short[] msgId);

	/**
	 * This native takes a server name only, not a handle.
	 */
	public final static native short tnAmMsgPingEx(String strServerName);

	public final static native short tnAMArchiveFileEx(long cHandle, byte[] szTableName,
			short[] msgID, short timeout);

	/**
	 * The table name is passed as a byte array rather than a String, as in the other archive and
	 * map calls.
	 */
	public final static native short tnAMMapFileEx(long cHandle, byte[] szTableName, short[] msgID);

	public final static native short tnAMGetMapStatusEx(long cHandle, byte[] szTableName,
			short[] nMapStatus, short[] nArchCount, long[] archActualDataLen, long[] archLogicalDataLen);

	public final static native short tnAmGetBTRVServerVersion(long cHandle, short[] pManjor,
			short[] pManor, short[] pRevision, short[] pServerType);

	public final static native short tnAMRefreshAMCacheEx(long cHandle, byte[] retMsgText,
			short[] retMsgLen);

	public final static native short tnAMReloadArchSchedSettingEx(long cHandle, byte[] retMsgText,
			short[] retMsgLen);

	// amcompress function wrapper.
	public final static native short tnAMCompressFileEx(long cHandle, String archName,
			byte[] retMsgText, short[] retMsgLen);

	// amdecompface wrapper.
	public final static native short tnAMDecompressFileEx(long cHandle, String archName,
			byte[] retMsgText, short[] retMsgLen);
}
