package com.dornenor.audit.systemaccess.dbaccess.table;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.SystemFiles;
import com.dornenor.audit.systemaccess.table.TableRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates access to the tables table and its interactions with the
 * JDBCHelper for all read interactions
 *
 */

public class TableRecordAccess {
	
	private static final String TABLE_NAME = "tables";
	private static final String GENERIC_TABLE = "<Generic table>";
	
	private static final String QUERY_PROD_ID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE prod_id = ?";
	private static final String QUERY_TABLE_ID_RECORD = "SELECT * FROM " + TABLE_NAME + " WHERE tab_id = ?";
	private static String INSERT_SQL = "INSERT INTO " + TABLE_NAME + " (prod_id, tab_loc," + " tab_desc, tab_status) VALUES (?,?,?,?)";
	private static final short DEFAULT_TAB_STATUS = 1;
	private JDBCHelper helper;
	
	/*
	 * @param helper database access helper class
	 */
	
	public TableRecordAccess(JDBCHelper helper){
		this.helper = helper;
	}

	 /**
	  * @param prodId Product Id of table is sent.
	  * @param location Table Location column name in table is entered.
	  * @param desc Table Description column name in table is entered.
	  * @return Table Id of created row
	  * @throws AMException Throws the exception if adding Table Record failed to database.
	  */
	
	public int addTableRecord(int prodId,  String location, String desc) throws AMException {
		this.helper.executeStatement(INSERT_SQL, prodId, location, desc, DEFAULT_TAB_STATUS);
		return this.helper.getLastInsertedRecordIdenity(TABLE_NAME);
	}
		
	/**
	 * @return List<TableRecord>
	 *               List of all TableRecords are returned.
	 * @throws AMException
	 *              Throws an exception when query execution fails.
	 */

	public List<TableRecord> getTableRecords() throws AMException {
		return getRecords("select * from " + TABLE_NAME);
	}

	/**
	 * Table Records are returned to caller from database in a List object.
	 * @param prodId Table's Product Id Column is entered.
	 * @return List<TableRecord>
	 *                  Table records are returned according to prodId column.
	 * @throws AMException Throws the exception if retrieving Table Record for productId from database fails.
 	*/
	
	public List<TableRecord> getTableRecordsForProduct(int prodId) throws AMException {
		String query = this.helper.replaceTokens(QUERY_PROD_ID_RECORDS, prodId);
		return getRecords(query);
	}
	
	/**
	 * Table Record is returned to caller from database.
	 * @param tabId The Table ID is entered.
	 * @return TableRecord
	 *                  Table record with the given tabId, or null if none exists.
	 * @throws AMException Throws the exception if retrieving Table Record for table Id from database fails.
	 */
	
	public TableRecord getTableRecordForId(int tabId) throws AMException {
		String query = this.helper.replaceTokens(QUERY_TABLE_ID_RECORD, tabId);
		List<TableRecord> records = getRecords(query);
		if (records.size() == 0){
			return null;
		} else{
			return records.get(0);
		}
	}
	
	 /**
 	 * Table Records are returned to caller from database in a List object.
 	 * @param query Query is sent to database to retrieve related TableRecord objects.
	* @return List<TableRecord> Returns a List of TableRecord objects.
 	* @throws AMException Throws the exception if retrieving Table Record for related query from database fails.
 	*/
	
	private List<TableRecord> getRecords(String query) throws AMException {
			
		List<TableRecord> records = new ArrayList<TableRecord>();
		ResultSet rs = null;
		try {
			rs = this.helper.executeQuery(query);
			while(rs.next()) {
				String location = rs.getString(3).trim();
				if (SystemFiles.isDumpDBTableName(location)) // don't display dump db "table"
				 continue;
				TableRecord record = new TableRecord();
				record.setId(rs.getInt(1));
				record.setProdId(rs.getInt(2));
				record.setLocation(location); // location is not null
				record.setDesc(rs.getString(4).trim());
				record.setSystemTable(SystemFiles.isSystemTableName(location));
				record.setTableBased(!record.getDesc().equals(GENERIC_TABLE));
				records.add(record);
			}
		} catch (SQLException e) {
			throw new AMSQLException(e);
		}
		finally
		{
			this.helper.closeResultSetStmt(rs);
		}
		
		return records;
	}
}
