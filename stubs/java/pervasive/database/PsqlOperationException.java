/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): a Btrieve operation that ended
 * with a non-zero status.
 */
package pervasive.database;

public class PsqlOperationException extends PsqlException {

	private static final long serialVersionUID = 1L;

	public PsqlOperationException(int operation, int status) {
		super("Btrieve operation " + operation + " failed with status " + status, status);
	}
}
