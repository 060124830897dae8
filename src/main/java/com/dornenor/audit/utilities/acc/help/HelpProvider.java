package com.dornenor.audit.utilities.acc.help;

/**
 * interface that shall be used to display AM application help.  Differing
 * contents (HTML, chm file html, etc.) may use this interface.
 * <p>
 * Init of provider contents will be provider specific.
 * <p>
 * Context ids, a string, will be used to retrieve help content from provider.
 */
public interface HelpProvider {

	/**
	 * Returns true if this <code>HelpProvider</code> is disabled.  Method
	 * should be called before using provider for help.
	 * 
	 * @see isHelpAvailable
	 * @return true if this provider is disabled
	 */
	public abstract boolean isDisabled();

	/**
	 * Returns true if help is available to the user for this
	 * <code>helpContextId</code>.
	 * <p>
	 * Might return false if provided <code>helpContextId</code> is not
	 * associated with any registered help content
	 * 
	 * @param helpContextId
	 * @return true if help is available to the user for this
	 * <code>helpContextId</code>
	 */
	public abstract boolean isHelpAvailable(String helpContextId);

	/**
	 * Displays help content associated with this <code>helpContextId</code>
	 * to the end user.
	 * 
	 * Does nothing if help is not available for this context id.
	 * 
	 * @param helpContextId
	 */
	public abstract void showHelp(String helpContextId);

	/**
	 * destroys any residual content that may linger after showHelp has exec'd
	 * 
	 */
	public abstract void close();

}
