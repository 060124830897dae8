/*
 * Routes info, warning and error text to a JFace status line, pairing each kind with a shared
 * dialog image, and clears the matching slot when given null. Errors use the status line's error
 * slot and the other two use its normal message slot, so clearMessage has to reset both.
 */
package com.dornenor.audit.utilities.acc.views;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

public class StatusLineMessageHandler extends MessageHandlerAdapter 
{
	final static Image errorImage = JFaceResources.getImage( "dialog_message_error_image" );
	final static Image infoImage  = JFaceResources.getImage( "dialog_messasge_info_image" );
	final static Image warnImage  = JFaceResources.getImage( "dialog_messasge_warning_image" );
	
	private StatusLineManager statusManager;
	
	public StatusLineMessageHandler( StatusLineManager statusManager )
	{
		this.statusManager = statusManager;
	}
	
	public StatusLineManager getStatusLineManager()
	{
		return statusManager;
	}
	
	/*
	 * Implement the MessageHandler interface 
	 */
	public void showInfoMessage( String message ) 
	{ 
		// A null message clears the normal message slot rather than showing an image with no text.
		if (message != null) statusManager.setMessage( infoImage, message ); 
		else statusManager.setMessage( null );
	}
	
	public void showWarningMessage( String message ) 
	{ 
		if (message != null) statusManager.setMessage( warnImage, message ); 
		else statusManager.setMessage( null );
	}
	
	public void showErrorMessage( String message ) 
	{ 
		// Error text goes to a slot separate from the one used by info and warning messages.
		if (message != null) statusManager.setErrorMessage( errorImage, message ); 
		else statusManager.setErrorMessage( null );
	}
	
	public void showError( Exception e )
	{
		// A null exception clears the error slot, and so does an exception whose getMessage
		// returns null.
		if (e == null) showErrorMessage( null );
		else showErrorMessage( e.getMessage() );
	}
	
	public void clearMessage()
	{
		statusManager.setErrorMessage( null );
		statusManager.setMessage( null );
	}
}
