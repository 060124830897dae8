/*
 * Stand-in for the PSQL Distributed Tuning Interface (com.altevio.psql.utilities.javadti): a
 * connection to the engine of a server. The stand-in engine's catalogue is the file
 * catalog.properties in the stand-in home, whatever the server.
 */
package com.altevio.psql.utilities.javadti;

import java.util.concurrent.atomic.AtomicLong;

public class Connection {

	private static final AtomicLong HANDLES = new AtomicLong();

	private final long handle;

	public Connection(String server, String user, String password, String locale) throws DTIException {
		handle = HANDLES.incrementAndGet();
	}

	public long getHandle() {
		return handle;
	}

	public void dispose() throws DTIException {
	}
}
