/*
 * Exception carrying a Btrieve status code. getMessage wraps the given message in the
 * BtrieveError.Msg template together with a details line. getDetails looks up rc in
 * BtrieveErrorCodes and, when a text exists, appends it after " - "; otherwise only the code is
 * shown.
 */
package com.dornenor.audit.systemaccess;

import com.dornenor.audit.systemaccess.util.BtrieveErrorCodes;
import com.dornenor.audit.systemaccess.util.MessageCatalog;

public class AMBtrvException extends AMException {
	
	private static final long serialVersionUID = 5322984031424248391L;
	private int rc;
	
	public AMBtrvException(String message, int rc) {
		super(message);
		this.rc = rc;
	}

	@Override
	public String getMessage() {
		return MessageCatalog.getMsg("BtrieveError.Msg", super.getMessage(), getDetails());
	}

	private String getDetails() {
		String extraMsg = BtrieveErrorCodes.INSTANCE.getMessage(rc);
		String extraMsgText;
		if (extraMsg != null) {
			extraMsgText = " - " + extraMsg;
		} else {
			extraMsgText = "";
		}

		return MessageCatalog.getMsg("BtrieveErrorDetails.Msg", rc, extraMsgText);
	}

}
