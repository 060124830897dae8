package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to the amview table
 */
class AMViewAccess {

    private static final String TABLE_NAME = "amview";
    
    /**
     * Local constants for amview table
     */
    private static final String COUNT_QUERY = "SELECT count(*) FROM " + TABLE_NAME;
    private static final String FIRST_REC_ID_QUERY = "SELECT TOP 1 rec_id FROM " + TABLE_NAME;
    
    private static final String USER_COL = "net_user_id"; 
    private static final String MACHINE_COL = "net_id";
    private static final String PROCESS_COL = "process_name";
    private static final String DATE_COL = "opdate";
            
    private JDBCHelper helper;
    
    /**
     * Creates a AMViewAccess object
     * 
     * @param helper
     */
    AMViewAccess(JDBCHelper helper) {
        this.helper = helper;
    }
    
    /**
     * Gets the set of unique user names in the amview table
     * 
     * @return list of unique names
     * @throws AMException 
     */
    
    List<String> getUserNames() throws AMException {
        return getDistinctColumnValues(USER_COL);
    }

    /**
     * Gets the set of unique machine names in the amview table
     * 
     * @return list of unique names
     * @throws AMException if an error occurs accessing the file. 
     */
    List<String> getMachineNames() throws AMException {
        return getDistinctColumnValues(MACHINE_COL);
    }
    
    /**
     * Gets the set of unique process names in the amview table
     * 
     * @return list of unique names
     * @throws AMException if an error occurs accessing the file. 
     */
    List<String> getProcessNames() throws AMException {
        return getDistinctColumnValues(PROCESS_COL);
    }
    
    /**
     * Gets the first record id in the the amview table
     * @return the record id of first audit record in the file
     */
    long getFirstRecordId() throws AMException {
    	ResultSet rs = null;
    	long firstRecId = 0;
    	try {
    		rs = helper.executeQuery(FIRST_REC_ID_QUERY);
    		if(rs.first()) {
    			firstRecId = rs.getLong(1);
    		}
    	} catch (SQLException se) {
        	throw new AMSQLException(se);
        } finally {
        	helper.closeResultSetStmt(rs);
        }
    	return firstRecId;
    }
    
    /**
     * Gets the number of audit records in the amview table
     * 
     * @return number of records in the amview table
     * @throws AMException if an error occurs accessing the file.
     */
    int getNumRecords() throws AMException {
    	ResultSet rs = null;
    	int numRecords = 0;
        try {
        	rs = helper.executeQuery(COUNT_QUERY);
        	if(rs.first()) {
        		numRecords = rs.getInt(1);
        	}
        } catch (SQLException se) {
        	throw new AMSQLException(se);
        } finally {
        	helper.closeResultSetStmt(rs);
        }
        return numRecords;
    }
    
    /**
     * Gets the date range for the amview table
     * 
     * @return the first and last dates in the amview table
     * @throws AMException if an error occurs accessing the file.
     */
    Date[] getDateRange() throws AMException {
    	Date dates[] = null;
    	ResultSet rs = null;
    	try {
    		rs = helper.executeQuery("SELECT " + DATE_COL + " FROM " + TABLE_NAME);
    		if(rs.first()) {
    			dates = new Date[2];
    			dates[0] = rs.getDate(1);
    			rs.last();
    			dates[1] = rs.getDate(1);
    		}
    	} catch (SQLException se) {
        	throw new AMSQLException(se);
        } finally {
        	helper.closeResultSetStmt(rs);
        }
    	return dates;
    }
    
    /**
     * Get the unique set of values for a property from the amview table
     * 
     * @param prop name of the property
     * @return unique property values
     * @throws AMException
     */
    private List<String> getDistinctColumnValues(String prop) throws AMException { 
        List<String> results = new ArrayList<String>();
        ResultSet rs = null;
        String queryStr = "select  distinct " + prop + " from  " + TABLE_NAME;
        
        try {
			rs = helper.executeQuery(queryStr);

			while(rs.next()) {	        	
	        	results.add(rs.getString(1).trim());
	        }
		} catch (SQLException e) {
			throw new AMSQLException(e);
		} finally {
			helper.closeResultSetStmt(rs);
		}
        return results;
    }

}
