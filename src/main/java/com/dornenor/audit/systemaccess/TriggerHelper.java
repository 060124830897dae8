package com.dornenor.audit.systemaccess;

import com.dornenor.audit.nativeaccess.amqrylibJava;
import com.dornenor.audit.systemaccess.dbaccess.IDatabaseAccess;
import com.dornenor.audit.systemaccess.util.MessageCatalog;

import java.util.List;

public class TriggerHelper{
	
	private static final int QUERY_WHERE_LEN = "where ".length();
	
	private static final int DEFAULT_ACTION_ID = 3;
	
	private IDatabaseAccess dbAccessProxy;
	private String triggerPath;
	private String initData;

	
	/**
	 * Constructor
	 * @param dbAccess database access
	 * @param amLibPath path used by the AMQrylibViewOpen functionality
	 * @param amLibInitData data required to initialize the AMQrylibViewOpen functionality
	 */
	TriggerHelper(IDatabaseAccess dbAccess, String amLibPath, String amLibInitData) {
		dbAccessProxy = dbAccess;
		triggerPath = amLibPath;
		initData = amLibInitData;
	}

	/**
	 * Creates a trigger from the passed parameters
	 * @param name name of the trigger 
	 * @param description the description of the trigger
	 * @param status boolean value, true: enabled, false: disabled
	 * @param query the filter, eg "where", for trigger
	 * @return a TriggerRecord trigger that has been created
	 */
	TriggerRecord createTrigger(
			String name, String description, boolean status, String query) throws AMException{
		
		String trigger = buildTriggerStatement(name, description, status, query);
		int triggerId = getNextTriggerId();
		
		int ret = amqrylibJava.AMQrylibViewOpen(triggerPath,  initData, trigger);
		
		if(ret != 0) {
			throw new AMBtrvException(MessageCatalog.getMsg("OperationFailed.Msg", "AMQrylibViewOpen"), ret);
		}
		amqrylibJava.AMQrylibViewClose();
		dbAccessProxy.setTriggerAction(triggerId, DEFAULT_ACTION_ID);
		
		return dbAccessProxy.getTrigger(triggerId);
	}

	
	/**
	 * Update an existing trigger
	 * @param tr TriggerRecord object whose fields have been modified
	 */
	void updateTrigger(TriggerRecord tr)throws AMException {
		dbAccessProxy.updateTrigger(tr);
	}

	
	/**
	 * Delete a trigger
	 * @param id trigger id
	 */
	void deleteTrigger(int id)throws AMException{
		dbAccessProxy.deleteTrigger(id);
	}
	
	
	/**
	 * Determine the next available trigger id
	 * @return new trigger id
	 */
	private int getNextTriggerId() throws AMException{
		int id;
		List<TriggerRecord> trList = dbAccessProxy.getTriggers();
		
		if(trList.size() == 0) {
			id = 1;
		} else {
			id = trList.get(trList.size()-1).getId() + 1;
		}
		
		return id;
	}
	
	
	/**
	 * Build the trigger statement 
	 * @param name trigger name
	 * @param desc trigger description
	 * @param enabled trigger status
	 * @param query the filter, eg "where", for trigger
	 * @return create alert statement
	 */
	private String buildTriggerStatement(String name, String desc, boolean enabled, String query) {
		StringBuilder sb = new StringBuilder("create alert ");
		appendQuotedStr(sb, name);
		appendQuotedStr(sb, desc);
		appendQuotedStr(sb, triggerPath);
		appendQuotedStr(sb, initData);
		sb.append(enabled ? '1' : '0');
		sb.append(" as ");
		
		//remove the "where" from the query
		sb.append(query.substring(QUERY_WHERE_LEN).trim());
		sb.append(" ");
		return sb.toString();
	}
	
	
	private void appendQuotedStr(final StringBuilder sb, final String str){
		sb.append("\"" + str + "\" ");
	}
}
