/*
 * Timeout error with a fixed catalog message that overrides isInvalidSession to report true,
 * unlike the AMException default.
 */
package com.dornenor.audit.systemaccess;

import com.dornenor.audit.systemaccess.util.MessageCatalog;

public class AMConnectTimeoutException extends AMException {
	private static final long serialVersionUID = 583138127705061282L;

	public AMConnectTimeoutException() {
		super(MessageCatalog.getMsg("ConnectionTimeout.Msg"));
	}

	@Override
	public boolean isInvalidSession() {
		return true;
	}
}
