package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.GroupRecord;
import com.dornenor.audit.systemaccess.JDBCHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Access to group records. 
 */
class GroupRecordAccess {

    private static final String TABLE_NAME = "groups";
    private static final String QUERY_GROUP_NAME_SQL = "SELECT * FROM " + TABLE_NAME  + " WHERE group_id = ?" ;
	private static final String QUERY_GROUP_ID_SQL = "SELECT * FROM " + TABLE_NAME  + " WHERE group_name = ?" ;
	
	private static String INSERT_SQL =
	        "INSERT INTO " + TABLE_NAME + " (parent_id, group_name, num_subgroup, group_status) VALUES (?,?,?,?)";

	private static String DELETE_SQL = "DELETE FROM " + TABLE_NAME + " WHERE group_id = ?";
	
	
    private JDBCHelper helper;
    
    /**
     * Creates a GroupRecordAccess object.
     * @param helper
     */
    GroupRecordAccess(JDBCHelper helper) {
        this.helper = helper;
    }
    
    /**
     * Add a group to the db
     * @param groupName group name
     * @return group id
     * @throws AMException
     */
    int addGroup(String groupName) throws AMException {
        helper.executeStatement(INSERT_SQL, 0, groupName, 0, 1);
        return helper.getLastInsertedRecordIdenity(TABLE_NAME);
    }
    
    void deleteGroupById(int id) throws AMException {
        helper.executeStatement(DELETE_SQL, id);
    }
    
    /**
     * Get the group name from the group id
     * @param id group id
     * @return group name
     * @throws AMException
     */
    String getGroupNameForId(int id) throws AMException {
    	List<GroupRecord> grs = getGroupRecords(helper.replaceTokens(QUERY_GROUP_NAME_SQL, id));
    	String result = null;
    	if(grs.size() > 0) result = grs.get(0).getName();
    	return result;
    }
    
    /**
     * Get the group id for the group name
     * @param name group name
     * @return group id
     * @throws AMException
     */
    int getGroupIdForName(String name) throws AMException {
    	List<GroupRecord> grs = getGroupRecords(helper.replaceTokens(QUERY_GROUP_ID_SQL, name));
    	int result = -1;
    	if(grs.size() > 0) result = grs.get(0).getId();
    	return result;
    }
    
    /**
     * Gets all of the group records in the database
     * @return a list of all the GroupRecords, an empty list if no group records found
     * @throws AMException
     */
    List<GroupRecord> getGroupRecords()  throws AMException {    	
        return getGroupRecords("select * from  " + TABLE_NAME);
    }
    
    List<GroupRecord> getGroupRecords(String query) throws AMException {
    	
        List<GroupRecord> groups = new ArrayList<GroupRecord>();
        ResultSet rs = null;
        
        try {
            rs = helper.executeQuery(query);
            
            while (rs.next()) {
                GroupRecord gr = new GroupRecord();
                gr.setId(rs.getInt(1));
                gr.setParentId(rs.getInt(2));
                gr.setName(rs.getString(3).trim());
                gr.setSubGroup(rs.getInt(4));
                gr.setGroupStatus(rs.getBoolean(5));
                groups.add(gr);
            }
        } catch (SQLException e) {
            throw new AMSQLException(e);
        } finally {
        	helper.closeResultSetStmt(rs);
        }
        
        return groups;
    }
}
