/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): the checked exception of the
 * library, with the Btrieve status code it reports.
 */
package pervasive.database;

public class PsqlException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public PsqlException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
