package com.dornenor.audit.systemaccess.dbaccess.product;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.product.ProductConfigRecord;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates access to the prodcfg table and its interactions with the
 * JDBCHelper for all CRUD interactions.
 *
 */

public class ProductConfigRecordAccess {
	
	private static final String TABLE_NAME = "prodcfg";
	
	private static String INSERT_SQL = 
			"INSERT INTO " + TABLE_NAME + 
			" (prod_id, prodverkey, prodinstdate, prodinstinfo)" +
			" VALUES (?,?,?,?)";
	private static String PROD_ID_QUERY_SQL = 
			"SELECT * FROM " + TABLE_NAME + 
		    " WHERE prod_id = ? and prodverkey = ?";
	private static String DELETE_SQL = 
			"DELETE FROM " + TABLE_NAME + 
		    " WHERE prodinstid = ?";
	 
	private JDBCHelper helper;
	
	/**
	 * @param helper Works as the Database access object.
	 */
		
	public ProductConfigRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * @param prodId
	 *            ProductId of the product config record which is added.
	 * @param versionKey
	 *            Version Key of the product config record which is added.
	 * @param instInfo
	 *            Installation information of the product config record which is added.
	 * @return ProductConfigRecord  
	 *            Based on product id and version key, the added ProductConfigRecord is returned.
	 * @throws AMException
	 *             Throws the exception if fails to add the record.
	 */
	
	public ProductConfigRecord addProductConfigRecord(int prodId, String versionKey, String instInfo) throws AMException {
		java.sql.Date installDate = new java.sql.Date(System.currentTimeMillis());
		this.helper.executeStatement(INSERT_SQL, 
									 prodId,
									 versionKey,
									 installDate, 
									 instInfo);
		return getProductConfigRecord(prodId, versionKey);
	}

	 /**
	  * @param instId  
	  *            Based on Product Instance Id which is sent, related ProductConfigRecord is deleted.
	  * @throws AMException
	  *             Throws the exception for SQLException.
	  */
	
	public void deleteProductConfigRecord(int instId) throws AMException
	{
		this.helper.executeStatement(DELETE_SQL, instId);
	}
		
	 /**
	 * @param prodId
	 *            Product Id which is sent to database to retrieve related ProductConfigRecord object.
	 * @param versionKey
	 *            Version Key which is sent to database to retrieve related ProductConfigRecord object.
	 * @return ProductConfigRecord Related Product Config Record.
	 * @throws AMException
	 *             Throws the exception if fails to retrieve from database.
	 */
	
	public ProductConfigRecord getProductConfigRecord(int prodId, String versionKey) throws AMException
	{
		String query = this.helper.replaceTokens(PROD_ID_QUERY_SQL, prodId, versionKey);
		List<ProductConfigRecord> records = getRecords(query);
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
	  * @return List<ProductConfigRecord> List of Product Config Records in database are retrieved from prodcfg table.
	  * @throws AMException
	  *             Throws the exception if fails to retrieve from database.
	  */
	
	public List<ProductConfigRecord> getProductConfigRecords() throws AMException
	{
		return getRecords("select * from " + TABLE_NAME);
	}

	 /**
	 * @param query
	 *            Query of TABLE_NAME which is sent to database to retrieve related ProductConfigRecord object.
     * @return List<ProductConfigRecord>  Related Product Config Record.
	 * @throws AMException
	 *             Throws the exception if fails to retrieve from database.
 	 */
	
	private List<ProductConfigRecord> getRecords(String query) throws AMException {
			
		List<ProductConfigRecord> records = new ArrayList<ProductConfigRecord>();
		ResultSet rs = null;
		try {
			rs = this.helper.executeQuery(query);
			while(rs.next()) {
				ProductConfigRecord record = new ProductConfigRecord();
				record.setInstId(rs.getInt(1));
				record.setProdId(rs.getInt(2));
				record.setVersionKey(rs.getString(3).trim());
				record.setInstDate(rs.getDate(4));
				record.setInstInfo(rs.getString(5).trim());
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
