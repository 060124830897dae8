package com.dornenor.audit.systemaccess.dbaccess.comp;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.comp.CompVersionRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CompVersionRecordAccess 
{
    /**
    * The database table name for component versions
    */   
    private static final String TABLE_NAME = "compver";
    
    /**
    * SQL used to query the Comp Version table to get all records with a
    * particular Component ID
    */
    private static final String QUERY_COMPID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE comp_id = ?";
   
    /**
    * SQL used to query the Comp Version table to get all records with a
    * particular Product ID and Product Version Key
    */
   private static final String QUERY_PRODID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE prod_id = ? and prodverkey = ?";
    
    /**
    * object used to access the datadbase via JDBC connection.
    */
    private JDBCHelper helper;
    
    
	public CompVersionRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}
	
	
    /**
	 * Get all Component Version records in the database
	 * @return
	 * @throws AMException
	 */
	public List<CompVersionRecord> getCompVersionRecords() throws AMException
	{
		return this.getRecords("select * from  " + TABLE_NAME);
	}
	
	/**
	 * Get the comp version record for the component id.
	 * 
	 * @param compId	the component id to get a comp version record for
	 * @return a <code>CompVersionRecord</code> object containing the record data, or null if there is none
	 * @throws AMException
	 */
	public CompVersionRecord getCompVersionRecordForComp(int compId) throws AMException
	{
		String sql = helper.replaceTokens(QUERY_COMPID_RECORDS, compId);
		List<CompVersionRecord> recs = getRecords(sql);
		return recs.size() > 0 ? recs.get(0) : null;
	}

	/**
	 * Get all component Version records for a product
	 * 
	 * @param prodInfo	ProductInfo object containing the data for the product
	 * to get the list of components for
	 * 
	 * @return a list of <code>CompVersionRecord</code> objects containing the record data
	 * @throws AMException
	 */
	public List<CompVersionRecord> getCompVersionRecordsForProduct(ProductInfo prodInfo) throws AMException
	{
		String sql = helper.replaceTokens(QUERY_PRODID_RECORDS, prodInfo.getId(), prodInfo.getVersionKey());
		return getRecords(sql);
	}

	 /**
		 * Return a list of all component version records returned by the passed query
		 * 
		 * @param query
		 * 
		 * @return the list of {@link CompVersionRecord}s for the result of the passed query
		 * 
		 * @exception AMException
		 */
	private List<CompVersionRecord> getRecords(String query) throws AMException
	{
		List<CompVersionRecord> list = new ArrayList<CompVersionRecord>();
		ResultSet rs = null;
		
		try
		{
			// execute query to get the component versions
			rs = helper.executeQuery(query);
			while (rs.next())
			{
				// pull records into a list and return
				CompVersionRecord comp = new CompVersionRecord();
				
				comp.setCompId(rs.getInt(1));
				comp.setCompVerKey(rs.getString(2).trim());
				comp.setProdId(rs.getInt(3));
				comp.setProdVerKey(rs.getString(4).trim());
				comp.setCompVerDesc(rs.getString(5).trim());
				
				list.add(comp);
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
