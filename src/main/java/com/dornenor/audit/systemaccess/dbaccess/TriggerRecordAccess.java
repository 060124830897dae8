package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.TriggerRecord;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TriggerRecordAccess
{
	/**
	 * Table in database containing trigger records. 
	 */
	private static final String TRIGGERS_TABLE_NAME = "triggers"; 
	
	/**
	 * Table in database containing triggers exceptions 
	 */
	private static final String TRIGEX_TABLE_NAME = "trigex";
	
	/**
	 * Table in database containing the trigger log 
	 */
	private static final String TRIGLOG_TABLE_NAME = "triglog";
	
	/**
	 * Table in database that cross references trigger ids with actions ids 
	 */
	private static final String TRACXREF_TABLE_NAME = "tracxref";
	
	/**
	 * Table in database that maps action IDs to action names 
	 */
	private static final String ACTIONS_TABLE_NAME = "actions";
	
	/**
	 * SQL to query into {@link #TRIGGERS_TABLE_NAME} for all records 
	 */
	private static String SELECT_ALL_TRIGGERS_SQL = "SELECT * FROM " + TRIGGERS_TABLE_NAME + " ORDER BY trig_id";
	
	/**
	 * SQL to query into {@link #TRIGGERS_TABLE_NAME} for a given record  
	 */
	private static String SELECT_TRIGGER_SQL = "SELECT * FROM " + TRIGGERS_TABLE_NAME + " WHERE trig_id = ?";
	
	/**
	 * SQL to insert a row into {@link #TRIGGERS_TABLE_NAME}
	 */
	private static String INSERT_SQL = "INSERT INTO " + TRIGGERS_TABLE_NAME + " (trig_name, trig_desc, trig_status) VALUES (?,?,?)";
	
	/**
	 * SQL to update a row in {@link #TRIGGERS_TABLE_NAME}
	 */
	private static String UPDATE_SQL = "UPDATE " + TRIGGERS_TABLE_NAME + " SET trig_name = ?, trig_desc = ?, trig_status = ? WHERE trig_id = ?";
	
	/**
	 *  SQL pattern used to construct the SQL to delete trigger records from the given table
	 */
	private static String DELETE_SQL_PATTERN = "DELETE FROM {0} WHERE trig_id = ?";
	
	/**
	 *  SQL to get all trigger actions 
	 */
	private static String SELECT_TRIGGER_ACTIONS_SQL = "SELECT * FROM " + ACTIONS_TABLE_NAME;
	
	/**
	 *  SQL to get the action ID for a trigger 
	 */
	private static String SELECT_ACTION_ID_FOR_TRIGGER_ID_SQL = "SELECT action_id FROM " + TRACXREF_TABLE_NAME + " WHERE trig_id = ?";
	
	/**
	 *  SQL to insert a row into action cross reference table
	 */
	private static String INSERT_ACTION_SQL = "INSERT INTO " + TRACXREF_TABLE_NAME + " (trig_id, action_id) VALUES (?,?)";
	
	/**
	 *  Cache of action IDs and action names 
	 */
	private static Map<Integer, String> trigIdToActionNameMap = null;
	
	/**
	 *  Access to the underlying database
	 */
	private JDBCHelper helper;

	
	/**
	 * Constructor 
	 * @param helper
	 */
	TriggerRecordAccess(JDBCHelper helper) {
		this.helper = helper;
	}

	/**
	 * Get the trigger with the passed ID.
	 * @param id
	 * @return
	 * @throws AMException
	 */
	TriggerRecord getTrigger(int id) throws AMException
	{
		String sql = helper.replaceTokens(SELECT_TRIGGER_SQL, id);
		List<TriggerRecord> triggerList = getTriggerRecords(sql);
		return triggerList.size() > 0 ? triggerList.get(0) : null;
	}

	/**
	 * @return List of all trigger records in the database table
	 * @throws AMException
	 */
	List<TriggerRecord> getTriggerRecords()  throws AMException
	{
		return getTriggerRecords(SELECT_ALL_TRIGGERS_SQL);
	}

	
	/**
	 * Add a new trigger with the passed name, description and status
	 * @param name
	 * @param desc
	 * @param enabled
	 * @return the newly added record
	 * @throws AMException
	 */
	TriggerRecord addTrigger(String name, String desc, boolean enabled) throws AMException
	{
		helper.executeStatement(INSERT_SQL, name, desc, enabled ? 1 : 0);
		return getTrigger(helper.getLastInsertedRecordIdenity(TRIGGERS_TABLE_NAME));
	}
	
	/**
	 * Add a new row to the actions cross reference table
	 * @param triggerId
	 * @param actionId
	 * @throws AMException
	 */
	void setTriggerAction(int triggerId, int actionId) throws AMException
	{
		helper.executeStatement(INSERT_ACTION_SQL, Integer.valueOf(triggerId), actionId);
	}
	
	/**
	 * Delete the trigger from the database with the passed id 
	 * @param id
	 * @throws AMException
	 */
    void deleteTrigger(int id) throws AMException
    { 
    	helper.startTrans();
    	try
    	{
 			helper.executeStatement(createDeleteSQL(TRIGLOG_TABLE_NAME), id);
			helper.executeStatement(createDeleteSQL(TRIGEX_TABLE_NAME), id);
			helper.executeStatement(createDeleteSQL(TRIGGERS_TABLE_NAME), id);
			helper.executeStatement(createDeleteSQL(TRACXREF_TABLE_NAME), id);
			helper.endTrans();
    	}
    	catch (AMException e)
    	{
    		helper.rollbackTrans();
    		throw e;
    	}
    }

    /**
     * Update the trigger in the database with the information in the passed {@link TriggerRecord}
     * @param rec
     * @throws AMException
     */
	void updateTrigger(TriggerRecord rec) throws AMException
	{
		helper.executeStatement(UPDATE_SQL, rec.getName(), rec.getDesc(), rec.getStatus(), rec.getId());
	}
	
	/**
	 * Create SQL to delete from the given table after replacing the message formatting pattern with the 
	 * name of the table
	 * @param tableName
	 * @return SQL to use to delete recods from the given table
	 */
	private String createDeleteSQL(String tableName)
	{
		return DELETE_SQL_PATTERN.replace("{0}", tableName);
	}
	
	/**
	 * Get a list of triggers defined in the database using the passed SQL to get the records.  
	 * Map the trigger ID to an action using the {@link #trigIdToActionNameMap}.  If the map has 
	 * not been populated, it will be here. 
	 * 
	 * @param query
	 * @return
	 * @throws AMException
	 */
	private List<TriggerRecord> getTriggerRecords(String query) throws AMException
	{
		List<TriggerRecord> list = new ArrayList<TriggerRecord>();
		ResultSet rs = null;
		
		try
		{
			rs = helper.executeQuery(query);
			while (rs.next())
			{
				TriggerRecord trigger = new TriggerRecord();
				trigger.setId(rs.getInt(1));
				trigger.setName(rs.getString(2).trim());
				trigger.setDesc(rs.getString(3).trim());
				trigger.setStatus(rs.getLong(4));
				
				setActionName(trigger);
				list.add(trigger);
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
	
	/**
	 * Set the action name for the trigger.  If the cache of action IDs to 
	 * action names has not been created, do now.
	 * 
	 * @param trigger
	 * @throws AMException
	 */
	private void setActionName(TriggerRecord trigger) throws AMException
	{
		if (trigIdToActionNameMap == null)
		{
			// no cache of actions - create now
			trigIdToActionNameMap = createTrigIdToActionNameMap();
		}
		
		ResultSet rs = null;
		try
		{
			rs = helper.executeQuery(SELECT_ACTION_ID_FOR_TRIGGER_ID_SQL, trigger.getId());
	
			// did we get an action for this trigger
			if (rs.next())
			{
				int actionId = rs.getInt(1);
				trigger.setActionName(trigIdToActionNameMap.get(actionId));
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
	}
	
	/**
	 * Query into {@link #ACTIONS_TABLE_NAME} to create a cache of action IDs to 
	 * action names.
	 * 
	 * @return
	 * @throws AMException
	 */
	private Map<Integer, String> createTrigIdToActionNameMap() throws AMException
	{
		Map<Integer, String> map = new HashMap<Integer, String>();
		ResultSet rs = null;
		try
		{
			rs = helper.executeQuery(SELECT_TRIGGER_ACTIONS_SQL);
			while (rs.next())
			{
				map.put(rs.getInt(1), rs.getString(2).trim());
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
		
		return map;
	}
}
