package com.dornenor.audit.systemaccess.dbaccess.table;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates access to the tablecfg table and its interactions with the
 * JDBCHelper for all CRUD interactions.
 *
 */
public class TableConfigRecordAccess {
	
	private static final String TABLE_NAME = "tablecfg";
	private static final String QUERY_TABLE_ID_RECORDS = 
			"SELECT * FROM " + TABLE_NAME + " WHERE tab_id = ?";
	private static final String QUERY_PROD_INST_ID_RECORDS = 
			"SELECT * FROM " + TABLE_NAME + " WHERE prodinstid = ?";
	private static final String QUERY_PROD_GROUP_ID_RECORDS = 
			"SELECT * FROM " + TABLE_NAME + " WHERE prodinstid = ? and group_id = ?";
	private static final String QUERY_GROUP_ID_RECORDS = 
			"SELECT * FROM " + TABLE_NAME + " WHERE group_id = ?";
	 
	private static String INSERT_SQL = 
			"INSERT INTO " + TABLE_NAME +
			" (qualified_name," + 
			" cfg_date," + 
			" tab_id," + 
			" tab_status," + 
			" tabverkey," + 
			" tabdef_id," + 
			" multi_def," + 
			" group_id," + 
			" compinstid," + 
			" prodinstid," + 
			" dbms_id)" +
			" VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	private static String DELETE_SQL = 
			"DELETE FROM " + TABLE_NAME + 
			" WHERE prodinstid = ? and group_id = ?";
	private static String UPDATE_TAB_STATUS_SQL = 
			"UPDATE " + TABLE_NAME +
			" SET tab_status = ?"; 
	
	private static final int DEFAULT_TABDEF_ID = 1;
	private static final int DEFAULT_MULTI_DEF = 0;
	
	private static final int DEFAULT_DBMS_ID = 3;
	
	private JDBCHelper helper;
	
	public TableConfigRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}
	
	 /**
	 * @param qualifiedName Qualified Name of Table is entered.
	 * @param cfgDate Date of Table configuration is entered.
	 * @param tabId Table Id to be added to tablecfg table is sent.
	 * @param tabStatus Number for enumerated tab status value.
	 * @param tabVersionKey Table Version Key is entered.
	 * @param groupId Group Id is entered.
	 * @param compInstId Component Instance Id is entered.
	 * @param prodInstId Product Instance Id is entered.
 	 * @throws AMException Throws the exception if database fails to add table configuration record.
	 */
	
	public void addTableConfigRecord(String qualifiedName, Date cfgDate, 
									 int tabId, short tabStatus, 
									 String tabVersionKey, int groupId, 
									 int compInstId, int prodInstId) throws AMException {
		this.helper.executeStatement(INSERT_SQL, 
									 qualifiedName,
									 cfgDate,
									 tabId,
									 tabStatus,
									 tabVersionKey,
									 DEFAULT_TABDEF_ID, 
									 DEFAULT_MULTI_DEF,
									 groupId,
									 compInstId,
									 prodInstId,
									 DEFAULT_DBMS_ID);
	}
	
	  /**
	  * @param prodInstId Product Instance Id of the records to delete.
	  * @param groupId Group Id of the table is entered.
	  * @throws AMException Throws the exception if database fails to delete table configuration record.
	  */
	
	public void deleteTableConfigRecords(int prodInstId, int groupId) throws AMException
	{
		this.helper.executeStatement(DELETE_SQL, prodInstId, groupId);
	}
	
	  /**
	  * All Table Statuses object value are updated based tabstatus number entered firstly.
 	  * @param tabStatus Number for enumerated tab status value.
 	  * @throws AMException Throws the exception if database fails to update table status in table configuration record.
	  */
	
	public void updateAllTabStatuses(short tabStatus) throws AMException {
		this.helper.executeStatement(UPDATE_TAB_STATUS_SQL, tabStatus);
	}
	
	 /**
 	 * @return List<TableConfigRecord> all Table Configuration Records are returned.
	  * @throws AMException Throws the exception if fails to retrieve TableConfigRecords from database.
	  */
	
	public List<TableConfigRecord> getTableConfigRecords() throws AMException
	{
		return getRecords("select * from " + TABLE_NAME);
	}
	
	 /**
	 * Table Configuration Record is returned to caller from database.
	 * @param tabId Table Id whose configuration record is retrieved.
	 * @return TableConfiguration Record related to tabId, or null if none exists.
	  * @throws AMException Throws the exception if retrieving TableConfigRecords from database fails.
  	 */
	
	public TableConfigRecord getTableConfigRecordForTable(int tabId) throws AMException
	{
		String query = this.helper.replaceTokens(QUERY_TABLE_ID_RECORDS, tabId);
		List<TableConfigRecord> records = getRecords(query);
		if (records.size() > 0)
		{
			return records.get(0);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * @param prodInstId Product Instance Id of the records to retrieve.
	 * @return List<TableConfigRecord> all Table Configuration Records with product instance Id are returned.
	 * @throws AMException Throws the exception if retrieving TableConfigRecords for product instance Id from database fails.
	 */
	
	public List<TableConfigRecord> getTableConfigRecordsForProdInstId(int prodInstId) throws AMException
	{
		String query = this.helper.replaceTokens(QUERY_PROD_INST_ID_RECORDS, prodInstId);
		return getRecords(query);
	}
	
	/**
	 * @param groupId Group Id of the table is entered.
	 * @return List<TableConfigRecord> all Table Configuration Records which are stemmed from grouId are returned.
	 * @throws AMException Throws the exception if retrieving TableConfigRecords for group Id from database fails.
	 */
	
	public List<TableConfigRecord> getTableConfigRecordsForGroup(int groupId) throws AMException
	{
		String query = this.helper.replaceTokens(QUERY_GROUP_ID_RECORDS, groupId);
		return getRecords(query);
	}
	
	/**
	 * @param prodInstId Product Instance Id of the records to retrieve.
	 * @param groupId Group Id of the table is entered.
	 * @return List<TableConfigRecord> all Table Configuration Records which are stemmed from product instance Id
	 * and grouId are returned.
	 * @throws AMException Throws the exception if retrieving TableConfigRecords for group Id from database fails.
	 */
	
	public List<TableConfigRecord> getTableConfigRecordsForProdGroup(int prodInstId, int groupId) throws AMException {
		String query = this.helper.replaceTokens(QUERY_PROD_GROUP_ID_RECORDS, prodInstId, groupId);
		return getRecords(query);
	}
	
	 /**
 	* @param tabId Table Id whose configuration record is retrieved.
  	 * @return TableConfigRecord related to tabId, or null if none exists.
 	* @throws AMException Throws the exception if retrieving TableConfigRecord for table Id from database fails.
 	*/

	public TableConfigRecord getTableConfigRecordFor(int tabId) throws AMException
	{
		String query = this.helper.replaceTokens(QUERY_TABLE_ID_RECORDS, tabId);
		List<TableConfigRecord> records = getRecords(query);
		
		if (records.size() > 0)
		{
			return records.get(0);
		}
		
		return null;
	}
		
	 /**
	 *
	 * @param query Query is entered to fill list of table configuration records via result set that returned from database.
	 * @return List<TableConfigRecord>
	 * @throws AMException Throws the exception if there are problems with connection and sql query.
 	 */
	
	private List<TableConfigRecord> getRecords(String query) throws AMException {
			
		List<TableConfigRecord> records = new ArrayList<TableConfigRecord>();
		ResultSet rs = null;
		try {
			rs = this.helper.executeQuery(query);
			while(rs.next()) {
				TableConfigRecord tableCfg = new TableConfigRecord();
				tableCfg.setQualifiedName(rs.getString(1).trim());
				tableCfg.setCfgDate(rs.getDate(2));
				tableCfg.setTabId(rs.getInt(3));
				tableCfg.setTabStatus(rs.getShort(4));
				tableCfg.setTabVersionKey(rs.getString(5).trim());
				tableCfg.setTabDefId(rs.getInt(6));
				tableCfg.setMultiDef(rs.getShort(7));
				tableCfg.setGroupId(rs.getInt(8));
				tableCfg.setCompInstId(rs.getInt(9));
				tableCfg.setProdInstId(rs.getInt(10));
				records.add(tableCfg);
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
