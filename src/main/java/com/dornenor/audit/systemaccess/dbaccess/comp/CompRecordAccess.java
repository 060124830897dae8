package com.dornenor.audit.systemaccess.dbaccess.comp;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.comp.CompRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides access to Audit Manager components and products.
 */
public class CompRecordAccess
{
    /**
    * The database table name for Audit Manager components
    */   
    private static final String TABLE_NAME = "comps";
    
    /**
    * SQL used to query the Component table to get all records with a
    * particular Product ID. Use format to create a query
	* 	1-prod_id
    */
   private static final String QUERY_PRODID_RECORDS = "SELECT * FROM " + TABLE_NAME + " WHERE prod_id = ?";
   
    
    
    /**
    * object used to access the datadbase via JDBC connection.
    */
    private JDBCHelper helper;
    
    
	public CompRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}
	
	
    /**
	 * Get all Component records in the database
	 * @return
	 * @throws AMException
	 */
	public List<CompRecord> getCompRecords() throws AMException
	{
		return this.getRecords("select * from  " + TABLE_NAME);
	}
	
	/**
	 * Get all component records for a product
	 * 
	 * @param prodInfo	ProductInfo object containing the data for the product
	 * to get the list of components for
	 * 
	 * @return a list of <code>CompRecord</code> objects containing the record data
	 * @throws AMException
	 */
	public List<CompRecord> getCompRecordsForProduct(ProductInfo prodInfo) throws AMException
	{
		String sql = helper.replaceTokens(QUERY_PRODID_RECORDS, prodInfo.getId());
		return getRecords(sql);
	}

	 /**
		 * Return a list of all component records returned by the passed query
		 * 
		 * @param query
		 * 
		 * @return the list of {@link CompRecord}s for the result of the passed query
		 * 
		 * @exception AMException
		 */
	private List<CompRecord> getRecords(String query) throws AMException
	{
		List<CompRecord> list = new ArrayList<CompRecord>();
		ResultSet rs = null;
		
		try
		{
			// execute query to get the components
			rs = helper.executeQuery(query);
			while (rs.next())
			{
				// pull records into a list and return
				CompRecord comp = new CompRecord();
				
				comp.setId(rs.getInt(1));
				comp.setProdId(rs.getInt(2));
				comp.setName(rs.getString(3).trim());
				comp.setDesc(rs.getString(4).trim());
				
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
