package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.OpRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class OpRecordAccess<br>
 * Provides access to the AMServer "oplist" table.<br>
 */
class OpRecordAccess
{
	//	Name of table in the database
	private static final String TABLE_NAME = "oplist";

	private static final String OP_CONTEXT_KEY_COL   = "opcontextkey";
	private static final String OP_CODE_COL          = "opcode";
	private static final String ENABLE_COL           = "enableopcodes";
		
	private static final String QUERY_CONTEXT_KEY_RECORDS_SQL =
			"SELECT * FROM " + TABLE_NAME + " WHERE " + OP_CONTEXT_KEY_COL + " = ?";
		
	private static String UPDATE_ENABLE_SQL =
		"UPDATE " + TABLE_NAME + " SET " + ENABLE_COL + " = ? WHERE " + OP_CONTEXT_KEY_COL + " = ? AND " + OP_CODE_COL + " = ?";
	
	private JDBCHelper helper;
	
	OpRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * getOpRecords method
	 * @return List of OpRecord
	 * Gets all records of the op table, ordered by dbms_id
	 */
	List<OpRecord> getOpRecords() throws AMException
	{
		return getRecords("select * from  " + TABLE_NAME + " ORDER BY dbms_id");
	}

	/**
	 * getOpRecordsForKey method
	 * @param contextKey String - search key 
	 * @return List of OpRecord
	 * Gets the records of the op table for the given context key
	 */
	List<OpRecord> getOpRecordsForKey(String contextKey) throws AMException
	{
		return getRecords(helper.replaceTokens(QUERY_CONTEXT_KEY_RECORDS_SQL, contextKey));
	}

	/**
	 * enableOpCode method
	 * @param contextKey String - key identifying the record to be updated 
	 * @param opCode int - code of op to be updated
	 * @param enable boolean - value to set enable flag to
	 * Sets enable flag for op on table
	 */
	void enableOpCode(String contextKey, int opCode, boolean enable) throws AMException
	{
		// Use helper to do prepared statement for enabling
		int enableVal = enable ? 1 : 0;
		helper.executeStatement(
				UPDATE_ENABLE_SQL,
				new Object[] { enableVal, contextKey, opCode });
	}
	
	private List<OpRecord> getRecords(String query) throws AMException
	{
		List<OpRecord> opRecords = new ArrayList<OpRecord>();
		ResultSet rs = null;

		try
		{
			rs = helper.executeQuery(query);
			while (rs.next())
			{
				OpRecord rec = new OpRecord();
				rec.setDbmsId(rs.getInt(1));
				rec.setOpContextKey(rs.getString(2).trim());
				rec.setOpCode(rs.getInt(3));
				rec.setOpText(rs.getString(4).trim());
				rec.setEnabled(rs.getBoolean(5));
				opRecords.add(rec);
			}
		}
		catch (SQLException e)
		{
			throw new AMSQLException(e);
		}
		finally
		{
			helper.closeResultSetStmt(rs);
		}
		
		return opRecords;
	}
}
