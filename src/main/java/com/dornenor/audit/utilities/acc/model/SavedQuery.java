/*
 * Wraps a stored query record as a removable server member named after the query, whose toString
 * is the record's own.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.utilities.acc.Controller;

public class SavedQuery extends ServerMember 
{
	private QueryRecord queryRecord;
	
	public SavedQuery(QueryRecord queryRecord, AMServer server)
	{
		super(queryRecord.getName(), server);
		this.queryRecord = queryRecord;
	}

	@Override
	public void delete(boolean logicalDelete) throws AMException
	{
		AMSystemInterface sysInf = Controller.INSTANCE.getAMSystemInterface();
		// The query is removed from the system first, keyed by the record's owning user and this
		// node's name; if that call throws, super.delete is skipped and the node stays.
		sysInf.deleteQuery(queryRecord.getUserName(), getName());
		super.delete(logicalDelete);
	}
	
	public QueryRecord getQueryRecord()
	{
		return queryRecord;
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}

	@Override
	public String toString()
	{
		return queryRecord.toString();
	}
}
