/*
 * Stand-in for the native library w32amundoJava: the auditing server's undo. It answers whether the record
 * is in the named view file; the stand-in does not change the audited file back.
 */
package standin;

import java.io.File;
import java.io.IOException;

public final class W32amundoJava {

	/* Btrieve status codes */
	private static final int IO_ERROR = 2;
	private static final int KEY_NOT_FOUND = 4;
	private static final int FILE_NOT_FOUND = 12;

	private W32amundoJava() {
	}

	/** 0 when the record is in the view file (a UNC or local path; the name matches ignoring case). */
	public static int AmUndoEx(int undo, String pathToDDF, String filenameWithoutExtension) {
		File path = StandIn.toLocal(filenameWithoutExtension);
		File file = W32amqrylibJava.findIgnoringCase(path.getParentFile(), path.getName());
		if (file == null) {
			return FILE_NOT_FOUND;
		}
		try {
			for (byte[] record : ViewFile.read(file)) {
				if (ViewFile.recId(record) == undo) {
					return 0;
				}
			}
		} catch (IOException e) {
			return IO_ERROR;
		}
		return KEY_NOT_FOUND;
	}
}
