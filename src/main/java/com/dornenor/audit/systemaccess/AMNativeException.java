/*
 * Records a failed native call, keeping its return code and an optional replacement parameter, and
 * builds the message from the catalog each time getMessage runs. getMsgKey supplies the key, which
 * subclasses may override, and getDetails resolves it. The result is merged with the caller's
 * message into the AMNativeError.Msg template.
 */
package com.dornenor.audit.systemaccess;

import com.dornenor.audit.systemaccess.util.MessageCatalog;

import java.util.MissingResourceException;

public class AMNativeException extends AMException {
	private static final long serialVersionUID = -6155477866552368799L;
	private static final String MESSAGE_BASE_KEY = "Native.Error.Msg.";

	protected int rc;
	protected Object replaceParam;

	public AMNativeException(String message, int rc) {
		super(message);
		this.rc = rc;
	}

	public AMNativeException(String message, int rc, Object replaceParam) {
		super(message);
		this.rc = rc;
		this.replaceParam = replaceParam;
	}

	public int getReturnCode() {
		return rc;
	}

	@Override
	public String getMessage() {
		String details = null;
		String msgKey = getMsgKey();

		details = getDetails(msgKey);

		return MessageCatalog.getMsg("AMNativeError.Msg", super.getMessage(), details);
	}

	protected String getMsgKey() {
		return MESSAGE_BASE_KEY + rc;
	}

	protected String getDetails(String msgKey) {
		String details = null;
		try {
			// replaceParam fills the template in its toString() form.
			if (replaceParam != null) {
				details = MessageCatalog.getMsg(msgKey, replaceParam.toString());
			} else {
				details = MessageCatalog.getMsg(msgKey);
			}
		} catch (MissingResourceException e) {
			// ignore, fallback msg
		}

		// If the key is missing from the catalog or details is still null, a generic template
		// shows the bare code instead. For example, rc 12 with no Native.Error.Msg.12 entry still
		// yields a message.
		if (details == null) {
			// fallback - something wrong with message catalog
			details = MessageCatalog.getMsg("AMNativeErrorFallbackDetails.Msg", rc);
		}

		return details;
	}

}
