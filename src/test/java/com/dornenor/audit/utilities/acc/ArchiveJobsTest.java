package com.dornenor.audit.utilities.acc;

import static com.dornenor.audit.utilities.acc.ControlCenterDriver.find;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.later;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.press;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.shell;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.ui;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.model.ServerCurrentViewFile;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.audit.utilities.acc.views.auditrecords.AuditRecordsView;

import standin.RecordAudit;
import standin.StandIn;
import standin.ViewFile;

/**
 * The current view and its archives, each driven from the start
 * through the servers tree, its context menus and the dialogs, on the stand-in server.
 */
class ArchiveJobsTest {

	/**
	 * Appended to each recorded user's name, so two users made within the same nanoTime remainder
	 * still differ.
	 */
	private static int unique;

	@BeforeAll
	static void start() throws Exception {
		ControlCenterDriver.start();
	}

	/* Logged in as the administrator, whose last query is the one a new user has (all records); Archive Files shown. */
	@BeforeEach
	void logIn() throws Exception {
		ControlCenterDriver.login("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		ui(() -> {
			Controller.INSTANCE.getAMSystemInterface().updateLastQuery("admin", " select * from"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		});
		showArchives();
	}

	@AfterEach
	void noDialogLeftOpen() {
		// Every visible titled shell other than the main window counts as left open. It is closed
		// before the assertion, so a failing test does not leave a dialog for the next one.
		List<String> open = ui(() -> {
			List<String> titles = new ArrayList<>();
			for (Shell shell : Display.getCurrent().getShells()) {
				// Shells with empty text are neither reported nor closed.
				if (shell.isVisible() && !shell.getText().isEmpty() && !shell.getText().equals(ControlCenterDriver.MAIN_TITLE)) {
					titles.add(shell.getText());
					shell.close();
				}
			}
			return titles;
		});
		assertEquals(List.of(), open);
	}

	/** Records made after a query on the current view appear when the current view is updated. */
	@Test
	void updateCurrentViewShowsTheNewRecords() throws Exception {
		select(currentView());
		choose("Run Last Query"); //$NON-NLS-1$
		String user = record(1);
		// The query ran before the records were made, so without an update they are not shown.
		assertFalse(ui(() -> recordsShown(user)));
		select(currentView());
		choose("Update Current View"); //$NON-NLS-1$
		waitFor(() -> recordsShown(user));
	}

	/** Archiving makes a new archive under Archive Files that holds the current view's records. */
	@Test
	void archiveMakesANewArchiveWithTheRecords() throws Exception {
		String user = record(2);
		ServerArchiveFile archive = archiveBy("Archive"); //$NON-NLS-1$
		assertFalse(archive.isCompressed());
		// An uncompressed archive's file is its name with V appended, under archive/.
		assertTrue(file("archive/" + archive.getName() + "V").isFile()); //$NON-NLS-1$ //$NON-NLS-2$
		select(archive);
		choose("Run Last Query"); //$NON-NLS-1$
		waitFor(() -> recordsShown(user));
		select(currentView());
		choose("Run Last Query"); //$NON-NLS-1$
		// Archiving empties the current view, so its query no longer finds the user's records.
		assertFalse(ui(() -> recordsShown(user)));
	}

	/** Archive and compress makes a new archive that ends compressed. */
	@Test
	void archiveAndCompressMakesACompressedArchive() throws Exception {
		record(1);
		ServerArchiveFile archive = archiveBy("Archive and Compress"); //$NON-NLS-1$
		// Compression finishes after the archive appears, so the archive is looked up by name on
		// each poll until it reports compressed.
		waitFor(() -> archive(archive.getName()).isCompressed());
		// A compressed archive's file is its name with Z appended, under compress/.
		assertTrue(file("compress/" + archive.getName() + "Z").isFile()); //$NON-NLS-1$ //$NON-NLS-2$
		// menu drops separators, so this is the whole menu of a compressed archive.
		assertEquals(List.of("Decompress", "Delete", "Properties..."), menu(archive(archive.getName()))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** An archive compressed from its context menu is decompressed by a double-click and can be queried again. */
	@Test
	void compressAndDecompressAnArchive() throws Exception {
		String user = record(1);
		ServerArchiveFile archive = archiveBy("Archive"); //$NON-NLS-1$
		select(archive);
		choose("Compress"); //$NON-NLS-1$
		// Both flags are awaited, because select waits only on the current view and not on this
		// archive's job.
		waitFor(() -> archive.isCompressed() && !archive.isUpdating());
		assertFalse(file("archive/" + archive.getName() + "V").exists()); //$NON-NLS-1$ //$NON-NLS-2$
		select(archive);
		// A double-click is sent as DefaultSelection, through later, as what it starts may be
		// modal.
		later(() -> notify(archive, SWT.DefaultSelection));
		waitFor(() -> !archive.isCompressed() && !archive.isUpdating());
		select(archive);
		choose("Run Last Query"); //$NON-NLS-1$
		waitFor(() -> recordsShown(user));
	}

	/** The Manage Archives dialog compresses, decompresses and deletes an archive. */
	@Test
	void manageArchivesCompressesDecompressesAndDeletes() throws Exception {
		record(1);
		String name = archiveBy("Archive").getName(); //$NON-NLS-1$
		select(currentView());
		ControlCenterDriver.runAction(ActionBuilder.ARCHIVE_MANAGER_ACTION);
		Shell dialog = shell("Manage Archives - " + ControlCenterDriver.serverName); //$NON-NLS-1$
		// Tab 0 lists uncompressed archives and tab 1 compressed ones. Each job moves the row to
		// the other tab.
		manage(dialog, 0, name, "Compress"); //$NON-NLS-1$
		waitFor(() -> row(dialog, 1, name) != null && !archive(name).isUpdating());
		manage(dialog, 1, name, "Decompress"); //$NON-NLS-1$
		waitFor(() -> row(dialog, 0, name) != null && !archive(name).isUpdating());
		manage(dialog, 0, name, "Delete"); //$NON-NLS-1$
		waitFor(() -> row(dialog, 0, name) == null && !archiveNames().contains(name));
		ui(() -> {
			press(dialog, "Close"); //$NON-NLS-1$
			return null;
		});
		// The archive was decompressed before the delete, so its file would be the V one.
		assertFalse(file("archive/" + name + "V").exists()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Delete in an archive's context menu, confirmed, removes the archive and its file. */
	@Test
	void deleteAnArchive() throws Exception {
		record(1);
		ServerArchiveFile archive = archiveBy("Archive"); //$NON-NLS-1$
		select(archive);
		choose("Delete"); //$NON-NLS-1$
		Shell confirm = shell("Confirm Delete"); //$NON-NLS-1$
		ui(() -> {
			press(confirm, "Yes"); //$NON-NLS-1$
			return null;
		});
		waitFor(() -> !archiveNames().contains(archive.getName()) && item(archive) == null);
		assertFalse(file("archive/" + archive.getName() + "V").exists()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The properties of the current view and of the archive made from it show its records. */
	@Test
	void propertiesOfTheCurrentViewAndOfAnArchive() throws Exception {
		record(2);
		// Counted before archiving, because archiving empties the file the current view reads.
		int records = ViewFile.read(file("amview")).size(); //$NON-NLS-1$
		// First and last record are both expected today, since the records were just made.
		String today = DateTimeUtil.formatDate(new java.util.Date());
		List<String> expected = List.of("Viewable", Integer.toString(records), today, today); //$NON-NLS-1$
		assertEquals(expected, properties(currentView(), "Current View")); //$NON-NLS-1$
		ServerArchiveFile archive = archiveBy("Archive"); //$NON-NLS-1$
		assertEquals(expected, properties(archive, archive.getName()));
		// After archiving, the current view reports 0 records.
		assertEquals("0", properties(currentView(), "Current View").get(1)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** With the monitor's service stopped the current view is neither updated nor archived. */
	@Test
	void withTheMonitorStoppedNothingIsArchivedOrUpdated() throws Exception {
		Properties services = StandIn.load("services.properties"); //$NON-NLS-1$
		// A copy, so the original stays unchanged for the restore in finally.
		Properties stopped = new Properties();
		stopped.putAll(services);
		stopped.setProperty("AuditMasterServer", "stopped"); //$NON-NLS-1$ //$NON-NLS-2$
		StandIn.store("services.properties", stopped); //$NON-NLS-1$
		try {
			select(currentView());
			choose("Update Current View"); //$NON-NLS-1$
			dismiss(shell("Monitor Not Running")); //$NON-NLS-1$
			select(currentView());
			// With the monitor stopped, both archive items are disabled instead of being answered
			// by a dialog.
			assertFalse(ui(() -> menuItem("Archive").isEnabled() || menuItem("Archive and Compress").isEnabled())); //$NON-NLS-1$ //$NON-NLS-2$
			ControlCenterDriver.runAction(ActionBuilder.ARCHIVE_MANAGER_ACTION);
			dismiss(shell("Monitor Not Running")); //$NON-NLS-1$
		} finally {
			// Restored even on failure, so later tests see the original services.
			StandIn.store("services.properties", services); //$NON-NLS-1$
		}
	}

	private static void dismiss(Shell dialog) {
		ui(() -> {
			press(dialog, "OK"); //$NON-NLS-1$
			return null;
		});
	}

	/* Opens Properties from the element's context menu; answers status, records, first and last record. */
	private static List<String> properties(Object element, String name) throws Exception {
		select(element);
		choose("Properties..."); //$NON-NLS-1$
		Shell dialog = shell("Properties of " + name); //$NON-NLS-1$
		return ui(() -> {
			List<String> texts = find(dialog, Label.class, l -> true).stream().map(Label::getText).collect(Collectors.toList());
			press(dialog, "Close"); //$NON-NLS-1$
			return List.of(value(texts, "Status"), value(texts, "Number of records"), value(texts, "First record"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					value(texts, "Last record")); //$NON-NLS-1$
		});
	}

	private static String value(List<String> texts, String name) {
		// Labels come in pairs, as "Status:" then "Viewable". Stopping one short keeps i + 1 in
		// range. A name in the last label, or no match, yields null.
		for (int i = 0; i < texts.size() - 1; i++) {
			if (texts.get(i).startsWith(name + ":")) { //$NON-NLS-1$
				return texts.get(i + 1);
			}
		}
		return null;
	}

	/* Selects the archive's row on the tab (0 uncompressed, 1 compressed) of the Manage Archives dialog; presses the button. */
	private static void manage(Shell dialog, int tab, String name, String button) {
		ui(() -> {
			CTabFolder folder = find(dialog, CTabFolder.class, f -> true).get(0);
			// setSelection fires no Selection event, so one is sent for the dialog to show the
			// tab's table.
			folder.setSelection(tab);
			Event event = new Event();
			event.item = folder.getItem(tab);
			folder.notifyListeners(SWT.Selection, event);
			TableItem row = row(dialog, tab, name);
			row.getParent().setSelection(row);
			// The same holds for the row, so the dialog's buttons follow the selection.
			row.getParent().notifyListeners(SWT.Selection, new Event());
			press(dialog, button);
			return null;
		});
	}

	/* The row of the archive in the table of the tab of the Manage Archives dialog, or null (UI thread). */
	private static TableItem row(Shell dialog, int tab, String name) {
		// Each tab's control is its table, and column 0 holds the archive name.
		Table table = (Table) find(dialog, CTabFolder.class, f -> true).get(0).getItem(tab).getControl();
		return Arrays.stream(table.getItems()).filter(r -> r.getText(0).equals(name)).findFirst().orElse(null);
	}

	private static void showArchives() throws Exception {
		waitFor(() -> {
			TreeItem server = ControlCenterDriver.serverTreeItem(ControlCenterDriver.serverName);
			// Tree children are created on Expand, so both nodes are expanded on each poll until
			// the archives have loaded.
			expand(server);
			TreeItem archives = item(server().getArchivedFiles());
			if (archives != null) {
				expand(archives);
			}
			return item(currentView()) != null && archives != null && server().getArchivedFiles().getChildenLoaded();
		});
	}

	private static void expand(TreeItem item) {
		// Only collapsed items get an Expand event, so repeated polls do not send it again.
		// setExpanded alone sends none.
		if (!item.getExpanded()) {
			Event event = new Event();
			event.item = item;
			item.getParent().notifyListeners(SWT.Expand, event);
			item.setExpanded(true);
		}
	}

	/* Records operations by a user of its own; answers its name. */
	private static String record(int count) throws Exception {
		// % binds before +, so only the remainder is appended. A nanoTime ending in 1234567 with
		// unique becoming 3 gives "arch34567u3".
		String user = "arch" + System.nanoTime() % 100000 + "u" + ++unique; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < count; i++) {
			RecordAudit.record(ControlCenterDriver.DATA_DIR, user, "ARCHPC", "arch.exe", "Insert", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					file("data.btr").getPath(), "archived " + i); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return user;
	}

	/* Archives the current view through its context menu item; answers the new archive. */
	private static ServerArchiveFile archiveBy(String menuText) throws Exception {
		Set<String> before = archiveNames();
		select(currentView());
		choose(menuText);
		// If more than one archive appeared, an arbitrary one of them is returned.
		waitFor(() -> archiveNames().size() > before.size());
		Set<String> after = archiveNames();
		// after is a new set from this call, so removing from it leaves before untouched.
		after.removeAll(before);
		return archive(after.iterator().next());
	}

	/* A file of the server's data directory. */
	private static File file(String path) {
		return new File(ControlCenterDriver.DATA_DIR, path);
	}

	private static Set<String> archiveNames() {
		return ui(() -> server().getArchivedFiles().getServerArchiveFiles().stream().map(ServerArchiveFile::getName)
				.collect(Collectors.toSet()));
	}

	private static ServerArchiveFile archive(String name) {
		return ui(() -> (ServerArchiveFile) server().getArchivedFiles().getItem(name));
	}

	private static AMServer server() {
		return Controller.INSTANCE.getContext().getCurrentServer();
	}

	private static ServerCurrentViewFile currentView() {
		return server().getCurrentViewFile();
	}

	/* The tree item that shows the element (UI thread). */
	private static TreeItem item(Object element) {
		// Compared by identity, because the tree item's data is the model object itself.
		return ControlCenterDriver.treeItem(item -> item.getData() == element);
	}

	/*
	 * Selects the element in the servers tree as a click does (the main window becomes the active one), once the
	 * server's status operations are done.
	 */
	private static void select(Object element) throws Exception {
		// The menu is then built only for a settled state: no server operation queued or waiting,
		// and the current view not updating.
		waitFor(() -> item(element) != null && !Controller.INSTANCE.areOperationsQueued(server())
				&& !Controller.INSTANCE.areOperationsWaiting(server()) && !currentView().isUpdating());
		ui(() -> {
			mainShell().forceActive();
			item(element).getParent().setSelection(item(element));
			notify(element, SWT.Selection);
			return null;
		});
	}

	/* Sends the event of a click (Selection) or double-click (DefaultSelection) on the element's tree item (UI thread). */
	private static void notify(Object element, int type) {
		Event event = new Event();
		event.item = item(element);
		item(element).getParent().notifyListeners(type, event);
	}

	/* The texts of the context menu of the element. */
	private static List<String> menu(Object element) throws Exception {
		select(element);
		// Separators have empty text and are dropped.
		return ui(() -> Arrays.stream(contextMenu().getItems()).map(MenuItem::getText).filter(t -> !t.isEmpty())
				.collect(Collectors.toList()));
	}

	/* Chooses an item of the context menu of the selected tree item; returns when it has run or opened its dialog. */
	private static void choose(String text) {
		MenuItem item = ui(() -> menuItem(text));
		// The menu text is the failure message.
		assertTrue(ui(item::isEnabled), text);
		// Sent through later, as the item may open a modal dialog.
		later(() -> item.notifyListeners(SWT.Selection, new Event()));
		// This empty call returns only once the UI thread reaches it, behind the item's handler.
		ui(() -> null);
	}

	/* The first item of the context menu whose text starts with the text (UI thread). */
	private static MenuItem menuItem(String text) {
		// Mnemonic ampersands are removed first. With startsWith, "Archive" also matches "Archive
		// and Compress", so the first in menu order wins. get() throws when nothing matches.
		return Arrays.stream(contextMenu().getItems()).filter(i -> i.getText().replace("&", "").startsWith(text)) //$NON-NLS-1$ //$NON-NLS-2$
				.findFirst().get();
	}

	private static Shell mainShell() {
		return Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getText().equals(ControlCenterDriver.MAIN_TITLE))
				.findFirst().get();
	}

	/* The context menu of the servers tree, filled for its selection as when it is shown (UI thread). */
	private static Menu contextMenu() {
		Menu menu = item(currentView()).getParent().getMenu();
		// Show fills the items for the current selection, as when the menu pops up.
		menu.notifyListeners(SWT.Show, new Event());
		return menu;
	}

	/* Whether the Audit Records tab shows a record of the user (UI thread). */
	private static boolean recordsShown(String user) {
		AuditRecordsView view = (AuditRecordsView) Controller.INSTANCE.getTabView(AuditRecordsView.ID, server());
		// With no Audit Records tab yet for this server the answer is false, so waitFor keeps
		// polling.
		if (view == null) {
			return false;
		}
		Table table = view.getRecordsTable();
		for (TableItem row : table.getItems()) {
			// The user's name may be in any column.
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (row.getText(i).equals(user)) {
					return true;
				}
			}
		}
		return false;
	}
}
