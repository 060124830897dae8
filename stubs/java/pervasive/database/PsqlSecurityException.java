/*
 * Stand-in for the PSQL Java Class Library (pervasive.database): a refused access (the stand-in
 * engine does not check rights, so it never throws it).
 */
package pervasive.database;

public class PsqlSecurityException extends PsqlException {

	private static final long serialVersionUID = 1L;

	public PsqlSecurityException(String message, int errorCode) {
		super(message, errorCode);
	}
}
