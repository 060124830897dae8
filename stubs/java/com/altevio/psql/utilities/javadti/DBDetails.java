/*
 * Stand-in for the PSQL Distributed Tuning Interface (com.altevio.psql.utilities.javadti): one
 * database of the engine's catalogue (its data and dictionary are in the same directory).
 */
package com.altevio.psql.utilities.javadti;

public class DBDetails {

	private final String dbname;
	private final String dataPath;

	DBDetails(String dbname, String dataPath) {
		this.dbname = dbname;
		this.dataPath = dataPath;
	}

	public String getDbname() {
		return dbname;
	}

	public String getDbDataPath() {
		return dataPath;
	}

	public String getDbDictPath() {
		return dataPath;
	}
}
