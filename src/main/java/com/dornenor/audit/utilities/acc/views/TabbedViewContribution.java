package com.dornenor.audit.utilities.acc.views;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Plug-in point for the thing that appears in the body of your view's tabs, and
 * the title, image, and toolbar, associated with each.
 * 
 */
public abstract class TabbedViewContribution 
{
	private String id;
	private String title;
	private boolean closable;
	private Image image;
	private String toolTipText;
	
	/**
	 * Get this contribution's Control. Note that you must be sure to return a
	 * non-null Control from the getControl() method. This makes sure that no
	 * extraneous tabs with null Controls are displayed in the view.
	 * 
	 * @param parent Composite representing the parent Composite.
	 * @return The Control.
	 */
	
	public abstract Control getControl( Composite parent );
	
	public TabbedViewContribution( String id, String title, Image image, String toolTipText, boolean isCloseable )
	{
		this.id = id;
		this.title = title;
		this.closable = isCloseable;
		this.image = image;
		this.toolTipText = toolTipText;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public boolean isCloseable()
	{
		return closable;
	}
	
	public Image getImage()
	{
		return image;
	}
	
	public String getToolTipText()
	{
		return toolTipText;
	}

	/**
	 * Get this contribution's toolbar.
	 * @param parent Composite representing the parent Composite for the toolbar.
	 * @return the toolbar, or null if the contribution does not have a toolbar.
	 */
	public ViewToolBar getToolBar( Composite parent ) { return null; }
	
	/**
	 * Notify listener that the contribution is being removed. Users should override this
	 * method in order to perform clean-up where necessary.
	 */
	public void tabClosed()
	{
		// By default, this method simply returns.
	}
}
