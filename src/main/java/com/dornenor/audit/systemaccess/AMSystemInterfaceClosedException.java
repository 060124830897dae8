package com.dornenor.audit.systemaccess;

/**
 * Exception indicating that the system interface was closed while attempting to
 * perform an operation.
 */
public class AMSystemInterfaceClosedException extends AMException {
	private static final long serialVersionUID = 7797901281689672447L;
}
