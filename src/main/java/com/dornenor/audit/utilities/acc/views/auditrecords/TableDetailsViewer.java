package com.dornenor.audit.utilities.acc.views.auditrecords;

import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.audit.utilities.acc.actions.CopyCellAction;
import com.dornenor.audit.utilities.acc.help.HelpProvider;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A viewer showing details about the before/after data included in an audit record. The format of the viewer differs based on whether the
 * table entry is for an insert or delete (the data is all in one column) or a modify, where it is split into before & after data columns.
 */
public class TableDetailsViewer extends Composite {
    /**
     * Column headings for the name/value mode.
     */
    private static final String[] NAME_VALUE_COLUMN_NAMES = AMUtil.strToStrArray(MessageCatalog
            .getMsg("AuditRecordViewTableNameValueColumn.Names"));
    private static final String[] BEFORE_AFTER_COLUMN_NAMES = AMUtil.strToStrArray(MessageCatalog
            .getMsg("AuditRecordViewTableBeforeAfterColumn.Names"));

    /** Widths for the three columns in pixels. */
    private static final int[] COLUMN_WIDTHS = { 150, 400, 400 };

    /** Maximum number of characters to display per row in the table. */
    private static final int MAX_DISPLAY_SIZE = 126;

    /** The context help identifier for the view */
    private static String viewHelpContextId = "recordsDetailsTableView"; //$NON-NLS-1$

    /** Indicates whether the viewer is displayed as before/after or name/value. */
    private boolean beforeAfterMode = true;
    /** The viewer bar for the view. */
    private ViewToolBar viewerBar;
    /** The table viewer. */
    private TableViewer tableViewer;
    /** The underlying SWT table. */
    private Table table;
    /** Display used to create GUI objects. */
    private Display display;
    /** The label providers for the columns */
    private CellLabelProvider[] labelProviders;
    /** The elements in the table. */
    private TableDetailsEntry[] elements = new TableDetailsEntry[0];
    /** Tracks the selected cell. */
    private TableCellSelectionTracker cellTracker;
    /** Contextual menu support */
    private MenuManager menuMgr;

    /**
     * Constructs a audit details viewer.
     * 
     * @param parent Parent of the composite.
     */
    public TableDetailsViewer(Composite parent) {
        super(parent, SWT.BORDER);
        this.display = parent.getDisplay();

        setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 2));

        viewerBar = new ViewToolBar(this);
        viewerBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        viewerBar.setHeadingText(MessageCatalog.getMsg("AuditRecordViewDetailsHeading.Text"));

        tableViewer = new TableViewer(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        table = tableViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // Set up to display the table rows
        tableViewer.setContentProvider(new ContentProvider());

        // initially create the before/after columns since by default elements is empty
        createColumns(BEFORE_AFTER_COLUMN_NAMES);

        // Used to indicate & copy cell value when user selects a cell
        cellTracker = new TableCellSelectionTracker(table);

        setMenu();

        // Set the help provider for the view
        addHelpListener(new HelpListener() {
            /* @see org.eclipse.swt.events.HelpListener#helpRequested(org.eclipse.swt.events.HelpEvent) */
            public void helpRequested(HelpEvent e) {
                HelpProvider provider = AMControlCenter.getHelpProvider();
                if (provider.isHelpAvailable(viewHelpContextId)) {
                    provider.showHelp(viewHelpContextId);
                }
            }
        });
    }

    /**
     * Gets the display instance that this viewer is hosted on.
     * 
     * @return The display instance that this viewer is hosted on.
     */
    @Override
    public Display getDisplay() {
        return display;
    }

    /**
     * Gets the text to apply to clipboard when the copy action is selected.
     * 
     * @return The text to copy to clipboard.
     */
    public String getTextForSelectedCell() {
        if (elements.length == 0 || !cellTracker.isCellSelected()) {
            return "";
        }
        int colIdx = cellTracker.getSelectedColumn();
        int rowIdx = cellTracker.getSelectedRow();
        TableDetailsEntry t = elements[rowIdx];
        String text = "";
        switch (colIdx) {
            case 0:
                text = t.getFieldName();
                break;
            case 1:
                text = t.getBefore();
                break;
            case 2:
                text = t.getAfter();
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Sets whether the table is displaying the before/after or name/value headers.
     * 
     * @param beforeAfterMode Whether the table is displaying the before/after or name/value headers.
     */
    public void setBeforeAfterMode(boolean beforeAfterMode) {
        if (this.beforeAfterMode == beforeAfterMode) {
            // no change to mode
            return;
        }
        this.beforeAfterMode = beforeAfterMode;

        for (int i = table.getColumnCount() - 1; i >= 0; i--) {
            table.getColumn(i).dispose();
        }
        createColumns(beforeAfterMode ? BEFORE_AFTER_COLUMN_NAMES : NAME_VALUE_COLUMN_NAMES);
        table.setRedraw(true);
    }

    /**
     * Displays the table entries.
     * 
     * @param table The table entries to be displayed.
     */
    public void setTableInput(Object table) {
        setBeforeAfterMode(((TableDetails) table).isModifyRecord());
        tableViewer.setInput(table);
    }

    /**
     * Adds the context menu to the table.
     */
    private void setMenu() {
        if (table != null) {
            Menu menu = getMenuManager().createContextMenu(table);
            table.setMenu(menu);
        }
    }

    /**
     * Creates & returns the menu manager which provides contextual menu for this view.
     * 
     * @return The menu manager which provides contextual menu for this view.
     */
    private MenuManager getMenuManager() {
        if (menuMgr == null) {
            menuMgr = new MenuManager();
            menuMgr.setRemoveAllWhenShown(true);
            menuMgr.addMenuListener(new IMenuListener() {
                /**
                 * This function creates the actions to show in the context menu.
                 * 
                 * @param manager The menu manager for the context menu.
                 */
                public void menuAboutToShow(IMenuManager manager) {
                    String selectedText = getTextForSelectedCell();
                    if (!selectedText.isEmpty()) {
                        manager.add(new CopyCellAction(display, selectedText));
                    }
                }
            });
        }

        return menuMgr;
    }

    /**
     * Creates the columns of the table as specified by the array passed in and sets the column label provider for each column.
     * 
     * @param columnNames The column names to use.
     */
    private void createColumns(String[] columnNames) {
        labelProviders = new CellLabelProvider[columnNames.length];

        for (int i = 0; i < columnNames.length; i++) {
            TableViewerColumn tableColumn = createTableViewerColumn(columnNames[i], SWT.LEFT, COLUMN_WIDTHS[i]);
            tableColumn.getColumn().setData(Integer.valueOf(i));

            ColIndexLabelProvider provider = new ColIndexLabelProvider(i);
            labelProviders[i] = provider;
            tableColumn.setLabelProvider(labelProviders[i]);
        }
    }

    /**
     * Creates an SWT table column.
     * 
     * @param title The text label for the column header.
     * @param style The SWT style for the column (e.g. left justified), see SWT#LEFT, et al.
     * @param width The column width in pixels.
     * @return A table viewer for the column added to the end of the table.
     */
    private TableViewerColumn createTableViewerColumn(String title, int style, int width) {
        final TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        column.setResizable(true);
        column.setMoveable(false);
        column.setAlignment(style);
        column.setWidth(width);
        return viewerColumn;
    }

    //
    // Content Providers for TableViewer
    //

    /**
     * A content provider for the table data. A null input clears the table.
     */
    private class ContentProvider implements IStructuredContentProvider {
        /**
         * Returns the current table detail entries.
         * 
         * @return The table detail entries.
         */
        public Object[] getElements(Object inputElement) {
            return elements;
        }

        /**
         * Nothing to dispose of.
         */
        public void dispose() {
        }

        /**
         * Callback informing that the input has changed.
         * 
         * @param viewer The table viewer used to display the entries.
         * @param oldInput The old data.
         * @param newInput The new data.
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            TableDetails table = (TableDetails) newInput;
            if (table == null) {
                elements = new TableDetailsEntry[0];
            } else {
                elements = table.getEntries();
            }
        }
    }

    /**
     * The label provider for for columns for the table viewer. Supports providing different foreground color for modified before/after cells.
     */
    private class ColIndexLabelProvider extends AMColumnLabelProvider {

        /**
         * Construct a table label provider for the specified column index.
         * 
         * @param colIndex Column index to provide label provider for (within the table).
         */
        public ColIndexLabelProvider(int colIndex) {
            super(colIndex);
        }

        /**
         * Provides the appropriate field from the underlying TableDetailsEntry instance, truncated for display.
         * 
         * @param element The underlying element corresponding to the row (from JFace viewer).
         * @return The string to display for the specified row and column (from JFace viewer).
         */
        @Override
        public String getText(Object element) {
            TableDetailsEntry row = (TableDetailsEntry) element;
            String text = ""; //$NON-NLS-1$
            // Column 0 is the field name; columns 1 and 2 hold the before and after data.
            switch (column) {
                case 0:
                    text = row.getFieldName();
                    break;
                case 1:
                    text = limitDisplayData(row.getBefore());
                    break;
                case 2:
                    if (row.getAfter() == null) {
                        text = ""; //$NON-NLS-1$
                    } else {
                        text = limitDisplayData(row.getAfter());
                    }
                    break;
                default:
                    break;
            }
            return text;
        }

        /**
         * Limits the text to display.
         * 
         * @param text The text to check.
         * @return The possibly truncated text.
         */
        private String limitDisplayData(String text) {
            return (text.length() > MAX_DISPLAY_SIZE) ? text.substring(0, MAX_DISPLAY_SIZE - 3)
                    + MessageCatalog.getMsg("Ellipsis") : text; //$NON-NLS-1$
        }

        /**
         * Default label font for specified column and element.
         * 
         * @param element The underlying element corresponding to the row (from JFace viewer).
         * @return The appropriate font (from JFace viewer).
         */
        @Override
        public Font getFont(Object element) {
            return super.getFont(element);
        }

        /**
         * Default background for specified column and element.
         * 
         * @param element The underlying element corresponding to the row (from JFace viewer).
         * @return The default background color (from JFace viewer).
         */
        @Override
        public Color getBackground(Object element) {
            return super.getBackground(element);
        }

        /**
         * Override foreground for specified column and element.
         * 
         * @param element The underlying element corresponding to the row (from JFace viewer).
         * @return The default foreground color (from JFace viewer) unless the entry is a modify and the columns are different.
         */
        @Override
        public Color getForeground(Object element) {
            TableDetailsEntry row = (TableDetailsEntry) element;
            if (row.getAfter() == null) {
                return super.getForeground(element);
            } else if (!row.getBefore().equals(row.getAfter())) {
                // if the values in the before and after column for this row are not the same then set the foreground color to red
                return display.getSystemColor(SWT.COLOR_RED);
            } else {
                return super.getForeground(element);
            }
        }
    }
}
