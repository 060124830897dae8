/*
 * Implements a dialog login step: authenticate takes a user name and password, builds a Server
 * from the controller's current server name and data path, and opens a system connection. That
 * connection is kept for getAMSystemInterface, which returns null until authenticate succeeds.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.IAuthenticator;

public class AMSystemAuthenticator implements IAuthenticator
{
	// Placeholder key material passed to the connection.
	private static final byte[] prop = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	/**
	 * Reported as the object name; separate from the login name passed to authenticate.
	 */
	private String name;
	
	private AMSystemInterface sysInf;
	
	public AMSystemAuthenticator(String name)
	{
		this.name = name;
	}

	@Override
	public String getObjectName()
	{
		return name;
	}
	
	public AMSystemInterface getAMSystemInterface()
	{
		return sysInf;
	}

	@Override
	public void authenticate(Object[] args) throws Exception
	{
		// args must hold at least two Strings, name then password, or a cast or index exception
		// propagates.
		String name     = (String) args[0];
		String password = (String) args[1];
		AMServer amServer = Controller.INSTANCE.getContext().getCurrentServer();
		Server server = new Server(amServer.getName(), amServer.getUncDataPath());
		
		sysInf = AMSystemInterface.connect(server, name, password, prop);
	}
}
