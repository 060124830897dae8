/*
 * Stand-in for the PSQL Distributed Tuning Interface (com.altevio.psql.utilities.javadti): the
 * static DTI calls. The stand-in engine has no database security.
 */
package com.altevio.psql.utilities.javadti;

public class javadti {

	private javadti() {
	}

	/** Sets out[0] to the security type of the database (0, not secured) and returns 0 (success). */
	public static int JPvIsDatabaseSecured(long handle, String dbname, long[] out) {
		// Always reports not secured, whatever the database, unlike the engine, which reports each
		// database's real setting.
		out[0] = 0;
		return 0;
	}
}
