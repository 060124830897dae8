/*
 * Stand-in for the native library w32amextbtrJava: exports the schema of an engine database (its tables:
 * the files of the data directory that the stand-in home's catalog.properties gives for the database) into
 * a plain text file that W32popverJava.AMPopulateData reads: "product=", "description=", "version=",
 * "database=" lines and one "table=<file name>" line per table file.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Properties;

public final class W32amextbtrJava {

	private static final int IO_ERROR = 2;
	private static final int NO_DATABASE = 3;

	private W32amextbtrJava() {
	}

	/**
	 * The Java parameter names are not what the caller passes: it passes the export file, the server name,
	 * the database name, the master password, the product name, its description and its version.
	 */
	public static int AMExtBTRDDFEx(String szArchiveDir, String szDataFile, String szDDFDir, String szDDFF,
			String szArchDataDir, String szArchDDFDir, String options) {
		File dir = null;
		Properties catalog = StandIn.load("catalog.properties");
		for (String name : catalog.stringPropertyNames()) {
			if (name.equalsIgnoreCase(szDDFDir)) {
				dir = StandIn.toLocal(catalog.getProperty(name).trim());
			}
		}
		File[] files = dir == null ? null : dir.listFiles(File::isFile);
		if (files == null) {
			return NO_DATABASE;
		}
		Arrays.sort(files);
		try (PrintWriter out = new PrintWriter(szArchiveDir, "ISO-8859-1")) {
			out.println("product=" + szArchDataDir);
			out.println("description=" + szArchDDFDir);
			out.println("version=" + options);
			out.println("database=" + szDDFDir);
			for (File file : files) {
				out.println("table=" + file.getName());
			}
		} catch (IOException e) {
			return IO_ERROR;
		}
		return 0;
	}
}
