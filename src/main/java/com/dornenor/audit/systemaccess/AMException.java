/*
 * Base checked exception for this layer. When no message was given, getMessage falls back to the
 * cause's message. isInvalidSession defaults to false for subclasses to override.
 */
package com.dornenor.audit.systemaccess;

public class AMException extends Exception{
	private static final long serialVersionUID = -3423474820788851951L;

	public AMException() {
		super();
	}

	public AMException(Throwable cause) {
		super(cause);
	}

	public AMException(String message) {
		super(message);
	}

	public AMException(String message, Throwable cause) {
		super(message, cause);
	}
	
	@Override
	public String getMessage() {
		if (super.getMessage() == null && getCause() != null) {
			return getCause().getMessage();
		}
		
		return super.getMessage();
	}

	public boolean isInvalidSession(){
		return false;
	}
}
