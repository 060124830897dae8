/*
 * Lists the current user's saved queries on a server as SavedQuery children, skipping any record
 * flagged as the last query. refreshChildren is overridden with an empty body, so only
 * loadChildren fills the set.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

public class SavedQuerySet extends ServerFacetSet
{
	private String userName;
	
	public SavedQuerySet(AMServer server)
	{
		super(MessageCatalog.getMsg("ServerViewModelSavedQueries.Name"), server);
	}
	
	@Override
	public boolean isPermanent()
	{
		return true;
	}

	/**
	 * Null until loadChildren has run.
	 */
	public String getUserName()
	{
		return userName;
	}

	@Override
	protected void refreshChildren()
		throws AMException
	{
	}

	@Override
	protected void loadChildren()
		throws AMException
	{
		// The user name is cached here for getUserName and is also used as the query lookup key.
		userName = Controller.INSTANCE.getContext().getCurrentUser().getName();
		
		List<QueryRecord> queryRecords = Controller.INSTANCE.getAMSystemInterface(getServer()).getQueryRecords(userName);
		
		/*
		 * Some special logic here to suppress the loading of the last query.
		 */
		
		for (QueryRecord queryRecord : queryRecords)
		{
			if (!queryRecord.isLastQuery())
			{
				// Records flagged by isLastQuery get no node.
				insert(new SavedQuery(queryRecord, getServer()));
			}
		}
		
		FacetRoot.enableFacetChangeEvent(true);
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CHANGE);
	}
}
