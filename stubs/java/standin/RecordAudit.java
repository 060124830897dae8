/*
 * Stand-in for the auditing server's monitor: records one audited operation in a server data directory, as
 * the monitor would. It appends the record (the 384-byte view record and the record data) to the amview
 * file of the Config Path and inserts the matching amview row; rec_id = last + 1. The record is a Btrieve
 * operation (dbms 3, context BTRIEVE) of the Zen generic files product (10001); when the table is
 * configured (tablecfg.qualified_name, local or UNC path), its product, table, version and group go in too.
 *
 * Usage: RecordAudit <data directory> <user> <machine> <process> <operation: opcode or oplist text>
 *                    <table file> <record data>
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public final class RecordAudit {

	private static final int DBMS_ID = 3;
	private static final String OP_CONTEXT_KEY = "BTRIEVE";
	private static final int PROD_ID = 10001;

	private RecordAudit() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 7) {
			System.err.println("usage: RecordAudit <data directory> <user> <machine> <process> <operation> <table file> <record data>");
			System.exit(2);
		}
		int recId = record(new File(args[0]), args[1], args[2], args[3], args[4], args[5], args[6]);
		System.out.println("recorded " + recId);
	}

	/** Records one operation; answers its record id. */
	public static int record(File dataDir, String user, String machine, String process, String operation,
			String table, String data) throws SQLException, IOException {
		try (Connection con = StandIn.connect(dataDir)) {
			int recId = AuditServer.lastRecId(con) + 1;
			Date now = new Date();
			ByteBuffer record = ViewFile.newRecord(data.getBytes(StandardCharsets.ISO_8859_1));
			record.putInt(ViewFile.REC_ID, recId);
			ViewFile.putDateTime(record, now);
			record.putInt(ViewFile.DBMS_ID, DBMS_ID);
			ViewFile.putText(record, ViewFile.OP_CONTEXT_KEY, 20, OP_CONTEXT_KEY);
			record.putInt(ViewFile.OP_CODE, opCode(con, operation));
			record.putInt(ViewFile.PROD_ID, PROD_ID);
			try (PreparedStatement stmt = con.prepareStatement("SELECT prodverkey FROM prodver WHERE prod_id = ?")) {
				stmt.setInt(1, PROD_ID);
				try (ResultSet rs = stmt.executeQuery()) {
					if (rs.next()) {
						ViewFile.putText(record, ViewFile.PROD_VER_KEY, 20, rs.getString(1).trim());
					}
				}
			}
			putTable(con, record, table);
			ViewFile.putText(record, ViewFile.NET_ID, 40, machine);
			ViewFile.putText(record, ViewFile.NET_USER_ID, 40, user);
			ViewFile.putText(record, ViewFile.PROCESS_NAME, 40, process);
			ViewFile.append(new File(AuditServer.path(dataDir, "Config Path"), "amview"), record.array());
			try (PreparedStatement stmt = con.prepareStatement(
					"INSERT INTO amview (rec_id, opdate, net_id, net_user_id, process_name) VALUES (?, ?, ?, ?, ?)")) {
				stmt.setInt(1, recId);
				stmt.setDate(2, new java.sql.Date(now.getTime()));
				stmt.setString(3, machine);
				stmt.setString(4, user);
				stmt.setString(5, process);
				stmt.executeUpdate();
			}
			return recId;
		}
	}

	/* An opcode, or the opcode of the BTRIEVE operation whose oplist text matches ignoring case. */
	private static int opCode(Connection con, String operation) throws SQLException {
		if (operation.matches("\\d+")) {
			return Integer.parseInt(operation);
		}
		try (PreparedStatement stmt = con.prepareStatement(
				"SELECT opcode FROM oplist WHERE dbms_id = ? AND opcontextkey = ? AND upper(optext) = ?")) {
			stmt.setInt(1, DBMS_ID);
			stmt.setString(2, OP_CONTEXT_KEY);
			stmt.setString(3, operation.trim().toUpperCase());
			try (ResultSet rs = stmt.executeQuery()) {
				if (rs.next()) {
					return rs.getInt(1);
				}
			}
		}
		throw new IllegalArgumentException("unknown operation: " + operation);
	}

	/* The product, table, its version, definition and group when the table file is configured for auditing. */
	private static void putTable(Connection con, ByteBuffer record, String table) throws SQLException {
		try (PreparedStatement stmt = con.prepareStatement(
				"SELECT c.tab_id, c.tabverkey, c.tabdef_id, c.group_id, p.prod_id, p.prodverkey FROM tablecfg c, prodcfg p"
						+ " WHERE p.prodinstid = c.prodinstid AND upper(c.qualified_name) IN (?, ?)")) {
			stmt.setString(1, table.toUpperCase());
			stmt.setString(2, StandIn.toUnc(table).toUpperCase());
			try (ResultSet rs = stmt.executeQuery()) {
				if (!rs.next()) {
					return;
				}
				record.putInt(ViewFile.PROD_ID, rs.getInt(5));
				ViewFile.putText(record, ViewFile.PROD_VER_KEY, 20, rs.getString(6).trim());
				record.putInt(ViewFile.TAB_ID, rs.getInt(1));
				ViewFile.putText(record, ViewFile.TAB_VER_KEY, 20, rs.getString(2).trim());
				record.putInt(ViewFile.TAB_DEF_ID, rs.getInt(3));
				try (PreparedStatement groups = con.prepareStatement("SELECT group_name FROM groups WHERE group_id = ?")) {
					groups.setInt(1, rs.getInt(4));
					try (ResultSet grs = groups.executeQuery()) {
						if (grs.next()) {
							ViewFile.putText(record, ViewFile.GROUP_NAME, 40, grs.getString(1).trim());
						}
					}
				}
			}
		}
	}
}
