/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): the address of a data file.
 * Only the seventh part, the path of the file (local or UNC), is used.
 */
package pervasive.database;

public class DBURI {

	final String file;

	public DBURI(String scheme, String host, String port, String database, String user, String password,
			String file, String table) {
		this.file = file;
	}
}
