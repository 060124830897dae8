package com.dornenor.audit.utilities.acc.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Table;

/**
 * Extension of the SWT TableCursor that provides searching functionality. This extension is not
 * robust enough to be deployed as an independent widget.
 * 
 *
 */
public class ExtTableCursor extends TableCursor
{
	/**
	 * Direction codes shared by the iterator and setForward.
	 */
	private static final int FORWARD = 1;
	private static final int BACKWARD = 2;
	
	/**
	 * The parent table
	 */
	private Table table;
	
	/**
	 * The background color
	 */
	private Color bgColor;
	
	/**
	 * The number of columns in the table 
	 */
	private int numColumns;
	
	/**
	 * The number of rows in the table
	 */
	private int numRows;
	
	/**
	 * The table row where the table cursor is currently located
	 */
	private int currentRow = 0;
	
	/**
	 * The table column where the table cursor is currently located
	 */
	private int currentColumn = 0;
	
	/**
	 * The last row where we have located the selected text
	 */
	private int lastFoundRow = 0;
	
	/**
	 * The last column where we have located the selected text
	 */
	private int lastFoundColumn = 0;
	
	/**
	 * The string that is being searched for
	 */
	private String searchString = "";
	
	/**
	 * Defines if the match is case sensitive or not
	 */
	private boolean matchCase = false;
	
	/**
	 * Defines if the match is on entire cell contents or if it can match on part of the cell
	 */
	private boolean matchAll = false;
	
	/**
	 * The column where the search is defined to be done in. If a negative value of minus one is received, 
	 * the search will be done in all columns
	 */
	private int searchColumnIndex = -1;
	
	/**
	 * Whether we want to search a cell from the start or not 
	 */
	private boolean searchCellFromBeginning = false;
	
	/**
	 * This iterates over a set of cells, using a direction (forward or backward)
	 * and a fixed column (or not, meaning iterate over the entire row)
	 */
	private CellIterator iterator = new CellIterator(FORWARD, -1); 
	
	/**
	 * Construct a new extended table cursor.
	 * 
	 * @param table the parent table
	 */
	public ExtTableCursor(Table table) {
		super(table, SWT.NONE);
		
		this.table = table;
		// Row and column counts are taken once, when the cursor is built; rows added to the table
		// later lie outside the search range.
		numColumns = table.getColumnCount();
		numRows = table.getItemCount();
		
		// Get table geometry data
		numColumns = table.getColumnCount();
		numRows = table.getItemCount();

		// Define the background color
		bgColor = new Color(table.getDisplay(), 101, 178, 255);
		setBackground(bgColor);
		setForeground(table.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		// Add a handler to ensure that the background color is freed properly
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// The color was created by this cursor and is released when the widget is
				// disposed.
				bgColor.dispose();
			}
		});
	}
	
	
	/**
	 * Returns the current row
	 * @return row
	 */
	public int getCurrentRow() {
		return currentRow;
	}
	
	/**
	 * Returns the current column
	 * @return column
	 */
	public int getCurrentColumn() {
		return currentColumn;
	}
	
	/**
	 * Find the next occurrence of the searched text.
	 * return true if another occurence has been found, otherwise false
	 * @return occurence found
	 */
	public boolean findNext() {
		boolean found = false;
		// Cell text is trimmed before matching, so surrounding spaces are ignored and the matchAll
		// length check compares the trimmed length. The loop stops at the first match, leaving the
		// cursor on that cell.
		while (!found && iterator.getNext()) {
			// Request the current value at the specified cell
			String value = table.getItem(currentRow).getText(currentColumn).trim();
			
			// Check if this cell matches the search
			found = checkMatch(value);
			if (found) {
				// If we got a match, move cursor to this location
				setSelection(currentRow, currentColumn);
				// Save this row and column as last found cell
				lastFoundRow = currentRow;
				lastFoundColumn = currentColumn;
			}
		}
		
		// if record not found, we should go back from whence we came
		if(!found) {
			// On failure the position is restored to the last found cell, so the next search in
			// either direction resumes from there.
			currentRow = lastFoundRow;
			currentColumn = lastFoundColumn;
		}
		
		return found;
	}
	
	/**
	 * Stop the search
	 */
	public void stop() {
		// Nothing to stop
	}
	
	/**
	 * Set the flag to do the search from the beginning of the table
	 */
	public void setFromTop() {
		currentRow = 0;
		// Position just before the first cell so the first move lands on it
		currentColumn = -1;
		// Column -1 makes the first forward step land on column 0, or on the fixed search column
		// of row 0 without changing the row.
		iterator.setDirection(FORWARD);
	}
	
	/**
	 * Set the forward flag
	 * 
	 * @param forward Iterate forward if set true, otherwise backwards
	 */
	public void setForward(boolean forward) {
		// Continue from the last found cell
		currentRow = lastFoundRow;
		// A change of direction restarts from the last found cell, not from wherever a failed
		// search stopped.
		currentColumn = lastFoundColumn;
		iterator.setDirection(forward ? FORWARD : BACKWARD);
	}
	
	/**
	 * Setting the search string
	 * 
	 * @param searchString The string to be searched
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	
	/**
	 * Set wether the search string is case sensitive or not
	 * 
	 * @param matchCase
	 */
	public void setMatchCase(boolean matchCase) {
		this.matchCase = matchCase;
	}
	
	/**
	 * Setting the match all string flag
	 * 
	 * @param matchAll if true all occurences should match the search string, otherwise partial matches are allowed
	 */
	public void setMatchAll(boolean matchAll) {
		this.matchAll = matchAll;
	}
	
	/**
	 * Setting the search column.
	 * 
	 * @param searchColumnIndex A column index to search or a -1 to search all columns.
	 */
	public void setSearchColumnIndex(int searchColumnIndex) {
		this.searchColumnIndex = searchColumnIndex;
		iterator.setColumnIndex(searchColumnIndex);
	}
	
	/**
	 * Set to start search from beginning of a cell
	 * 
	 * @param searchFromBeginningOfCell Set to true if to search from beginning of a cell
	 */
	public void setSearchCellFromBeginning(boolean searchFromBeginningOfCell) {
		this.searchCellFromBeginning = searchFromBeginningOfCell;
	}
	
	/**
	 * Function to check if the current cell matches the search
	 *  
	 * @param cellValue The value within the cell
	 * @return true if the cell matches the search or false if it does not
	 */
	private boolean checkMatch(String cellValue) {
		boolean matches = false;

		// Quick length check (if required)
		if (matchAll && cellValue.length() != searchString.length()) {
			return false;
		}
		
		// Now lets create copies of the strings so we does not modify the original
		// values when we change the case
		String searchString = this.searchString;
		String cellValueString = cellValue;
		
		// If the match should not be case sensitive, lets turn everything into uppercase
		if(!matchCase) {
			// toUpperCase uses the default locale, so case-insensitive results can differ between
			// locales.
			searchString = searchString.toUpperCase();
			cellValueString = cellValueString.toUpperCase();
		}
		
		// Do the actual match of the cell
		int position = 0;
		// When matchAll has already passed the length check, startsWith and contains with equal
		// lengths amount to whole-cell equality. An empty search string matches every cell that
		// reaches this point.
		if(searchCellFromBeginning) {
			// Matching from the beginning of the cell
			if(cellValueString.startsWith(searchString)) {
				matches = true;
			}
		} else {
			// Looking for any match in the cell
			if(cellValueString.contains(searchString)) {
				matches = true;
			}
		}
		
		return matches;
	}
	
	/**
	 * Check if we are at the end of the table or not
	 * 
	 * @return True if we reached the end of the table (or the specified column)
	 */
	private boolean atEnd() {
		if(searchColumnIndex!=-1) {
			// Checking on a specified column, then only worry about the rows
			if(currentRow+1>= numRows)
				return true;
		} else {
			if (currentColumn + 1 >= numColumns && currentRow + 1 >= numRows)
				return true;
		}
		return false;
	}
	
	/**
	 * Check if we are at the beginning of the table or not
	 * 
	 * @return True if we reached the beginning of the table (or the specified column)
	 */
	private boolean atBeginning() {
		if(searchColumnIndex!=-1) {
			// Checking on a specified column, then only worry about the rows
			if(currentRow-1< 0)
				return true;
		} else {
			// With all columns searched, the beginning is only row 0, column 0.
			if (currentColumn - 1 < 0 && currentRow - 1 < 0)
				return true;
		}
		return false;
	}
	
	/**
	 * Class that provides the logical iteration moving the cursor and testing whether we have reached the end of the 
	 * cells needing iteration.
	 * 
	 *
	 */
	class CellIterator {
		/**
		 * The direction of the iteration
		 */
		private int direction;
		
		
		/**
		 * The column index to hold constant if set
		 */
		private int columnIndex;
		
		CellIterator(int direction, int columnIndex){
			this.direction = direction;
			this.columnIndex = columnIndex;
		}
		
		void setColumnIndex(int columnIndex){
			this.columnIndex = columnIndex;
		}
		
		void setDirection(int direction){
			this.direction = direction;
		}

		/**
		 * Get the next cell
		 * @return boolean
		 */
		boolean getNext(){
			// Bounds are checked before moving, so a false return leaves the cursor where it was.
			if(direction== FORWARD&&atEnd()){
				return false;
			} else if(direction== BACKWARD&&atBeginning()){
				return false;
			}
			if(direction == FORWARD){
				moveForward();
			} else {
				moveBackward();
			}
			return true;
		}
		
		private void moveForward(){
			if(columnIndex != -1){
				if(ExtTableCursor.this.currentColumn != columnIndex){
					adjustForwardForIndexChange();
				} else {
					ExtTableCursor.this.currentRow++;
				}
			} else {//all columns
				// Have we reached the last column?
				if (ExtTableCursor.this.currentColumn >= ExtTableCursor.this.numColumns - 1) {
					// Go to the first column of next row
					ExtTableCursor.this.currentColumn = 0;
					ExtTableCursor.this.currentRow++;
				} else {// move to next column
					ExtTableCursor.this.currentColumn++;
				}
			}
		}
		
		private void moveBackward(){
			if(columnIndex != -1){
				if(ExtTableCursor.this.currentColumn != columnIndex){
					adjustBackwardForIndexChange();
				} else {
					ExtTableCursor.this.currentRow--;
				}
			} else {
				// Have we reached the first column?
				if (ExtTableCursor.this.currentColumn <= 0) {
					// Go to last column of previous row
					ExtTableCursor.this.currentColumn = ExtTableCursor.this.numColumns - 1;
					// Reaching column 0 wraps to the last column of the previous row.
					ExtTableCursor.this.currentRow--;
				} else {// move to the previous column
					ExtTableCursor.this.currentColumn--;
				}
			}
		}
		
		/**
		 * If we change the columnIndex we must adjust the rows accordingly
		 */
		private void adjustForwardForIndexChange(){
			// The cursor is to the right of the fixed column, so that column in this row was
			// already passed. For example, fixed column 2 at row 3, column 4 moves to row 4,
			// column 2.
			if(ExtTableCursor.this.currentColumn > columnIndex){
                ExtTableCursor.this.currentRow++;
			}
			ExtTableCursor.this.currentColumn = columnIndex;
		}
		
		/**
		 * If we change the columnIndex we must adjust the rows accordingly
		 */
		private void adjustBackwardForIndexChange(){
			// The cursor is to the left of the fixed column, so that column in this row lies ahead
			// in forward order and is skipped. For example, fixed column 2 at row 3, column 0
			// moves to row 2, column 2.
			if(ExtTableCursor.this.currentColumn < columnIndex){
				ExtTableCursor.this.currentRow--;
			}
			ExtTableCursor.this.currentColumn = columnIndex;
		}
	}
}
