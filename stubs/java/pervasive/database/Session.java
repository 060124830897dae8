/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): a session with the local engine.
 */
package pervasive.database;

public class Session {

	Session() {
	}

	/** The local (default) database: files are then opened by path. */
	public Database connectToDatabase() throws PsqlException {
		return new Database();
	}

	public void close() {
	}
}
