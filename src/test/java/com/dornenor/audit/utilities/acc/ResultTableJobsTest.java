package com.dornenor.audit.utilities.acc;

import static com.dornenor.audit.utilities.acc.ControlCenterDriver.DATA_DIR;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.DIR;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.find;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.later;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.press;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.runAction;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.shell;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.ui;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.AuditConfigFile;
import com.dornenor.audit.systemaccess.ConfigGroup;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.util.QueryExecutionUtil;
import com.dornenor.audit.utilities.acc.views.CardView;
import com.dornenor.audit.utilities.acc.views.ExtTableCursor;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;
import com.dornenor.audit.utilities.acc.views.statuslog.StatusLogView;

import standin.AuditServer;
import standin.RecordAudit;
import standin.StandIn;
import standin.W32popverJava;

/**
 * The jobs on result tables, each run as a user runs it, over records this class
 * records itself (user names unique to each test) and shows in the Audit Records tab by running a query on the
 * current view as the actions do.
 */
class ResultTableJobsTest {

	@BeforeAll
	static void start() throws Exception {
		// The application starts and logs in once, and every test shares that session and its
		// tabs.
		ControlCenterDriver.start();
		ControlCenterDriver.login("admin", "admin");
	}

	/** The records show in the Audit Records tab; a record's details are its fields when its table has a
	 * layout, its bytes in hex otherwise. */
	@Test
	void recordsShowWithTheirDetails() throws Exception {
		// The table is configured before anything is recorded on it, so the j20fields record has a
		// layout to show.
		File orders = configuredTable();
		record("j20hex", "Insert", new File(DATA_DIR, "j20.btr"), "AB");
		// "WidgetParis " splits at offset 6 into NAME "Widget" and CITY "Paris ". The details show
		// "Paris" without the trailing space.
		record("j20fields", "Insert", orders, "WidgetParis ");
		Table table = queryCurrentView();
		int hexRow = row(table, "j20hex");
		int fieldsRow = row(table, "j20fields");
		assertEquals("Insert", cell(table, hexRow, "Operation"));
		assertEquals("j20orders.btr|J20 Schema|J20 Group", cell(table, fieldsRow, "Table") + "|"
				+ cell(table, fieldsRow, "Product") + "|" + cell(table, fieldsRow, "Group"));

		Table details = selectRecord(table, hexRow);
		assertEquals("Offset,Data", headers(details));
		// The bytes "AB" are 41 42 in hex, starting at offset 00000000. They are expected in the
		// second row of the details table.
		assertTrue(rows(details).get(1).startsWith("00000000|41 42 "), rows(details).toString());
		details = selectRecord(table, fieldsRow);
		assertEquals("Field,Value", headers(details));
		assertEquals(List.of("NAME|Widget", "CITY|Paris"), rows(details));
	}

	/** Find Next selects the cell holding the text and says where, from the top the very first cell too; a
	 * text in no cell is reported. */
	@Test
	void searchSelectsTheFoundCellOrSaysNoMatch() throws Exception {
		record("j21user", "Insert", new File(DATA_DIR, "j21.btr"), "x");
		Table table = queryCurrentView();
		int row = row(table, "j21user");
		int column = column(table, "Machine");
		waitFor(() -> ActionBuilder.getAction(ActionBuilder.SEARCH_ACTION).isEnabled());
		runAction(ActionBuilder.SEARCH_ACTION);
		Shell dialog = shell("Search");
		// The first cell's text is searched from the top, so the very first cell must be found.
		// The dialog counts rows and columns from 1: cell (0, 0) reads "row 1, column 1".
		findNext(dialog, ui(() -> table.getItem(0).getText(0)));
		assertTrue(shows(dialog, "Found in row 1, column 1."));
		findNext(dialog, "j21-no-such-text");
		assertTrue(shows(dialog, "No match found."));
		// The Machine cell holds "J21USERPC" while the search text is lower case, so the search
		// must match regardless of case.
		findNext(dialog, "j21userpc");
		assertTrue(shows(dialog, "Found in row " + (row + 1) + ", column " + (column + 1) + "."));
		// The cursor gives 0-based indexes, unlike the dialog's message.
		assertEquals(row + "," + column, ui(() -> {
			ExtTableCursor cursor = find(table, ExtTableCursor.class, c -> true).get(0);
			return table.indexOf(cursor.getRow()) + "," + cursor.getColumn();
		}));
		ui(() -> {
			press(dialog, "Close");
			return null;
		});
		waitFor(() -> dialog.isDisposed());
	}

	/** The table goes to a file, comma separated with the column names, or tab separated without. */
	@Test
	void exportWritesTheTableCommaOrTabSeparated() throws Exception {
		record("j22user", "Insert", new File(DATA_DIR, "j22.btr"), "x");
		Table table = queryCurrentView();
		int row = row(table, "j22user");
		waitFor(() -> ActionBuilder.getAction(ActionBuilder.EXPORT_ACTION).isEnabled());

		// Separator index 0 of the combo is the comma and index 1 is the tab.
		List<String> lines = export("j22comma.csv", 0, true);
		assertEquals(headers(table), lines.get(0));
		// The header line comes first, so table row n is file line n + 1.
		assertEquals(rowText(table, row, ","), lines.get(row + 1));
		lines = export("j22tab.txt", 1, false);
		// Without column names the file has exactly one line per table row.
		assertEquals(ui(() -> table.getItemCount()), lines.size());
		assertEquals(rowText(table, row, "\t"), lines.get(row));
	}

	/** A column deselected in the column selection is gone from the table, also in the next tab opened. */
	@Test
	void hiddenColumnsStayHidden() throws Exception {
		record("j23user", "Insert", new File(DATA_DIR, "j23.btr"), "x");
		Table table = queryCurrentView();
		selectColumn("Machine", false);
		assertFalse(headers(table).contains("Machine"));

		closeTab(table);
		table = queryCurrentView();
		assertFalse(headers(table).contains("Machine"));
		assertEquals("j23user", cell(table, row(table, "j23user"), "User"));
		selectColumn("Machine", true);
		assertTrue(headers(table).contains("Machine"));
	}

	/** Copy in a cell's context menu puts the cell's text on the clipboard, also in a sorted table. */
	@Test
	void copyPutsTheCellOnTheClipboard() throws Exception {
		record("j24user", "Insert", new File(DATA_DIR, "j24.btr"), "x");
		Table table = queryCurrentView();
		// Rows are looked up after sorting, because sorting moves them. Copy must take the cell at
		// its sorted position.
		sortDescending(table, "Record ID");
		// record makes the machine name as the user in upper case plus "PC".
		assertEquals("J24USERPC", copy(table, row(table, "j24user"), "Machine"));
		closeTab(table);
	}

	/** Copy in the sorted status log puts the text of the cell clicked on the clipboard. */
	@Test
	void copyInTheSortedStatusLog() throws Exception {
		AuditServer.log(DATA_DIR, "j24.c", "j24first", "j24 message");
		AuditServer.log(DATA_DIR, "j24.c", "j24second", "j24 message");
		runAction(ActionBuilder.VIEW_STATUS_LOG_ACTION);
		waitFor(() -> Controller.INSTANCE.getTabView(StatusLogView.ID) != null);
		Table log = ui(() -> ((StatusLogView) Controller.INSTANCE.getTabView(StatusLogView.ID)).getLogTable());
		sortDescending(log, "Function");
		// The row is looked up by its Function cell, after the sort.
		assertEquals("j24first", copy(log, row(log, "Function", "j24first"), "Function"));
		closeTab(log);
	}

	/** An administrator undoes an Insert after confirming; a Login cannot be undone. */
	@Test
	void undoAnOperationAfterConfirmation() throws Exception {
		record("j25insert", "Insert", new File(DATA_DIR, "j25.btr"), "x");
		record("j25login", "Login", new File(DATA_DIR, "j25.btr"), "");
		Table table = queryCurrentView();
		// Each menuItem call selects its own row and reopens the menu, so an item's enabled state
		// reflects the row it was taken for.
		assertFalse(ui(() -> menuItem(table, row(table, "j25login"), "User", "Undo Operation").isEnabled()));
		MenuItem undo = menuItem(table, row(table, "j25insert"), "User", "Undo Operation");
		assertTrue(ui(() -> undo.isEnabled()));
		List<String> windows = windows();
		// Selecting Undo opens a confirm dialog that stays open until it is answered. It is posted
		// with later rather than run through ui, so this thread can go on to find and answer the
		// shell.
		later(() -> undo.notifyListeners(SWT.Selection, new Event()));
		Shell confirm = shell("Confirm Undo");
		assertTrue(shows(confirm, "Undo the Insert operation of the selected audit record(s)? The data will be changed back in the audited file."));
		ui(() -> {
			press(confirm, "Yes");
			return null;
		});
		waitFor(() -> confirm.isDisposed());
		// Any new visible window with a title, such as an error dialog, makes the lists differ.
		// Untitled toasts are filtered out in windows.
		assertEquals(windows, windows(), "no error dialog");
	}

	/* The titles of the open windows (toasts have none). */
	private static List<String> windows() {
		// Display.getCurrent answers a display only on the UI thread, so this must run inside ui.
		return ui(() -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.isVisible() && !s.getText().isEmpty())
				.map(Shell::getText).collect(Collectors.toList()));
	}

	/* Records an operation by the user on machine <USER>PC. */
	private static void record(String user, String operation, File table, String data) throws Exception {
		// The machine name is derived from the user name, e.g. "j24user" gives "J24USERPC".
		RecordAudit.record(DATA_DIR, user, user.toUpperCase() + "PC", user + ".exe", operation, table.getPath(), data);
	}

	/*
	 * The table j20orders.btr of the schema "J20 Schema", imported as the stand-in's product import does it,
	 * with the two 6-character fields NAME and CITY that the real import takes from the database's dictionary
	 * (the stand-in's import has none), in the audit group "J20 Group" made as the Audit Group dialog makes it.
	 */
	private static File configuredTable() throws Exception {
		File table = new File(DATA_DIR, "j20orders.btr");
		File export = new File(DIR, "j20.export");
		Files.write(export.toPath(), List.of("product=J20 Schema", "description=J20 Schema", "version=1", "table=" + table.getName()));
		W32popverJava.AMPOPInit(ControlCenterDriver.dataPath);
		// The import must answer 0 before its product can be used below.
		assertEquals(0, W32popverJava.AMPopulateData(export.getPath()));
		W32popverJava.AMPOPDeinit();
		try (Connection con = StandIn.connect(DATA_DIR); PreparedStatement stmt = con.prepareStatement(
				"INSERT INTO datflds SELECT tab_id, tabverkey, tabdef_id, ?, ?, 0, ?, 6, 0, 0 FROM tabdef WHERE table_name = ?")) {
			String[] fields = { "NAME", "CITY" };
			for (int i = 0; i < fields.length; i++) {
				stmt.setInt(1, i + 1);
				stmt.setString(2, fields[i]);
				stmt.setInt(3, i * 6);
				stmt.setString(4, table.getName());
				stmt.executeUpdate();
			}
		}
		ui(() -> {
			AMSystemInterface asi = Controller.INSTANCE.getAMSystemInterface();
			// The product must exist after the import above, or get fails the test.
			ProductInfo product = asi.getProductInfoList().stream().filter(p -> p.getName().equals("J20 Schema")).findFirst().get();
			ConfigGroup group = new ConfigGroup(product);
			group.setGroupName("J20 Group");
			group.setConfigFiles(List.of(new AuditConfigFile(table.getPath().toLowerCase(), AuditOp.getDefaultOps())));
			asi.addGroup(group);
			return null;
		});
		return table;
	}

	/* Runs a query on the current view as the actions do; answers the records table of the Audit Records tab. */
	private static Table queryCurrentView() throws InterruptedException {
		Table table = ui(() -> {
			QueryExecutionUtil.executeQuery("amview", " select * from"); //$NON-NLS-1$ //$NON-NLS-2$
			return recordsView().getRecordsTable();
		});
		// shown, and laid out before cells are clicked
		waitFor(() -> table.isVisible() && table.getItemCount() > 0 && table.getItem(0).getBounds(0).width > 0);
		return table;
	}

	private static AuditRecordsView recordsView() {
		return (AuditRecordsView) Controller.INSTANCE.getTabView(AuditRecordsView.ID);
	}

	private static int column(Table table, String header) {
		// This answers -1 when no column has the header.
		return ui(() -> Arrays.stream(table.getColumns()).map(TableColumn::getText).collect(Collectors.toList()).indexOf(header));
	}

	private static String headers(Table table) {
		return ui(() -> Arrays.stream(table.getColumns()).map(TableColumn::getText).collect(Collectors.joining(",")));
	}

	/* The row whose User cell is the user. */
	private static int row(Table table, String user) {
		return row(table, "User", user);
	}

	private static int row(Table table, String header, String value) {
		int column = column(table, header);
		return ui(() -> {
			for (int i = 0; i < table.getItemCount(); i++) {
				if (table.getItem(i).getText(column).equals(value)) {
					return i;
				}
			}
			// The first matching row is answered. Each test uses its own user names, so records of
			// other tests never match.
			throw new AssertionError("no row with " + value);
		});
	}

	private static String cell(Table table, int row, String header) {
		int column = column(table, header);
		return ui(() -> table.getItem(row).getText(column));
	}

	private static String rowText(Table table, int row, String separator) {
		return ui(() -> {
			List<String> cells = new ArrayList<>();
			for (int i = 0; i < table.getColumnCount(); i++) {
				cells.add(table.getItem(row).getText(i));
			}
			return String.join(separator, cells);
		});
	}

	private static List<String> rows(Table table) {
		return ui(() -> {
			List<String> rows = new ArrayList<>();
			for (TableItem item : table.getItems()) {
				List<String> cells = new ArrayList<>();
				for (int i = 0; i < table.getColumnCount(); i++) {
					cells.add(item.getText(i));
				}
				rows.add(String.join("|", cells));
			}
			return rows;
		});
	}

	/* Selects the record as a click on its row does; answers the table of the details shown below. */
	private static Table selectRecord(Table table, int row) {
		return ui(() -> {
			table.setSelection(row);
			table.notifyListeners(SWT.Selection, new Event());
			// The details CardView is looked up under the table's grandparent, not under the table
			// itself.
			CardView details = find(table.getParent().getParent(), CardView.class, c -> true).get(0);
			return find((Composite) details.getControl(), Table.class, t -> true).get(0);
		});
	}

	/* Two clicks on the column heading: sorted descending. */
	private static void sortDescending(Table table, String header) {
		int column = column(table, header);
		ui(() -> {
			table.getColumn(column).notifyListeners(SWT.Selection, new Event());
			table.getColumn(column).notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/* Copy in the context menu of the cell; answers the text on the clipboard. */
	private static String copy(Table table, int row, String header) {
		MenuItem copy = menuItem(table, row, header, "Copy");
		return ui(() -> {
			copy.notifyListeners(SWT.Selection, new Event());
			Clipboard clipboard = new Clipboard(table.getDisplay());
			try {
				return (String) clipboard.getContents(TextTransfer.getInstance());
			} finally {
				clipboard.dispose();
			}
		});
	}

	/* Presses the right mouse button on the cell and shows the table's context menu; answers its item. */
	private static MenuItem menuItem(Table table, int row, String header, String text) {
		int column = column(table, header);
		return ui(() -> {
			TableItem item = table.getItem(row);
			table.showItem(item);
			table.setSelection(row);
			table.notifyListeners(SWT.Selection, new Event());
			Rectangle bounds = item.getBounds(column);
			Event down = new Event();
			// Button 3 is the right mouse button. The point is the middle of the cell, so the
			// menu's handlers see which cell was clicked.
			down.button = 3;
			down.x = bounds.x + bounds.width / 2;
			down.y = bounds.y + bounds.height / 2;
			table.notifyListeners(SWT.MouseDown, down);
			Menu menu = table.getMenu();
			// The Show event lets the menu's listeners set up its items, for example enabling
			// them, before an item is read.
			menu.notifyListeners(SWT.Show, new Event());
			return Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(text)).findFirst().get();
		});
	}

	private static void findNext(Shell dialog, String text) {
		ui(() -> {
			find(dialog, Combo.class, c -> true).get(0).setText(text);
			press(dialog, "Find Next");
			return null;
		});
	}

	/* Whether a label or text of the shell shows the text (the dialog message has a space before it). */
	private static boolean shows(Shell shell, String text) {
		// The text is trimmed because the dialog message starts with a space.
		return ui(() -> !find(shell, Label.class, l -> l.getText().trim().equals(text)).isEmpty()
				|| !find(shell, Text.class, t -> t.getText().trim().equals(text)).isEmpty());
	}

	/* Exports the records table through the Export dialog; answers the lines of the file. */
	private static List<String> export(String fileName, int separator, boolean columnNames) throws Exception {
		File file = new File(DIR, fileName);
		runAction(ActionBuilder.EXPORT_ACTION);
		Shell dialog = shell("Export Audit Records");
		ui(() -> {
			// The only editable text in the dialog is the file path.
			find(dialog, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).get(0).setText(file.getPath());
			find(dialog, Combo.class, c -> true).get(0).select(separator);
			find(dialog, Button.class, b -> b.getText().equals("Include column names")).get(0).setSelection(columnNames);
			assertTrue(find(dialog, Button.class, b -> b.getText().equals("OK")).get(0).isEnabled());
			press(dialog, "OK");
			return null;
		});
		waitFor(() -> dialog.isDisposed());
		return Files.readAllLines(file.toPath());
	}

	/* Shows or hides a column through the Column Selection button of the Audit Records tab. */
	private static void selectColumn(String name, boolean visible) throws Exception {
		String tooltip = "Select the columns to show";
		ToolItem button = ui(() -> {
			// Only visible tool bars are searched for the button.
			for (ToolBar bar : find(recordsView().getRecordsTable().getShell(), ToolBar.class, b -> b.isVisible())) {
				for (ToolItem item : bar.getItems()) {
					if (tooltip.equals(item.getToolTipText())) {
						return item;
					}
				}
			}
			throw new AssertionError("no column selection button");
		});
		// The button opens the Select Columns dialog, which stays open until OK. It is posted with
		// later for the same reason as the Undo selection.
		later(() -> button.notifyListeners(SWT.Selection, new Event()));
		Shell dialog = shell("Select Columns");
		ui(() -> {
			find(dialog, Button.class, b -> b.getText().equals(name)).get(0).setSelection(visible);
			press(dialog, "OK");
			return null;
		});
		waitFor(() -> dialog.isDisposed());
	}

	/* Closes the tab showing the table with the close button of the tab, as a click on it does. */
	private static void closeTab(Table table) {
		ui(() -> {
			Control control = table;
			while (!(control.getParent() instanceof CTabFolder)) {
				control = control.getParent();
			}
			CTabFolder folder = (CTabFolder) control.getParent();
			CTabItem tab = folder.getSelection();
			// The close button read is the selected tab's, so the table's tab must be the selected
			// one. Otherwise another tab would be closed.
			assertTrue(tab.getControl() == control);
			// The close button's position is kept only in a private field of CTabItem, so it is
			// read by reflection. A rename of that field in SWT breaks this lookup.
			Field closeRect = CTabItem.class.getDeclaredField("closeRect");
			closeRect.setAccessible(true);
			Rectangle bounds = (Rectangle) closeRect.get(tab);
			// A click is a down and then an up at the same point, both inside the close button. A
			// lone MouseDown is not treated as a click here.
			for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
				Event event = new Event();
				event.button = 1;
				event.x = bounds.x + bounds.width / 2;
				event.y = bounds.y + bounds.height / 2;
				folder.notifyListeners(type, event);
			}
			assertTrue(tab.isDisposed());
			return null;
		});
	}
}
