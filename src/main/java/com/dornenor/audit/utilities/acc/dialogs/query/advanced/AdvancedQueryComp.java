/*
 * Builds the advanced query editor: a five-column table whose rows are AdvancedQueryTerm objects
 * held in the shared terms list. Term type and operation are edited with combo boxes, the value
 * with a dialog, and the last two columns are icon cells for deleting and inserting rows. The
 * list, the viewer and both combo editing supports are handed to AdvancedQueryController, which
 * reports validity back through validStateChanged so the page can enable execution and show the
 * error. Clicks in the icon columns go to the controller, and getQueryContribution joins the terms
 * into one query string. A static map gives the operations allowed for each term type.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.AdvancedPage;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderModel;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.ValidationEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class AdvancedQueryComp extends Composite implements ValidStateChangedListener {
	private static final int ACTION_COLUMN_WIDTH = 30;
	private static final int MIN_ROW_HEIGHT = 22;
	
	/**
	 * The four COLUMN_ arrays are read in parallel by index, so each must keep exactly one entry
	 * per column, five in all.
	 */
	private static final String COLUMN_NAMES[] = buildColumnNames();
	private static final int COLUMN_ALIGNMENT[] = {SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.LEFT};
	private static final int COLUMN_WIDTHS[] = {100, 70, 450, ACTION_COLUMN_WIDTH, ACTION_COLUMN_WIDTH};
	private static final boolean COLUMN_RESIZABLE[] = {true, true, true, false, false};

	/**
	 * These indexes must match the two columns whose names buildColumnNames blanks and whose icons
	 * PaintActionIconHandler draws.
	 */
	private static final int DELETE_ACTION_COL = 3;
	private static final int INSERT_ACTION_COL = 4;

	private TableViewer tableViewer;
	private Table table;
	private CellLabelProvider[] labelProviders;
	private ComboBoxEditingSupport termTypeEditingSupport;
	private ComboBoxEditingSupport termOpEditingSupport;

	private AdvancedPage page;
	private QueryBuilderModel model;
	private Color tooltipBackgroundColor;
	private AdvancedQueryController advancedQueryController;
	/**
	 * Shared with the controller and used as the viewer input; its order is the order of terms in
	 * the query string.
	 */
	private List<AdvancedQueryTerm> terms = new ArrayList<AdvancedQueryTerm>();

	/**
	 * Returns null for a type that createTypeToOpMap never put into the map.
	 */
	public static TermOp[] getTermOpsForType(TermType type) {
		return typeToOpListMap.get(type);
	}
	
	private static Map<TermType, TermOp[]> typeToOpListMap;
	static {
		createTypeToOpMap();
	}

	public AdvancedQueryComp(Composite parent, AdvancedPage page, QueryBuilderModel queryBuilderModel) {
		super(parent, SWT.NONE);

		this.page = page;
		model = queryBuilderModel;
		setLayout(UIUtil.createNoMarginGridLayout(1, false, 5, 5));
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		tableViewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		tableViewer.setContentProvider(new ContentProvider());

		// Must run before the controller is built, because setColumnEditors creates the two combo
		// editing supports passed to it; otherwise the controller would receive nulls.
		createColumns();
		
		advancedQueryController = new AdvancedQueryController(tableViewer, termTypeEditingSupport, termOpEditingSupport, terms);
		advancedQueryController.addValidationListener(this);
		
		// Execution stays off until the controller sends a valid-state event.
		page.setEnableExecuteActions(false);
		
		// One handler serves both events: MeasureItem raises the row height and PaintItem draws
		// the icon.
		PaintActionIconHandler paintIconHandler = new PaintActionIconHandler();
		table.addListener(SWT.MeasureItem, paintIconHandler);
		table.addListener(SWT.PaintItem, paintIconHandler);

		table.addListener(SWT.MouseDown, new ActionSelectionHandler());

		tooltipBackgroundColor = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		// Runs last, after the content provider and columns exist, so setInput can build the
		// elements and the first row can be selected.
		populate();
	}

	/**
	 * Walks terms in order and skips any term with no type yet. Paren, AND and OR terms add their
	 * type's value as is; every other term adds its queryContrib wrapped as "( ... )". A single
	 * space separates entries. For example, OPEN_PAREN, DATE, CLOSE_PAREN gives the open-paren
	 * value, a space, "( " plus the DATE term's contrib plus " )", a space, and the close-paren
	 * value.
	 */
	public String getQueryContribution() {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < terms.size(); i++) {
			AdvancedQueryTerm term = terms.get(i);
			
			if (term.getType() == null) {
				continue;
			}
			
			switch (term.getType()) {
			case OPEN_PAREN:
			case CLOSE_PAREN:
			case AND:
			case OR:
				sb.append(term.getType().getValue());
				break;
			default:
				sb.append("( ").append(term.getQueryContrib()).append(" )");
				break;
			}
			
			if (i < (terms.size() - 1)) {
				sb.append(" ");
			}
		}
		
		return sb.toString();
	}

	@Override
	public void validStateChanged(ValidationEvent event) {
		// Passes the reason from the same event to the page along with the valid state.
		page.setEnableExecuteActions(event.getValidState());
		page.setErrorMessage(event.getInvalidReason());
	}
	
	private void populate() {
		// Starts with one term whose fields are all null, so the first row shows the select-type
		// hint.
		terms.add(new AdvancedQueryTerm());
		tableViewer.setInput(terms);
		// Selects that row because the editing supports read the viewer selection in
		// getSelectedTerm.
		StructuredSelection startSelection = new StructuredSelection(terms.get(0));
		tableViewer.setSelection(startSelection);
	}

	private void createColumns() {
		labelProviders = new CellLabelProvider[COLUMN_NAMES.length];

		TableViewerColumn[] columns = new TableViewerColumn[COLUMN_NAMES.length];
		for (int i = 0; i < labelProviders.length; i++) {
			columns[i] = createTableViewerColumn(COLUMN_NAMES[i], COLUMN_ALIGNMENT[i], COLUMN_WIDTHS[i], COLUMN_RESIZABLE[i]);
			// Each column stores its own index as data, and the label provider gets the same
			// index.
			columns[i].getColumn().setData(i);
			labelProviders[i] = new ColIndexLabelProvider(i);
			columns[i].setLabelProvider(labelProviders[i]);
		}
		setColumnEditors(columns);
	}

	private void setColumnEditors(TableViewerColumn[] columns) {
		termTypeEditingSupport = new TermTypeEditingSupport(tableViewer, model);
		// Only columns 0 to 2 get editing support; the icon columns react through the MouseDown
		// listener.
		columns[0].setEditingSupport(termTypeEditingSupport);
		termTypeEditingSupport.setContent(TermType.QUERY_TYPES);
		
		termOpEditingSupport = new TermOpEditingSupport(tableViewer);
		columns[1].setEditingSupport(termOpEditingSupport);
		// The operation combo starts with the compare operations.
		termOpEditingSupport.setContent(TermOp.COMPARE_OPS);
		
		DialogEditingSupport dialogEditingSupport = new DialogEditingSupport(tableViewer, model);
		columns[2].setEditingSupport(dialogEditingSupport);
	}

	private TableViewerColumn createTableViewerColumn(String title, int style, int width, boolean resizable) {
		TableViewerColumn viewerColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setResizable(resizable);
		column.setMoveable(false);
		column.setAlignment(style);
		// A width of -1 keeps the default width; all widths in COLUMN_WIDTHS are positive.
		if (width != -1) {
			column.setWidth(width);
		}
		return viewerColumn;
	}

	/**
	 * Hit-tests the event point against the row under it and then against that row's two icon
	 * cells. Returns DELETE_ACTION_COL or INSERT_ACTION_COL, or -1 when no row is there or the
	 * point is outside both cells.
	 */
	private int getActionItem(Event event) {
		Point point = new Point(event.x, event.y);
		TableItem item = table.getItem(point);

		if (item == null) {
			return -1;
		}

		if (item.getBounds(DELETE_ACTION_COL).contains(point)) {
			return DELETE_ACTION_COL;
		}

		if (item.getBounds(INSERT_ACTION_COL).contains(point)) {
			return INSERT_ACTION_COL;
		}

		return -1;
	}

	/**
	 * For paint and measure events the point is the cell origin, which Rectangle.contains counts
	 * as inside, so this picks the icon for the cell being drawn. It returns null for every other
	 * column.
	 */
	private Image getActionImage(Event event) {
		Image image = null;

		int col = getActionItem(event);
		if (col == DELETE_ACTION_COL) {
			image = ImageBuilder.getImage("RemoveAction");
		} else if (col == INSERT_ACTION_COL) {
			image = ImageBuilder.getImage("AddAction");
		}

		return image;
	}

	private class PaintActionIconHandler implements Listener {

		@Override
		public void handleEvent(Event event) {

			Image image = getActionImage(event);
			if (image == null) {
				return;
			}

			switch (event.type) {
			case SWT.MeasureItem: {
				// Row height is shared, so raising it for an icon cell makes every row at least 22
				// pixels tall.
				event.height = Math.max(event.height, MIN_ROW_HEIGHT);
				break;
			}
			case SWT.PaintItem: {
				Rectangle ib = image.getBounds();
				// Centres the icon in the 30-pixel column; a 16-pixel-wide image starts 7 pixels
				// in. The vertical offset is clamped at 0 so an icon taller than the row starts at
				// the top.
				int x = event.x + (ACTION_COLUMN_WIDTH - ib.width) / 2;
				int y = Math.max(0, (event.height - ib.height) / 2);
				event.gc.drawImage(image, x, event.y + y);

				drawBorder(event);
				break;
			}
			}
		}

		private void drawBorder(Event event) {
			event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_DARK_GRAY));
			TableItem item = (TableItem) event.item;
			Rectangle rect = item.getBounds();
			// Draws a frame inset by 2 pixels on each side: 26 pixels wide and 4 pixels shorter
			// than the row.
			event.gc.drawRectangle(event.x + 2, event.y + 2, ACTION_COLUMN_WIDTH - 4, rect.height - 4);
		}
	}
	
	private class ActionSelectionHandler implements Listener {

		@Override
		public void handleEvent(Event event) {
			// Clicks outside the two icon cells, including clicks below the last row, return -1
			// and do nothing.
			int col = getActionItem(event);
			if (col == DELETE_ACTION_COL ) {
				advancedQueryController.deleteTerm();
			} else if (col == INSERT_ACTION_COL) {
				advancedQueryController.insertTerm();
			}
		}
	}

	private class ColIndexLabelProvider extends AMColumnLabelProvider {

		public ColIndexLabelProvider(int columnIndex) {
			super(columnIndex);
		}

		@Override
		public Color getToolTipBackgroundColor(Object object) {
			return tooltipBackgroundColor;
		}
		
		@Override
		public String getToolTipText(Object observableValue) {
			String ttText = null;
			// Only the icon columns have tooltips; other columns return null, so no tooltip is
			// shown for them.
			switch (column) {
			case DELETE_ACTION_COL:
				ttText = MessageCatalog.getMsg("QueryAdvCompRemoveBtn.Tooltip");
				break;
			case INSERT_ACTION_COL:
				ttText = MessageCatalog.getMsg("QueryAdvCompAddBtn.Tooltip");
				break;
			}
			return ttText;
		}
		
		@Override
		public String getText(Object element) {

			String text = "";
			AdvancedQueryTerm term = (AdvancedQueryTerm) element;
			// The icon columns fall to default and show empty text, because their content is
			// painted by PaintActionIconHandler.
			switch (column) {
			case 0:
				if (term.getType() != null) {
					text = term.getType().toString();
				} else {
					text = MessageCatalog.getMsg("QueryAdvCompSelectTypeHint.Text");
				}
				break;
			case 1:
				if (term.getOp() != null) {
					text = term.getOp().toString();
				}
				break;
			case 2:
				Object value = term.getValue();
				if (value != null) {
					text = valueToString(term, value);
				}
				break;
			default:
				break;
			}
			return text;
		}
	}

	private String valueToString(AdvancedQueryTerm term, Object value) {
		String valueStr = null;

		// DATE and TIME values are cast to Date, so values of those types must be Date objects;
		// any other type uses toString.
		if (term.getType() == TermType.DATE) {
			valueStr = DateTimeUtil.formatDate((Date) value);
		} else if (term.getType() == TermType.TIME) {
			valueStr = DateTimeUtil.formatTime((Date) value);
		} else {
			valueStr = value.toString();
		}
		return valueStr;
	}

	private static String[] buildColumnNames() {
		String[] names = new String[5];
		
		// Tokens are split on spaces and commas and fill the array from index 0.
		StringTokenizer st = new StringTokenizer(MessageCatalog.getMsg("QueryAdvCompColumn.Names"), " ,");
		int numColumns = st.countTokens();
		for (int i = 0; i < numColumns; i++) {
			names[i] = st.nextToken();
		}
		
		// The two icon columns are given empty headers whatever the message holds.
		names[3] = "";
		names[4] = "";
		
		return names;
	}

	private class ContentProvider implements IStructuredContentProvider {
		/**
		 * A snapshot taken on setInput; later changes to the terms list appear only after the
		 * input is set again.
		 */
		private AdvancedQueryTerm[] elements;

		public Object[] getElements(Object inputElement) {
			return elements;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			// A null input keeps the previous array.
			if (newInput == null) {
				return;
			}
			List<AdvancedQueryTerm> list = (List<AdvancedQueryTerm>) newInput;

			elements = new AdvancedQueryTerm[list.size()];
			list.toArray(elements);
		}
	}

	private static void createTypeToOpMap() {
		// Read only through getTermOpsForType; any type left out here maps to null.
		typeToOpListMap = new HashMap<TermType, TermOp[]>();

		// Open/close paren, AND, OR terms don't have an operation associated with them.
		typeToOpListMap.put(TermType.OPEN_PAREN, TermOp.NONE_OPS);
		typeToOpListMap.put(TermType.CLOSE_PAREN, TermOp.NONE_OPS);
		typeToOpListMap.put(TermType.AND, TermOp.NONE_OPS);
		typeToOpListMap.put(TermType.OR, TermOp.NONE_OPS);

		// The following query terms are associated with the IN_OPS operation.
		typeToOpListMap.put(TermType.GROUP, TermOp.IN_OPS);
		typeToOpListMap.put(TermType.TABLE, TermOp.IN_OPS);
		typeToOpListMap.put(TermType.OPERATION, TermOp.IN_OPS);
		typeToOpListMap.put(TermType.HOW, TermOp.IN_OPS);
		typeToOpListMap.put(TermType.WHO, TermOp.IN_OPS);
		typeToOpListMap.put(TermType.WHERE, TermOp.IN_OPS);

		// The following query terms are all associated with the COMPARE_OPS operation.
		typeToOpListMap.put(TermType.DATA_FIELD, TermOp.COMPARE_OPS);
		typeToOpListMap.put(TermType.DATE, TermOp.COMPARE_OPS);
		typeToOpListMap.put(TermType.REC_ID, TermOp.COMPARE_OPS);
		typeToOpListMap.put(TermType.TIME, TermOp.COMPARE_OPS);

		// The DB_NAME query term is only associated with the EQUAL_OP operation.
		typeToOpListMap.put(TermType.DB_NAME, TermOp.EQUAL_OP);
	}

}
