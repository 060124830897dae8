package com.dornenor.audit.systemaccess.dbaccess.table;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.table.TableVersionRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates access to the tabver table and its interactions with the
 * JDBCHelper for all read interactions
 *
 */
public class TableVersionRecordAccess {
	
	private static final String TABLE_NAME = "tabver";
	private static final String QUERY_TABLE_ID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE tab_id = ?";
	private static final String QUERY_PROD_ID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE prod_id = ? and prodverkey = ?";
	private static String INSERT_SQL = "INSERT INTO " + TABLE_NAME + " (tab_id, tabverkey, prod_id, multi_def, prodverkey)" + " VALUES (?,?,?,?,?)";
	private JDBCHelper helper;
	
	public TableVersionRecordAccess(JDBCHelper helper){
		this.helper = helper;
	}
	
	/**
	 * A new TableVersionRecord is added to database.
	 * @param tabId integer value of table Id.
	 * @param tabVersionKey String value of version key of table.
	 * @param prodId integer value of product Id.
	 * @param prodVersionKey String value of version key of product.
	 * @throws AMException Throws an exception if fails in adding TableVersionRecord.
	 */
	
	public void addTableVersionRecord(int tabId, String tabVersionKey, int prodId,  String prodVersionKey) throws AMException {
		this.helper.executeStatement(INSERT_SQL, tabId, tabVersionKey, prodId, 0, prodVersionKey);
	}
	
	/**
	 * Table Version Records are returned to caller from database in a List object.
	 * @return List<TableVersionRecord> returns the list of TableVersionRecords in database.
	 * @throws AMException
	 */
	
	public List<TableVersionRecord> getTableVersionRecords() throws AMException
	{
		return getRecords("select * from " + TABLE_NAME);
	}
	
	/**
	 * Table Version Records are returned to caller from database in a List object.
	 * @param tabId integer value of table Id.
	 * @return List<TableVersionRecord> Table Version Records related to tabId.
	 * @throws AMException
	 */
	
	public List<TableVersionRecord> getTableVersionRecordsForTable(int tabId) throws AMException{
		String query = this.helper.replaceTokens(QUERY_TABLE_ID_RECORDS, tabId);
		return getRecords(query);
	}
	
	/**
	 * Table Version Records are returned to caller from database.
	 * @param prodId integer value of product Id.
	 * @param prodVersionKey String value of version key of product.
	 * @return List<TableVersionRecord> table records are returned.
	 * @throws AMException
	 */
	
	public List<TableVersionRecord> getTableVersionRecordsForProduct(int prodId, String prodVersionKey) throws AMException {
		
		String query = this.helper.replaceTokens(QUERY_PROD_ID_RECORDS, prodId, prodVersionKey);
		return getRecords(query);
	}
			
	 /**
 	* Table Version Records are returned to caller from database in a List object.
 	* @param query Query is sent to database to retrieve related TableVersionRecord objects.
	* @return List<TableVersionRecord> returns Table Version Records obtained by values in data base regarding param query.
 	* @throws AMException
 	*/
	
	private List<TableVersionRecord> getRecords(String query) throws AMException {
			
		List<TableVersionRecord> records = new ArrayList<TableVersionRecord>();
		ResultSet rs = null;
		try {
			rs = this.helper.executeQuery(query);
			while(rs.next()) {
				TableVersionRecord record = new TableVersionRecord();
				record.setTabId(rs.getInt(1));
				record.setTabVersionKey(rs.getString(2).trim());
				record.setProdId(rs.getInt(3));
				record.setMultiDef(rs.getShort(4));
				record.setProdVerionKey(rs.getString(5).trim());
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
