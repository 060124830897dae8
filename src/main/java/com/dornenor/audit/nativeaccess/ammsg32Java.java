/*
 * Wraps the w32ammsg32Java natives behind methods that take a SWIGTYPE_p_C_HANDLE instead of a raw
 * long. tnAmMsgConnectEx is the only method here that produces a handle. It turns a native 0 into
 * null, and the other handle-taking methods unwrap it again through getCPtr, which maps null back
 * to 0. So a null handle reaches native code as 0 rather than failing in Java. The arrays and byte
 * buffers are handed through unchanged for the native side to use. Each method returns the native
 * short code as is.
 */
package com.dornenor.audit.nativeaccess;

public class ammsg32Java {

	public static short tnAMArchiveFileEx(SWIGTYPE_p_C_HANDLE hCxInfo,
			byte[] archName, short[] retMsgId, short flags) {
		short retCode;
		// getCPtr unwraps the handle. A null hCxInfo goes to native code as 0, the same value a
		// failed connect would have produced.
		retCode = ammsg32JavaJNI.tnAMArchiveFileEx(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), archName, retMsgId, flags);
		return retCode;
	}

	public static short tnAMCompressFileEx(SWIGTYPE_p_C_HANDLE hCxInfo,
			String strFileName, byte[] retMsgText, short[] retMsgLen) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAMCompressFileEx(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), strFileName, retMsgText,
				retMsgLen);
		return retCode;
	}

	public static short tnAMDecompressFileEx(SWIGTYPE_p_C_HANDLE hCxInfo,
			String strFileName, byte[] retMsgText, short[] retMsgLen) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAMDecompressFileEx(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), strFileName, retMsgText,
				retMsgLen);
		return retCode;
	}

	/**
	 * The four short arrays are passed on untouched; only the native return code is returned.
	 */
	public static short tnAmGetBTRVServerVersion(SWIGTYPE_p_C_HANDLE hCxInfo,
			short[] pnMajor, short[] pnMinor, short[] pnRevision,
			short[] pnServerType) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAmGetBTRVServerVersion(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), pnMajor, pnMinor,
				pnRevision, pnServerType);
		return retCode;
	}

	public static short tnAMGetMapStatusEx(SWIGTYPE_p_C_HANDLE hCxInfo,
			byte[] archName, short[] retStatus, short[] retInfo,
			long[] retActSize, long[] retLoSize) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAMGetMapStatusEx(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), archName, retStatus,
				retInfo, retActSize, retLoSize);
		return retCode;
	}

	public static short tnAMMapFileEx(SWIGTYPE_p_C_HANDLE hCxInfo,
			byte[] archName, short[] retMsgId) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAMMapFileEx(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), archName, retMsgId);
		return retCode;
	}

	public static SWIGTYPE_p_C_HANDLE tnAmMsgConnectEx(String szServerName,
			short[] retMsgId, short timeOut) {
		long cPtr;
		SWIGTYPE_p_C_HANDLE retObj;
		cPtr = ammsg32JavaJNI.tnAmMsgConnectEx(szServerName, retMsgId, timeOut);
		// A native 0 becomes null, so callers must test for null. If that null is passed to
		// another method here, getCPtr turns it back into 0.
		retObj = (cPtr == 0) ? null : new SWIGTYPE_p_C_HANDLE(cPtr, false);
		return retObj;
	}

	public static short tnAmMsgDisconnect(SWIGTYPE_p_C_HANDLE hCxInfo) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAmMsgDisconnect(SWIGTYPE_p_C_HANDLE
				.getCPtr(hCxInfo));
		return retCode;
	}

	public static short tnAmMsgInsertComment(SWIGTYPE_p_C_HANDLE hCxInfo,
			String szCommentText, short[] retMsgId) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAmMsgInsertComment(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), szCommentText, retMsgId);
		return retCode;
	}

	public static short tnAMRefreshAMCacheEx(SWIGTYPE_p_C_HANDLE hCxInfo,
			byte[] retMsgText, short[] retMsgId) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAMRefreshAMCacheEx(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), retMsgText, retMsgId);
		return retCode;
	}

	public static short tnAMReloadArchSchedSettingEx(SWIGTYPE_p_C_HANDLE hCxInfo,
			byte[] retMsgText, short[] retMsgId) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAMReloadArchSchedSettingEx(
				SWIGTYPE_p_C_HANDLE.getCPtr(hCxInfo), retMsgText, retMsgId);
		return retCode;
	}

	/**
	 * This method needs no connection handle, only a server name.
	 */
	public static short tnAmMsgPingEx(String szServerName) {
		short retCode;
		retCode = ammsg32JavaJNI.tnAmMsgPingEx(szServerName);
		return retCode;
	}

}
