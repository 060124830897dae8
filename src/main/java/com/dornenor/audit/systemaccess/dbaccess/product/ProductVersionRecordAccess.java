package com.dornenor.audit.systemaccess.dbaccess.product;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.product.ProductVersionRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates access to the prodver table and its interactions with the
 * JDBCHelper for all read interactions.
 *
 */
public class ProductVersionRecordAccess {
	
	private static final String TABLE_NAME = "prodver";
	private static final String QUERY_PRODID_RECORDS = 
			"SELECT * FROM " + TABLE_NAME + " WHERE prod_id = ?";
	private JDBCHelper helper;
	
	public ProductVersionRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}

	 /**
	  * @param prodId
	  *            Based on prodId, a list of ProductVersionRecord objects are addded to List.
	  * @return List<ProductVersionRecord> a list of product version records with related to prodId.
	  * @throws AMException
	  *             Throws the exception when sending query to database fails.
	  */
	
	public List<ProductVersionRecord> getProductVersionRecords(int prodId) throws AMException {
		String query = this.helper.replaceTokens(QUERY_PRODID_RECORDS, prodId);
		return getRecords(query);
	}
	
	/**
	 * @return List<ProductVersionRecord>
	 *               List of all ProductVersionRecord is returned.
	 * @throws AMException
	 *              Throws an exception when query execution fails.
	 */
	
	public List<ProductVersionRecord> getProductVersionRecords() throws AMException{
		return getRecords("select * from " + TABLE_NAME);
	}
	
	/**
	 * @param query
	 *            Query of TABLE_NAME which is sent to database to retrieve related ProductVersionRecord objects.
	 * @return List<ProductVersionRecord>
	 *               List of product version records retrieved.
	 * @throws AMException
	 *              Throws an exception when query execution fails.
	 */
	
	private List<ProductVersionRecord> getRecords(String query) throws AMException{
		List<ProductVersionRecord> records = new ArrayList<ProductVersionRecord>();
		ResultSet rs = null;
		try {
			rs = this.helper.executeQuery(query);
			while(rs.next()) {
				boolean active = rs.getBoolean("prodver_status");
				if (active) // only return active product records
				{
					ProductVersionRecord record = new ProductVersionRecord();
					record.setProdId(rs.getInt(1));
					record.setVersionKey(rs.getString(2).trim());
					record.setDesc(rs.getString(3).trim());
					records.add(record);
				}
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
