package com.dornenor.audit.systemaccess.dbaccess.comp;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.comp.CompConfigRecord;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CompConfigRecordAccess 
{
    /**
    * The database table name for component configuration
    */   
    private static final String TABLE_NAME = "compcfg";
    
    /**
    * SQL used to query the Component Configuration table to get all records with a
    * particular Component ID and version key
    */
   private static final String QUERY_COMPID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE comp_id = ? and compverkey = ?";
   
   
   /**
	* Insert SQL to create a Component Configuration record
	*/
   private static String INSERT_SQL = "INSERT INTO " +  TABLE_NAME + " (comp_id, compverkey, prodinstid, compinstdate) VALUES (?,?,?,?)";
   
   /**
	* Delete SQL to delete Component Configuration records for a given product instance ID
	*/
   private static String DELETE_SQL = "DELETE FROM " +  TABLE_NAME + " WHERE prodinstid = ?";
   
    /**
    * object used to access the database via JDBC connection.
    */
   private JDBCHelper helper;
    
   /**
	 * Constructor used to initialize the database access
	 * 
	 * @param helper
	 *                 <code>JDBCHelper</code> used to access the database
	 */
	public CompConfigRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}
	
	public void addCompConfigRecord(int compId, String versionKey, int prodInstId, Date date) throws AMException
	{
		helper.executeStatement(INSERT_SQL, compId, versionKey, prodInstId, date);
	}
	
	
	public void deleteCompConfigRecords(int prodInstId) throws AMException
	{
    	helper.executeStatement(DELETE_SQL, prodInstId);
	}	
	
	 /**
	 * Get all Component Configuration records in the database
	 * @return
	 * @throws AMException
	 */
	public List<CompConfigRecord> getCompConfigRecords() throws AMException
	{
		return this.getRecords("select * from  " + TABLE_NAME);
	}
	
	/**
	 * Get the component configuration record for the component id and version key.
	 * 
	 * @param compId	the component id to get a component configuration record for
	 * @param versionKey	the version key of the product that this comoonent and version key is configured to
	 * 
	 * @return an <code>CompConfigRecord</code> object containing the record data or null
	 * if no configuration records exist for this component and version key
	 * 
	 * @throws AMException
	 */
	public CompConfigRecord getCompConfigRecordForComp(int compId, String versionKey) throws AMException
	{
		String sql = helper.replaceTokens(QUERY_COMPID_RECORDS, compId, versionKey);
		List<CompConfigRecord> recs = getRecords(sql);
		return recs.size() > 0 ? recs.get(0) : null;
	}

	 /**
		 * Return a list of all component configuration records returned by the passed query
		 * 
		 * @param query
		 * 
		 * @return the list of {@link CompConfigRecord}s for the result of the passed query
		 * 
		 * @exception AMException
		 */
	private List<CompConfigRecord> getRecords(String query) throws AMException
	{
		List<CompConfigRecord> list = new ArrayList<CompConfigRecord>();
		ResultSet rs = null;
		
		try
		{
			// execute query to get all configuration records
			rs = helper.executeQuery(query);
			while (rs.next())
			{
				// pull records into a list and return
				CompConfigRecord config = new CompConfigRecord();
				
				config.setInstId(rs.getInt(1));
				config.setCompId(rs.getInt(2));
				config.setVersionKey(rs.getString(3).trim());
				config.setProdInstId(rs.getInt(4));
				config.setInstDate(rs.getDate(5));
				
				list.add(config);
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
		
		return list;
	}
}
