package com.altevio.core.os;

import java.util.concurrent.ConcurrentHashMap;

public class ErrorMessages
{
	private static ConcurrentHashMap<String,String> messageMap = new ConcurrentHashMap<String,String>();
	private static boolean bundleNotAvailable = false;
	
	private ErrorMessages ()
	{
		
	}
	
	public static String getBtrieveErrorCode (int errorCode)
	{
		return getMessage("PS_MSG_" + errorCode);
	}
	
	public static String getDTIErrorCode (int errorCode)
	{
		return getMessage ("PS_MSG_P_E_"+errorCode);
	}
	
	public static String getAMBtrieveErrorCode (int errorCode)
	{
		return getMessage ("DBUUI_STR_"+errorCode);
	}
	
	public static String getMessage (String key)
	{
		// Check if the resource bundle is available to load messages. 
		if (bundleNotAvailable == true)
		{
			return null;
		}
		
		// Check if we have already looked for the message for this key. 
		String value = messageMap.get (key);
		if (value != null)
		{
			return value;
		}
		
		// Hasn't been requested and kept for later
		value = OS.ErrorMessages.getMessage(key); 
		if (value == null)
		{
			// The bundle isn't available. There is no use in checking again.
			bundleNotAvailable = true;
			return null;
		}
		
		value = stripNumberPrefix (value);
		
		// The value needs to be kept for later to prevent a further JNI call. 
		messageMap.put (key, value);
		
		return value;
	}
	
	private static String stripNumberPrefix (String value)
	{
		if (value == null)
		{
			return value;
		}
		
		String regex = ".*: ";
		String[] splitStrings = value.split (regex);
		
		if (splitStrings.length > 1)
		{
			return splitStrings[1];
		}
		
		return value;
	}
	
}
