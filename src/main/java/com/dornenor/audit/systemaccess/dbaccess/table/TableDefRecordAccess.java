package com.dornenor.audit.systemaccess.dbaccess.table;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.TableInfo;
import com.dornenor.audit.systemaccess.table.TableDefRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates access to the tabdef table and its interactions with the
 * JDBCHelper for all read interactions
 *
 */
public class TableDefRecordAccess {
	
	private static final String TABLE_NAME = "tabdef";
	private static final String QUERY_TABLE_ID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE tab_id = ? and tabverkey = ?";
	private static String INSERT_SQL =
			"INSERT INTO " + TABLE_NAME +
			" (tab_id, tabverkey, tabdef_id, table_name, tdef_desc, table_flags)" +
			" VALUES (?,?,?,?,?,?)";
	private JDBCHelper helper;
	
	public TableDefRecordAccess(JDBCHelper helper){
		this.helper = helper;
	}

    /**
	 * @param tabId Table Id is entered.
	 * @param tabVersionKey Table Version Key is entered.
	 * @param tabDefId Table Def Id is entered.
	 * @param tableName Table Name is entered.
	 * @param tableDesc Table Description is entered.
	 * @throws AMException Throws the exception if adding TableDefRecord failed.
	 */
	
	public void addTableDefRecord(int tabId, String tabVersionKey, int tabDefId, String tableName, String tableDesc) throws AMException {
		this.helper.executeStatement(INSERT_SQL, tabId, tabVersionKey, tabDefId, tableName, tableDesc, 0);
	}

	/**
	 * Table Definition Records are returned to caller from database by using getRecords(query) method in a List object.
	 * @return List<TableDefRecord> for table in database.
	 * @throws AMException Throws the exception if retrieving TableDefRecord from database fails.
    */
	
	public List<TableDefRecord> getTableDefRecords() throws AMException {
		return getRecords("select * from " + TABLE_NAME);
	}
	
	/**
 	 *
 	 * @param tableInfo Gets a TableInfo information that related to a database TableInfo.
 	 * @return TableDefRecord Gets a TableDefRecord that related to a database TableInfo.
	 * @throws AMException Throws the exception if retrieving TableDefRecord for TableInfo from database fails.
  	 */
	
	public TableDefRecord getTableDefRecordForTable(TableInfo tableInfo) throws AMException	{
		
		String query = this.helper.replaceTokens(QUERY_TABLE_ID_RECORDS, tableInfo.getId(), tableInfo.getVersionKey());
		List<TableDefRecord> records = getRecords(query);
		if (records.size() > 0){
			return records.get(0);
		}
		return null;
	}
	
	/**
	 * @param query string detail is required to make a SQL execution.
	 * @return List<TableDefRecord> table definition records based on SQL query is entered
	 * @throws AMException Throws the exception for SQL problems.
	 */
	
	private List<TableDefRecord> getRecords(String query) throws AMException {
			
		List<TableDefRecord> records = new ArrayList<TableDefRecord>();
		ResultSet rs = null;
		try {
			rs = this.helper.executeQuery(query);
			while(rs.next()) {
				TableDefRecord record = new TableDefRecord();
				record.setTabId(rs.getInt(1));
				record.setTabVersionKey(rs.getString(2).trim());
				record.setTabDefId(rs.getInt(3));
				record.setTableName(rs.getString(4).trim());
				record.setTableDefDesc(rs.getString(5).trim());
				record.setTableFlags(rs.getShort(6));
				records.add(record);
			}
		} catch (SQLException e) {
			throw new AMSQLException(e);
		}
		finally{
			this.helper.closeResultSetStmt(rs);
		}
		return records;
	}
}
