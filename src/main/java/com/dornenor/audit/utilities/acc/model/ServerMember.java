package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.utilities.acc.model.facets.Facet;

public class ServerMember
	extends Facet
	implements IServerMember
{
	private AMServer server;
	
	public ServerMember(String name, AMServer server)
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
