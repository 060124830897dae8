/*
 * Displays status log records in an eight-column table whose column names, default widths and
 * message-type labels come from the message catalog. The inner content provider stores the viewer
 * input in `elements`, the comparator sorts rows by the clicked column, and the label provider
 * turns each record field into cell text. A lazily built context menu is cleared and rebuilt every
 * time it opens, adding a copy action only when getTextForSelectedCell yields non-empty text for
 * the cell the tracker reports as selected. A help request opens the "statusLogView" topic when
 * the help provider has it.
 */
package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.audit.utilities.acc.actions.CopyCellAction;
import com.dornenor.audit.utilities.acc.help.HelpProvider;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.audit.utilities.acc.views.AbstractTableViewer;
import com.dornenor.audit.utilities.acc.views.IMessageHandler;
import com.dornenor.audit.utilities.acc.views.ViewerComparatorExt;
import com.dornenor.audit.utilities.acc.views.auditrecords.TableCellSelectionTracker;
import com.dornenor.ui.util.MessageCatalog;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Table Viewer for Status Log Records
 */
public class StatusLogViewer extends AbstractTableViewer {
    private static final String[] COLUMN_NAMES = AMUtil.strToStrArray(MessageCatalog.getMsg("StatusLogViewColumn.Names"));
    private static final int[]    DEFAULT_COLUMN_WIDTHS = AMUtil.strToIntArray(MessageCatalog.getMsg("StatusLogViewColumn.Widths")); 
    /**
     * The eight alignments pair by position with the column indexes 0 to 7 that the comparator and
     * label provider switch over.
     */
    private static final int[]    COLUMN_ALIGNMENTS = { SWT.RIGHT, SWT.RIGHT, SWT.RIGHT, SWT.LEFT, SWT.RIGHT, SWT.LEFT, 
                                                        SWT.RIGHT, SWT.LEFT };
    /**
     * Holds just the last name in the catalog column list, taken once when the class loads;
     * getColumnNamesToQuote hands back this same array.
     */
    private static final String[] COLUMNS_TO_QUOTE = { COLUMN_NAMES[COLUMN_NAMES.length - 1] };
    /**
     * Indexed directly by a record's message type in ColIndexLabelProvider, so a type code of 0
     * shows the first catalog name, and a code at or past the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] TYPE_NAMES = AMUtil.strToStrArray(MessageCatalog.getMsg("StatusLogViewType.Names"));

    /**
     * Starts as an empty list so getElements and getTextForSelectedCell work before any input is
     * set; inputChanged replaces it with each new input.
     */
    private List<StatusLogRecord> elements = Collections.emptyList();
    private TableCellSelectionTracker cellTracker;
    private MenuManager menuMgr;
    public StatusLogViewer(Composite parent, IMessageHandler msgHandler, int[] colWidths, int style, int userStyle) {
        // A null colWidths falls back to the catalog default widths.
        super(parent, msgHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, colWidths != null ? colWidths : DEFAULT_COLUMN_WIDTHS, style, userStyle);
        setContentProvider(new ContentProvider());
        setHeadingText(" ");
        setViewerComparator(new TableComparator());
        // Created after the superclass constructor so getTable() returns the table; the context
        // menu listener reads this tracker when the menu opens.
        cellTracker = new TableCellSelectionTracker(getTable());
        setMenu();
        addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent event) {
                HelpProvider help = AMControlCenter.getHelpProvider();
                // If the topic is not available, the help request does nothing.
                if (help.isHelpAvailable("statusLogView")) {
                    help.showHelp("statusLogView");
                }					
			}
        });
    }
    String[] getColumnNamesToQuote() {
    	return COLUMNS_TO_QUOTE;
    }
    @Override
    public int[] getDefaultColumnWidths() {
    	return DEFAULT_COLUMN_WIDTHS;
    }

    @Override
    protected ColumnLabelProvider createLabelProvider(int colIndex) {
		return new ColIndexLabelProvider(colIndex);
	}
    
    private int getSelectedColumn() {
    	// Convert the visible column number to its index in the column definitions
    	return getIndexForVisisbleColumn(cellTracker.getSelectedColumn());
    }
    /**
     * Returns "" when there are no records or no cell is selected, which tells the menu listener
     * to skip the copy action; otherwise it renders the selected cell exactly as the table shows
     * it, e.g. a selected time column gives the record's getTime() text.
     */
    public String getTextForSelectedCell() {
        if (elements.size() == 0) {
            return "";
        }
        if (!cellTracker.isCellSelected()) {
            return "";
        }
        int colIndex = getSelectedColumn();
        int rowIndex = cellTracker.getSelectedRow();

        // The record is read from the table item at the selected row, not from `elements`, so the
        // lookup follows the sorted row order on screen.
        StatusLogRecord element = (StatusLogRecord) getTable().getItem(rowIndex).getData();

        // Create a new label provider instance because the one used
        // for the real rendering may have a h/v scroll offset on it
        ColIndexLabelProvider cellOnlyProvider = new ColIndexLabelProvider(colIndex);
        return cellOnlyProvider.getText(element);

    }
    private void setMenu() {
        Table table = getTable();
        if (table != null) {
            // Start with a completely default context menu
            table.setMenu(getMenuManager().createContextMenu(table));
        }
    }        
    /**
     * Created once and reused; setRemoveAllWhenShown empties the menu before every display so the
     * listener rebuilds it from the current cell selection each time.
     */
    private MenuManager getMenuManager() {
        if (menuMgr == null) {
            menuMgr = new MenuManager();
            menuMgr.setRemoveAllWhenShown(true);
            menuMgr.addMenuListener(new IMenuListener() {
                public void menuAboutToShow(IMenuManager manager) {
                    // Offer a copy action for the selected cell
                    String cellData = getTextForSelectedCell();

                    if (!cellData.isEmpty()) {
                        manager.add(new CopyCellAction(getDisplay(), cellData));
                        manager.add(new Separator());
                    }
                }
            });
        }
        return menuMgr;
    }
    
    private class ContentProvider implements IStructuredContentProvider {
        public Object[] getElements(Object inputElement) {
            // Returns records in list order; the sorting done by TableComparator is applied by the
            // viewer afterward.
            return elements.toArray(new StatusLogRecord[elements.size()]);
        }
        public void dispose() {
        }
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            // The input must be a List of StatusLogRecord; the unchecked cast is not checked here,
            // so another list element type fails only when a record is later cast.
            elements = (List<StatusLogRecord>) newInput;
        }
        
    }
    private class TableComparator extends ViewerComparatorExt {
        public TableComparator() {
        }
        @Override
        public int compare(int colIndex, Object e1, Object e2) throws Exception {
        	StatusLogRecord auditRow1 = (StatusLogRecord) e1;
        	StatusLogRecord auditRow2 = (StatusLogRecord) e2;
            int result = 0;
            switch (colIndex) {
                case 0: result = Integer.valueOf(auditRow1.getMsgType()).compareTo(Integer.valueOf(auditRow2.getMsgType())); break;
                // Sorting uses getDate() while the cell shows getFormattedDate(), so sort order
                // follows the raw date value rather than the displayed text.
                case 1: result = auditRow1.getDate().compareTo(auditRow2.getDate()); break;
                case 2: result = auditRow1.getTime().compareTo(auditRow2.getTime()); break;
                case 3: result = auditRow1.getFileName().compareTo(auditRow2.getFileName()); break;
                case 4: result = Integer.valueOf(auditRow1.getLineNumber()).compareTo(Integer.valueOf(auditRow2.getLineNumber())); break;
                case 5: result = auditRow1.getCallerModule().compareTo(auditRow2.getCallerModule()); break;
                case 6: result = Integer.valueOf(auditRow1.getLevel()).compareTo(Integer.valueOf(auditRow2.getLevel())); break;
                case 7: result = auditRow1.getMessageText().compareTo(auditRow2.getMessageText()); break;
            }
            return result;
        }
    }
    
    private class ColIndexLabelProvider extends AMColumnLabelProvider {
        
        public ColIndexLabelProvider(int colIndex) {
        	super(colIndex);
        }
        public String getText(Object element) {
            String text = "";
            StatusLogRecord record = (StatusLogRecord) element; 
            // `column` is the index passed to the constructor; an index outside 0 to 7 yields an
            // empty cell.
            switch(column) {
                case 0: text = TYPE_NAMES[record.getMsgType()];                break;
                case 1: text = record.getFormattedDate();        break;
                case 2: text = record.getTime();        break;                              
                case 3: text = record.getFileName();                           break;
                case 4: text = ""             + record.getLineNumber();        break; 
                case 5: text = record.getCallerModule();                       break; 
                case 6: text = ""             + record.getLevel();             break; 
                case 7: text = record.getMessageText();                        break; 
            }
            return text;
        }
    }

}
