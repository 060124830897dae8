package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.ServerConfigRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class ServerConfigRecordAccess {
	// Name of table in the database
	private static final String TABLE_NAME = "amserver";

	private static final String KEY_VALUE_COL   = "key_value";
	private static final String KEY_SECTION_COL = "key_section";
	private static final String KEY_NAME_COL    = "key_name";

	private JDBCHelper helper;

	private static final String SELECT_KEY_VALUE_SQL =
		"SELECT " + KEY_VALUE_COL + " FROM "
			+ TABLE_NAME + " WHERE " + KEY_SECTION_COL + " = ? AND "
			+ KEY_NAME_COL + " = ?";

	private static final String UPDATE_KEY_VALUE_SQL =
		"UPDATE " + TABLE_NAME + " SET " + KEY_VALUE_COL + " = ? WHERE "
			+ KEY_SECTION_COL + " = ? AND " + KEY_NAME_COL + " = ?";

	// Btrieve Errors is a special key in the amserver table, its value is stored as raw bytes
	private static final String BTRIEVE_ERROR_KEY_NAME = "Btrieve Errors To Log";

	private static final String SELECT_BTRIEVE_ERROR_SQL =
		"SELECT CAST(" + KEY_VALUE_COL + " AS BINARY(250)) FROM " + TABLE_NAME + " WHERE "
			+ KEY_NAME_COL + " = '" + BTRIEVE_ERROR_KEY_NAME + "'";

	private static final String UPDATE_BTRIEVE_ERROR_SQL =
		"UPDATE " + TABLE_NAME + " SET " + KEY_VALUE_COL + " = ? WHERE " + KEY_NAME_COL + " = ?";
		
	ServerConfigRecordAccess(JDBCHelper helper) {
		this.helper = helper; 
	}

	List<ServerConfigRecord> getServerConfigRecords() throws AMException {
		List<ServerConfigRecord> amServerRecords = new ArrayList<ServerConfigRecord>();
		ResultSet rs = null;

		try	{
			rs = helper.executeQuery("select * from  " + TABLE_NAME);
			while (rs.next()) {
				ServerConfigRecord rec = new ServerConfigRecord();
				rec.setKeySection(rs.getString(1).trim());
				rec.setKeyName(rs.getString(2).trim());
				if (BTRIEVE_ERROR_KEY_NAME.equals(rec.getKeyName())) {
					rec.setKeyValue(convertErrorBytes(rs, 3));
				} else {
					rec.setKeyValue(rs.getString(3).trim());
				}
				rec.setKeyType(rs.getShort(4));
				amServerRecords.add(rec);
			}
		} catch (SQLException e) {
			throw new AMSQLException(e);
		} finally {
			helper.closeResultSetStmt(rs);
		}
		return amServerRecords;
	}

	String getConfigKeyValue(String keySection, String keyName) throws AMException {
		ResultSet rs = null;
		String returnValue = null;

		try	{
			// if this is the btrieve string, handle that case specially...
			if (BTRIEVE_ERROR_KEY_NAME.equals(keyName)) {
				rs = helper.executeQuery(SELECT_BTRIEVE_ERROR_SQL);
			} else {
				rs = helper.executeQuery(SELECT_KEY_VALUE_SQL, new Object[] { keySection, keyName });
			}
			if (rs.next()) {
				if (BTRIEVE_ERROR_KEY_NAME.equals(keyName)) {
					returnValue = convertErrorBytes(rs, 1);
				} else {
					returnValue = rs.getString(1).trim();
				}
			}
		} catch (SQLException e) {
			throw new AMSQLException(e);
		} finally {
			helper.closeResultSetStmt(rs);
		}

		return returnValue;
	}

	void updateConfigValue(String keySection, String keyName, String keyValue) throws AMException {
		// if this is the btrieve string, handle that case specially...
		if (BTRIEVE_ERROR_KEY_NAME.equals(keyName)) {
			helper.executeUpdateStatement(UPDATE_BTRIEVE_ERROR_SQL,
					new Object[] { convertErrorString(keyValue), keyName });
		} else {
			helper.executeStatement(UPDATE_KEY_VALUE_SQL,
					new Object[] { keyValue, keySection, keyName });	
		}
	}

	/**
	* Convert from user input, decimal byte values separated by spaces, to a byte array.
	* The result is 250 bytes long; unused bytes are set to -1.
	*/
	private byte[] convertErrorString(String keyValue) {
		byte[] amserverBytes = new byte[250];
		String[] strings;

		keyValue = keyValue.trim();

		int count = 0;

		if (!keyValue.isEmpty()) {
			strings = keyValue.split(" ");

			for (; count < strings.length; count++) {
				amserverBytes[count] = (byte)Short.parseShort(strings[count]);
			}
		}

		// Any unused values should be treated as if they're set to 0xFF
		for (; count < 250; count++) {
			amserverBytes[count] = (byte)0xFF;
		}

		return amserverBytes;
	}

	/*
	 *	Convert from 250 byte value returned from amserver "Btrieve Errors To Log" string
	 *	into a series of decimal numbers (bytes) separated by spaces.
	 */
	private String convertErrorBytes(ResultSet rs, int column) throws SQLException {
		byte[] bytes = rs.getBytes(column);
		StringBuilder cellValue = new StringBuilder();
		int previousValue = 0;
		int value;

		for (byte b : bytes) {
			// We hit the end, so get out
			if (b == 0 || b == -1) { break; }

			value = b & 0xFF;

			// A space value is skipped when the previously appended value is greater than it.
			if (previousValue <= value || value != 0x20) {
				previousValue = value;

				cellValue.append(value);
				cellValue.append(" ");	
			}
		}

		return cellValue.toString().trim();
	}
}
