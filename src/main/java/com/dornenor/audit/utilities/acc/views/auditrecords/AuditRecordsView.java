/*
 * Shows audit records as a table above a card area that displays details for the selected record.
 * getControl first reloads the saved layout (sash split, visible columns, widths, sort, column
 * order) and then builds a vertical sash with the records table on top and a CardView below
 * holding binary, table, empty and blank detail cards. setRecordsViewModel passes records and
 * filenames to the table, sets the heading and can select the first row; SelectionHandler turns
 * each selection into details through DetailsHelper and switches the card. getControl must run
 * before setRecordsViewModel, getToolBar or saveState, since those use the viewer and sash it
 * creates; tabClosed saves the layout back.
 */
package com.dornenor.audit.utilities.acc.views.auditrecords;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AuditRecord;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.actions.ColumnSelectionAction;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.CardView;
import com.dornenor.audit.utilities.acc.views.IMessageHandler;
import com.dornenor.audit.utilities.acc.views.PersistHelper;
import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;
import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public class AuditRecordsView extends TabbedViewContribution {
   public final static String ID = "AUDIT_RECORDS_ID";

   private AuditRecordsViewer recordsViewer;
   private IMessageHandler messageHandler;
   private AMServer server;
   private CardView recordCardViewer;
   private BinaryDetailsViewer binaryRecordViewer;
   private TableDetailsViewer tableRecordViewer;
   private EmptyDetailsViewer emptyRecordViewer;
   private Composite noRecordViewer;
   private SashForm sash;
   /**
    * Two-entry sash split built by restoreState from a stored card weight: index 0 is the table
    * and index 1 is the card area, summing to 1000.
    */
   private int[] weights;
   /**
    * Records last passed to setRecordsViewModel; each detail lookup gets them together with the
    * selected record.
    */
   private AuditRecord[] model;
   private DetailsHelper detailsHelper = new DetailsHelper();

   private int[] visibleColumns;
   private int[] columnWidths;
   private int sortColumn;
   private int sortDirection;
   private int[] columnOrder;
   private String[] filenames;

   private static final String SASH_HANDLE_WEIGHT_KEY = "auditrecords.sash.handle.weight";
   private static final String TABLE_VISIBLE_COLUMNS_KEY = "auditrecords.table.visible.columns";
   private static final String TABLE_COLUMN_WIDTHS_KEY = "auditrecords.table.column.widths";
   private static final String TABLE_SORT_COLUMN_KEY = "auditrecords.table.sort.column";
   private static final String TABLE_SORT_DIRECT_KEY = "auditrecords.table.sort.direct";
   private static final String TABLE_COLUMN_ORDER_KEY = "auditrecords.table.column.order";

   // Defaults for our properties
   private static final String DEFAULT_VISIBLE_COLUMNS = "0,1,2,3,4,5,6,7,8,12,14,15";
   /**
    * With this default, restoreState builds weights {750, 250}, so the detail cards take about a
    * quarter of the height.
    */
   private static final int DEFAULT_SASH_WEIGHT = 250;

   static {
      // Runs once when the class loads, so the defaults exist before any instance's restoreState
      // reads these keys.
      setDefaults();
   }

   public AuditRecordsView(AMServer server, IMessageHandler messageHandler) {
      super(ID, MessageCatalog.getMsg("AuditRecordView.Name"), ImageBuilder.getImage("AuditRecordViewTab"), null, true);
      this.server = server;
      this.messageHandler = messageHandler;
   }

   public Control getControl(Composite parent) {
      // Must come first: the viewer constructor, setVisibleColumns and setWeights below all read
      // fields that restoreState fills.
      restoreState();
      sash = new SashForm(parent, SWT.VERTICAL | SWT.SMOOTH);
      sash.setLayoutData(new GridData(GridData.FILL_BOTH));
      sash.setSashWidth(5);
      sash.setBackground(new Color(parent.getDisplay(), 190, 211, 235));

      recordsViewer = new AuditRecordsViewer(server, sash, messageHandler, columnWidths, sortColumn, sortDirection);
      recordsViewer.setVisibleColumns(visibleColumns, columnOrder);
      // Every selection change, from the user or from setRecordsViewModel, goes through
      // SelectionHandler to pick the detail card.
      recordsViewer.addSelectionChangedListener(new SelectionHandler());

      // the card viewer holds the various card display areas below the table
      recordCardViewer = new CardView(sash, true);

      binaryRecordViewer = new BinaryDetailsViewer(recordCardViewer);
      tableRecordViewer = new TableDetailsViewer(recordCardViewer);
      emptyRecordViewer = new EmptyDetailsViewer(recordCardViewer);
      // A blank white card that is shown when no record is selected.
      noRecordViewer = new Composite(recordCardViewer, SWT.NONE);
      noRecordViewer.setBackground(recordCardViewer.getDisplay().getSystemColor(SWT.COLOR_WHITE));

      // Applied only once both panes exist, using the split loaded by restoreState.
      sash.setWeights(weights);
      return sash;
   }

   public boolean hasRecords() {
      // Counts the records from the last setRecordsViewModel call.
      return model.length > 0;
   }
   
   public String[] getQueryFilenames() {
      return filenames;
   }

   public ViewToolBar getToolBar(Composite parent) {
      ViewToolBar bar = new ViewToolBar(parent);
      bar.addAction(ActionBuilder.getAction("Export"));
      bar.addAction(ActionBuilder.getAction("Search"));
      // The column chooser works directly on the records viewer, so this toolbar needs getControl
      // to have run first.
      bar.addAction(new ColumnSelectionAction(recordsViewer));
      return bar;
   }

   /**
    * A numParams of -1 leaves the selection alone; any other value selects the first element or
    * clears the selection, which makes SelectionHandler show details or the blank card.
    */
   public void setRecordsViewModel(String[] filenames, AuditRecord[] records, int numParams) {
      model = records;
      this.filenames = filenames;
      recordsViewer.setTableInput(records);
      // Sorting is reapplied after every input change so new records follow the restored sort
      // column and direction.
      recordsViewer.setSortColumn();
      recordsViewer.setHeadingText(createHeading(filenames));
      if (numParams != -1) {
         // get the ContentProvider and select the first element, if any
         IStructuredContentProvider provider =
            (IStructuredContentProvider) recordsViewer.getTableViewer().getContentProvider();
         Object[] elements = provider.getElements(null);
         if (elements.length > 0) {
            StructuredSelection sel = new StructuredSelection(elements[0]);
            recordsViewer.getTableViewer().setSelection(sel);
         } else {
            recordsViewer.getTableViewer().setSelection(new StructuredSelection());
         }
      }
   }

   public Table getRecordsTable() {
      return recordsViewer.getTable();
   }

   public void tabClosed() {
      saveState();
   }

   /**
    * Restore our state, based on the preference store values.
    */
   public void restoreState() {
      PersistHelper persistHelper = PersistHelper.INSTANCE;
      int sashWeight = persistHelper.getInt(SASH_HANDLE_WEIGHT_KEY);
      // For example, a stored weight of 250 gives {750, 250}; saveState later writes back only
      // index 1.
      weights = new int[] {1000 - sashWeight, sashWeight};
      visibleColumns = persistHelper.getIntArray(TABLE_VISIBLE_COLUMNS_KEY);
      columnWidths = persistHelper.getIntArray(TABLE_COLUMN_WIDTHS_KEY);
      sortColumn = persistHelper.getInt(TABLE_SORT_COLUMN_KEY);
      sortDirection = persistHelper.getInt(TABLE_SORT_DIRECT_KEY);
      columnOrder = persistHelper.getIntArray(TABLE_COLUMN_ORDER_KEY);
   }

   /**
    * Save our state into the preference store.
    */
   public void saveState() {
      PersistHelper persistHelper = PersistHelper.INSTANCE;
      // Only the card-area weight is stored; restoreState rebuilds the table weight as 1000 minus
      // this value.
      persistHelper.persistSashWeight(SASH_HANDLE_WEIGHT_KEY, sash.getWeights()[1]);
      persistHelper.persistVisibleColumns(TABLE_VISIBLE_COLUMNS_KEY, recordsViewer.getVisibleColumns());
      persistHelper.persistColumnWidths(TABLE_COLUMN_WIDTHS_KEY, recordsViewer.getColumnWidths());
      // Column and direction are saved in one call so they stay paired.
      persistHelper.persistSortColumn(TABLE_SORT_COLUMN_KEY, TABLE_SORT_DIRECT_KEY, recordsViewer.getSortColumn(),
         recordsViewer.getSortDirection());
      persistHelper.persistColumnOrder(TABLE_COLUMN_ORDER_KEY, recordsViewer.getColumnOrder());
   }

   /**
    * Create any defaults that our property store doesn't already have.
    */
   private static void setDefaults() {
      IPreferenceStore store = AMPreferenceStore.INSTANCE;
      // Defaults cover only visible columns, sort column, sort direction and the sash weight;
      // column widths and order get none here.
      store.setDefault(TABLE_VISIBLE_COLUMNS_KEY, DEFAULT_VISIBLE_COLUMNS);
      // A sort column of -1 is the default when no sort column has been stored.
      store.setDefault(TABLE_SORT_COLUMN_KEY, -1);
      store.setDefault(TABLE_SORT_DIRECT_KEY, SWT.UP);
      store.setDefault(SASH_HANDLE_WEIGHT_KEY, DEFAULT_SASH_WEIGHT);
   }

   /**
    * Create the table heading text from the filenames.
    * 
    * @param filenames the names of the files being displayed in the table
    * @return the heading text
    */
   private String createHeading(String[] filenames) {
      // The heading starts with a catalog message given the file count, followed by the
      // upper-cased names. For example, {"a.log", "b.log"} gives the prefix plus "B.LOG,
      // &#160;A.LOG"; an empty array gives just the prefix.
      StringBuilder heading = new StringBuilder(MessageCatalog.getMsg("AuditRecordViewHeading.Text",
         filenames.length));
      // Walks backwards, so the names appear in reverse array order, and the separator is skipped
      // after the final (index 0) name.
      for (int i = filenames.length - 1; i >= 0; i--) {
         heading.append(filenames[i].toUpperCase());
         if (i > 0) {
            heading.append(", &#160;");
         }
      }
      return heading.toString();
   }

   /**
    * This class handles record selection and displays the proper viewer based on the data characteristics.
    */
   class SelectionHandler implements ISelectionChangedListener {
      public void selectionChanged(SelectionChangedEvent event) {
         // Only the first selected element is used, so a multi-row selection shows the details of
         // the first row.
         handleRecordSelected((AuditRecord) ((StructuredSelection)
                event.getSelection()).getFirstElement());
      }

      private void handleRecordSelected(AuditRecord record) {
         // just show an empty card if we have no selection
         if (record == null) {
            recordCardViewer.showControl(noRecordViewer);
         } else {
            Object details = null;
            try {
               // Builds details from the selected record and the whole model.
               details = detailsHelper.createDetails(record, model);
            } catch (AMException e) {
               // On failure the error is shown and logged, and details stays null, so the empty
               // card is shown below instead of stale details.
               MessageDialogs.showErrorDialogAndLog(e);
            }
            // The empty card means a record is selected but has no details, unlike the blank card
            // used when nothing is selected.
            if (details == null) {
               recordCardViewer.showControl(emptyRecordViewer);
            } else if (details instanceof BinaryDetails) {
               binaryRecordViewer.setTableInput((BinaryDetails) details);
               recordCardViewer.showControl(binaryRecordViewer);
            } else if (details instanceof TableDetails) {
               tableRecordViewer.setTableInput((TableDetails) details);
               recordCardViewer.showControl(tableRecordViewer);
            }
         }
      }
   }
}
