/*
 * Native error for the alive check that differs from AMNativeException only in its catalog key
 * prefix. For example, rc 3 gives the key Alive.Error.Msg.3, which the inherited getDetails then
 * looks up, with the same fallback.
 */
package com.dornenor.audit.systemaccess;

public class AMAliveException extends AMNativeException {
	private static final long serialVersionUID = -6155477866552368799L;
	private static final String MESSAGE_BASE_KEY = "Alive.Error.Msg.";



	public AMAliveException(String message, int rc) {
		super(message, rc);
	}

	public AMAliveException(String message, int rc, Object replaceParam) {
		super(message, rc, replaceParam);
	}

	@Override
	protected String getMsgKey() {
		return MESSAGE_BASE_KEY + rc;
	}
}
