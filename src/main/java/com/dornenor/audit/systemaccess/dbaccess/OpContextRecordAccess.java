package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.OpContextRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class OpContextRecordAccess<br>
 * Provides access to the AMServer "opcontxt" table.<br>
 */
class OpContextRecordAccess
{
	//	Name of table in the database
	private static final String TABLE_NAME = "opcontxt";
	private static final String QUERY_CONTEXT_KEY_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE opcontextkey = ?";
	
	private JDBCHelper helper;
	
	OpContextRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * getOpContextRecords method
	 * @return List of OpContextRecord
	 * Gets all records of the op context table
	 */
	public List<OpContextRecord> getOpContextRecords() throws AMException
	{
		return getRecords("select * from  " + OpContextRecordAccess.TABLE_NAME);
	}

	/**
	 * getOpContextRecordsForKey method
	 * @param contextKey String - search key 
	 * @return List of OpContextRecord
	 * Gets the records of the op context table for the given context key
	 */
	public List<OpContextRecord> getOpContextRecordsForKey(String contextKey) throws AMException
	{
		return getRecords(helper.replaceTokens(QUERY_CONTEXT_KEY_RECORDS, contextKey));
	}

	private List<OpContextRecord> getRecords(String query) throws AMException
	{
		List<OpContextRecord> opContextRecords = new ArrayList<OpContextRecord>();
		ResultSet rs = null;

		try
		{
			rs = helper.executeQuery(query);
			while (rs.next())
			{
				OpContextRecord rec = new OpContextRecord();
				rec.setDbmsId(rs.getInt(1));
				rec.setOpContextKey(rs.getString(2).trim());
				rec.setOpContextDesc(rs.getString(3).trim());
				rec.setConvCommName(rs.getString(4).trim());
				opContextRecords.add(rec);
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
		
		return opContextRecords;
	}
}
