/*
 * Stand-in for the auditing server (shared by the stand-ins of its native libraries): its data directory,
 * its configuration in the amserver table, whether its monitor runs, its last record id and its status log.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public final class AuditServer {

	/** Registry sub-key of the product's values. */
	public static final String PRODUCT_KEY = "SOFTWARE\\Dornenor\\AuditMaster";

	/** Status log message type of an information record. */
	private static final int INFORMATION = 1;

	private AuditServer() {
	}

	/** The data directory that holds the given file (a UNC or local path). */
	public static File dataDirOf(String path) {
		return StandIn.toLocal(path).getParentFile();
	}

	/** A value of the amserver table, or "" when there is none. */
	public static String config(File dataDir, String section, String key) throws SQLException {
		try (Connection con = StandIn.connect(dataDir);
				PreparedStatement stmt = con.prepareStatement(
						"SELECT key_value FROM amserver WHERE key_section = ? AND key_name = ?")) {
			stmt.setString(1, section);
			stmt.setString(2, key);
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getString(1).trim() : "";
			}
		}
	}

	/** A directory of the AMMON PATHS configuration (Archive Path, Compress Path, Config Path ...). */
	public static File path(File dataDir, String key) throws SQLException {
		return StandIn.toLocal(config(dataDir, "AMMON PATHS", key));
	}

	/** Whether every installed service (services.properties) is running. */
	public static boolean servicesRunning() {
		Properties services = StandIn.load("services.properties");
		for (String name : services.stringPropertyNames()) {
			if (!"running".equals(services.getProperty(name).trim())) {
				return false;
			}
		}
		return !services.isEmpty();
	}

	/** Whether the Btrieve monitor hook is installed (registry HookInstalled = 1). */
	public static boolean hookInstalled() {
		return "1".equals(Pvswcore.registryValue(PRODUCT_KEY + "\\HookInstalled"));
	}

	/** Whether the monitor runs: its hook is installed and the services run. */
	public static boolean monitorRuns() {
		return hookInstalled() && servicesRunning();
	}

	/** The id of the last record recorded: in the amview table, else the last one of the newest archive. */
	public static int lastRecId(Connection con) throws SQLException {
		try (Statement stmt = con.createStatement()) {
			try (ResultSet rs = stmt.executeQuery("SELECT max(rec_id) FROM amview")) {
				if (rs.next() && rs.getObject(1) != null) {
					return rs.getInt(1);
				}
			}
			try (ResultSet rs = stmt.executeQuery("SELECT arch_desc FROM archives ORDER BY arch_id DESC")) {
				if (rs.next()) {
					String desc = rs.getString(1);
					return Integer.parseInt(desc.substring(desc.indexOf('=') + 1, desc.indexOf(')')));
				}
			}
		}
		return 0;
	}

	/**
	 * Appends an information record to the status log file named by COMMON SETTINGS / StatusLogFile: message
	 * type, date, time, file name, line number, caller, level and the message text with its length.
	 */
	public static void log(File dataDir, String fileName, String caller, String message) throws SQLException, IOException {
		String logFile = config(dataDir, "COMMON SETTINGS", "StatusLogFile");
		if (logFile.isEmpty()) {
			return;
		}
		Date now = new Date();
		byte[] text = (message.length() > 800 ? message.substring(0, 800) : message).getBytes(StandardCharsets.ISO_8859_1);
		ByteBuffer bb = ByteBuffer.allocate(160 + text.length + 1).order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(INFORMATION);
		putText(bb, new SimpleDateFormat("MM/dd/yyyy").format(now), 40);
		putText(bb, new SimpleDateFormat("HH:mm:ss").format(now), 40);
		putText(bb, fileName, 32);
		bb.putInt(0);
		putText(bb, caller, 32);
		bb.putInt(0);
		bb.putInt(text.length + 1);
		bb.put(text);
		File file = StandIn.toLocal(logFile);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file, true)) {
			out.write(bb.array());
		}
	}

	private static void putText(ByteBuffer bb, String text, int length) {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		byte[] field = new byte[length];
		System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, length - 1));
		bb.put(field);
	}
}
