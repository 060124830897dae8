/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): opens a session with the local
 * engine.
 */
package pervasive.database;

public class Driver {

	private Driver() {
	}

	public static Session establishSession() throws PsqlException {
		return new Session();
	}
}
