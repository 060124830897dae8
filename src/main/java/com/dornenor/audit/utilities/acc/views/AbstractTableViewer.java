package com.dornenor.audit.utilities.acc.views;

import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.ui.util.UIUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Shareable functionality for tables with common headings and toolbar layout.
 * This type must always be aware of all columns in a table, even columns that are not showing.
 * 
 * NOTE: Subclasses must set the viewer comparator with setViewerComparator().
 * 
 *
 */
public abstract class AbstractTableViewer extends Composite implements SelectionListener {
	
	/**
	 * The handler of error and info messages.
	 */
	protected IMessageHandler messageHandler;
	
	/**
	 * Abstract method to create a label provider for columns. Means it can be overridden 
	 */
	protected abstract CellLabelProvider createLabelProvider(int itemModelIndex);
		
	/**
	 * Get the default column widths. This is implemented in derived classes.
	 * Used when persisted column widths is now inconsistent, such as when columns are added.
	 * @return Default column widths
	 */
	protected abstract int[] getDefaultColumnWidths();
	
	/**
	 * The toolbar above the table
	 */
	private ViewToolBar viewerBar;
	/**
	 * The table viewer instance
	 */
	private TableViewer tableViewer;
	/**
	 * The table instance
	 */
	private Table table;
	/**
	 * Array of column names
	 */
	private String[] columnNames;
	/**
	 * Alignment of table columns
	 */
	private int[] columnAlignments;
	/**
	 * Width of columns
	 */
	private int[] columnWidths;
	/*
	 * The current display
	 */
	private Display display;
	/**
	 * Current-sequence of visible columns.Derived classes need them in order to customize the ViewerComparableExt. 
	 */
	private int[] visibleColumns;
	/**
	 * Alist of listener when content changes
	 */
	private List<ContentRefreshedListener> listeners = new CopyOnWriteArrayList<ContentRefreshedListener>();
	/**
	 * Flag to check of the column width is current
	 */
	private boolean persistMismatch = false;
	/**
	 * Default sort culumn
	 */
	protected int initSortColumn = -1;
	/**
	 * Default sort direction
	 */
	protected int initSortDirection = SWT.UP;
	/**
	 * Flag to check if the content error is logged
	 */
	private boolean contentErrorLogged = false;
	
	/**
	 * The wait cursor
	 */
	private Cursor waitCursor;

	/**
	 * Creates a new table viewer.
	 * 
	 * @param parent The parent composite.
	 * @param columnNames The names of the table columns.
	 * @param columnAlignments The alignment of the table columns.
	 * @param columnWidths The widths of the table columns.
	 */
	public AbstractTableViewer(Composite parent, IMessageHandler messageHandler, String[] columnNames, int[] columnAlignments, int columnWidths[], int items)
	{
		this(parent, messageHandler, columnNames, columnAlignments, columnWidths, -1, SWT.NONE);
	}
	
	
	/**
	 * Creates a new table viewer.
	 * 
	 * @param parent The parent composite.
	 * @param columnNames The names of the table columns.
	 * @param columnAlignments The alignment of the table columns.
	 * @param columnWidths The widths of the table columns.
	 * @param initSortColumn The initial sort column, or -1 for none
	 * @param initSortDirection The initial sort direction
	 */
	public AbstractTableViewer(Composite parent, IMessageHandler messageHandler, String[] columnNames,	
			   				   int[] columnAlignments, int columnWidths[],
			   				   int initSortColumn, int initSortDirection)
	{
		super(parent, SWT.BORDER);
		
	   	this.messageHandler = messageHandler;
    	this.columnNames = columnNames;
    	this.columnAlignments = columnAlignments;
    	this.columnWidths = columnWidths;
    	this.initSortColumn = initSortColumn;
    	this.initSortDirection = initSortDirection;
    	
    	if (columnNames.length != columnWidths.length)
    	{
    		this.columnWidths = getDefaultColumnWidths();
    		persistMismatch = true;
    	}
 
    	this.display = parent.getDisplay();
    	this.waitCursor = new Cursor(null, SWT.CURSOR_WAIT);  
   	
    	// Create your layout for this Composite. 
		setLayout(UIUtil.createGridLayout(1, false, 5, 5, -1, 2));
		
		viewerBar = new ViewToolBar(this);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		viewerBar.setLayoutData(gd);
		
		//by default table viewer style
		int style = SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL;
		if(supportsMultiSelection()) {
			style |= SWT.MULTI;
		}
		
		tableViewer = new TableViewer(this, style);
		table = tableViewer.getTable();
	    gd = new GridData(GridData.FILL_BOTH);
	    table.setLayoutData(gd);
    	table.setHeaderVisible(true);
    	table.setLinesVisible(true);
	    
	    createInitialVisibleList();
	    createColumns();
	    
	    // The wait cursor is created by the constructor and must be explicityly disposed. 
	    // It will not be garbage collected when the shell is closed.
        table.addDisposeListener(new DisposeListener() {
            
            public void widgetDisposed(DisposeEvent e) {
                if (waitCursor != null) {
                    waitCursor.dispose();
                }
            }
        });
	}
	
	/** 
	 * Clear the info message and error message
	 */
	public void clearMessage()
	{
		if(Display.getCurrent() != null){
			messageHandler.showInfoMessage(null);
			messageHandler.showError(null);
		}else{
			display.asyncExec(new Runnable(){
				@Override
				public void run() {
					messageHandler.showInfoMessage(null);
					messageHandler.showError(null);
				}
	        });
		}
	}
	
	/** 
	 * Show an information message on the message line
	 */
	public void showInfoMessage(final String message)
	{
		if(Display.getCurrent() != null){
			messageHandler.showInfoMessage(message);
		}else{
			display.asyncExec(new Runnable(){
				@Override
				public void run() {
					messageHandler.showInfoMessage(message);
				}
	        });
		}	
	}
	
	/**
	 * Display Exception as an error message. 
	 * @param exception
	 */
	public void showExceptionMessage(final Exception exception)
	{
		if(Display.getCurrent() != null){
			internalShowExceptionMessage(exception);
		}else{
			display.asyncExec(new Runnable(){
				@Override
				public void run() {
					internalShowExceptionMessage(exception);
				}
	        });
		}
	}
	
	/**
	 * Return the objects in the table.
	 * @return The elements in the table.
	 */
	public Object[] getElements()
	{
		Object[] elements = new Object[table.getItemCount()];
		for (int i = 0; i < elements.length; i++)
		{
			elements[i] = table.getItem(i).getData();	
		}
		return elements;
	}
	
	/**
	 * Show the exception as an error message
	 * @param exception the exception, or null to clear the error
	 */
	private void internalShowExceptionMessage(Exception exception)
	{
		if(exception==null) {
			messageHandler.showError(null);
		} else {
			messageHandler.showError(exception);
		}
	}

	/**
	 * Check, if multiple selection is supported
	 * @return false by default
	 */
	protected boolean supportsMultiSelection()
	{
		return false;
	}
	
	/**
	 * This is required so the abstract class can have separate control over the ViewerComparatorExt.
	 * The subclass can configure anyway it likes.
	 *
	 */
	public void setViewerComparator(ViewerComparatorExt viewerComparator)
	{
		tableViewer.setComparator(viewerComparator);
		addColumnSelectionListeners(viewerComparator);
	}

	/**
	 * Returns the height of the table header
	 * @return The height of the table header
	 */
	public int getTableHeaderHeight() 
	{
		return this.table.getHeaderHeight();
	}
	
	/**
	 * Return the number of rows in the table viewer.
	 * @return The row count.
	 */
	public int getRowCount()
	{
		return this.table.getItemCount();
	}
	
	/**
	 * Get the ViewerComparatorExt that this class created
	 * @return The comparator
	 */
	public ViewerComparatorExt getViewerComparator()
	{
		return (ViewerComparatorExt) tableViewer.getComparator();
	}
	
	/**
	 * Add a listener to detect when the content((i.e. data) has been updated 
	 * @param listener
	 */
	public synchronized void addRefreshListener(ContentRefreshedListener listener){
		if (!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	/**
	 * Remove the listener that is waiting for the data to be updated
	 * @param listener
	 */
	public synchronized void removeRefreshListener(ContentRefreshedListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Sets the content provider for this viewer
	 * @param contentProvider
	 */
	public void setContentProvider(IContentProvider contentProvider) {
		tableViewer.setContentProvider(contentProvider);
	}

	/**
	 * Apply the initial sort column, if one is set and visible
	 */
	public void setSortColumn()
	{
		if (initSortColumn >= 0) {
			int visibleColumnIndex = getVisibleColumnIndexForIndex(initSortColumn);
			if (visibleColumnIndex >= 0) {
				setInitSortColumnState(table.getColumn(visibleColumnIndex));
			}
		}
	}
	
	/**
	 * Get the column order.
	 * 
	 * @return The column order.
	 */
	public int[] getColumnOrder() {
		return table.getColumnOrder();
	}
	
	/**
	 * Get the sorting direction applied to the table
	 * 
	 * @return the sort direction (SWT.UP or SWT.DOWN)
	 */
	public int getSortDirection() {
		return table.getSortDirection();
	}
	
	/**
	 * Get the column index of the sorted column.
	 * 
	 * @return index of the column on which the table is sorted if one is set, or -1.
	 */
	public int getSortColumn() {
		TableColumn sortCol = table.getSortColumn();
		if (sortCol != null) {
			return (Integer) sortCol.getData();
		} else {
			return -1;
		}
	}
	
	/**
	 * Sets the input for this viewer
	 * @param input the viewer input
	 */
	public void setTableInput(Object input) {
		tableViewer.setInput(input);
	}
	
	/**
	 * Set the text for the caption area of the composite
	 * @param title
	 */
	public void setHeadingText(String title)
	{
		viewerBar.setHeadingText(title);
	}
	
	/**
	 * Set the text for the second caption area of the composite
	 * @param title
	 */
	public void setHeading2Text(String title)
	{
		viewerBar.setHeading2Text(title);
	}
	
	/**
	 * Adds an action to the viewer toolbar
	 * @param action
	 */
	public void addAction(Action action)
	{
		addAction(action, true);
	}
	
	/**
	 * Adds an action to the viewer toolbar
	 * @param action
	 */
	public void addAction(Action action, boolean enable)
	{
		viewerBar.addAction(action);	
	}
	
	/**
	 * Adds a referenced selection listener to the table viewer
	 * @param listener
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		tableViewer.addSelectionChangedListener(listener);
	}
	
	/**
	 * Get the index that corresponds to the given object
	 * @param object
	 * @return The index of the object
	 */
	public int getIndex(Object object) {
		return -1;
	}
	
	/**
	 * Get the selected object for a particular selection
	 * @param selection The given selection
	 * @return The selected object (from the given selection)
	 */
	public Object getObjectForSelection(StructuredSelection selection) {
		return selection.getFirstElement();
	}
	
	/**
	 * Get the table viewer
	 * @return The table viewer
	 */
	public TableViewer getTableViewer() {
		return tableViewer;
	}
	
	/**
	 * Get the underlying table
	 * @return The table
	 */
	public Table getTable() {
		return table;
	}
	
	/**
	 * Get the column widths as an integer array
	 * @return an array of widths for this table
	 */
	public int[] getColumnWidths() {
		// iterate through allowable set of available columns, as they might not be visible
		// see if they are visible, and if they are, then go get their width
		// otherwise use the default width in columnWidths
		// Keep in mind that visibleColumns are stored in the swt column's data
		// and not the label text
		int[] widths = new int[columnNames.length];
		for (int i = 0; i < columnWidths.length; i++) {
			int colIndex = getVisibleColumnIndexForIndex(i);
			if (colIndex >= 0) {
				widths[i] = getColumnWidth(colIndex);
			} else {
				widths[i] = columnWidths[i];
			}
		}
		return widths;
	}
	
	/**
	 * Return the index of the visible column that is being used by the logical column index
	 * @param logicalIndex The logical index of the column which is translated into the correct
	 * visible column index.
	 * @return The index used by a visible column corresponding to the passed in logical index.
	 */
	public int getVisibleColumnIndexForIndex(int logicalIndex) {
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (((Integer) columns[i].getData()).intValue() == logicalIndex) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the width of the table column at the given index.
	 * @return the column width
	 */
	public int getColumnWidth(int index) {
		return table.getColumn(index).getWidth();
	}
	
	/**
	 * Select the object at the given index in the table
	 */
	public void selectObjectForIndex(int index) {
		StructuredSelection selection = null;
		if (index >= 0) {
			Object[] elements = getElements();
			selection = new StructuredSelection(new Object[] { elements[index] });
		}
		final StructuredSelection asyncSelection = selection;
		tableViewer.getTable().getDisplay().asyncExec(new Runnable() {
			public void run() {
				tableViewer.setSelection(asyncSelection);
			}
		});
	}
	
	/**
	 * Get the names of each of the columns.  This determines the number of available columns in the table.
	 * @return column name array
	 */
	public String[] getAllColumnNames() {
		return columnNames;
	}
	
	/**
	 * Return an array of columns being shown. It might be a sorted set, it might not.
	 * @return array of visible columns
	 */
	public int[] getVisibleColumns() {
		return visibleColumns;
	}
	
	/**
	 * Sets the visible columns and widths, no re-ordering happens
	 * @param visibleColumns the array of visible columns
	 */
	public void setVisibleColumns(int[] visibleColumns) {
		setVisibleColumns(visibleColumns, null);
	}
	
	/**
	 * Set the visible columns and widths, allows for re-ordering using the column order
	 * @param visibleColumns the array of visible columns
	 * @param columnOrder the order of the columns
	 */
	public void setVisibleColumns(int[] visibleColumns, int[] columnOrder) {
		
    	if (visibleColumns != null 
    		&& !persistMismatch) {
    		int sortCol = -1;
    		int sortDirection = table.getSortDirection();
    		if (table.getSortColumn() != null) {
    			int prevSort = ((Integer) table.getSortColumn().getData()).intValue();
    			// keep the sort column only if it is still visible
    			for (int visibleColumn : visibleColumns) {
    				if (visibleColumn == prevSort) {
    					sortCol = prevSort;
    					break;
    				}
    			}
    		}
    		
	    	this.visibleColumns = visibleColumns;
	    	
	    	// recreate the columns
			Table table = tableViewer.getTable();
	    	table.setRedraw(false);
	    	for (int i = table.getColumnCount() - 1; i >= 0; i--)
	    		table.getColumn(i).dispose();

	    	createColumns();
	    	if (columnOrder != null)
	    		table.setColumnOrder(columnOrder);

	    	table.setRedraw(true);
	    	
	    	// important to add the column selection listeners again when the table has to be restored
	    	ViewerComparatorExt viewerComparator = getViewerComparator();
	    	if (viewerComparator != null) {
	    		addColumnSelectionListeners(viewerComparator); 
	    	}
	    	if (sortCol >= 0 && viewerComparator != null) {
	    		restoreSortColumn(sortCol, sortDirection);
	    	}
	    	
			refresh();	    	
    	}
	}
	
	/**
	 * Refreshes the table viewer 
	 */
	public void refresh()
	{
		tableViewer.refresh();
		fireRefreshEvent();
	}
	
	/**
	 * Sort the table based on a particular column.
	 * @param event The selection event
	 */
	public void widgetSelected(SelectionEvent event) {
		TableColumn column = (TableColumn) event.getSource();
		
		Shell shell = getShell();
		Cursor oldCursor = getShell().getCursor();
        
		shell.setCursor(waitCursor);
        setSortColumn(column);
        shell.setCursor(oldCursor);
	}

	/**
	 * Default selection events are ignored.
	 * @param event The selection event
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		// We are not expecting any default selection events,
		// so we can safely ignore this event
	}
	
	/**
	 * Return the index used by the identified visible column.
	 * @param visibleIndex
	 * @return The index used by the visible column (the logical index as used when calling the viewer comparator).
	 */
	protected int getIndexForVisisbleColumn(int visibleIndex) {
		return visibleColumns[visibleIndex];
	}
	
	/**
	 * Sort the table by the given column.
	 */
	protected void setSortColumn(TableColumn column) {
		int visibleIndex = getColumnIndex(column); 
		if (visibleIndex == -1) {
			return;
		}
		
		// get the index used by the column selected
		int index = visibleColumns[visibleIndex];
		
		// sort the table data based on a particular column
		getViewerComparator().setSortColumn(index);
		table.setSortColumn(column);
		table.setSortDirection(getViewerComparator().getDirection());
		// refresh
		tableViewer.refresh();
	}
	
	/**
	 * Logs an error only the first time it is encountered
	 * @param exception
	 */
	protected void logError(Exception exception) {
		if (!contentErrorLogged) {
			Logger.INSTANCE.logError(exception);
			contentErrorLogged = true;
		}
	}

	/**
	 * Get the index of a particular column
	 * @param column The column to find the index for
	 * @return The index of the column
	 */
	private int getColumnIndex(TableColumn column) {
		TableColumn[] columns = table.getColumns();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equals(column)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * <p>
	 * 	Restores the sort column. This method searches the table for the column supplied, sets it as the sort column on the table 
	 * 	and on our viewer comparator. The direction is set to the parameter supplied.</p>
	 * 
	 * @param index The index of the column
	 * @param direction The direction that the column is sorting in.
	 */
	private void restoreSortColumn(int index, int direction) {
		TableColumn[] columns = table.getColumns();
		TableColumn sortedColumn = null;
		for (TableColumn column : columns) {
			if (((Integer) column.getData()).intValue() == index) {
				sortedColumn = column;
				break;
			}
		}
		getViewerComparator().setInitSortColumnState(index, direction);
		table.setSortColumn(sortedColumn);
		table.setSortDirection(getViewerComparator().getDirection());
	}
	
	/**
	 * Set the table sort state with the passing in column and
	 * the sort direction set with the field initSortDirection
	 * 
	 * @param column The sorted column
	 */
	private void setInitSortColumnState(TableColumn column) {
		
		int visibleIndex = getColumnIndex(column); 
		if (visibleIndex == -1) {
			return;
		}
		
		// get the index used by the column selected
		int index = visibleColumns[visibleIndex];
		
		// sort the table data based on a particular column
		getViewerComparator().setInitSortColumnState(index, initSortDirection);
		table.setSortColumn(column);
		table.setSortDirection(getViewerComparator().getDirection());
		// refresh
		tableViewer.refresh();
	}
	
	/**
	 * Initializes the visible columns array with values for every column configured
	 */
	private void createInitialVisibleList() {
		visibleColumns = new int[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			visibleColumns[i] = i;
		}	
	}
	
	/**
	 *  Add the group of selection listeners to the table column
	 */
	private void addColumnSelectionListeners(ViewerComparatorExt viewerComparator)
	{
		int columnCount = table.getColumnCount();
		for (int i=0; i < columnCount; i++) {
			TableColumn column = table.getColumn(i);
			if(viewerComparator.isColumnSortable(visibleColumns[i])) {
				column.addSelectionListener(this);
			}
		}
	}

	/**
	 * Create new viewer column
	 * 
	 * 
	 * @param title
	 * @param align
	 * @param columnWidths
	 * @return TableViewerColumn
	 */
	private TableViewerColumn createTableViewerColumn(String title, int align, int columnWidths) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		// only columns with a positive width are resizable
		column.setResizable(columnWidths > 0);
		column.setMoveable(true);
		column.setAlignment(align);
		if(columnWidths != -1) {
			column.setWidth(columnWidths);
		}
		return viewerColumn;
	}
	
    /**
     *  Build a table column for each visible column
     */
	private void createColumns() {
		labelProviders = new CellLabelProvider[visibleColumns.length];
		// visibleColumns -> visibleIndex
    	for (int i = 0; i < visibleColumns.length; i++) {
    		int visibleIndex = visibleColumns[i];
    		// default value "-1": no width is set
    		int badge = -1;
    		if(columnWidths != null){
    			// extra values out of range
    			if(visibleIndex > columnWidths.length-1){
        			badge = 100;    				
    			}else{// normal
        			badge = columnWidths[visibleIndex];
    			}
    		}
        	final TableViewerColumn viewerColumn = createTableViewerColumn(columnNames[visibleIndex], columnAlignments[visibleIndex], badge);
        	viewerColumn.getColumn().setData(visibleIndex);//refer to the column index
			CellLabelProvider labelProvider = createLabelProvider(visibleIndex);
			labelProviders[i] = labelProvider;
			viewerColumn.setLabelProvider(labelProviders[i]);
    	}
	}
	
	/**
	 * Label providers of the visible columns
	 */
	private CellLabelProvider[]labelProviders;
	
	
	/**
     * Triggers refresh events.
     */
    private void fireRefreshEvent(){
    	synchronized(listeners){
    		for(ContentRefreshedListener listener : listeners){
    			listener.contentRefreshed();
    		}
    	}
    }
 
}
