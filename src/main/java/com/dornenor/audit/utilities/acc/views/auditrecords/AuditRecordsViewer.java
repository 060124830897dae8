package com.dornenor.audit.utilities.acc.views.auditrecords;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.AuditRecord;
import com.dornenor.audit.systemaccess.OpRecord;
import com.dornenor.audit.utilities.acc.AMControlCenter;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.actions.CopyCellAction;
import com.dornenor.audit.utilities.acc.actions.UndoOperationsAction;
import com.dornenor.audit.utilities.acc.help.HelpProvider;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.audit.utilities.acc.views.AbstractTableViewer;
import com.dornenor.audit.utilities.acc.views.IMessageHandler;
import com.dornenor.audit.utilities.acc.views.ViewerComparatorExt;
import com.dornenor.ui.util.MessageCatalog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * 
 * Viewer for displaying queried audit records. This extends AbstractTableViewer which supports the basic framework for 
 * formatting and displaying records in the table viewer. This manages the details for displaying audit records.
 *
 */
@SuppressWarnings("restriction")
public class AuditRecordsViewer extends AbstractTableViewer {

	/**
	 * Column order here must match the case numbers 0 to 19 used by the label provider and the
	 * comparator below.
	 */
	private static final String[]	COLUMN_NAMES				= AMUtil.strToStrArray(MessageCatalog.getMsg("AuditRecordView.Column.Names"));

	/** Specifies the default column widths for columns in the table viewer. (Not necessarily same as number of columns) */
	private static final int[]	DEFAULT_COLUMN_WIDTHS		= AMUtil.strToIntArray(MessageCatalog.getMsg("AuditRecordView.Column.Widths"));

	// The first column is right justified, all other columns are left justified.
	private static final int[]	COLUMN_ALIGNMENTS			= { SWT.RIGHT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT,
			SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT	};

	/**
	 * Indexed directly by AuditRecord.dbmsId, so that id must be 0 to 3; id 0 shows as a blank
	 * cell.
	 */
	private static final String[]	DB_NAMES					= new String[] { "", "AM INTERNAL", "AM MESSAGE", "DORNENOR ZEN" };

	private static final String			NA												= MessageCatalog.getMsg("NA");

	/**
	 * Operations undoable through the Undo Ops action.
	 */
	private static final AuditOp[]	UNDOABLE_OPS			=	new AuditOp[] {AuditOp.DELETE, AuditOp.INSERT, AuditOp.MODITY_AFTER, AuditOp.MODITY_BEFORE, AuditOp.RESET};
	

	/**
	 * Static, so it is shared by every viewer and built only once, from the server of the first
	 * viewer that loads lookup tables. Keys have the form "opCode:contextKey".
	 */
	private static Map<String,String>	opCodeMap;
	
	private static Image						ALERT_IMAGE				=	ImageBuilder.getImage("Alert");
	
	/** Input elements to the view */
	private AuditRecord[] elements = new AuditRecord[0];

	/** Tracks the cell selected by the user */
	private TableCellSelectionTracker	cellTracker;

	/** Lookup tables for looking up name for names ids in audit records */
	private Map<Integer, String>		tableNameLookup;
	private Map<String, String>		tableDefNameLookup;
	private Map<Integer, String>		productNameLookup;
	private Map<Integer, String>		compNameLookup;

	private AMServer								server;
	
	private MenuManager menuMgr;
	
	public AuditRecordsViewer( AMServer server, Composite parent, IMessageHandler messageHandler, int[] columnWidths, int style, int numberOfPages) {
		// A null columnWidths falls back to the widths from the message catalog.
		super(parent, messageHandler, COLUMN_NAMES, COLUMN_ALIGNMENTS, columnWidths != null ? columnWidths : DEFAULT_COLUMN_WIDTHS, style, numberOfPages);
		this.server = server;
		setContentProvider(new ContentProvider());
		setViewerComparator(new TableComparator());
		// allow user to select a cell and copy the text (using a right click context menu)
		cellTracker = new TableCellSelectionTracker(getTable());
		
		setMenu();

		addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent event) {
				HelpProvider helpProvider = AMControlCenter.getHelpProvider();
				if (helpProvider.isHelpAvailable("queryRecordsView")) {
					helpProvider.showHelp("queryRecordsView");
				}
			}
		});

	}

	/** Returns the text of the cell the user has selected or an empty string if none are selected */
	public String getTextForSelectedCell() {
		// Checking for no records first keeps the row lookup from touching an empty table.
		if (elements.length == 0 || !cellTracker.isCellSelected()) {
			return ""; //$NON-NLS-1$
		}
		// table is sortable so get the selected column within the original column model
		int column = getSelectedColumn();
		int row = cellTracker.getSelectedRow();
		// The row is a position in the sorted table, so the record is read from the table item
		// rather than from elements[row].
		AuditRecord elem = (AuditRecord) getTable().getItem(row).getData();
		ColIndexLabelProvider labelProvider = new ColIndexLabelProvider(column);
		String text = labelProvider.getText(elem);
		return text;
	}

	/**
	 * Returns the column index of the visible column selected
	 * @return	selected column
	 */
	private int getSelectedColumn() {
		int colIdx = cellTracker.getSelectedColumn();
		return getIndexForVisisbleColumn(colIdx);
	}

	
	/**
	 * Returns the default column widths
	 * @return	default column widths
	 */
	@Override
	public int[] getDefaultColumnWidths() {
		return DEFAULT_COLUMN_WIDTHS;
	}
		 
	
	
	private void setMenu() {
		Table table = getTable();
		if (table != null) {
			table.setMenu(getMenuManager().createContextMenu(table));
		}
	}
	
	private MenuManager getMenuManager()	{
		if (menuMgr == null) 	{
			// Create and configure menu manager with request handler
			menuMgr = new MenuManager();
			// The menu is emptied before each display and rebuilt by the listener, so the items
			// always match the current selection instead of piling up.
			menuMgr.setRemoveAllWhenShown(true);
			menuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					String text = getTextForSelectedCell();
					// An empty text means no cell is selected or the cell is blank (for example a
					// zero dependent record id); the menu then gets no items, not even Undo.
					if ( ! text.isEmpty())	{
						manager.add(new CopyCellAction(getDisplay(), text));
						manager.add(new Separator());
						Action action = new UndoOperationsAction(getTableViewer());
						// The Undo action is always added but enabled only for an admin and an
						// undoable Btrieve operation.
						action.setEnabled(isUndoableOperation());
						manager.add(action);
					}
				}
			});
		}
		return menuMgr;
	}
	
	@Override
	protected ColumnLabelProvider createLabelProvider(int columnIndex) {
		return new ColIndexLabelProvider(columnIndex);
	}
	
	private boolean isUndoableOperation()	{
		// undoable operations are restricted to AM administrators
		if ( ! Controller.INSTANCE.getContext().currentUserHasAdminRights())	{
			return false;
		}
		// get the selected record id
		StructuredSelection selection = (StructuredSelection)getTableViewer().getSelection();
		if (selection.isEmpty())	{
			return false;
		}
		// With several rows selected, only the first one decides whether Undo is enabled.
		AuditRecord auditRecord = (AuditRecord)selection.getFirstElement();
		// currently undoing operations is only supported for records with Btrieve operation codes (database support only exists for Btrieve)
		if ( ! auditRecord.opContextKey.equalsIgnoreCase("BTRIEVE"))	{
			return false;
		}

		AuditOp auditOp = AuditOp.getAuditOp(auditRecord.opCode);
		for (AuditOp op : UNDOABLE_OPS)	{
			if (auditOp.equals(op))	{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The per-server maps are replaced on every new input, but the op code map is kept once built.
	 */
	private void loadLookupTables() throws AMException {
		AMSystemInterface sysInt = Controller.INSTANCE.getAMSystemInterface(server);
		tableDefNameLookup = sysInt.getTableIdTableDefToNameMap();
		tableNameLookup = sysInt.getTableIdToNameMap();
		productNameLookup = sysInt.getProductIdToNameMap();
		compNameLookup = sysInt.getCompIdToNameMap();
		if (opCodeMap == null)	{
			opCodeMap = createOpCodeMap(sysInt);
		}
	}

	private Map<String, String> createOpCodeMap(AMSystemInterface sysInt) throws AMException {
		Map<String, String> opCodeMap = new HashMap<String, String>();
		List<OpRecord> ops = sysInt.getOpRecords();
		for (OpRecord op : ops) {
			// An op code of 12 in context BTRIEVE gives the key "12:BTRIEVE". A later record with
			// the same key overwrites an earlier one.
			opCodeMap.put(op.getOpCode() + ":" + op.getOpContextKey(), op.getOpText());
		}
		return opCodeMap;
	}

	private String getOpCodeText(int opCode, String opContext) {
		// Before the op code map exists, every op code shows as Unknown.
		String text = opCodeMap != null ? opCodeMap.get(opCode + ":" + opContext) : null;
		if (text != null) {
			return text;
		}
		return MessageCatalog.getMsg("Unknown");
	}

	/**
	 * The table/definition pair is tried first, e.g. table 7 with definition 2 gives the key
	 * "7:2". After that the table id alone is tried, then NA.
	 */
	private String getTableName(int tableId, int defId) {
		String name = tableDefNameLookup != null ? tableDefNameLookup.get(tableId + ":" + defId) : null;
		if (name != null) {
			return name;
		}
		name = tableNameLookup != null ? tableNameLookup.get(tableId) : null;
		if (name != null) {
			return name;
		}
		return NA;
	}

	private String getColumnText(Map<Integer, String> lookupMap, int id) {
		// A map that was never loaded gives Unknown, while an id missing from a loaded map gives
		// NA.
		if (lookupMap == null) {
			return MessageCatalog.getMsg("Unknown");
		}
		String text = lookupMap.get(id);
		if (text != null) {
			return text;
		}
		return NA;
	}

	/** Label provider for the table viewer that formats and returns the column values of the audit records being displayed */
	private class ColIndexLabelProvider extends AMColumnLabelProvider {
		public ColIndexLabelProvider(int column) {
			super(column);
		}

		/** Returns Alert image if record has a notification triggered with its record id */
		@Override
		public Image getImage(Object element)	{
			// Only the record id column carries the alert image.
			if (column != 0)	{
				return null;
			}
			return ((AuditRecord)element).alertTriggered  ? ALERT_IMAGE : null;
		}
		
		public String getText(Object element) {
			String columnText = "";

			AuditRecord rec = (AuditRecord) element;
			switch (column) {
			case 0:
				columnText = Integer.toString(rec.recId);
				break;
			case 1: // ID of Dependent Record
				columnText = rec.depRecId != 0 ? Integer.toString(rec.depRecId) : ""; // only display the value if it is non-zero
				break;
			case 2: // Operation Date
				columnText = DateTimeUtil.formatDate(rec.opDate);
				break;
			case 3: // Operation Time
				columnText = DateTimeUtil.formatTimeMS(rec.opTime);
				break;
			case 4:
				columnText = rec.netId;
				break;
			case 5:
				columnText = rec.netUserId;
				break;
			case 6:
				// An "N/A" value in any letter case is shown as "n/a".
				columnText = rec.monVerKey.equalsIgnoreCase("N/A") ? rec.monVerKey.toLowerCase() : rec.monVerKey;
				break;
			case 7:
				columnText = getTableName(rec.tabId, rec.tabDefId);
				break;
			case 8:
				columnText = getOpCodeText(rec.opCode, rec.opContextKey);
				break;
			case 9:
				columnText = rec.opContextKey;
				break;
			case 10:
				columnText = DB_NAMES[rec.dbmsId];
				break;
			case 11:
				columnText = rec.dbmsVerKey;
				break;
			case 12:
				columnText = getColumnText(productNameLookup, rec.prodId);
				break;
			case 13:
				columnText = rec.prodVerKey;
				break;
			case 14:
				columnText = rec.groupName;
				break;
			case 15:
				columnText = getColumnText(compNameLookup, rec.compId);
				break;
			case 16:
				columnText = rec.compVerKey;
				break;
			case 17:
				columnText = rec.processName;
				break;
			case 18:
				columnText = rec.osVerKey;
				break;
			case 19:
				columnText = rec.viewFile;
				break;
			}
			// A column outside 0 to 19 yields an empty cell.
			return columnText;

		}
	}
	
	/**
	 * Compares table cell values to sort the table view. This implementation uses the column as index to determine what cell value to use
	 */
	private class TableComparator extends ViewerComparatorExt {

		public TableComparator() {
		}

		/**
		 * Compares the specified table columns
		 * @param column	column to be compared
		 * @param o1			column value for first element to be compared
		 * @param o2			column value for second element to be compared
		 */
		@Override
		public int compare(int column, Object o1, Object o2) throws Exception {

			AuditRecord r1 = (AuditRecord)o1;
			AuditRecord r2 = (AuditRecord)o2;
			// A column outside 0 to 19 leaves the two records equal.
			int result = 0;
			switch (column) {
			case 0: // Record Id
				// Integer.compareTo avoids the overflow that subtracting two large ids of opposite
				// sign could cause.
				result = Integer.valueOf(r1.recId).compareTo(Integer.valueOf(r2.recId));
				break;
			case 1: // Dependent Record Id  (Id of other record if a related record)
				result	 = Integer.valueOf(r1.depRecId).compareTo(Integer.valueOf(r2.depRecId));									
				break;
			case 2: // Op date
				result = r1.opDate.compareTo(r2.opDate);
				break;
			case 3: // Op time
				result = r1.opTime.compareTo(r2.opTime);
				break;
			case 4: // Network id
				result = r1.netId.compareTo(r2.netId);
				break;
			case 5: // Network user name
				result = r1.netUserId.compareTo(r2.netUserId);
				break;

			case 6: // Model Version Name
				// Only an exact "N/A" is lower-cased for sorting.
				String model1 = r1.monVerKey.equals("N/A")?r1.monVerKey.toLowerCase():r1.monVerKey;
				String model2 = r2.monVerKey.equals("N/A")?r2.monVerKey.toLowerCase():r2.monVerKey;
				result = model1.compareTo(model2);
				break;

			case 7: // Table name
				// Sorting uses the same looked-up names the cells display, so the order follows
				// the names and not the ids.
				String tableName1 = getTableName(r1.tabId, r1.tabDefId);
				String tableName2 = getTableName(r2.tabId, r2.tabDefId);
				result = tableName1.compareTo(tableName2);
				break;
			case 8: // Op code description
				String opDesc1 = getOpCodeText(r1.opCode, r1.opContextKey);
				String opDesc2 = getOpCodeText(r2.opCode, r2.opContextKey);
				result = opDesc1.compareTo(opDesc2);
				break;
			case 9: // Op Context 
				result = r1.opContextKey.compareTo(r2.opContextKey);
				break;
			case 10: // Database Type
				String dbName1 = DB_NAMES[r1.dbmsId];
				String dbName2 = DB_NAMES[r2.dbmsId];
				result = dbName1.compareTo(dbName2);
				break;
			case 11: // Database Version
				result = r1.dbmsVerKey.compareTo(r2.dbmsVerKey);
				break;
			case 12: // Product name
				String prodName1 = getColumnText(productNameLookup, r1.prodId);
				String prodName2 = getColumnText(productNameLookup, r2.prodId);
				result = prodName1.compareTo(prodName2);
				break;
			case 13: // Product version
				result = r1.prodVerKey.compareTo(r2.prodVerKey);
				break;
			case 14: // Group name
				result = r1.groupName.compareTo(r2.groupName);
				break;
			case 15: // Component Name 
				String compName1 = getColumnText(compNameLookup, r1.compId);
				String compName2 = getColumnText(compNameLookup, r2.compId);
				result = compName1.compareTo(compName2);
				break;
			case 16: // Comp version
				result = r1.compVerKey.compareTo(r2.compVerKey);
				break;
			case 17: // Client process
				result = r1.processName.compareTo(r2.processName);
				break;
			case 18: // Client OS
				result = r1.osVerKey.compareTo(r2.osVerKey);
				break;
			case 19: // Client view
				result = r1.viewFile.compareTo(r2.viewFile);
				break;
			}
			return result;

		}

	}

	/**
	 * Content provider for records table viewer
	 */
	private class ContentProvider implements IStructuredContentProvider {

		/** Returns audit records being viewed */
		@Override
		public Object[] getElements(Object inputElement) {

			// The input object is ignored; the array set in inputChanged is returned.
			return elements;
		}
		
		public void dispose() {
		}
		
		/** Loads lookup tables based on AMServer specified for viewer  before setting the audit records to display */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// A null input clears the table.
			if (newInput == null) {
				elements = new AuditRecord[0];
			} else {
				// If the lookup tables fail to load, the error is shown and the records are still
				// displayed. Name columns then use the previous maps or show Unknown/NA.
				try {
					loadLookupTables();
				} catch (AMException e) {
					MessageDialogs.showErrorDialogAndLog(e);
				}
				// Input must be an AuditRecord[], or this cast throws ClassCastException.
				elements = (AuditRecord[]) newInput;
			}
		}
		
	}
	
}
