/*
 * Stand-in for the native library w32amqrylibJava: the auditing server's query engine. A select statement
 * opens the view files it names ("[ <dir> , <dir> ] { n1v + n2v }" and "[ <dir> ] { amview }"; names match
 * the files ignoring case) and gives their records in file order; the where part is not evaluated. A
 * "create alert" statement inserts the triggers row. One open view at a time, for the whole process.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class W32amqrylibJava {

	/* Btrieve status codes */
	private static final int INVALID_OPERATION = 1;
	private static final int FILE_NOT_OPEN = 3;
	private static final int INVALID_POSITIONING = 8;
	private static final int END_OF_FILE = 9;
	private static final int FILE_NOT_FOUND = 12;
	private static final int IO_ERROR = 2;

	private static final int VIEW_NAME_SIZE = 128;

	private static final Pattern SELECT = Pattern.compile("\\s*select \\* from ", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILES = Pattern.compile("\\G\\s*(?:\\+\\s*)?\\[([^\\]]*)\\]\\s*\\{([^}]*)\\}");
	private static final Pattern CREATE_ALERT = Pattern.compile(
			"\\s*create alert \"([^\"]*)\" \"([^\"]*)\" \"([^\"]*)\" \"([^\"]*)\" ([01]) as .*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/* the open view: its records, the view file name of each, and the current position */
	private static List<byte[]> records;
	private static List<String> viewNames;
	private static int position;

	private W32amqrylibJava() {
	}

	public static synchronized int AMQrylibViewOpen(String szArchiveDir, String szDDFF, String viewName) {
		records = null;
		Matcher alert = CREATE_ALERT.matcher(viewName);
		if (alert.matches()) {
			return createAlert(StandIn.toLocal(szArchiveDir), alert);
		}
		Matcher select = SELECT.matcher(viewName);
		if (!select.lookingAt()) {
			return INVALID_OPERATION;
		}
		List<byte[]> viewRecords = new ArrayList<byte[]>();
		List<String> names = new ArrayList<String>();
		Matcher files = FILES.matcher(viewName);
		files.region(select.end(), viewName.length());
		while (files.find()) {
			File dir = StandIn.toLocal(files.group(1).split(",")[0].trim());
			for (String name : files.group(2).split("\\+")) {
				File file = findIgnoringCase(dir, name.trim());
				if (file == null) {
					return FILE_NOT_FOUND;
				}
				try {
					for (byte[] record : ViewFile.read(file)) {
						viewRecords.add(record);
						names.add(file.getName());
					}
				} catch (IOException e) {
					return IO_ERROR;
				}
			}
		}
		records = viewRecords;
		viewNames = names;
		position = -1;
		return 0;
	}

	/* Inserts the triggers row of a create alert statement: trig_id = last + 1. */
	private static int createAlert(File dataDir, Matcher alert) {
		try (Connection con = StandIn.connect(dataDir)) {
			int id = 1;
			try (Statement stmt = con.createStatement();
					ResultSet rs = stmt.executeQuery("SELECT max(trig_id) FROM triggers")) {
				if (rs.next()) {
					id = rs.getInt(1) + 1;
				}
			}
			try (PreparedStatement stmt = con.prepareStatement(
					"INSERT INTO triggers (trig_id, trig_name, trig_desc, trig_status) VALUES (?, ?, ?, ?)")) {
				stmt.setInt(1, id);
				stmt.setString(2, alert.group(1));
				stmt.setString(3, alert.group(2));
				stmt.setInt(4, Integer.parseInt(alert.group(5)));
				stmt.executeUpdate();
			}
			return 0;
		} catch (SQLException e) {
			return IO_ERROR;
		}
	}

	/** The file of a directory whose name matches ignoring case, or null. */
	static File findIgnoringCase(File dir, String name) {
		File file = new File(dir, name);
		String[] names = dir.list();
		if (!file.exists() && names != null) {
			for (String candidate : names) {
				if (candidate.equalsIgnoreCase(name)) {
					return new File(dir, candidate);
				}
			}
		}
		return file.exists() ? file : null;
	}

	public static synchronized int AMQrylibViewClose() {
		records = null;
		return 0;
	}

	public static synchronized int AMQrylibViewGetFirst() {
		return moveTo(0);
	}

	public static synchronized int AMQrylibViewGetNext() {
		return moveTo(position + 1);
	}

	public static synchronized int AMQrylibViewGetPrev() {
		return moveTo(position - 1);
	}

	public static synchronized int AMQrylibViewGetLast() {
		return records == null ? FILE_NOT_OPEN : moveTo(records.size() - 1);
	}

	private static int moveTo(int newPosition) {
		if (records == null) {
			return FILE_NOT_OPEN;
		}
		if (newPosition < 0 || newPosition >= records.size()) {
			return END_OF_FILE;
		}
		position = newPosition;
		return 0;
	}

	/** Fills the buffer: bytes 0-127 the view file name, from 128 the view record and its record data. */
	public static synchronized int AMQrylibViewGetDatabuffer(byte[] szRetViewInfo) {
		if (records == null) {
			return FILE_NOT_OPEN;
		}
		if (position < 0 || position >= records.size()) {
			return INVALID_POSITIONING;
		}
		byte[] record = records.get(position);
		byte[] name = viewNames.get(position).getBytes(StandardCharsets.ISO_8859_1);
		Arrays.fill(szRetViewInfo, 0, VIEW_NAME_SIZE, (byte) 0);
		System.arraycopy(name, 0, szRetViewInfo, 0, Math.min(name.length, VIEW_NAME_SIZE));
		System.arraycopy(record, 0, szRetViewInfo, VIEW_NAME_SIZE,
				Math.min(record.length, szRetViewInfo.length - VIEW_NAME_SIZE));
		return 0;
	}
}
