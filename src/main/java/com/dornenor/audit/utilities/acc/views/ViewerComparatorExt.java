/*
 * Column-based sorting for JFace viewers: subclasses compare two entries for a given column index,
 * and this class tracks the sorted column and its direction. setSortColumn toggles the direction
 * when the same column is chosen again. The viewer-facing compare negates the subclass result for
 * SWT.DOWN and logs failures.
 */
package com.dornenor.audit.utilities.acc.views;

import com.dornenor.audit.utilities.acc.util.Logger;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public abstract class ViewerComparatorExt extends ViewerComparator
{
	private int currentSortColIdx;
	private int currentDirection;
	
	public ViewerComparatorExt( ) 
	{ 
		// -1 means no column has been chosen yet; compare still passes it on to the subclass.
		this.currentSortColIdx = -1;
		this.currentDirection =  SWT.UP; 
	}
	
	public abstract int compare( int columnIndex, Object entry1, Object entry2 ) throws Exception;
	
	public boolean isColumnSortable( int columnIndex ) 
	{
		return true; 
	}
	
	public void setInitSortColumnState( int columnIndex, int direction )
	{ 
		this.currentDirection = direction;
		this.currentSortColIdx = columnIndex;
	}
	
	public void setSortColumn( Table table, TableColumn column ) 
	{ 
		// If the column is not found in the table, the sort state stays unchanged.
		TableColumn[] cols = table.getColumns();
		for ( int i = 0; i < cols.length; i++ ) 
		{
			if ( cols[i].equals(column) ) 
			{
				setSortColumn( i );
				break;
			}
		}
	}
	
	public void setSortColumn( int col ) 
	{ 
		// Toggle the direction if the current column is the 
		// one being reselected.  Otherwise update the current
		// column and use UP by default.
		if ( col == currentSortColIdx ) 
		{
			// Choosing column 2 three times in a row gives UP, then DOWN, then UP again.
			currentDirection = (currentDirection == SWT.UP ? SWT.DOWN : SWT.UP );
		}
		else 
		{
			currentDirection = SWT.UP;
		}
		currentSortColIdx = col;
	}
	
	public int getDirection() 
	{ 
		return currentDirection; 
	}

	public int compare( Viewer viewer, Object e1, Object e2)
	{
		int returnValue = 0;
		try
		{
			returnValue = compare( currentSortColIdx, e1, e2 );
			// A subclass result of 3 becomes -3 under SWT.DOWN, which reverses the order.
			returnValue = ( currentDirection == SWT.UP ? returnValue : -returnValue );
		}
		catch( Exception e )
		{
			// A failing comparison is logged and counted as equal (0), so sorting carries on.
			Logger.INSTANCE.logError( e );
		}
		return returnValue;
	}
}
