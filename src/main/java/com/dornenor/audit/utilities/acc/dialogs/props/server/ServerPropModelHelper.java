package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ServerConfigRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;
import com.dornenor.ui.validaters.veto.NumericOnlyVetoer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Text;

/**
 * Model class used to hold data shared between property Pages.
 */
public class ServerPropModelHelper
{
	private AMServer amServer;
	private List<ServerConfigRecord> configRecords;
	private boolean requiresRestart;
	private Map<String, ServerConfigRecord> keyMap = new HashMap<String, ServerConfigRecord>();

	/**
	 * Constructor.
	 * 
	 * @param amServer AMServer.
	 * @param configRecords Server config records.
	 */
	ServerPropModelHelper(AMServer amServer, List<ServerConfigRecord> configRecords)
	{
		this.amServer = amServer;
		this.configRecords = configRecords;

		// Create String key map (section:keyName) for quick look-up.
		for(ServerConfigRecord record : configRecords)
		{
			keyMap.put(record.getKeySection()+":"+record.getKeyName(), record);
		}
	}

	AMServer getServer()
	{
		return amServer;
	}

	/**
	 * Replaces "*" with uc hostname.
	 * 
	 * @param s Original String.
	 * 
	 * @return Modified String.
	 */
	String replaceHostname(String s)
	{
		return s.replace("*",amServer.getName().toUpperCase());
	}
	
	/**
	 * Set not-null validater on Text.
	 */
	void setNotNullValidater(Text text, AbstractBasePropertyPage page)
	{
		BaseTextInputValidater v = new BaseTextInputValidater(text);
		v.addValidater(new NotNullTextValidater());
		page.addValidater(v);
	}

	/**
	 * Set numeric validater on Text.
	 */
	void setNumericValidater(Text text, AbstractBasePropertyPage page)
	{
		BaseTextInputValidater v = new BaseTextInputValidater(text);
		v.addValidater(new NotNullTextValidater());
		v.addVetoer(new NumericOnlyVetoer(false));
		page.addValidater(v);
	}

	/**
	 * Return list of key records.
	 * @return List of key records.
	 */
	List<ServerConfigRecord> getConfigRecords()
	{
		return configRecords;
	}

	/**
	 * Get ServerConfigRecord for specified key.
	 * 
	 * @param key Key.
	 * 
	 * @return ServerConfigRecord.
	 */
	ServerConfigRecord getConfigRecord(ConfigKey key)
	{
		return keyMap.get(key.getSection() + ":"+key.getName());
	}

	/**
	 * Update persistent key using Text value if different.
	 *
	 * @param key Key.
	 * @param textField New value.
	 *
	 * @see {@link #updateKeyValue(ConfigKey, String)} for exceptions thrown.
	 */
	void updateKeyValue(ConfigKey key, Text textField) throws AMException
	{
		final String newVal = textField.getText().trim();
		updateKeyValue(key, newVal);
	}
	
	/**
	 * Checks if a restart is required to make changes effective.
	 * 
	 * @return true if requires a restart.
	 */
	boolean getRequiresRestart()
	{
		return(requiresRestart);
	}

	/**
	 * Sets a flag indicating that a restart is required to make changes effective.
	 */
	void setRequiresRestart()
	{
		requiresRestart = true;
	}

	/**
	 * Update persistent key using new value if different.
	 *
	 * @param key Key.
	 * @param newVal New value.
	 *
	 * @see #getKeyValue(ConfigKey)
	 */
	void updateKeyValue(ConfigKey key, String newVal) throws AMException
	{
		final String oldVal = getKeyValue(key);
		if(!oldVal.equals(newVal))
		{
			requiresRestart = true;

			// update permanent storage.
			Controller.INSTANCE.getAMSystemInterface().updateConfigValue(
				key.getSection(), key.getName(), newVal);
			// Update map value.
			updateMapValue(key, newVal);
		}
	}

	/**
	 * Get value of a numeric key.
	 * @param key ConfigKey.
	 * @param defVal Default value if not specified in input key or not an int or not found.
	 * @return Config value.
	 */
	int getKeyValueAsInt(ConfigKey key, int defVal)
	{
		String strVal = getKeyValue(key);
		if(strVal == null) return defVal;

		int retVal = defVal;
		try
		{
			retVal = Integer.parseInt(strVal);
		}
		catch(NumberFormatException x)
		{
			// return default.
		}

		return retVal;
	}

	/**
	 * Get value of a key.
	 * 
	 * @param key ConfigKey.
	 * @returns The key value or null if key not found in map.
	 */
	String getKeyValue(ConfigKey key)
	{
		ServerConfigRecord rcd = keyMap.get(key.getSection() + ":"+key.getName());
		return (rcd != null) ? rcd.getKeyValue() : null;
	}

	// Update key map.
	private void updateMapValue(ConfigKey key, String value)
	{
		keyMap.get(key.getSection() + ":"+key.getName()).setKeyValue(value);
	}
}
