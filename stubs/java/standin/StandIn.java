/*
 * Stand-in support, shared by the stand-ins for the PSQL engine, the auditing server and
 * Windows (registry, services, network paths): the stand-in home, UNC paths and the H2
 * database that holds a stand-in server data directory's system tables.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public final class StandIn {

	private StandIn() {
	}

	/** The stand-in home (system property standin.home): registry file, service states, engine catalogue. */
	public static File home() {
		File home = new File(System.getProperty("standin.home", "target/standin"));
		home.mkdirs();
		return home;
	}

	/** The local host name, as the Control Center finds it. */
	public static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (IOException e) {
			return "localhost";
		}
	}

	/** Turns a local path /a/b into \\HOST\a\b (a trailing separator is kept). */
	public static String toUnc(String localPath) {
		String path = new File(localPath).getAbsolutePath();
		if (localPath.endsWith("/") || localPath.endsWith("\\")) {
			path += "/";
		}
		return "\\\\" + hostName() + path.replace('/', '\\');
	}

	/**
	 * Turns a UNC path \\HOST\a\b back into the local file /a/b, matching each name ignoring
	 * case; a path that is not UNC is taken as local.
	 */
	public static File toLocal(String path) {
		if (!path.startsWith("\\\\")) {
			return new File(path);
		}
		String rest = path.substring(2);
		int idx = rest.indexOf('\\');
		rest = idx < 0 ? "" : rest.substring(idx + 1);
		File file = new File("/");
		for (String name : rest.split("\\\\")) {
			if (name.isEmpty()) {
				continue;
			}
			File next = new File(file, name);
			String[] names = file.list();
			if (!next.exists() && names != null) {
				for (String candidate : names) {
					if (candidate.equalsIgnoreCase(name)) {
						next = new File(file, candidate);
						break;
					}
				}
			}
			file = next;
		}
		return file;
	}

	/** Opens the H2 database of a stand-in server data directory. */
	public static Connection connect(File dataDir) throws SQLException {
		return DriverManager.getConnection("jdbc:h2:" + new File(dataDir, "amdb").getAbsolutePath()
				+ ";MODE=MSSQLServer;AUTO_SERVER=TRUE");
	}

	/** Reads a properties file of the stand-in home (empty when there is none). */
	public static Properties load(String name) {
		Properties props = new Properties();
		File file = new File(home(), name);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return props;
	}

	/** Writes a properties file of the stand-in home. */
	public static void store(String name, Properties props) {
		try (OutputStream out = new FileOutputStream(new File(home(), name))) {
			props.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
