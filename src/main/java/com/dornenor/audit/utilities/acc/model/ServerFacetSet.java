package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.utilities.acc.model.facets.FacetSet;

public abstract class ServerFacetSet
	extends FacetSet
	implements IServerMember
{
	private AMServer server;
	
	public ServerFacetSet(String name, AMServer server)
	{
		super(name);
		this.server = server;
	}

	@Override
	public AMServer getServer()
	{
		return server;
	}
}
