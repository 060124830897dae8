package com.dornenor.audit.systemaccess.dbaccess.product;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.product.ProductRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates access to the prods table and its interactions with the JDBCHelper.
 *
 */

public class ProductRecordAccess {
	
	private static final String TABLE_NAME = "prods";
	private JDBCHelper helper;
	
	public ProductRecordAccess(JDBCHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * @return List<ProductRecord>
	 *               List of all Product Records whose prod_status is set, ordered by product name.
	 * @throws AMException
	 *              Throws an exception when query execution fails.
	 */

	public List<ProductRecord> getProductRecords() throws AMException {
		List<ProductRecord> records = new ArrayList<ProductRecord>();
		ResultSet rs = null;
		try {
			rs = this.helper.executeQuery("select * from " + TABLE_NAME + " ORDER BY prod_name");
			while(rs.next()) {
				boolean active = rs.getBoolean("prod_status");
				if (active) // only return active product definitions
				{
					ProductRecord record = new ProductRecord();
					record.setId(rs.getInt(1));
					record.setDbmsId(rs.getInt(2));
					record.setName(rs.getString(3).trim());
					record.setDesc(rs.getString(4).trim());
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
