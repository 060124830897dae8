/*
 * Lays out a three-column header row: a bold FormText heading that takes the spare width, a plain
 * label, and a flat tool bar on the right. Actions passed to addAction become tool items.
 * Selecting an item runs its action and refreshes the item's tooltip and image, while a listener
 * on the action keeps the item's enabled state in step. Both heading setters do nothing once their
 * widget is disposed.
 */
package com.dornenor.audit.utilities.acc.views;

import com.dornenor.ui.util.UIUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.FormText;

public class ViewToolBar extends Composite 
{
	private FormText heading;
	private Label heading2;
	private ToolBar toolBar;
	
	public ViewToolBar( Composite parent ) 
	{
		super( parent, SWT.NONE );
		
		setLayout( UIUtil.createNoMarginGridLayout(3, false, 5, 0) );
		
		heading = new FormText( this, SWT.NO_FOCUS | SWT.READ_ONLY );
		// heading must already be assigned here because setHeadingText reads it; the empty text
		// gives the widget initial content and a layout pass.
		setHeadingText( "" );
		heading.setLayoutData( new GridData(GridData.FILL_HORIZONTAL) );
		heading.setMenu( new Menu( this ) );
		
		heading2 = new Label( this, SWT.NO_FOCUS | SWT.READ_ONLY );
		setHeading2Text( "" );
		heading2.setLayoutData( new GridData() );
		
		toolBar = new ToolBar( this, SWT.FLAT );
		toolBar.setLayoutData( new GridData() );
	}
	
	public void setHeadingText( String text ) 
	{ 
		if (!heading.isDisposed()) 
		{
			// The text is wrapped in FormText markup and parsed as tags (second argument true), so
			// any markup in text is interpreted; URLs are not turned into links.
			heading.setText( "<form><p><b>" + text + "</b></p></form>", true, false );
			// Layout is asked of the grandparent so that a change in heading size can also resize
			// this bar inside its own parent.
			heading.getParent().getParent().layout( new Control[] { heading } );
		}
	}
	
	public void setHeading2Text( String text )
	{
		if (!heading2.isDisposed()) 
		{
			heading2.setText( text );
			heading2.getParent().layout( new Control[] { heading2 } );
		}
	}
	
	public void addAction( final Action action ) 
	{
		final ToolItem item = adaptActionToToolItem( action );
		// The item starts with the action's current enabled state, and later changes arrive
		// through EnablePropertyEventListener.
		item.setEnabled( action.isEnabled() );
		
		// Forward item selection events to the action.
		item.addSelectionListener
		(
			new SelectionAdapter() 
			{
				public void widgetSelected( SelectionEvent e )
				{
					// Run the action.
					action.run();
					// Running the action may change its tooltip or image, so both are copied onto
					// the item again.
					item.setToolTipText( action.getToolTipText() );
					if ( action.getImageDescriptor() != null )
						item.setImage( action.getImageDescriptor().createImage() );
				}
			}
		);
		
		// Forward property change events (enabled) to the item.
		action.addPropertyChangeListener
		(
			new EnablePropertyEventListener( item )
		);
	}
	
	/**
	 * Creates the item in toolBar and copies text, tooltip and image from the action.
	 */
	ToolItem adaptActionToToolItem( Action action )
	{
		// Convert Action styles to SWT styles.
		int style = action.getStyle();
		// Action style constants map to the matching SWT item styles, and any other value falls
		// back to SWT.PUSH.
		if (style == Action.AS_CHECK_BOX) style = SWT.CHECK;
		else if (style == Action.AS_DROP_DOWN_MENU) style = SWT.DROP_DOWN;
		else if (style == Action.AS_RADIO_BUTTON) style = SWT.RADIO;
		else if (style == Action.AS_PUSH_BUTTON) style = SWT.PUSH;
		else style = SWT.PUSH;
			
		ToolItem item = new ToolItem( toolBar, style );
		// Push buttons show only their image, no text.
		if ( style != SWT.PUSH )
		{
			if (action.getText() != null) item.setText( action.getText() );
		}
		item.setToolTipText( action.getToolTipText() );
		if ( action.getImageDescriptor() != null ) item.setImage( action.getImageDescriptor().createImage() );
		return item;
	}
	
	
	/**
	 * Copies only the action's ENABLED property onto its tool item and ignores other properties;
	 * the new value is cast to Boolean.
	 */
	class EnablePropertyEventListener implements IPropertyChangeListener 
	{
		private ToolItem item;
		
		EnablePropertyEventListener( ToolItem item )
		{
			this.item = item;
		}
		
		public void propertyChange( PropertyChangeEvent event) 
		{
			if ( event.getProperty().equals(IAction.ENABLED) )
				item.setEnabled( ((Boolean)event.getNewValue()).booleanValue() );
		}
	}
}
