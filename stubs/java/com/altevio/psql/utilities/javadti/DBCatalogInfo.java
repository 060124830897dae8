/*
 * Stand-in for the PSQL Distributed Tuning Interface (com.altevio.psql.utilities.javadti): the
 * engine's database catalogue, read from catalog.properties in the stand-in home (database name =
 * local data directory).
 */
package com.altevio.psql.utilities.javadti;

import java.util.Properties;
import java.util.TreeSet;

import standin.StandIn;

public class DBCatalogInfo {

	private DBDetails[] dbList = new DBDetails[0];

	private DBCatalogInfo() {
	}

	public static DBCatalogInfo getObj(Connection connection) {
		return new DBCatalogInfo();
	}

	/** Reads the catalogue. */
	public void BuildDBList() {
		Properties catalog = StandIn.load("catalog.properties");
		TreeSet<String> names = new TreeSet<String>(catalog.stringPropertyNames());
		dbList = new DBDetails[names.size()];
		int i = 0;
		for (String name : names) {
			dbList[i++] = new DBDetails(name, catalog.getProperty(name));
		}
	}

	public DBDetails[] getDbList() {
		return dbList;
	}
}
