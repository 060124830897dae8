package com.dornenor.audit.utilities.acc.views;

/**
 * Declare type use to receive call back event when view refresh it's contents
 * 
 *
 */
public interface ContentRefreshedListener {

	/**
	 * Notification that the content of the view has been refreshed.
	 */
	public void contentRefreshed();

}
