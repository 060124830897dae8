/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): opens a data file on a cursor.
 * A file counts as a Btrieve file if the stand-in engine made it (it lies in a stand-in server data
 * directory, beside the H2 database amdb) or if it is a view file: one or more whole view records.
 * The owner name is not checked.
 */
package pervasive.database;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

import standin.StandIn;

public class DBUtil {

	private static final int OPEN = 0;
	private static final int FILE_NOT_FOUND = 12;
	private static final int NOT_A_BTRIEVE_FILE = 30;

	private DBUtil() {
	}

	/** Opens the file of the URI (a local or UNC path) on the cursor. */
	public static void openDBResource(SCursor cursor, DBURI uri, String owner) throws PsqlException {
		File file = StandIn.toLocal(uri.file);
		if (!file.isFile()) {
			throw new PsqlOperationException(OPEN, FILE_NOT_FOUND);
		}
		if (!isBtrieveFile(file)) {
			throw new PsqlOperationException(OPEN, NOT_A_BTRIEVE_FILE);
		}
		cursor.open(file);
	}

	private static boolean isBtrieveFile(File file) {
		if (new File(file.getAbsoluteFile().getParentFile(), "amdb.mv.db").isFile()) {
			return true;
		}
		try (DataInputStream in = SCursor.openRecords(file)) {
			if (SCursor.readRecord(in) == null) {
				return false;
			}
			while (SCursor.readRecord(in) != null) {
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
