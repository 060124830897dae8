package com.dornenor.audit.utilities.acc;

import static com.dornenor.audit.utilities.acc.ControlCenterDriver.find;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.later;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.press;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.serverTreeItem;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.shell;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.ui;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;

import standin.RecordAudit;

/**
 * Querying audit records, each job driven from the program's start on the stand-in server.
 * The stand-in query engine returns every record of the files a statement names (it does not evaluate
 * the where part), so the tests look for records they recorded themselves and the count in the status line.
 */
class QueryJobsTest {

	/**
	 * One program instance and one login serve every test. The tags j10, j11 and so on keep each
	 * test's records apart in the shared data.
	 */
	@BeforeAll
	static void start() throws Exception {
		ControlCenterDriver.start();
		ControlCenterDriver.login("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void runQueryBuiltInQueryBuilder() throws Exception {
		// Recorded before the query, so the query result has to include it.
		int recId = record("j10"); //$NON-NLS-1$
		runBuilderQuery("j10user"); //$NON-NLS-1$
		assertResultShows(recId, "j10"); //$NON-NLS-1$
		// The ticked user ends up quoted in the query text sent to the server.
		assertTrue(lastQuery().contains("\"j10user\"")); //$NON-NLS-1$
	}

	@Test
	void runAdvancedQuery() throws Exception {
		int recId = record("j11"); //$NON-NLS-1$
		select("Current View"); //$NON-NLS-1$
		ControlCenterDriver.runAction(ActionBuilder.ADVANCED_QUERY_BUILDER_ACTION);
		Shell dialog = shell("Advanced Query Builder"); //$NON-NLS-1$
		// A lone "(" has no term with a value, so the dialog refuses first for that reason.
		chooseTermType(dialog, 0, "("); //$NON-NLS-1$
		assertRefused(dialog, "The query needs at least one term with a value."); //$NON-NLS-1$
		chooseTermType(dialog, 1, "Who (user)"); //$NON-NLS-1$
		// Choosing the Who type opens the Users dialog, whose list fills later.
		Shell users = shell("Users"); //$NON-NLS-1$
		waitFor(() -> !checkBoxes(users, "j11user").isEmpty()); //$NON-NLS-1$
		tick(users, "j11user", true); //$NON-NLS-1$
		ui(() -> {
			press(users, "OK"); //$NON-NLS-1$
			return null;
		});
		// With "(" and the user term present, the next refusal is the missing ")".
		assertRefused(dialog, "The query is incomplete: a closing parenthesis is missing."); //$NON-NLS-1$
		chooseTermType(dialog, 2, ")"); //$NON-NLS-1$
		waitFor(() -> button(dialog, "Run Query").getEnabled()); //$NON-NLS-1$
		later(() -> press(dialog, "Run Query")); //$NON-NLS-1$
		assertResultShows(recId, "j11"); //$NON-NLS-1$
		// The user term is nested inside the parentheses the builder adds around the terms.
		assertTrue(lastQuery().contains("( ( ( idx 7 values [ { \"j11user\" } ] ) ) )"), lastQuery()); //$NON-NLS-1$
		close(dialog);
	}

	@Test
	void saveQueryAsksBeforeReplacingAnExistingOne() throws Exception {
		record("j12"); //$NON-NLS-1$
		select("Current View"); //$NON-NLS-1$
		ControlCenterDriver.runAction(ActionBuilder.QUERY_BUILDER_ACTION);
		Shell dialog = shell("Query Builder"); //$NON-NLS-1$
		// A new name shows no warning, so null skips the warning check.
		saveQuery(dialog, "j12query", null); //$NON-NLS-1$
		waitFor(() -> serverTreeItem("j12query") != null); //$NON-NLS-1$
		// Unticking All and ticking the user changes the query, so the second save stores a
		// different text.
		tick(dialog, "All", false); //$NON-NLS-1$
		waitFor(() -> !checkBoxes(dialog, "j12user").isEmpty()); //$NON-NLS-1$
		tick(dialog, "j12user", true); //$NON-NLS-1$
		saveQuery(dialog, "j12query", "A query named j12query exists and will be replaced."); //$NON-NLS-1$ //$NON-NLS-2$
		close(dialog);
		// The stored text is checked only after the builder is closed.
		waitFor(() -> savedQueryText("j12query").contains("\"j12user\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void runLastQueryAgain() throws Exception {
		record("j13a"); //$NON-NLS-1$
		runBuilderQuery("j13auser"); //$NON-NLS-1$
		// Recorded after the first query ran. It appears in the rerun only because the rerun
		// queries the data again.
		int recId = record("j13b"); //$NON-NLS-1$
		contextMenu("Current View", "Run Last Query"); //$NON-NLS-1$ //$NON-NLS-2$
		assertResultShows(recId, "j13b"); //$NON-NLS-1$
		// The rerun sends the same text as the first query.
		assertTrue(lastQuery().contains("\"j13auser\"")); //$NON-NLS-1$
	}

	@Test
	void runSavedQueryOnArchive() throws Exception {
		int recId = record("j14"); //$NON-NLS-1$
		String archive = archiveCurrentView();
		String query = savedQuery("j14query"); //$NON-NLS-1$
		contextMenu(archive, "Run Saved Query..."); //$NON-NLS-1$
		Shell dialog = shell("Saved Queries"); //$NON-NLS-1$
		ui(() -> {
			Table list = find(dialog, Table.class, t -> true).get(0);
			TableItem item = Arrays.stream(list.getItems()).filter(i -> i.getText().equals("j14query")).findFirst().get(); //$NON-NLS-1$
			list.setSelection(item);
			// setSelection sends no Selection event, so the event is sent as a click would.
			list.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		later(() -> press(dialog, "OK")); //$NON-NLS-1$
		assertResultShows(recId, "j14"); //$NON-NLS-1$
		// The saved text is sent to the server unchanged.
		assertEquals(query, lastQuery());
	}

	@Test
	void runSavedQueryOnLastSelectedFileOrCurrentView() throws Exception {
		int archivedId = record("j15a"); //$NON-NLS-1$
		String archive = archiveCurrentView();
		int recId = record("j15b"); //$NON-NLS-1$
		savedQuery("j15query"); //$NON-NLS-1$
		// Selecting the archive makes it the last selected file, which names the context menu
		// entry.
		select(archive);
		contextMenu("j15query", "Run on Archive " + archive); //$NON-NLS-1$ //$NON-NLS-2$
		assertResultShows(archivedId, "j15a"); //$NON-NLS-1$
		select("Current View"); //$NON-NLS-1$
		contextMenu("j15query", "Run on Current View"); //$NON-NLS-1$ //$NON-NLS-2$
		assertResultShows(recId, "j15b"); //$NON-NLS-1$
	}

	@Test
	void runSavedQueryOnSeveralFiles() throws Exception {
		int archivedId = record("j16a"); //$NON-NLS-1$
		String archive = archiveCurrentView();
		int recId = record("j16b"); //$NON-NLS-1$
		String query = savedQuery("j16query"); //$NON-NLS-1$
		select("Current View"); //$NON-NLS-1$
		contextMenu("j16query", "Run on Multiple Files..."); //$NON-NLS-1$ //$NON-NLS-2$
		Shell dialog = shell("Select Files to Query"); //$NON-NLS-1$
		// The file list fills after the dialog opens.
		waitFor(() -> !fileCheckBoxes(dialog, archive).isEmpty());
		ui(() -> {
			Button box = fileCheckBoxes(dialog, archive).get(0);
			box.setSelection(true);
			box.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		later(() -> press(dialog, "Run Query")); //$NON-NLS-1$
		assertResultShows(archivedId, "j16a"); //$NON-NLS-1$
		// Records from both the archive and the current view appear in one result.
		assertResultShows(recId, "j16b"); //$NON-NLS-1$
		close(dialog);
		assertEquals(query, lastQuery());
	}

	@Test
	void renameSavedQueryRefusesAUsedOrEmptyName() throws Exception {
		savedQuery("j17taken"); //$NON-NLS-1$
		savedQuery("j17query"); //$NON-NLS-1$
		contextMenu("j17query", "Rename..."); //$NON-NLS-1$ //$NON-NLS-2$
		Shell unnamed = shell("Rename Query"); //$NON-NLS-1$
		// OK with the name left as it is keeps the query under its old name.
		ui(() -> {
			press(unnamed, "OK"); //$NON-NLS-1$
			return null;
		});
		ui(() -> null); // the action has run to its end
		assertTrue(sysInf().getQueryNames("admin").contains("j17query")); //$NON-NLS-1$ //$NON-NLS-2$
		contextMenu("j17query", "Rename..."); //$NON-NLS-1$ //$NON-NLS-2$
		Shell dialog = shell("Rename Query"); //$NON-NLS-1$
		enterText(dialog, "   "); //$NON-NLS-1$
		// Blank text counts as empty: OK is disabled at once, without waiting.
		assertFalse(ui(() -> button(dialog, "OK").getEnabled())); //$NON-NLS-1$
		enterText(dialog, "j17taken"); //$NON-NLS-1$
		// The duplicate-name message appears later, so this waits for it.
		waitFor(() -> !find(dialog, Text.class, t -> t.getText().equals("A query with this name already exists.")).isEmpty()); //$NON-NLS-1$
		assertFalse(ui(() -> button(dialog, "OK").getEnabled())); //$NON-NLS-1$
		enterText(dialog, "j17renamed"); //$NON-NLS-1$
		ui(() -> {
			press(dialog, "OK"); //$NON-NLS-1$
			return null;
		});
		waitFor(() -> serverTreeItem("j17renamed") != null && serverTreeItem("j17query") == null); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> names = sysInf().getQueryNames("admin"); //$NON-NLS-1$
		assertTrue(names.contains("j17renamed") && !names.contains("j17query"), names.toString()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void deleteSavedQueryAfterConfirmation() throws Exception {
		savedQuery("j18query"); //$NON-NLS-1$
		contextMenu("j18query", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
		Shell confirm = shell("Confirm Delete"); //$NON-NLS-1$
		ui(() -> {
			// "No" leaves the query on the server.
			press(confirm, "No"); //$NON-NLS-1$
			return null;
		});
		assertTrue(sysInf().getQueryNames("admin").contains("j18query")); //$NON-NLS-1$ //$NON-NLS-2$
		contextMenu("j18query", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
		Shell confirmAgain = shell("Confirm Delete"); //$NON-NLS-1$
		ui(() -> {
			press(confirmAgain, "Yes"); //$NON-NLS-1$
			return null;
		});
		waitFor(() -> serverTreeItem("j18query") == null); //$NON-NLS-1$
		assertFalse(sysInf().getQueryNames("admin").contains("j18query")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void renamedSavedQueryIsDeletedFromTheServer() throws Exception {
		savedQuery("renamequery"); //$NON-NLS-1$
		contextMenu("renamequery", "Rename..."); //$NON-NLS-1$ //$NON-NLS-2$
		Shell dialog = shell("Rename Query"); //$NON-NLS-1$
		enterText(dialog, "renamedquery"); //$NON-NLS-1$
		ui(() -> {
			press(dialog, "OK"); //$NON-NLS-1$
			return null;
		});
		contextMenu("renamedquery", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
		Shell confirm = shell("Confirm Delete"); //$NON-NLS-1$
		ui(() -> {
			press(confirm, "Yes"); //$NON-NLS-1$
			return null;
		});
		waitFor(() -> serverTreeItem("renamedquery") == null); //$NON-NLS-1$
		// Deleting under the new name removes it from the server, so no query is left under either
		// name.
		assertFalse(sysInf().getQueryNames("admin").contains("renamedquery")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void replacedSavedQueryRunsItsNewTextFromTheTree() throws Exception {
		int recId = record("replace"); //$NON-NLS-1$
		savedQuery("replacequery"); //$NON-NLS-1$
		select("Current View"); //$NON-NLS-1$
		ControlCenterDriver.runAction(ActionBuilder.QUERY_BUILDER_ACTION);
		Shell dialog = shell("Query Builder"); //$NON-NLS-1$
		tick(dialog, "All", false); //$NON-NLS-1$
		waitFor(() -> !checkBoxes(dialog, "replaceuser").isEmpty()); //$NON-NLS-1$
		tick(dialog, "replaceuser", true); //$NON-NLS-1$
		saveQuery(dialog, "replacequery", "A query named replacequery exists and will be replaced."); //$NON-NLS-1$ //$NON-NLS-2$
		close(dialog);
		contextMenu("replacequery", "Run on Current View"); //$NON-NLS-1$ //$NON-NLS-2$
		assertResultShows(recId, "replace"); //$NON-NLS-1$
		// The run from the tree sends the replaced text, not the one stored before.
		assertEquals(savedQueryText("replacequery"), lastQuery()); //$NON-NLS-1$
	}

	@Test
	void refreshArchiveFilesAndSavedQueries() throws Exception {
		record("j19"); //$NON-NLS-1$
		expandAll();
		// another client saves a query and the server archives on its own
		sysInf().addQuery("admin", "j19query", " select * from"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		List<String> before = archiveNames();
		sysInf().archiveCurrentFile(false);
		waitFor(() -> archiveNames().size() > before.size());
		String archive = archiveNames().stream().filter(n -> !before.contains(n)).findFirst().get();
		// Without Refresh neither the new query nor the new archive appears in the tree.
		assertNull(ui(() -> serverTreeItem("j19query"))); //$NON-NLS-1$
		assertNull(ui(() -> serverTreeItem(archive)));
		contextMenu("Saved Queries", "Refresh"); //$NON-NLS-1$ //$NON-NLS-2$
		contextMenu("Archive Files", "Refresh"); //$NON-NLS-1$ //$NON-NLS-2$
		waitFor(() -> serverTreeItem("j19query") != null && serverTreeItem(archive) != null); //$NON-NLS-1$
	}

	@Test
	void emptyCurrentViewIsRefusedByTheBuilderAndListedWithoutDatesInTheFiles() throws Exception {
		record("empty"); //$NON-NLS-1$
		// Archiving moves the only records away, leaving the current view empty.
		String archive = archiveCurrentView();
		select("Current View"); //$NON-NLS-1$
		ControlCenterDriver.runAction(ActionBuilder.QUERY_BUILDER_ACTION);
		Shell info = shell("No Records"); //$NON-NLS-1$
		ui(() -> {
			press(info, "OK"); //$NON-NLS-1$
			return null;
		});
		// The builder refuses an empty current view with the No Records note and does not open.
		assertTrue(shellTitles().stream().noneMatch(t -> t.startsWith("Query Builder"))); //$NON-NLS-1$
		select(archive);
		ControlCenterDriver.runAction(ActionBuilder.QUERY_BUILDER_ACTION);
		Shell dialog = shell("Query Builder"); //$NON-NLS-1$
		ui(() -> {
			Tree pages = find(dialog, Tree.class, t -> true).get(0);
			TreeItem files = Arrays.stream(pages.getItems()).filter(i -> i.getText().equals("Files")).findFirst().get(); //$NON-NLS-1$
			pages.setSelection(files);
			pages.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		waitFor(() -> !fileCheckBoxes(dialog, archive).isEmpty());
		// Columns 1 to 4 of the first row: the current view with empty date cells and a count of
		// 0.
		assertEquals("Current View File,,,0", ui(() -> { //$NON-NLS-1$
			TableItem row = find(dialog, Table.class, t -> true).get(0).getItem(0);
			return row.getText(1) + "," + row.getText(2) + "," + row.getText(3) + "," + row.getText(4); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}));
		assertFalse(shellTitles().contains("Error")); //$NON-NLS-1$
		close(dialog);
	}

	// ---------------------------------------------------------------------------------------------
	// Steps
	// ---------------------------------------------------------------------------------------------

	/* Chooses the type of a term in the term table of the advanced query builder, as a click on the cell does. */
	private static void chooseTermType(Shell dialog, int row, String type) throws Exception {
		CCombo combo = ui(() -> {
			Table table = find(dialog, Table.class, t -> true).get(0);
			table.setSelection(row);
			table.notifyListeners(SWT.Selection, new Event());
			Rectangle cell = table.getItem(row).getBounds(0);
			Event click = new Event();
			click.button = 1;
			// The centre of the first cell; a cell at x 0 with width 120 gives x 60.
			click.x = cell.x + cell.width / 2;
			click.y = cell.y + cell.height / 2;
			table.notifyListeners(SWT.MouseDown, click);
			// The mouse-down opens a CCombo editor in the cell; the visible one is taken.
			CCombo editor = find(table, CCombo.class, c -> c.isVisible()).get(0);
			editor.select(Arrays.asList(editor.getItems()).indexOf(type));
			return editor;
		});
		// Sent later because a type such as Who opens a modal dialog.
		later(() -> combo.notifyListeners(SWT.Selection, new Event()));
	}

	/* Waits until the dialog shows the reason and refuses to run the query. */
	private static void assertRefused(Shell dialog, String reason) throws Exception {
		waitFor(() -> !find(dialog, Text.class, t -> t.getText().contains(reason)).isEmpty());
		assertFalse(ui(() -> button(dialog, "Run Query").getEnabled())); //$NON-NLS-1$
	}

	private static Button button(Shell shell, String text) {
		// The same lookup as press, answering the button instead of pressing it.
		return find(shell, Button.class, b -> b.getText().replace("&", "").equals(text)).get(0); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* Runs a query for the user built in the Query Builder on the current view. */
	private static void runBuilderQuery(String user) throws Exception {
		select("Current View"); //$NON-NLS-1$
		ControlCenterDriver.runAction(ActionBuilder.QUERY_BUILDER_ACTION);
		Shell dialog = shell("Query Builder"); //$NON-NLS-1$
		tick(dialog, "All", false); //$NON-NLS-1$
		waitFor(() -> !checkBoxes(dialog, user).isEmpty());
		tick(dialog, user, true);
		later(() -> press(dialog, "Run Query")); //$NON-NLS-1$
		// Waits until the server has the query before the builder is closed.
		waitFor(() -> lastQuery().contains(user));
		close(dialog);
	}

	/* Saves the query of the builder under the name; checks the warning the save dialog shows. */
	private static void saveQuery(Shell builder, String name, String warning) throws Exception {
		later(() -> press(builder, "Save Query...")); //$NON-NLS-1$
		Shell dialog = shell("Save Query for"); //$NON-NLS-1$
		enterText(dialog, name);
		if (warning != null) {
			// Checked right after typing, without waiting, against the trimmed text. A null
			// warning skips the check; it does not assert that none is shown.
			assertFalse(ui(() -> find(dialog, Text.class, t -> t.getText().trim().equals(warning)).isEmpty()), warning);
		}
		ui(() -> {
			press(dialog, "OK"); //$NON-NLS-1$
			return null;
		});
		// Returns only once the server stores a query under the name.
		waitFor(() -> savedQueryText(name) != null);
	}

	/* Types the text into the (first) text field of the dialog. */
	private static void enterText(Shell dialog, String text) {
		ui(() -> {
			// Read-only and non-editable fields, such as message texts, are skipped.
			find(dialog, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0 && t.getEditable()).get(0).setText(text);
			return null;
		});
	}

	private static String savedQueryText(String name) throws Exception {
		// Null when no stored query has the name.
		return sysInf().getQueryRecords("admin").stream().filter(q -> q.getName().equals(name)) //$NON-NLS-1$
				.map(q -> q.getQueryText()).findFirst().orElse(null);
	}

	/* A saved query naming a user, stored as another client would store it and shown in the Saved Queries
	 * folder through its Refresh entry; answers its text. */
	private static String savedQuery(String name) throws Exception {
		// The same term form the builders produce, with the query's own name as the value.
		String text = " where ( idx 7 values [ { \"" + name + "\" } ] )"; //$NON-NLS-1$ //$NON-NLS-2$
		sysInf().addQuery("admin", name, text); //$NON-NLS-1$
		contextMenu("Saved Queries", "Refresh"); //$NON-NLS-1$ //$NON-NLS-2$
		waitFor(() -> serverTreeItem(name) != null);
		return text;
	}

	private static List<String> archiveNames() throws Exception {
		List<String> names = new ArrayList<>();
		for (ArchiveFile file : sysInf().getArchivedFiles()) {
			names.add(file.getName());
		}
		return names;
	}

	/* Archives the current view through the Archive entry of its context menu; answers the archive's name. */
	private static String archiveCurrentView() throws Exception {
		List<String> before = archiveNames();
		contextMenu("Current View", "Archive"); //$NON-NLS-1$ //$NON-NLS-2$
		// The new archive is detected by the list growing and is named by the entry not seen
		// before.
		waitFor(() -> archiveNames().size() > before.size());
		String archive = archiveNames().stream().filter(n -> !before.contains(n)).findFirst().get();
		// Expanding builds the tree item of the new archive.
		expandAll();
		waitFor(() -> serverTreeItem(archive) != null);
		return archive;
	}

	/* The check boxes of the Files page in the rows of the file. */
	private static List<Button> fileCheckBoxes(Shell dialog, String file) {
		// Each check box is placed by a TableEditor kept under the data key "Editor"; column 1 of
		// its row holds the file name.
		return ui(() -> find(dialog, Button.class, b -> b.getData("Editor") instanceof TableEditor //$NON-NLS-1$
				&& ((TableEditor) b.getData("Editor")).getItem().getText(1).equals(file))); //$NON-NLS-1$
	}

	/* Records one operation by a user named after the tag; answers its record id. */
	private static int record(String tag) throws Exception {
		// The user is tag plus "user", which the tests later look for in the results.
		File table = new File(ControlCenterDriver.DATA_DIR, tag + ".btr"); //$NON-NLS-1$
		return RecordAudit.record(ControlCenterDriver.DATA_DIR, tag + "user", tag + "pc", tag + ".exe", "Insert", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				table.getPath(), tag + " data"); //$NON-NLS-1$
	}

	private static AMSystemInterface sysInf() {
		return ui(() -> Controller.INSTANCE.getAMSystemInterface());
	}

	private static String lastQuery() throws Exception {
		return sysInf().getLastQuery("admin"); //$NON-NLS-1$
	}

	/* Expands the server and its folders. */
	private static void expandAll() throws Exception {
		expand(ControlCenterDriver.serverName);
		// The folders appear only after the server item is expanded, and not at once.
		waitFor(() -> serverTreeItem("Saved Queries") != null); //$NON-NLS-1$
		expand("Archive Files"); //$NON-NLS-1$
		expand("Saved Queries"); //$NON-NLS-1$
	}

	/* Selects the tree item whose text starts with the text, once it is not updating, as a click does. */
	private static TreeItem select(String text) throws Exception {
		expandAll();
		// An item whose text ends in "...)" is still updating, so selecting it has to wait.
		waitFor(() -> serverTreeItem(text) != null && !serverTreeItem(text).getText().endsWith("...)")); //$NON-NLS-1$
		return ui(() -> {
			TreeItem item = serverTreeItem(text);
			// Made active because contextMenu waits for this shell to be the active one.
			item.getParent().getShell().forceActive();
			item.getParent().setSelection(item);
			Event event = new Event();
			event.item = item;
			item.getParent().notifyListeners(SWT.Selection, event);
			return item;
		});
	}

	private static void expand(String text) throws Exception {
		ui(() -> {
			TreeItem item = serverTreeItem(text);
			if (!item.getExpanded()) {
				Event event = new Event();
				event.item = item;
				// setExpanded sends no Expand event, so the event goes first and its listeners can
				// fill the children.
				item.getParent().notifyListeners(SWT.Expand, event);
				item.setExpanded(true);
			}
			return null;
		});
	}

	/* Chooses an entry of the context menu of a tree item; its dialogs open after this returns. */
	private static void contextMenu(String itemText, String menuText) throws Exception {
		TreeItem treeItem = select(itemText);
		// Display.getCurrent() is used inside waitFor, which checks on the UI thread, so it is not
		// null there.
		waitFor(() -> Display.getCurrent().getActiveShell() == treeItem.getParent().getShell());
		MenuItem menuItem = ui(() -> {
			Menu menu = treeItem.getParent().getMenu();
			// The Show event lets the menu's listeners build and enable the entries before they
			// are read.
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				// The mnemonic and the accelerator after a tab are dropped; "&Refresh\tF5" becomes
				// "Refresh".
				if (item.getText().replace("&", "").split("\t")[0].equals(menuText)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					// A disabled entry fails the test rather than being chosen.
					assertTrue(item.getEnabled(), menuText);
					return item;
				}
			}
			throw new AssertionError("no menu entry " + menuText); //$NON-NLS-1$
		});
		// Sent later because the entry may open a modal dialog.
		later(() -> menuItem.notifyListeners(SWT.Selection, new Event()));
	}

	private static List<Button> checkBoxes(Shell dialog, String text) {
		return ui(() -> find(dialog, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0 && b.getText().equals(text)));
	}

	private static void tick(Shell dialog, String text, boolean selected) {
		ui(() -> {
			Button box = checkBoxes(dialog, text).get(0);
			// setSelection sends no Selection event, so the event is sent as a click would.
			box.setSelection(selected);
			box.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	private static void close(Shell dialog) {
		ui(() -> {
			press(dialog, "Close"); //$NON-NLS-1$
			return null;
		});
	}

	private static List<String> shellTitles() {
		return ui(() -> Arrays.stream(Display.getCurrent().getShells()).map(Shell::getText).collect(Collectors.toList()));
	}

	/* The rows of the Audit Records tab, each its cells between '|'. */
	private static List<String> resultRows() {
		return ui(() -> {
			List<String> rows = new ArrayList<>();
			AuditRecordsView view = (AuditRecordsView) Controller.INSTANCE.getTabView(AuditRecordsView.ID);
			// With no Audit Records tab yet the list is empty, so waitFor keeps polling.
			if (view == null) {
				return rows;
			}
			Table table = view.getRecordsTable();
			for (TableItem item : table.getItems()) {
				// A row reads like "|42|j10user|...|", so "|42|" matches the whole id cell and not
				// part of 142.
				StringBuilder row = new StringBuilder("|"); //$NON-NLS-1$
				for (int i = 0; i < table.getColumnCount(); i++) {
					row.append(item.getText(i)).append('|');
				}
				rows.add(row.toString());
			}
			return rows;
		});
	}

	/* The text of the status line message. */
	private static String statusLine() throws Exception {
		Shell main = shell(ControlCenterDriver.MAIN_TITLE);
		return ui(() -> {
			// The first label ending in "records found"; an empty string when there is none.
			for (CLabel label : find(main, CLabel.class, l -> l.getText() != null && l.getText().endsWith("records found"))) { //$NON-NLS-1$
				return label.getText();
			}
			return ""; //$NON-NLS-1$
		});
	}

	/* Waits until the Audit Records tab shows the record; checks the count in the status line. */
	private static void assertResultShows(int recId, String tag) throws Exception {
		waitFor(() -> resultRows().stream().anyMatch(r -> r.contains("|" + recId + "|") && r.contains(tag + "user"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The count must equal the rows shown; 5 rows give "5 records found".
		assertEquals(resultRows().size() + " records found", statusLine()); //$NON-NLS-1$
	}
}
