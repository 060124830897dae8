package com.dornenor.audit.utilities.acc.model;

/**
 * Contract for model nodes that are tied to one AMServer.
 */
public interface IServerMember
{
	/**
	 * Get the AMServer object for this object.
	 * This is a convenient way for any descendant
	 * of this object to get the ancestor server 
	 * object.
	 * 
	 * @return AMServer context for this object.
	 */
	public AMServer getServer();

}
