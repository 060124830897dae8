package com.dornenor.audit.utilities.acc.views;

import com.dornenor.ui.util.MessageCatalog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TabbedView extends CTabFolder 
{
	private static final String TOOLBAR_KEY = "toolbar";
	public static final String CONTRIB_KEY  = "contrib";
	
	private CardView toolBarCardView;
	
	public TabbedView( Composite parent ) 
	{
		super( parent, SWT.BORDER | SWT.FLAT );
		
		setSimple( false );
		
		/*
		 * Create the view-toolbar. It will show the toolbar for the 
		 * currently active item. If an item doesn't have a toolbar, 
		 * or no items exist, then a blank panel will be shown.
		 */
		toolBarCardView = new CardView( this, true );
		setTopRight( toolBarCardView, SWT.RIGHT );
		
		setMRUVisible( true );
		
		new TabDragHandler( this );
		
		// Listen for and process tab-selection events.
		addSelectionListener
		(
				new SelectionAdapter()
				{
					public void widgetSelected( SelectionEvent e ) 
					{
						showToolBarForItem( getSelection() );
					}
				}
		);
		
		// Listen for and process tab-closure events.
		addCTabFolder2Listener
		(
				new CTabFolder2Adapter()
				{
					public void close( CTabFolderEvent event )
					{
						CTabItem item = (CTabItem) event.item;
						TabbedViewContribution contrib = (TabbedViewContribution) item.getData( CONTRIB_KEY );
						contrib.tabClosed();
					}
				}
		);
	}

	public void addTab( TabbedViewContribution contrib )
	{
		addTab( contrib, null );
	}
	
	public void addTab( TabbedViewContribution contrib, String tabLabel )
	{
		CTabItem tabItem = new CTabItem( this, SWT.NONE );
		String label = contrib.getTitle();
		if (tabLabel != null) label = MessageCatalog.getMsg( "MainViewTabs.Label", label, tabLabel );
		tabItem.setText( label );
		tabItem.setControl( contrib.getControl( this ) );
		tabItem.setImage( contrib.getImage() );
		tabItem.setShowClose( contrib.isCloseable() );
		tabItem.setToolTipText( contrib.getToolTipText() );
		tabItem.setData( CONTRIB_KEY, contrib );
		
		// If the contribution has a toolbar, set the tab
		// item's data to your toolbar.
		ViewToolBar toolBar = contrib.getToolBar( this.toolBarCardView );
		if (toolBar != null) tabItem.setData( TOOLBAR_KEY, toolBar );
	}
	
	public void closeAllTabs()
	{
		CTabItem[] allItems = this.getItems();
		for ( CTabItem tabItem : allItems )
		{
			TabbedViewContribution contrib = (TabbedViewContribution) tabItem.getData( CONTRIB_KEY );
			contrib.tabClosed();
		}
	}
	
	public void selectLastAdded( )
	{
		setSelection( getItemCount() - 1 );
	}
	
	/*
	 * Overrides method in CTabFolder. Also shows the toolbar of the selected
	 * item and fires a selection event.
	 */
	public void setSelection( int index )
	{
		super.setSelection( index );
		if (index >= 0) 
		{
			CTabItem item = getItem( index );
			showToolBarForItem( item );
			fireSelectionEvent( index );
		}
	}
	
	private void fireSelectionEvent( int index )
	{
		Event swtEvent = new Event();
		swtEvent.item = getItem( index );
		notifyListeners( SWT.Selection, swtEvent );
	}

	private void showToolBarForItem( CTabItem item )
	{
		ViewToolBar viewToolBar = (ViewToolBar) item.getData( TOOLBAR_KEY );
		
		// This item has a view-toolbar, show it.
		if (viewToolBar != null) toolBarCardView.showControl( viewToolBar );
		
		// This item has NO view-toolbar, show the blank panel.
		else toolBarCardView.showBlankPanel();
	}
	
	public TabbedViewContribution getSelectedTabContrib( )
	{
		CTabItem item = this.getSelection();
		return (item == null) ? null : (TabbedViewContribution) item.getData( CONTRIB_KEY );
	}
	
	class TabDragHandler implements Listener 
	{
		// If a drag is detected on a tab, user may be dragging it.
		// If user releases (mouse-up), user is dropping.
		
		// The tab under the pointer when the drag was detected.
		// When user releases, dragging ends, but we may still be holding it.
		private CTabItem dragTab;
		private boolean draggingTab;
		
		private Cursor dragCursor;
		
		TabDragHandler( TabbedView tabbedView ) 
		{
			tabbedView.addListener( SWT.MouseMove, this );
			tabbedView.addListener( SWT.MouseUp, this );
			tabbedView.addListener( SWT.DragDetect, this );
		}
		
		public void handleEvent( Event event ) 
	    {
		    switch ( event.type ) 
		    {
                case SWT.MouseMove:
                {
                	if (dragTab == null) return;
                	draggingTab = true;
              		if (dragCursor == null) 
              		{
                    	dragCursor = new Cursor( getDisplay(), SWT.CURSOR_HAND );
                    	TabbedView.this.setCursor( dragCursor );
              		}
                	break;
                }

                case SWT.MouseUp:
                {
                	if (dragCursor != null) 
                	{
                		TabbedView.this.setCursor( null );
                    	dragCursor.dispose();
                    	dragCursor = null;
                	}
               		if (draggingTab && dragTab != null) 
               		{
              			CTabItem dropTab = getItem( new Point( event.x, event.y ) );
               			// If item is dropped outside of tabbed-pane, just drop it at the end.
               			if (dropTab == null) dropTab = getItem( getItemCount() - 1 );
               			// If you're not dropping it on itself, do the move.
               			if (!dragTab.equals( dropTab ))
               			{
	                		try
	                		{
	               				moveTab( dragTab, indexOf( dropTab ) );
	                		}
	                		catch( Throwable t )
	                		{
	                			// Do nothing.
	                		}
                		}
                		dragTab = null;
                	}
                	else return;
                	break;
                }
                
                case SWT.DragDetect:
                {
            		// Remember which tab the drag started on.
            		dragTab = getItem( new Point( event.x, event.y ) );
              	}
		    }
	    }
		
		private void moveTab( CTabItem trashTab, int index ) 
		{
			int indexOfTrash = indexOf( trashTab );
			List<ItemState> states = saveStates();
			// Insert the trash-state into the new position, remove it from the old position.
			states.add( index, states.remove( indexOfTrash ) );
			swapStates( states );
			
			// Select the moved tab later on the UI thread.
			trashTab.getDisplay().asyncExec
			(
				new Runnable() 
				{
					public void run() 
					{
						setSelection( index );
						setFocus();
					}
				}
			);
		}
		
		private void swapStates( List<ItemState> states )
		{
			CTabItem[] items = TabbedView.this.getItems();
			for ( int i = 0; i < items.length; i++ )
			{
				setState( items[ i ], states.get( i ) );
			}
		}
		
		private void setState( CTabItem item, ItemState state )
		{
			item.setText( state.text );
			item.setImage( state.image );
			item.setControl( state.control );
			item.setData( TOOLBAR_KEY, state.toolBar );
			item.setToolTipText( state.toolTipText );
			item.setData( CONTRIB_KEY, state.contrib );
			item.setShowClose( state.showClose );
		}
		
		private List<ItemState> saveStates() 
		{
			CTabItem[] items = TabbedView.this.getItems();
			List<ItemState> states = new ArrayList<ItemState>( items.length );
			for ( CTabItem item : items ) states.add( new ItemState( item ) );
			return states;
		}
		
		class ItemState
		{
			String text;
			Image image;
			Control control;
			Object toolBar;
			String toolTipText;
			Object contrib;
			boolean showClose;
			
			ItemState( CTabItem item )
			{
				text = item.getText();
				image = item.getImage();
				control = item.getControl();
				toolBar = item.getData( TOOLBAR_KEY );
				toolTipText = item.getToolTipText();
				contrib = item.getData( CONTRIB_KEY );
				showClose = item.getShowClose();
			}
		}
	}
}
