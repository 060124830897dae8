/*
 * Checked exception that Encoding throws when a native call reports a nonzero status.
 */
package com.altevio.core.os;

public class OSException extends Exception
{
	static final long serialVersionUID = 7526472295622776147L;

	public OSException ()
	{
		super ();
	}
	
	public OSException (String errorMessage) 
	{
		super (errorMessage);
	}
}
