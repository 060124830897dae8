/*
 * Stand-in for the native library w32popverJava: adds a product version, exported by W32amextbtrJava, to
 * a server's product definitions (prods, prodver, comps, compver, tables, tabver, tabdef), lists and
 * deletes product versions. A table file whose name ends in .ddf belongs to the "<System Tables>"
 * component, any other to "<User Tables>".
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class W32popverJava {

	/* Btrieve status codes */
	private static final int IO_ERROR = 2;
	private static final int NOT_FOUND = 4;
	private static final int DUPLICATE = 5;
	private static final int FILE_NOT_OPEN = 3;
	private static final int FILE_NOT_FOUND = 12;

	private static final int FIRST_PRODUCT_ID = 10002;
	private static final Pattern PRODUCT_VERSION = Pattern.compile("(.*) \\[(.*)\\]");

	private static File dataDir;

	private W32popverJava() {
	}

	public static synchronized int AMPOPInit(String serverPath) {
		File dir = StandIn.toLocal(serverPath);
		if (!new File(dir, "amserver").isFile()) {
			return FILE_NOT_FOUND;
		}
		dataDir = dir;
		return 0;
	}

	public static synchronized void AMPOPDeinit() {
		dataDir = null;
	}

	/** Adds the product version of an export file. */
	public static synchronized int AMPopulateData(String newValPtr) {
		if (dataDir == null) {
			return FILE_NOT_OPEN;
		}
		Map<String, String> values = new HashMap<String, String>();
		List<String> tables = new ArrayList<String>();
		try {
			for (String line : Files.readAllLines(new File(newValPtr).toPath(), StandardCharsets.ISO_8859_1)) {
				int idx = line.indexOf('=');
				if (idx > 0 && line.startsWith("table=")) {
					tables.add(line.substring(idx + 1));
				} else if (idx > 0) {
					values.put(line.substring(0, idx), line.substring(idx + 1));
				}
			}
		} catch (IOException e) {
			return IO_ERROR;
		}
		String name = values.get("product");
		String desc = values.get("description");
		String version = values.get("version");
		try (Connection con = StandIn.connect(dataDir)) {
			con.setAutoCommit(false);
			int prodId = id(con, "SELECT prod_id FROM prods WHERE prod_name = ?", name);
			if (prodId < 0) {
				prodId = Math.max(id(con, "SELECT max(prod_id) + 1 FROM prods"), FIRST_PRODUCT_ID);
				update(con, "INSERT INTO prods (prod_id, dbms_id, prod_name, prod_desc, prod_status) VALUES (?, 3, ?, ?, 1)",
						prodId, name, desc);
			} else if (id(con, "SELECT prod_id FROM prodver WHERE prod_id = ? AND prodverkey = ?", prodId, version) >= 0) {
				return DUPLICATE;
			}
			update(con, "INSERT INTO prodver (prod_id, prodverkey, prodver_desc, prodver_status) VALUES (?, ?, ?, 1)",
					prodId, version, desc);
			for (String table : tables) {
				String compName = table.toLowerCase().endsWith(".ddf") ? "<System Tables>" : "<User Tables>";
				int compId = id(con, "SELECT comp_id FROM comps WHERE prod_id = ? AND comp_name = ?", prodId, compName);
				if (compId < 0) {
					compId = Math.max(id(con, "SELECT max(comp_id) + 1 FROM comps"), 1);
					update(con, "INSERT INTO comps (comp_id, prod_id, comp_name, comp_desc) VALUES (?, ?, ?, ?)",
							compId, prodId, compName, compName);
				}
				if (id(con, "SELECT comp_id FROM compver WHERE comp_id = ? AND compverkey = ?", compId, version) < 0) {
					update(con, "INSERT INTO compver (comp_id, compverkey, prod_id, prodverkey, compver_desc)"
							+ " VALUES (?, ?, ?, ?, ?)", compId, version, prodId, version, desc);
				}
				int tabId = id(con, "SELECT tab_id FROM tables WHERE prod_id = ? AND tab_loc = ?", prodId, table);
				if (tabId < 0) {
					update(con, "INSERT INTO tables (prod_id, tab_loc, tab_desc, tab_status) VALUES (?, ?, ?, 1)",
							prodId, table, table);
					tabId = id(con, "SELECT tab_id FROM tables WHERE prod_id = ? AND tab_loc = ?", prodId, table);
				}
				update(con, "INSERT INTO tabver (tab_id, tabverkey, prod_id, multi_def, prodverkey) VALUES (?, ?, ?, 0, ?)",
						tabId, version, prodId, version);
				update(con, "INSERT INTO tabdef (tab_id, tabverkey, tabdef_id, table_name, tdef_desc, table_flags)"
						+ " VALUES (?, ?, 1, ?, ?, 0)", tabId, version, table, table);
			}
			con.commit();
			return 0;
		} catch (SQLException e) {
			return IO_ERROR;
		}
	}

	/**
	 * Deletes a product version ("<name> [<version key>]") with its configuration (prodcfg, compcfg, tablecfg),
	 * and its product once it has no version left.
	 */
	public static synchronized int AMPOPDeleteProdVer(String szProductVersionGUID) {
		Matcher m = PRODUCT_VERSION.matcher(szProductVersionGUID);
		if (dataDir == null) {
			return FILE_NOT_OPEN;
		}
		if (!m.matches()) {
			return NOT_FOUND;
		}
		String version = m.group(2);
		try (Connection con = StandIn.connect(dataDir)) {
			con.setAutoCommit(false);
			int prodId = id(con, "SELECT prod_id FROM prods WHERE prod_name = ?", m.group(1));
			if (prodId < 0 || update(con, "DELETE FROM prodver WHERE prod_id = ? AND prodverkey = ?", prodId, version) == 0) {
				return NOT_FOUND;
			}
			String instIds = " WHERE prodinstid IN (SELECT prodinstid FROM prodcfg WHERE prod_id = ? AND prodverkey = ?)";
			update(con, "DELETE FROM tablecfg" + instIds, prodId, version);
			update(con, "DELETE FROM compcfg" + instIds, prodId, version);
			update(con, "DELETE FROM prodcfg WHERE prod_id = ? AND prodverkey = ?", prodId, version);
			update(con, "DELETE FROM compver WHERE prod_id = ? AND prodverkey = ?", prodId, version);
			update(con, "DELETE FROM tabdef WHERE tabverkey = ? AND tab_id IN"
					+ " (SELECT tab_id FROM tabver WHERE prod_id = ? AND prodverkey = ?)", version, prodId, version);
			update(con, "DELETE FROM datflds WHERE tabverkey = ? AND tab_id IN"
					+ " (SELECT tab_id FROM tabver WHERE prod_id = ? AND prodverkey = ?)", version, prodId, version);
			update(con, "DELETE FROM tabver WHERE prod_id = ? AND prodverkey = ?", prodId, version);
			update(con, "DELETE FROM tables WHERE prod_id = ? AND tab_id NOT IN (SELECT tab_id FROM tabver)", prodId);
			update(con, "DELETE FROM comps WHERE prod_id = ? AND comp_id NOT IN (SELECT comp_id FROM compver)", prodId);
			if (id(con, "SELECT prod_id FROM prodver WHERE prod_id = ?", prodId) < 0) {
				update(con, "DELETE FROM prods WHERE prod_id = ?", prodId);
			}
			con.commit();
			return 0;
		} catch (SQLException e) {
			return IO_ERROR;
		}
	}

	/** Counts the product versions and lists them ("<name> [<version key>]", NUL-separated). */
	public static synchronized int AMPOPGetAllProdVersEx(int[] msgId, byte[] retMsgText) {
		if (dataDir == null) {
			return FILE_NOT_OPEN;
		}
		StringBuilder text = new StringBuilder();
		int count = 0;
		try (Connection con = StandIn.connect(dataDir);
				Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT p.prod_name, v.prodverkey FROM prods p, prodver v"
						+ " WHERE p.prod_id = v.prod_id ORDER BY p.prod_name, v.prodverkey")) {
			while (rs.next()) {
				text.append(rs.getString(1).trim()).append(" [").append(rs.getString(2).trim()).append("]\0");
				count++;
			}
		} catch (SQLException e) {
			return IO_ERROR;
		}
		byte[] bytes = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(bytes, 0, retMsgText, 0, Math.min(bytes.length, retMsgText.length));
		msgId[0] = count;
		return 0;
	}

	/* The first column of the first row (-1 when there is none or it is null). */
	private static int id(Connection con, String sql, Object... args) throws SQLException {
		try (PreparedStatement stmt = prepare(con, sql, args); ResultSet rs = stmt.executeQuery()) {
			return rs.next() && rs.getObject(1) != null ? rs.getInt(1) : -1;
		}
	}

	private static int update(Connection con, String sql, Object... args) throws SQLException {
		try (PreparedStatement stmt = prepare(con, sql, args)) {
			return stmt.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... args) throws SQLException {
		PreparedStatement stmt = con.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) {
			stmt.setObject(i + 1, args[i]);
		}
		return stmt;
	}
}
