/*
 * Stand-in for the PSQL Distributed Tuning Interface (com.altevio.psql.utilities.javadti): a failed
 * DTI call.
 */
package com.altevio.psql.utilities.javadti;

public class DTIException extends Exception {

	private static final long serialVersionUID = 1L;

	public DTIException(String message) {
		super(message);
	}
}
