/*
 * Stand-in for the native library w32ammsg32Java: the auditing server's message service. A connection
 * names a server data directory; archiving moves amview to <Archive Path><name>V and records the archive,
 * compressing gzips <name>V into <Compress Path><name>Z and back, mapping re-reads the amview table from
 * the amview file. Every operation is done at once and appends an information record to the status log.
 * Archive names are "AM" and the archive id in six digits.
 */
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class W32ammsg32Java {

	private static final String CONNECT_PREFIX = "/amsrv ";
	private static final String FILE = "W32ammsg32Java";

	/* error codes */
	private static final short NOT_CONNECTED = 1;
	private static final short NO_SERVER = 2;
	private static final short NO_ARCHIVE = 3;
	private static final short FAILED = 4;
	private static final short NOT_SUPPORTED = 5;

	private static final AtomicLong lastHandle = new AtomicLong();
	private static final Map<Long, File> connections = new ConcurrentHashMap<Long, File>();

	private W32ammsg32Java() {
	}

	public static long tnAmMsgConnectEx(String strServerName, short[] msgId, short sWS) {
		File amserver = StandIn.toLocal(strServerName.substring(strServerName.indexOf(CONNECT_PREFIX)
				+ CONNECT_PREFIX.length()).trim());
		if (!amserver.isFile()) {
			msgId[0] = NO_SERVER;
			return 0;
		}
		msgId[0] = 0;
		long handle = lastHandle.incrementAndGet();
		connections.put(handle, amserver.getParentFile());
		return handle;
	}

	public static short tnAmMsgDisconnect(long cHandle) {
		return connections.remove(cHandle) == null ? NOT_CONNECTED : 0;
	}

	/** 0 while the message file is there and the monitor runs. */
	public static short tnAmMsgPingEx(String strServerName) {
		return StandIn.toLocal(strServerName).isFile() && AuditServer.monitorRuns() ? 0 : NOT_CONNECTED;
	}

	public static short tnAmMsgInsertComment(long cHandle, String strComment, short[] msgId) {
		File dataDir = connections.get(cHandle);
		if (dataDir == null) {
			return NOT_CONNECTED;
		}
		msgId[0] = done(dataDir, "tnAmMsgInsertComment", strComment, null);
		return 0;
	}

	/**
	 * Archives the current view: amview becomes <Archive Path>AMnnnnnnV, the amview table is emptied, the
	 * archives row is inserted and a new, empty amview is made.
	 */
	public static short tnAMArchiveFileEx(long cHandle, byte[] szTableName, short[] msgID, short timeout) {
		File dataDir = connections.get(cHandle);
		if (dataDir == null) {
			return NOT_CONNECTED;
		}
		try (Connection con = StandIn.connect(dataDir)) {
			File amview = new File(AuditServer.path(dataDir, "Config Path"), "amview");
			List<byte[]> records = ViewFile.read(amview);
			int lastRecId = records.isEmpty() ? AuditServer.lastRecId(con) : ViewFile.recId(records.get(records.size() - 1));
			int archId = 1;
			try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery("SELECT max(arch_id) FROM archives")) {
				if (rs.next()) {
					archId = rs.getInt(1) + 1;
				}
			}
			String name = String.format("AM%06d", archId);
			File archive = new File(AuditServer.path(dataDir, "Archive Path"), name + "V");
			Files.move(amview.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
			amview.createNewFile();
			java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
			try (Statement stmt = con.createStatement()) {
				stmt.executeUpdate("DELETE FROM amview");
			}
			try (PreparedStatement stmt = con.prepareStatement("INSERT INTO archives (arch_id, arch_name, arch_desc,"
					+ " start_date, end_date, num_recs, file_size, org_size, compress_flag, arch_status)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0, 0)")) {
				stmt.setInt(1, archId);
				stmt.setString(2, name);
				stmt.setString(3, "Current view archived (last record id=" + lastRecId + ")");
				stmt.setDate(4, records.isEmpty() ? today : ViewFile.date(records.get(0)));
				stmt.setDate(5, records.isEmpty() ? today : ViewFile.date(records.get(records.size() - 1)));
				stmt.setInt(6, records.size());
				stmt.setLong(7, archive.length());
				stmt.setLong(8, archive.length());
				stmt.executeUpdate();
			}
			msgID[0] = done(dataDir, "tnAMArchiveFileEx", "Current view archived to " + archive.getName() + " ("
					+ records.size() + " records)", szTableName);
		} catch (SQLException | IOException e) {
			msgID[0] = failed(e, szTableName);
		}
		return 0;
	}

	/** Compresses <Archive Path><name>V into <Compress Path><name>Z. */
	public static short tnAMCompressFileEx(long cHandle, String archName, byte[] retMsgText, short[] retMsgLen) {
		return compress(cHandle, archName, retMsgText, retMsgLen, true);
	}

	/** Decompresses <Compress Path><name>Z into <Archive Path><name>V. */
	public static short tnAMDecompressFileEx(long cHandle, String archName, byte[] retMsgText, short[] retMsgLen) {
		return compress(cHandle, archName, retMsgText, retMsgLen, false);
	}

	private static short compress(long cHandle, String archName, byte[] msg, short[] err, boolean compress) {
		File dataDir = connections.get(cHandle);
		if (dataDir == null) {
			return NOT_CONNECTED;
		}
		String operation = compress ? "tnAMCompressFileEx" : "tnAMDecompressFileEx";
		try {
			File plain = new File(AuditServer.path(dataDir, "Archive Path"), archName + "V");
			File packed = new File(AuditServer.path(dataDir, "Compress Path"), archName + "Z");
			File from = compress ? plain : packed;
			File to = compress ? packed : plain;
			if (!from.isFile()) {
				err[0] = NO_ARCHIVE;
				message(msg, "No archive file " + from.getName());
				return 0;
			}
			try (InputStream in = compress ? new FileInputStream(from) : new GZIPInputStream(new FileInputStream(from));
					OutputStream out = compress ? new GZIPOutputStream(new FileOutputStream(to)) : new FileOutputStream(to)) {
				in.transferTo(out);
			}
			from.delete();
			try (Connection con = StandIn.connect(dataDir);
					PreparedStatement stmt = con.prepareStatement(
							"UPDATE archives SET compress_flag = ?, file_size = ?, arch_status = 0 WHERE arch_name = ?")) {
				stmt.setShort(1, (short) (compress ? 1 : 0));
				stmt.setLong(2, to.length());
				stmt.setString(3, archName);
				stmt.executeUpdate();
			}
			err[0] = done(dataDir, operation, "Archive " + from.getName() + (compress ? " compressed" : " decompressed")
					+ " to " + to.getName(), msg);
		} catch (SQLException | IOException e) {
			err[0] = failed(e, msg);
		}
		return 0;
	}

	/** Updates the current view: the amview table is made anew from the records of the amview file. */
	public static short tnAMMapFileEx(long cHandle, byte[] szTableName, short[] msgID) {
		File dataDir = connections.get(cHandle);
		if (dataDir == null) {
			return NOT_CONNECTED;
		}
		try (Connection con = StandIn.connect(dataDir)) {
			List<byte[]> records = ViewFile.read(new File(AuditServer.path(dataDir, "Config Path"), "amview"));
			try (Statement stmt = con.createStatement()) {
				stmt.executeUpdate("DELETE FROM amview");
			}
			try (PreparedStatement stmt = con.prepareStatement(
					"INSERT INTO amview (rec_id, opdate, net_id, net_user_id, process_name) VALUES (?, ?, ?, ?, ?)")) {
				for (byte[] record : records) {
					stmt.setInt(1, ViewFile.recId(record));
					stmt.setDate(2, ViewFile.date(record));
					stmt.setString(3, ViewFile.text(record, ViewFile.NET_ID, 40));
					stmt.setString(4, ViewFile.text(record, ViewFile.NET_USER_ID, 40));
					stmt.setString(5, ViewFile.text(record, ViewFile.PROCESS_NAME, 40));
					stmt.executeUpdate();
				}
			}
			msgID[0] = done(dataDir, "tnAMMapFileEx", "Current view updated (" + records.size() + " records)", szTableName);
		} catch (SQLException | IOException e) {
			msgID[0] = failed(e, szTableName);
		}
		return 0;
	}

	/** The update of the current view is done at once: status 0, all records of amview done. */
	public static short tnAMGetMapStatusEx(long cHandle, byte[] szTableName, short[] nMapStatus, short[] nArchCount,
			long[] archActualDataLen, long[] archLogicalDataLen) {
		File dataDir = connections.get(cHandle);
		if (dataDir == null) {
			return NOT_CONNECTED;
		}
		try {
			int count = ViewFile.read(new File(AuditServer.path(dataDir, "Config Path"), "amview")).size();
			nMapStatus[0] = 0;
			nArchCount[0] = 0;
			archActualDataLen[0] = count;
			archLogicalDataLen[0] = count;
		} catch (SQLException | IOException e) {
			nArchCount[0] = failed(e, szTableName);
		}
		return 0;
	}

	/** The stand-in keeps no cache of file definitions: there is nothing to refresh. */
	public static short tnAMRefreshAMCacheEx(long cHandle, byte[] retMsgText, short[] retMsgLen) {
		File dataDir = connections.get(cHandle);
		if (dataDir == null) {
			return NOT_CONNECTED;
		}
		retMsgLen[0] = done(dataDir, "tnAMRefreshAMCacheEx", "File definition cache refreshed", retMsgText);
		return 0;
	}

	/** The stand-in has no archive schedule: there is nothing to reload. */
	public static short tnAMReloadArchSchedSettingEx(long cHandle, byte[] retMsgText, short[] retMsgLen) {
		File dataDir = connections.get(cHandle);
		if (dataDir == null) {
			return NOT_CONNECTED;
		}
		retMsgLen[0] = done(dataDir, "tnAMReloadArchSchedSettingEx", "Archive schedule settings reloaded", retMsgText);
		return 0;
	}

	/** The stand-in does not know the engine's version (the program does not ask for it). */
	public static short tnAmGetBTRVServerVersion(long cHandle, short[] pManjor, short[] pManor, short[] pRevision,
			short[] pServerType) {
		return NOT_SUPPORTED;
	}

	/* Logs a done operation; answers the error code 0, or that of a failed log. */
	private static short done(File dataDir, String operation, String text, byte[] msg) {
		try {
			AuditServer.log(dataDir, FILE, operation, text);
			return 0;
		} catch (SQLException | IOException e) {
			return failed(e, msg);
		}
	}

	private static short failed(Exception e, byte[] msg) {
		message(msg, String.valueOf(e.getMessage()));
		return FAILED;
	}

	private static void message(byte[] msg, String text) {
		if (msg != null) {
			byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
			Arrays.fill(msg, (byte) 0);
			System.arraycopy(bytes, 0, msg, 0, Math.min(bytes.length, msg.length - 1));
		}
	}
}
