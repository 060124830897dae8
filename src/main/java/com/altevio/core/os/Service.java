/*
 * Wraps one system service by name. Start and stop run psc.exe through cmd.exe and judge success
 * by its exit code, while status and startup-policy queries go to OS.Services native calls.
 * Restart runs stop, then start, and skips start when stop fails.
 */
package com.altevio.core.os;

public class Service
{
	private String displayName;
	private String serviceName;
	private static final String START_SERVICE = "start";
	private static final String STOP_SERVICE = "stop";
	
	public Service (String displayName, String serviceName)
	{
		this.displayName = displayName;
		this.serviceName = serviceName;	
	}
	
	public Service (String name)
	{
		this (name, name);
	}
	
	public String getDisplayName ()
	{
		return displayName;
	}
	
	public String getServiceName ()
	{
		return serviceName;
	}
    
    public boolean restartService ()
    {
        boolean success = stopService ();
        if (success == true)
        {
            success = startService ();
        }
        return success;
    }
    
	public boolean stopService ()
    {
        // Only exit code 32768 counts as a successful stop; the -1 from a failed launch or any
        // other code gives false.
        return (execPsc (STOP_SERVICE) == 32768);
    }
    
    public boolean startService ()
    {
        // A successful start needs exit code 32771, a different value than the one stop needs.
        return (execPsc (START_SERVICE) == 32771);
    }
    
    public boolean isServiceRunning ()
    {
    	return OS.Services.isServiceRunning(serviceName) == 1;
    }
    
    public boolean isServiceStopped ()
    {
    	return OS.Services.isServiceStopped(serviceName) == 1;
    }
    
    public StartupPolicyEnum getStartupPolicy ()
    {
    	switch (OS.Services.getStartupPolicy(serviceName))
    	{
	    	case OS.Services.POLICY_DISABLED: 
	    		return StartupPolicyEnum.DISABLED;
	    	case OS.Services.POLICY_MANUAL:
	    		return StartupPolicyEnum.MANUAL;
	    	case OS.Services.POLICY_AUTOMATIC:
	    		return StartupPolicyEnum.AUTOMATIC;
    	}
    	// Reached when the native call returns a code outside the three policy constants.
    	return null;
    }
    
    public boolean setStartupPolicy (StartupPolicyEnum newPolicy)
    {
    	// newPolicy must not be null; a native status of zero means success.
    	return (OS.Services.setStartupPolicy(serviceName, newPolicy.getId()) == 0);
    }
    
    private int execPsc (String command)
    {
        String[] argv = new String[5];
        argv[0] = "cmd.exe";
        argv[1] = "/C";
        argv[2] = "psc.exe";
        argv[3] = command;
        argv[4] = serviceName;
        
        int returnValue = -1;
        try
        {
            Process process = Runtime.getRuntime ().exec (argv);
            // Blocks until the command exits, and its exit code becomes the result.
            returnValue = process.waitFor();
        }
        catch (Exception e)
        {
            // the command could not be run; -1 is returned
        }
    
        return returnValue;
    }
}
