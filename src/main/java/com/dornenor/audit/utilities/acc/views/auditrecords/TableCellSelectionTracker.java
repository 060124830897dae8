package com.dornenor.audit.utilities.acc.views.auditrecords;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Tracks the user selected cell within a {@link Table} by listening to the
 * MouseDownEvent. If the user presses the mouse over the table, the cell
 * that occupies the area of the mouse event is considered selected. If the
 * Table has no item at the mouse point, no cell is considered selected. The
 * selection is cleared when the mouse leaves the table.
 */
public class TableCellSelectionTracker {
    private Table table;
    private TableItem selectedItem = null;
    private Point selectionPoint = null;

    /**
     * Constructor. Adds mouse event listeners to <code>table</code> to track
     * mouse down and mouse exit events. On mouse down, the item at the mouse
     * point is tracked as the currently selected item. If the mouse down point
     * lies outside of the bounds of any item in the <code>Table</code>
     * argument, the <code>TableCellSelectionTracker</code> will view the
     * selection state as empty as though nothing is selected.
     * 
     * @param table
     *            the table to be tracked
     */
    public TableCellSelectionTracker(Table table) {
        this.table = table;
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                selectionPoint = new Point(e.x, e.y);
                selectedItem = table.getItem(selectionPoint);
            }
        });
        table.addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseExit(MouseEvent e) {
                // forget the selection once the mouse leaves the table
                selectionPoint = null;
                selectedItem = null;
            }
        });
    }

    /**
     * Utility method used to determine if an item of the <code>Table</code>
     * lies at the last mouse down point.
     * 
     * @return boolean true if an item is selected, otherwise false.
     */
    public boolean isCellSelected() {
        return selectedItem != null;
    }

    /**
     * Returns the column index of the cell in the selected row that contains
     * the mouse selection point. If no row is selected, or the selection point
     * is not contained by any cell of the row, the method returns 0.
     * 
     * @return int the column index of the selected cell.
     */
    public int getSelectedColumn() {
        if (isCellSelected()) {
            int columnIndex = 0;
            final int columnCount = table.getColumnCount();
            for (int j = 0; j < columnCount; j++) {
                if (selectedItem.getBounds(j).contains(selectionPoint)) {
                    columnIndex = j;
                    break;
                }
            }
            return columnIndex;
        }
        return 0;
    }

    /**
     * Returns the row index of the currently selected row. If no row is
     * selected the method returns 0.
     * 
     * @return int the row index of the currently selected row.
     */
    public int getSelectedRow() {
        if (isCellSelected()) {
            return table.indexOf(selectedItem);
        }
        return 0;
    }
}
