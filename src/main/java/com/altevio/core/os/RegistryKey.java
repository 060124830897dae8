package com.altevio.core.os;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class represents a key in the registry under a given HKEY.
 * This class can be used to get the value data for a key, and to get sub-keys for
 * this key. This class provides the base functionality for a RegistryKey. 
 *
 */
public class RegistryKey
{
	private HKeyEnum hkey;
	private String keyName;
	
	/**
	 * Create a RegistryKey for a given HKEY enum and a key name. 
	 * @param hkey
	 * @param keyName
	 */
	public RegistryKey (HKeyEnum hkey, String keyName)
	{
		this.hkey = hkey;
		this.keyName = keyName;
	}
	
	public String getName ()
	{
		return keyName;
	}
	
	public HKeyEnum getHKey ()
	{
		return hkey;
	}
	
	/**
	 * Get a key value from a valueName on this key.
	 * @param valueName 
	 * 		The name of the value whose data you would like to get
	 * @return
	 * 		The key's string value of REG_STR
	 * @throws OSException
	 */
	public String getValueString (String valueName) throws OSException
	{	
		String[] returnValue = new String[1];
		
		if (OS.Registry.getValue (hkey.getHKey(), keyName, valueName, returnValue) != 0)
		{
			throw new OSException ();
		}
		return returnValue[0];
	}
	
	/**
	 * Get all of the sub-keys for this RegistryKey. 
	 * @return
	 * 		An array of RegistryKeys
	 * @throws OSException Throws when there is a non-zero return value when calling OS.Registry.getSubKeys()
	 */
	public RegistryKey[] getSubKeys () throws OSException
	{
		int i = 0;
		Set<Object> subKeySet = new TreeSet<Object>();
		if (OS.Registry.getSubKeys (hkey.getHKey(), keyName, subKeySet) != 0)
		{
			throw new OSException ();
		}
		
		RegistryKey[] subKeys = new RegistryKey[subKeySet.size ()];
		
		for (Iterator<Object> it = subKeySet.iterator(); it.hasNext(); )
		{
			subKeys[i++] = new RegistryKey (hkey, (String)it.next());
		}
		return subKeys;
	}
	
	/**
	 * Get all of the sub-value names for this RegistryKey. 
	 * @return
	 * 		An array of value names
	 * @throws OSException Throws when there is a non-zero return value when calling OS.Registry.getValues()
	 */
	public String[] getValueNames () throws OSException
	{
		Set<Object> subKeySet = new TreeSet<Object>();
		if (OS.Registry.getValues (hkey.getHKey(), keyName, subKeySet) != 0)
		{
			throw new OSException ();
		}
		
		return subKeySet.toArray (new String[subKeySet.size()]);
	}
	
	public boolean addKey (RegistryKey newKey) throws Exception
	{
		//TODO: Implement!
		return false;
	}
	
	public boolean remove () throws Exception
	{
		//TODO: Implement!
		return false;
	}
	
}
