/*
 * Stand-in for the PSQL Distributed Tuning Interface (com.altevio.psql.utilities.javadti): the
 * dictionary of a catalogued database; its tables are the files in the database's directory.
 */
package com.altevio.psql.utilities.javadti;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import standin.StandIn;

public class DBDictionary {

	private final File directory;

	public DBDictionary(Connection connection, String dbname, String user, String password) throws DTIException {
		Properties catalog = StandIn.load("catalog.properties");
		String path = null;
		for (String name : catalog.stringPropertyNames()) {
			if (name.equalsIgnoreCase(dbname)) {
				path = catalog.getProperty(name);
			}
		}
		if (path == null) {
			throw new DTIException("Unknown database " + dbname);
		}
		directory = new File(path);
	}

	/** The names of the files in the database's directory. */
	public String[] getTableNames() {
		List<String> names = new ArrayList<String>();
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		Collections.sort(names);
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Does nothing in this stub; in DTI it releases the dictionary.
	 */
	public void free() {
	}
}
