package com.dornenor.audit.utilities.acc;

import static com.dornenor.audit.utilities.acc.ControlCenterDriver.find;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.later;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.press;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.shell;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.ui;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.dialogs.FileListViewer;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.views.FileSystemViewer;
import com.dornenor.audit.utilities.acc.views.auditfiles.AuditConfigsView;

import standin.StandIn;
import standin.ViewFile;

/**
 * The audit configuration jobs (schemas, audit groups of tables and of Btrieve
 * files), from the program's start on the stand-in server.
 */
class AuditConfigJobsTest {

	/**
	 * The generic files product's text in the Btrieve Files tab. It has no entry in the Tables
	 * tab.
	 */
	private static final String GENERIC_SCHEMA = "Zen Generic Files (1.0)";
	private static final String TABLES = "Tables";
	private static final String BTRIEVE = "Btrieve Files";

	@BeforeAll
	static void start() throws Exception {
		ControlCenterDriver.start();
		ControlCenterDriver.login("admin", "admin");
	}

	@Test
	void browseShowsSchemasGroupsAndFiles() throws Exception {
		File file = btrieveFile("j33", "browse.btr");
		newGroup(BTRIEVE, GENERIC_SCHEMA, "J33Files", file);
		String schema = importSchema("J33DB", "1.0", "orders.dat");
		// importSchema made this directory from the lower-cased database name.
		newGroup(TABLES, schema, "J33Tables", new File(ControlCenterDriver.DIR, "j33db/orders.dat"));

		refresh(BTRIEVE, GENERIC_SCHEMA);
		// Btrieve group members show as their lower-cased absolute path. Table group members show
		// by file name.
		assertNotNull(open(BTRIEVE, GENERIC_SCHEMA, "J33Files", path(file)));
		refresh(TABLES, schema);
		assertNotNull(open(TABLES, schema, "J33Tables", "orders.dat"));
		assertNull(open(TABLES, GENERIC_SCHEMA), "the generic files product is no table schema");
	}

	@Test
	void importSchemaAndRefuseDuplicate() throws Exception {
		String schema = importSchema("J34DB", "2.1", "custom.dat", "FILE.DDF");
		assertNotNull(open(TABLES, schema));

		Shell dialog = openImportDialog("J34DB", "2.1");
		// Sent through later, because Import opens a modal error here.
		click(dialog, "Import");
		Shell error = shell("Schema Exists");
		assertTrue(ui(() -> labels(error).contains("A schema for database J34DB with version 2.1 already exists.")));
		click(error, "OK");
		waitFor(() -> error.isDisposed());
		// The refusal does not dispose the dialog.
		assertFalse(ui(dialog::isDisposed), "the dialog stays open to correct the entries");
		click(dialog, "Cancel");
		waitFor(() -> dialog.isDisposed());
	}

	@Test
	void schemaPropertiesShowDescriptionAndVersion() throws Exception {
		String schema = importSchema("J35DB", "3.0", "parts.dat");
		contextMenu(TABLES, "Properties...", schema);
		Shell dialog = shell("Properties of Schema J35DB");
		List<String> labels = ui(() -> labels(dialog));
		assertTrue(labels.contains("Schema of J35DB"), labels.toString());
		assertTrue(labels.contains("3.0"), labels.toString());
		click(dialog, "Close");
		waitFor(() -> dialog.isDisposed());
	}

	@Test
	void deleteSchema() throws Exception {
		String schema = importSchema("J36DB", "1.0", "stock.dat");
		newGroup(TABLES, schema, "J36Tables", new File(ControlCenterDriver.DIR, "j36db/stock.dat"));
		// The instance id is taken before the delete, so its rows can still be counted afterwards.
		int instId = ui(() -> Controller.INSTANCE.getAMSystemInterface().getProductInfoList().stream()
				.filter(p -> p.getName().equals("J36DB")).findFirst().get().getInstId());
		// 3 is the sum over prodcfg, compcfg and tablecfg after the import and the one-file group.
		assertEquals(3, configRows(instId));
		contextMenu(TABLES, "Delete", schema);
		Shell confirm = shell("Confirm Delete");
		click(confirm, "Yes");
		answerRestart();
		waitFor(() -> open(TABLES, schema) == null);
		assertFalse(ui(() -> Controller.INSTANCE.getAMSystemInterface().getProductInfoList().stream()
				.anyMatch(p -> p.getName().equals("J36DB"))));
		// Deleting the schema removes every configuration row of its instance.
		assertEquals(0, configRows(instId));
	}

	@Test
	void createGroupsOfBtrieveFilesAndOfTables() throws Exception {
		File file = btrieveFile("j37", "ledger.btr");
		// A non-Btrieve file beside the Btrieve one, which the assertion below shows is not
		// offered.
		new File(file.getParentFile(), "notes.txt").createNewFile();
		AMSystemInterface asi = Controller.INSTANCE.getAMSystemInterface();
		// Re-enabled in finally so the other tests keep the server's usual opcodes.
		asi.enableOpCode("BTRIEVE", AuditOp.ABORT_TRANS.getOpCode(), false); // the server audits begin and end only
		try {
			contextMenu(BTRIEVE, "New Group...", GENERIC_SCHEMA);
			Shell dialog = shell("New Btrieve File Group");
			nameGroup(dialog, "J37Files");
			assertEquals(Arrays.asList("ledger.btr"), chooseFolder(dialog, file.getParentFile()));
			add(dialog, "ledger.btr");
			setOps(dialog, AuditOp.INSERT, AuditOp.READ);
			ok(dialog);
			answerRestart();
		} finally {
			asi.enableOpCode("BTRIEVE", AuditOp.ABORT_TRANS.getOpCode(), true);
		}
		assertNotNull(open(BTRIEVE, GENERIC_SCHEMA, "J37Files", path(file)));
		short ops = tabStatus(file);
		assertTrue(AuditOp.INSERT.isSet(ops) && AuditOp.READ.isSet(ops) && !AuditOp.DELETE.isSet(ops));
		// Only Insert and Read were ticked. The transaction bits follow the opcodes the server has
		// enabled.
		assertTrue(AuditOp.TRANS_BEGIN.isSet(ops) && AuditOp.TRANS_END.isSet(ops) && !AuditOp.ABORT_TRANS.isSet(ops));

		String schema = importSchema("J37DB", "1.0", "orders.dat", "items.dat");
		contextMenu(TABLES, "New Group...", schema);
		Shell tables = shell("New Table Group");
		nameGroup(tables, "J37Tables");
		// Expected in name order, although orders.dat was made first.
		assertEquals(Arrays.asList("items.dat", "orders.dat"), chooseFolder(tables, new File(ControlCenterDriver.DIR, "j37db")));
		add(tables, "orders.dat");
		ok(tables);
		answerRestart();
		assertNotNull(open(TABLES, schema, "J37Tables", "orders.dat"));
		// A file left in the available list is not part of the group.
		assertNull(open(TABLES, schema, "J37Tables", "items.dat"));
	}

	@Test
	void groupDialogOffersNoAuditedOrServerFilesAndRefusesATakenName() throws Exception {
		File taken = btrieveFile("rules", "taken.btr");
		btrieveFile("rules", "free.btr");
		newGroup(BTRIEVE, GENERIC_SCHEMA, "RulesFiles", taken);

		contextMenu(BTRIEVE, "New Group...", GENERIC_SCHEMA);
		Shell dialog = shell("New Btrieve File Group");
		// None of the server's data directory files is offered.
		assertEquals(Arrays.asList(), chooseFolder(dialog, ControlCenterDriver.DATA_DIR), "the server's own files");
		// taken.btr already belongs to RulesFiles, so only free.btr is offered.
		assertEquals(Arrays.asList("free.btr"), chooseFolder(dialog, taken.getParentFile()), "a file of another group");
		add(dialog, "free.btr");
		// This name differs from an existing group only in case, and OK stays disabled, so names
		// compare ignoring case.
		nameGroup(dialog, "rulesfiles");
		assertFalse(ui(() -> okButton(dialog).isEnabled()), "a group name the schema has");
		nameGroup(dialog, "RulesFiles2");
		assertTrue(ui(() -> okButton(dialog).isEnabled()));
		click(dialog, "Cancel");
		waitFor(() -> dialog.isDisposed());
	}

	@Test
	void editGroupKeepsChangedFilesAndOperations() throws Exception {
		File first = btrieveFile("j38", "first.btr");
		File second = btrieveFile("j38", "second.btr");
		newGroup(BTRIEVE, GENERIC_SCHEMA, "J38Files", first);

		contextMenu(BTRIEVE, "Edit Group...", GENERIC_SCHEMA, "J38Files");
		Shell dialog = shell("Edit Btrieve File Group");
		// Existing members are listed by their lower-cased absolute path, not by file name.
		remove(dialog, path(first));
		chooseFolder(dialog, first.getParentFile());
		add(dialog, "second.btr");
		// setOps first selects every audited file, so Delete is set and Insert cleared on all of
		// them.
		setOps(dialog, AuditOp.DELETE);
		ok(dialog);
		answerRestart();

		assertNotNull(open(BTRIEVE, GENERIC_SCHEMA, "J38Files", path(second)));
		assertNull(open(BTRIEVE, GENERIC_SCHEMA, "J38Files", path(first)));
		short ops = tabStatus(second);
		assertTrue(AuditOp.DELETE.isSet(ops) && !AuditOp.INSERT.isSet(ops));
	}

	@Test
	void deleteGroup() throws Exception {
		File file = btrieveFile("j39", "gone.btr");
		newGroup(BTRIEVE, GENERIC_SCHEMA, "J39Files", file);

		contextMenu(BTRIEVE, "Delete", GENERIC_SCHEMA, "J39Files");
		Shell confirm = shell("Confirm Delete");
		click(confirm, "Yes");
		answerRestart();
		assertNull(open(BTRIEVE, GENERIC_SCHEMA, "J39Files"));
		// The file's configuration record goes with the group.
		assertEquals(-1, tabStatus(file));
	}

	/* Presses the button later, as what it opens may be modal. */
	private static void click(Shell shell, String button) {
		later(() -> press(shell, button));
	}

	/* A small Btrieve file as the stand-in engine counts one: whole view records. */
	private static File btrieveFile(String dirName, String name) throws Exception {
		File dir = new File(ControlCenterDriver.DIR, dirName);
		dir.mkdirs();
		File file = new File(dir, name);
		// A single record.
		ViewFile.append(file, ViewFile.newRecord("record".getBytes()).array());
		return file;
	}

	/* The path of a file as the audit configuration keeps it. */
	private static String path(File file) {
		// tabStatus also compares with equalsIgnoreCase.
		return file.getAbsolutePath().toLowerCase();
	}

	/*
	 * Registers a directory with the files as an engine database (as the stand-in installer registers
	 * one) and imports it with Import Schema; answers the schema's text in the Tables tab.
	 */
	private static String importSchema(String dbName, String version, String... files) throws Exception {
		// Directory and catalog key come from one name: J34DB gives directory j34db and key J34DB.
		File dir = new File(ControlCenterDriver.DIR, dbName.toLowerCase());
		dir.mkdirs();
		for (String name : files) {
			new File(dir, name).createNewFile();
		}
		// Read, extended and stored back, so earlier databases stay registered.
		Properties catalog = StandIn.load("catalog.properties");
		catalog.setProperty(dbName.toUpperCase(), dir.getPath());
		StandIn.store("catalog.properties", catalog);
		Shell dialog = openImportDialog(dbName, version);
		click(dialog, "Import");
		// The dialog closes only on success. A refused import keeps this wait polling.
		waitFor(() -> dialog.isDisposed());
		// The Tables tab shows, for example, "J34DB (2.1)".
		return dbName + " (" + version + ")";
	}

	/* Opens Import Schema, selects the database (which fills the name), enters description and version. */
	private static Shell openImportDialog(String dbName, String version) throws Exception {
		ControlCenterDriver.runAction(ActionBuilder.IMPORT_SCHEMA_ACTION);
		Shell dialog = shell("Import Schema");
		Table dbs = ui(() -> find(dialog, Table.class, t -> true).get(0));
		// Retried until a row matches, because the database list may fill only after the dialog
		// opens.
		waitFor(() -> select(dbs, dbName));
		ui(() -> {
			// Editable fields in order: 0 the name filled by the selection, 1 the description, 2
			// the version.
			List<Text> texts = find(dialog, Text.class, Text::getEditable);
			texts.get(1).setText("Schema of " + dbName);
			texts.get(2).setText(version);
			return null;
		});
		return dialog;
	}

	/* Makes a group of the file with New Group, as a user does. */
	private static void newGroup(String tabText, String schema, String group, File file) throws Exception {
		contextMenu(tabText, "New Group...", schema);
		Shell dialog = shell(tabText.equals(BTRIEVE) ? "New Btrieve File Group" : "New Table Group");
		nameGroup(dialog, group);
		chooseFolder(dialog, file.getParentFile());
		add(dialog, file.getName());
		ok(dialog);
		answerRestart();
	}

	/* The stored operations of the configured file, -1 when it is not configured. */
	private static short tabStatus(File file) {
		return ui(() -> {
			for (TableConfigRecord record : Controller.INSTANCE.getAMSystemInterface().getTableConfigRecords()) {
				if (record.getQualifiedName().equalsIgnoreCase(path(file))) {
					return record.getTabStatus();
				}
			}
			return (short) -1;
		});
	}

	/* The number of the product instance's configuration rows: its prodcfg, compcfg and tablecfg rows. */
	private static int configRows(int instId) throws Exception {
		// This closes each subquery. For instId 7 the query reads SELECT (SELECT count(*) FROM
		// prodcfg WHERE prodinstid = 7) + (…compcfg…) + (…tablecfg…).
		String count = " WHERE prodinstid = " + instId + ")";
		try (Connection con = StandIn.connect(ControlCenterDriver.DATA_DIR); Statement stmt = con.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT (SELECT count(*) FROM prodcfg" + count
						+ " + (SELECT count(*) FROM compcfg" + count + " + (SELECT count(*) FROM tablecfg" + count)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void nameGroup(Shell dialog, String group) {
		ui(() -> {
			find(dialog, Text.class, Text::getEditable).get(0).setText(group);
			return null;
		});
	}

	/* Opens the folder in the dialog's folder tree and selects it; answers the files then listed. */
	private static List<String> chooseFolder(Shell dialog, File dir) {
		List<String> path = new ArrayList<>();
		// Walks from the folder up to the root, inserting at the front, so the list runs root
		// first.
		for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile()) {
			// The root's name is empty, so its path is used: /data/j37 gives ["/", "data", "j37"].
			path.add(0, f.getParentFile() == null ? f.getPath() : f.getName());
		}
		return ui(() -> {
			// Only the folder tree inside the FileSystemViewer.
			Tree folders = find(find(dialog, FileSystemViewer.class, v -> true).get(0), Tree.class, t -> true).get(0);
			select(folders, open(folders, path.toArray(new String[0])));
			return texts(table(dialog, 0));
		});
	}

	/* Selects the files (by their text) in the available list and presses Add. */
	private static void add(Shell dialog, String... names) {
		ui(() -> select(table(dialog, 0), names));
		click(dialog, "Add >");
	}

	private static void remove(Shell dialog, String... names) {
		ui(() -> select(table(dialog, 1), names));
		click(dialog, "< Remove");
	}

	/* Selects every file to audit and ticks exactly the operations. */
	private static void setOps(Shell dialog, AuditOp... ops) {
		ui(() -> {
			Table audited = table(dialog, 1);
			select(audited, texts(audited).toArray(new String[0]));
			List<AuditOp> wanted = Arrays.asList(ops);
			// Only these four boxes are changed.
			for (AuditOp op : new AuditOp[] { AuditOp.INSERT, AuditOp.DELETE, AuditOp.MODITY, AuditOp.READ }) {
				// The style check skips any push button with the same text.
				Button box = find(dialog, Button.class, b -> b.getText().equals(op.toString()) && (b.getStyle() & SWT.CHECK) != 0).get(0);
				box.setSelection(wanted.contains(op));
				// setSelection fires no event, so Selection is sent for the dialog to take the
				// change.
				box.notifyListeners(SWT.Selection, new Event());
			}
			return null;
		});
	}

	private static void ok(Shell dialog) throws InterruptedException {
		click(dialog, "OK");
		// Returns only once the dialog has closed. An OK that is refused keeps this polling.
		waitFor(() -> dialog.isDisposed());
	}

	/* Answers No to the restart-services prompt that ends the job. */
	private static void answerRestart() throws InterruptedException {
		Shell question = shell("Restart Services");
		click(question, "No");
		// Waiting for disposal keeps the prompt from being found by the next shell lookup.
		waitFor(() -> question.isDisposed());
	}

	private static Button okButton(Shell dialog) {
		return find(dialog, Button.class, b -> b.getText().equals("OK")).get(0);
	}

	/* The list of the group dialog: 0 the available files, 1 the files to audit. */
	private static Table table(Shell dialog, int index) {
		return find(find(dialog, FileListViewer.class, v -> true).get(index), Table.class, t -> true).get(0);
	}

	private static List<String> texts(Table table) {
		return Arrays.stream(table.getItems()).map(TableItem::getText).toList();
	}

	private static List<String> labels(Shell shell) {
		return find(shell, Label.class, l -> true).stream().map(Label::getText).toList();
	}

	/* Selects the rows with the texts as a click does; false when there is none. */
	private static boolean select(Table table, String... texts) {
		List<String> wanted = Arrays.asList(texts);
		// Only the given texts end up selected, and one Selection event covers all of them.
		table.deselectAll();
		for (int i = 0; i < table.getItemCount(); i++) {
			if (wanted.contains(table.getItem(i).getText())) {
				table.select(i);
			}
		}
		table.notifyListeners(SWT.Selection, new Event());
		// False when no text matched, letting waitFor retry.
		return table.getSelectionCount() > 0;
	}

	private static void select(Tree tree, TreeItem item) {
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
	}

	/* Expands the tree along the path of item texts as a user does; the last item, or null. */
	private static TreeItem open(Tree tree, String... path) {
		TreeItem[] items = tree.getItems();
		TreeItem found = null;
		for (String text : path) {
			// Exact text at each level. A missing level answers null without expanding further.
			found = Arrays.stream(items).filter(i -> i.getText().equals(text)).findFirst().orElse(null);
			if (found == null) {
				return null;
			}
			Event event = new Event();
			event.item = found;
			// Sent before setExpanded, since setExpanded sends no event and the listener creates
			// the children.
			tree.notifyListeners(SWT.Expand, event);
			found.setExpanded(true);
			items = found.getItems();
		}
		return found;
	}

	/* Shows the tab of the audit configuration view; answers its tree. */
	private static Tree tab(String tabText) {
		Composite view = find(mainShell(), AuditConfigsView.class, v -> true).get(0);
		CTabFolder folder = find(view, CTabFolder.class, f -> true).get(0);
		CTabItem tab = Arrays.stream(folder.getItems()).filter(t -> t.getText().equals(tabText)).findFirst().get();
		// setSelection on a CTabFolder fires no Selection event, so one is sent for the view to
		// show the tab.
		folder.setSelection(tab);
		Event event = new Event();
		event.item = tab;
		folder.notifyListeners(SWT.Selection, event);
		// The tab's control is a composite holding its tree.
		return find((Composite) tab.getControl(), Tree.class, t -> true).get(0);
	}

	private static Shell mainShell() {
		return Arrays.stream(Display.getCurrent().getShells())
				.filter(s -> s.getText().equals(ControlCenterDriver.MAIN_TITLE)).findFirst().get();
	}

	private static TreeItem open(String tabText, String... path) {
		return ui(() -> open(tab(tabText), path));
	}

	/* Selects the item and presses the tab's Refresh button. */
	private static void refresh(String tabText, String... path) {
		ToolItem reload = ui(() -> {
			Tree tree = tab(tabText);
			select(tree, open(tree, path));
			Composite view = find(mainShell(), AuditConfigsView.class, v -> true).get(0);
			// Only visible toolbars are searched, and the Reload button is found by its tooltip.
			return find(view, ToolBar.class, ToolBar::isVisible).stream().flatMap(bar -> Arrays.stream(bar.getItems()))
					.filter(item -> "Reload the selected item".equals(item.getToolTipText())).findFirst().get();
		});
		assertTrue(ui(reload::isEnabled));
		later(() -> reload.notifyListeners(SWT.Selection, new Event()));
	}

	/* Selects the item and runs the entry of its context menu; the entry's dialogs open after this returns. */
	private static void contextMenu(String tabText, String entryText, String... path) {
		MenuItem entry = ui(() -> {
			Tree tree = tab(tabText);
			select(tree, open(tree, path));
			Menu menu = tree.getMenu();
			// Show fills the items for the selection. The entry text must match exactly, and get()
			// throws when it is missing.
			menu.notifyListeners(SWT.Show, new Event());
			return Arrays.stream(menu.getItems()).filter(m -> m.getText().equals(entryText)).findFirst().get();
		});
		// Through later, as the entry's dialog may be modal. Callers then find it with shell.
		later(() -> entry.notifyListeners(SWT.Selection, new Event()));
	}
}
