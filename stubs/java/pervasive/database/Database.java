/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): a database of a session, which
 * makes cursors.
 */
package pervasive.database;

public class Database {

	Database() {
	}

	/** A cursor whose record buffer holds bufferSize bytes. */
	public SCursor createSCursor(int bufferSize) {
		return new SCursor(bufferSize);
	}

	/** A cursor whose record buffer holds bufferSize bytes (field size limits are not kept). */
	public SCursor createSCursor(int bufferSize, int maxFieldSize) {
		return new SCursor(bufferSize);
	}
}
