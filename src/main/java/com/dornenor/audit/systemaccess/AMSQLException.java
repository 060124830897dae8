/*
 * Wraps a SQL failure as an AMException, taking the cause's message when none is given and
 * reporting an invalid session when a wrapped SQLException's message starts with a fixed prefix.
 */
package com.dornenor.audit.systemaccess;

import java.sql.SQLException;

public class AMSQLException extends AMException {
	private static final long serialVersionUID = -2638651296902285517L;

	public AMSQLException(Throwable cause) {
		super(cause);
	}

	public AMSQLException(String message, Throwable cause) {
		super(message, cause);
	}

	@Override
	public String getMessage() {
		// For example, new AMSQLException(sqlEx) reports sqlEx's message instead of null.
		if (super.getMessage() == null && getCause() != null) {
			return getCause().getMessage();
		}
		
		return super.getMessage();
	}
	
	@Override
	public boolean isInvalidSession() {
		return getCause() instanceof SQLException && getCause().getMessage() != null && getCause().getMessage().startsWith("java.io.IOException: LNA");
	}
}
