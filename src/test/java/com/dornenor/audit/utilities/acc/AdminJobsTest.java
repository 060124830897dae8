package com.dornenor.audit.utilities.acc;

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
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.TriggerRecord;
import com.dornenor.audit.systemaccess.util.RegistryUtil;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.model.AMSystemAuthenticator;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.audit.utilities.acc.views.statuslog.StatusLogView;

import standin.SetupServer;
import standin.StandIn;

/**
 * The jobs of administration, the status log and the application, each run from
 * the program's start on the stand-in server.
 */
@Order(Integer.MAX_VALUE)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminJobsTest {

	/**
	 * Column of the alerts table that holds the enabled state. The name is in column 2 and the
	 * description in column 3.
	 */
	private static final int ENABLED_COLUMN = 4;
	private static final String SORT = AMPreferenceStore.SAVE_TABLE_SORT_COLUMN_PREF;
	private static final String WIDTHS = AMPreferenceStore.SAVE_TABLE_COLUMN_WIDTHS_PREF;
	private static final String MAX_ARCHIVES = AMPreferenceStore.MAX_ARCHIVE_FILES_PREF;
	private static final String USER_ADMIN = "User Administration"; //$NON-NLS-1$

	@BeforeAll
	static void start() throws Exception {
		ControlCenterDriver.start();
		// Tests run as admin. Deleting the current user is refused only because admin is the one
		// logged in.
		ControlCenterDriver.login("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** An administrator creates a user with and one without admin rights, and deletes them. */
	@Test
	void userAdministrationCreatesAndDeletesUsers() throws Exception {
		Shell dialog = open(ActionBuilder.USER_ADMIN_ACTION, USER_ADMIN);
		createUser(dialog, "j40boss", "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		createUser(dialog, "j40clerk", "No"); //$NON-NLS-1$ //$NON-NLS-2$
		// Administrators are listed with a " *" suffix. The j40 prefix keeps these users apart
		// from any others, for the checks after deletion.
		assertTrue(ui(() -> userList(dialog)).containsAll(List.of("j40boss *", "j40clerk"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(storedUsers().containsAll(List.of("j40boss *", "j40clerk"))); //$NON-NLS-1$ //$NON-NLS-2$
		// A separate login, with its own authenticator, checks the clerk's stored rights rather
		// than the dialog's list. Its connection is closed right after.
		AMSystemAuthenticator login = new AMSystemAuthenticator(ControlCenterDriver.serverName);
		login.authenticate(new Object[] { "j40clerk", "secret" }); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(login.getAMSystemInterface().getConnectedUser().hasAdminRights());
		login.getAMSystemInterface().close();

		// Deletion goes by the list text, so the administrator's entry must include " *".
		deleteUser(dialog, "j40boss *"); //$NON-NLS-1$
		deleteUser(dialog, "j40clerk"); //$NON-NLS-1$
		assertFalse(ui(() -> userList(dialog)).stream().anyMatch(u -> u.startsWith("j40"))); //$NON-NLS-1$
		assertFalse(storedUsers().stream().anyMatch(u -> u.startsWith("j40"))); //$NON-NLS-1$
		close(dialog, "Close"); //$NON-NLS-1$
	}

	/** User administration rules: a name in use is refused; the current user cannot be deleted. */
	@Test
	void userAdministrationRefusesANameInUseAndDeletingTheCurrentUser() throws Exception {
		Shell dialog = open(ActionBuilder.USER_ADMIN_ACTION, USER_ADMIN);
		// The name check ignores case: "ADMIN" clashes with "admin" as soon as the name alone is
		// typed.
		ui(() -> fill(dialog, "ADMIN")); //$NON-NLS-1$
		assertEquals("A user with this name already exists.", ui(() -> errorMessage(dialog))); //$NON-NLS-1$
		ui(() -> fill(dialog, "ADMIN", "pw", "pw")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Create stays disabled while the name clashes, even when both passwords match.
		assertFalse(ui(() -> button(dialog, "Create").isEnabled())); //$NON-NLS-1$

		selectUser(dialog, "admin *"); //$NON-NLS-1$
		// later() because Delete opens a modal message box. A blocking ui() call would not return
		// until that box closed.
		later(() -> press(dialog, "Delete")); //$NON-NLS-1$
		close(shell("Cannot Delete User"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		// The refused deletion leaves the user both in the dialog and on the server.
		assertTrue(ui(() -> userList(dialog)).contains("admin *")); //$NON-NLS-1$
		assertTrue(storedUsers().contains("admin *")); //$NON-NLS-1$
		close(dialog, "Close"); //$NON-NLS-1$
	}

	/** An alert is created from a saved query, its name, description and enabled state edited, and deleted. */
	@Test
	void manageAlertsCreatesEditsAndDeletesAnAlert() throws Exception {
		AMSystemInterface asi = Controller.INSTANCE.getAMSystemInterface();
		// Added directly through the interface so the New Alert combo offers it. The finally block
		// removes it even when the test fails.
		asi.addQuery("admin", "j41query", " where net_user_id = 'alice'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			Shell dialog = open(ActionBuilder.ALERTS_MANAGER_ACTION, "Manage Alerts"); //$NON-NLS-1$
			later(() -> press(dialog, "New...")); //$NON-NLS-1$
			Shell newAlert = shell("New Alert"); //$NON-NLS-1$
			uiRun(() -> {
				fill(newAlert, "j41alert", "watch alice"); //$NON-NLS-1$ //$NON-NLS-2$
				Combo queries = find(newAlert, Combo.class, c -> true).get(0);
				queries.select(queries.indexOf("j41query")); //$NON-NLS-1$
			});
			close(newAlert, "OK"); //$NON-NLS-1$
			assertEquals("j41alert|watch alice|true", ui(() -> alertRow(dialog, "j41alert"))); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("j41alert|watch alice|true", storedAlert("j41alert")); //$NON-NLS-1$ //$NON-NLS-2$

			editAlertCell(dialog, "j41alert", 2, "j41renamed"); //$NON-NLS-1$ //$NON-NLS-2$
			editAlertCell(dialog, "j41renamed", 3, "watch bob"); //$NON-NLS-1$ //$NON-NLS-2$
			// Nothing is selected when the click on the enabled cell arrives. This matches GTK,
			// where the table sees the click before the row is selected.
			uiRun(() -> find(dialog, Table.class, t -> true).get(0).deselectAll());
			clickAlertCell(dialog, "j41renamed", ENABLED_COLUMN); //$NON-NLS-1$
			// The server's copy is awaited first, then the dialog's row is compared.
			waitFor(() -> "j41renamed|watch bob|false".equals(storedAlert("j41renamed"))); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("j41renamed|watch bob|false", ui(() -> alertRow(dialog, "j41renamed"))); //$NON-NLS-1$ //$NON-NLS-2$

			selectAlert(dialog, "j41renamed"); //$NON-NLS-1$
			later(() -> press(dialog, "Delete")); //$NON-NLS-1$
			close(shell("Delete Alerts"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(null, ui(() -> alertRow(dialog, "j41renamed"))); //$NON-NLS-1$
			assertEquals(null, storedAlert("j41renamed")); //$NON-NLS-1$

			later(() -> press(dialog, "Close")); //$NON-NLS-1$
			// Closing after the alerts changed asks about restarting services, and the test
			// answers No.
			close(shell("Restart Services"), "No"); //$NON-NLS-1$ //$NON-NLS-2$
			waitFor(dialog::isDisposed);
		} finally {
			asi.deleteQuery("admin", "j41query"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** The status log shows the records the server wrote to the file its configuration names. */
	@Test
	void statusLogShowsTheRecordsOfTheServersLogFile() throws Exception {
		// Makes the server append a "Current view updated" status record, so the log is not empty
		// and its last row is known.
		Controller.INSTANCE.getAMSystemInterface().updateCurrentView();
		Table log = openStatusLog();
		List<String> rows = ui(() -> logRows(log));
		// With no filter set, the table must show every record of the file.
		assertEquals(statusLogRecords(), rows.size());
		assertTrue(rows.get(rows.size() - 1).matches("Status\\|" + today() + "\\|.*\\|Current view updated \\(\\d+ records\\)"), //$NON-NLS-1$ //$NON-NLS-2$
				rows.get(rows.size() - 1));
	}

	/** On a newly set-up server the status log opens, empty, without an error. */
	@Test
	void statusLogOfANewServerOpensEmpty() throws Exception {
		// A fresh setup supplies an empty log file. The configured log file is swapped to it, and
		// the finally block restores the original for the other tests.
		File fresh = new File(ControlCenterDriver.DIR, "j42fresh"); //$NON-NLS-1$
		SetupServer.setup(fresh);
		AMSystemInterface asi = Controller.INSTANCE.getAMSystemInterface();
		String logFile = asi.getConfigKeyValue("COMMON SETTINGS", "StatusLogFile"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			asi.updateConfigValue("COMMON SETTINGS", "StatusLogFile", new File(fresh, "log/amstatus.log").getPath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Table log = openStatusLog();
			assertEquals(0, (int) ui(() -> log.getItemCount()));
			// No "Error" shell may appear for an empty log.
			assertFalse(ui(() -> Arrays.stream(Display.getCurrent().getShells()).anyMatch(s -> s.getText().equals("Error")))); //$NON-NLS-1$
		} finally {
			asi.updateConfigValue("COMMON SETTINGS", "StatusLogFile", logFile); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** The filter shows only the record types and dates chosen. */
	@Test
	void statusLogFilterByTypeAndDate() throws Exception {
		Controller.INSTANCE.getAMSystemInterface().updateCurrentView();
		Table log = openStatusLog();
		int all = ui(() -> log.getItemCount());
		assertTrue(all > 0);
		try {
			// Every record is a Status record, so hiding Status leaves nothing.
			filter(log, false, null, null);
			assertEquals(0, (int) ui(() -> log.getItemCount()));
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.add(Calendar.DATE, 1);
			// An earliest date of tomorrow excludes all of today's records.
			filter(log, true, tomorrow, null);
			assertEquals(0, (int) ui(() -> log.getItemCount()));
			// Both bounds today: every record is expected to be dated today, so all rows return.
			filter(log, true, Calendar.getInstance(), Calendar.getInstance());
			assertEquals(all, (int) ui(() -> log.getItemCount()));
		} finally {
			// Reset in finally so later tests see the unfiltered table.
			filter(log, true, null, null);
		}
	}

	/** Refresh re-reads the log file and shows the records written since. */
	@Test
	void statusLogRefreshShowsNewRecords() throws Exception {
		Table log = openStatusLog();
		int before = ui(() -> log.getItemCount());
		Controller.INSTANCE.getAMSystemInterface().updateCurrentView();
		// The table does not follow the file on its own: the count stays put until the reload.
		assertEquals(before, (int) ui(() -> log.getItemCount()));
		uiRun(() -> toolItem(log, "Reload the status log").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$
		// Each updateCurrentView adds exactly one record.
		assertEquals(before + 1, (int) ui(() -> log.getItemCount()));
		assertEquals(statusLogRecords(), (int) ui(() -> log.getItemCount()));
	}

	/** Table layout and archive preferences are kept after a restart (saved to and loaded from the file). */
	@Test
	void preferencesAreKeptAfterARestart() throws Exception {
		AMPreferenceStore store = AMPreferenceStore.INSTANCE;
		try {
			Shell dialog = open(ActionBuilder.PREFERENCES_ACTION, "Preferences"); //$NON-NLS-1$
			ui(() -> {
				selectPage(dialog, "Table Layout"); //$NON-NLS-1$
				button(dialog, "Remember sort column").setSelection(true); //$NON-NLS-1$
				button(dialog, "Remember column widths").setSelection(false); //$NON-NLS-1$
				selectPage(dialog, "Archives"); //$NON-NLS-1$
				return fill(dialog, "12"); //$NON-NLS-1$
			});
			close(dialog, "Apply and Close"); //$NON-NLS-1$

			// Apply and Close changes the store in memory only; save() is what writes the file.
			store.save();
			Properties file = storedPreferences();
			assertEquals("true|false|12", file.getProperty(SORT) + "|" + file.getProperty(WIDTHS) + "|" + file.getProperty(MAX_ARCHIVES)); //$NON-NLS-1$ //$NON-NLS-2$
			// The values are changed in memory, then load() runs, so the reopened dialog can show
			// 12 only if it came back from the file.
			ui(() -> {
				store.setValue(SORT, false);
				store.setValue(WIDTHS, true);
				store.setValue(MAX_ARCHIVES, 30);
				store.load();
				return null;
			});
			Shell reopened = open(ActionBuilder.PREFERENCES_ACTION, "Preferences"); //$NON-NLS-1$
			assertEquals("true|false|12", ui(() -> { //$NON-NLS-1$
				selectPage(reopened, "Table Layout"); //$NON-NLS-1$
				String layout = button(reopened, "Remember sort column").getSelection() + "|" + button(reopened, "Remember column widths").getSelection(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				selectPage(reopened, "Archives"); //$NON-NLS-1$
				return layout + "|" + editableTexts(reopened).get(0).getText(); //$NON-NLS-1$
			}));
			close(reopened, "Cancel"); //$NON-NLS-1$
		} finally {
			// Puts back false, true and 30 and saves them, so the file does not carry this test's
			// values into later tests or runs.
			ui(() -> {
				store.setValue(SORT, false);
				store.setValue(WIDTHS, true);
				store.setValue(MAX_ARCHIVES, 30);
				store.save();
				return null;
			});
		}
	}

	/** The Help menu, a dialog's help button and F1 show their help topics. */
	@Test
	void helpShowsTheTopicsAskedFor() throws Exception {
		String chm = new File(RegistryUtil.getPathToDocs(), "amug.chm").getAbsolutePath(); //$NON-NLS-1$
		later(() -> menuItem("Help", "Help Contents").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$ //$NON-NLS-2$
		// waitForShown clears the record of what was shown, so each wait sees only what was shown
		// after the previous one.
		waitForShown("Help topic 500000 of " + chm); //$NON-NLS-1$

		Shell dialog = open(ActionBuilder.USER_ADMIN_ACTION, USER_ADMIN);
		// The first item of the dialog's toolbar is its help button.
		uiRun(() -> find(dialog, ToolBar.class, t -> true).get(0).getItem(0).notifyListeners(SWT.Selection, new Event()));
		waitForShown("Help topic 500605 of " + chm); //$NON-NLS-1$
		// F1: GTK shows the help of the focus control with Ctrl+F1 (the key SWT's Help event comes with on Linux)
		uiRun(() -> find(dialog, Text.class, t -> true).get(0).forceFocus());
		// Ctrl down, F1 down, F1 up, Ctrl up, posted through the display so they pass through the
		// platform's event queue to the focused control. Keys are released in the reverse order
		// they were pressed.
		for (int[] key : new int[][] { { SWT.KeyDown, SWT.CTRL }, { SWT.KeyDown, SWT.F1 }, { SWT.KeyUp, SWT.F1 }, { SWT.KeyUp, SWT.CTRL } }) {
			Event event = new Event();
			event.type = key[0];
			event.keyCode = key[1];
			// post() answers false when the event could not be queued.
			assertTrue(ui(() -> dialog.getDisplay().post(event)));
		}
		waitForShown("Help topic 500605 of " + chm); //$NON-NLS-1$
		close(dialog, "Close"); //$NON-NLS-1$
	}

	/** The Welcome page's links open the Add Server dialog and show the documentation topics. */
	@Test
	void welcomeLinksAddAServerAndShowTheDocumentation() throws Exception {
		// later() because the link opens the modal Add Server dialog.
		later(() -> activate(hyperlink("Add a server"))); //$NON-NLS-1$
		close(shell("Add Server"), "Cancel"); //$NON-NLS-1$ //$NON-NLS-2$
		String chm = new File(RegistryUtil.getPathToDocs(), "amug.chm").getAbsolutePath(); //$NON-NLS-1$
		String[][] links = { { "Getting started", "500002" }, { "Using the Control Center", "500003" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				{ "Querying audit records", "500004" }, { "Administering the audit server", "500005" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String[] link : links) {
			// uiRun is enough here: these links open no dialog, so the UI call returns at once.
			uiRun(() -> activate(hyperlink(link[0])));
			waitForShown("Help topic " + link[1] + " of " + chm); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** Show Control Center Log shows the log file; Clear Control Center Log empties it to its heading. */
	@Test
	void controlCenterLogIsShownAndCleared() throws Exception {
		File log = Logger.INSTANCE.getLogFile();
		uiRun(() -> menuItem("Help", "Show Control Center Log").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$ //$NON-NLS-2$
		// The path is the canonical one, as the viewer records it.
		waitForShown("File " + log.getCanonicalPath()); //$NON-NLS-1$

		Logger.INSTANCE.logInfo("j49 entry to clear"); //$NON-NLS-1$
		assertTrue(Files.readString(log.toPath()).contains("j49 entry to clear")); //$NON-NLS-1$
		uiRun(() -> menuItem("Help", "Clear Control Center Log").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$ //$NON-NLS-2$
		String cleared = Files.readString(log.toPath());
		assertFalse(cleared.contains("j49 entry to clear"), cleared); //$NON-NLS-1$
		// Clearing keeps the heading and a "Created: " line.
		assertTrue(cleared.startsWith("AuditMaster Control Center Log File"), cleared); //$NON-NLS-1$
		assertTrue(cleared.contains("Created: "), cleared); //$NON-NLS-1$
	}

	/** About shows the product version from the registry. */
	@Test
	void aboutShowsTheProductVersion() throws Exception {
		String version = StandIn.load("registry.properties").getProperty("SOFTWARE\\Dornenor\\AuditMaster\\Version"); //$NON-NLS-1$ //$NON-NLS-2$
		later(() -> menuItem("Help", "About").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$ //$NON-NLS-2$
		Shell about = shell("About Control Center"); //$NON-NLS-1$
		String text = ui(() -> find(about, Text.class, t -> true).get(0).getText());
		assertTrue(text.contains("Version " + version), text); //$NON-NLS-1$
		close(about, "OK"); //$NON-NLS-1$
	}

	/**
	 * Exit closes the main window and saves the preferences. It ends the program that every UI test
	 * class shares, so it runs last: last in this class, and this class last of all (class order by @Order).
	 */
	@Test
	@Order(Integer.MAX_VALUE)
	void exitClosesTheWindowAndSavesThePreferences() throws Exception {
		Shell dialog = open(ActionBuilder.PREFERENCES_ACTION, "Preferences"); //$NON-NLS-1$
		ui(() -> {
			selectPage(dialog, "Archives"); //$NON-NLS-1$
			return fill(dialog, "17"); //$NON-NLS-1$
		});
		close(dialog, "Apply and Close"); //$NON-NLS-1$
		// Apply and Close alone must not write the file; the exit below is what saves it.
		assertFalse("17".equals(storedPreferences().getProperty(MAX_ARCHIVES))); //$NON-NLS-1$

		// Fetched before the exit, because afterwards there is no UI thread to run ui() on.
		Display display = ui(() -> Display.getCurrent());
		Shell main = ui(() -> mainWindow());
		later(() -> menuItem("File", "Exit").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$ //$NON-NLS-2$
		// Waits up to 20 s for the display to go. A timeout shows up as a failure of the
		// assertions below.
		long end = System.currentTimeMillis() + 20000;
		while (!display.isDisposed() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertTrue(main.isDisposed());
		assertTrue(display.isDisposed());
		assertEquals("17", storedPreferences().getProperty(MAX_ARCHIVES)); //$NON-NLS-1$
	}

	// --- shared steps ---

	private static void uiRun(Runnable run) {
		// Wraps ui() for code with no result.
		ui(() -> {
			run.run();
			return null;
		});
	}

	/** Runs an action as its menu item does (it must be enabled) and waits for the dialog it opens. */
	private static Shell open(String actionKey, String title) throws InterruptedException {
		// The action must be enabled, as its menu item would be. The key is the failure message.
		assertTrue(ui(() -> ActionBuilder.getAction(actionKey).isEnabled()), actionKey);
		runAction(actionKey);
		return shell(title);
	}

	/** Presses a button that closes the shell and waits until it is gone. */
	private static void close(Shell shell, String buttonText) throws InterruptedException {
		later(() -> press(shell, buttonText));
		waitFor(shell::isDisposed);
	}

	private static void selectPage(Shell dialog, String page) {
		// The shell's data is the JFace dialog that created it.
		PreferenceDialog prefs = (PreferenceDialog) dialog.getData();
		// The first page in pre-order with the label. get() fails the test when no page has it.
		IPreferenceNode node = prefs.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER).stream()
				.filter(n -> n.getLabelText().equals(page)).findFirst().get();
		prefs.getTreeViewer().setSelection(new StructuredSelection(node));
	}

	/** The preferences as stored in the file ~/.auditmaster.prefs. */
	private static Properties storedPreferences() throws IOException {
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".auditmaster.prefs"))) { //$NON-NLS-1$ //$NON-NLS-2$
			stored.load(in);
		}
		return stored;
	}

	/** The item of a main menu, by the texts the user sees (UI thread). */
	private static MenuItem menuItem(String menu, String item) {
		Shell main = mainWindow();
		for (MenuItem top : main.getMenuBar().getItems()) {
			// Mnemonic markers are removed before comparing.
			if (top.getText().replace("&", "").equals(menu)) { //$NON-NLS-1$ //$NON-NLS-2$
				// Sends Show first, so that a menu filling its items when shown has them before
				// the search.
				top.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem sub : top.getMenu().getItems()) {
					// startsWith, so trailing text after the item's words still matches.
					if (sub.getText().replace("&", "").startsWith(item)) { //$NON-NLS-1$ //$NON-NLS-2$
						return sub;
					}
				}
			}
		}
		// No match fails the test, naming the menu path.
		throw new AssertionError(menu + " > " + item); //$NON-NLS-1$
	}

	private static Shell mainWindow() {
		// The main window is found by its title; get() fails when no shell has it.
		return Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getText().equals(ControlCenterDriver.MAIN_TITLE)).findFirst().get();
	}

	/** The hyperlink of the main window with the text (UI thread). */
	private static ImageHyperlink hyperlink(String text) {
		return find(mainWindow(), ImageHyperlink.class, h -> text.equals(h.getText())).get(0);
	}

	/** Activates a link as Enter on it does. */
	private static void activate(ImageHyperlink link) {
		Event enter = new Event();
		// Enter is sent as a KeyDown carrying CR.
		enter.character = SWT.CR;
		link.notifyListeners(SWT.KeyDown, enter);
	}

	/** The file the help and file viewer stand-ins append what they show to. */
	private static File shownLog() {
		return new File(System.getenv().getOrDefault("STANDIN_HOME", "target/standin"), "shown.log"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static void clearShown() {
		shownLog().delete();
	}

	/** Waits until the stand-in viewers have shown the line; then forgets what they showed. */
	private static void waitForShown(String line) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Polls every 100 ms, for up to 20 s. The file may not exist yet.
		while (!(shownLog().isFile() && Files.readAllLines(shownLog().toPath()).contains(line))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not shown: " + line); //$NON-NLS-1$
			}
			Thread.sleep(100);
		}
		// Deleted after a match. A later wait for the same line, such as the F1 wait after the
		// help button's, then needs the line to be shown again.
		clearShown();
	}

	/** Opens the status log tab through its menu action; answers its table. */
	private static Table openStatusLog() throws InterruptedException {
		assertTrue(ui(() -> ActionBuilder.getAction(ActionBuilder.VIEW_STATUS_LOG_ACTION).isEnabled()));
		runAction(ActionBuilder.VIEW_STATUS_LOG_ACTION);
		// The tab view appears after the action returns, so the test waits until it is registered.
		waitFor(() -> Controller.INSTANCE.getTabView(StatusLogView.ID) != null);
		return ui(() -> ((StatusLogView) Controller.INSTANCE.getTabView(StatusLogView.ID)).getLogTable());
	}

	/** Type, date, function and message of each row of the status log (UI thread). */
	private static List<String> logRows(Table log) {
		// Columns 0, 1, 5 and 7 hold type, date, function and message.
		return Arrays.stream(log.getItems()).map(i -> i.getText(0) + "|" + i.getText(1) + "|" + i.getText(5) + "|" + i.getText(7)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.collect(Collectors.toList());
	}

	/** The number of records in the status log file the server configuration names (each has type 1, status). */
	private static int statusLogRecords() throws Exception {
		File file = new File(Controller.INSTANCE.getAMSystemInterface().getConfigKeyValue("COMMON SETTINGS", "StatusLogFile")); //$NON-NLS-1$ //$NON-NLS-2$
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int count = 0;
		// Each record is 160 bytes plus the little-endian length stored at offset 156. For
		// example, a record at 0 with 40 there puts the next one at 200. An empty file counts 0.
		for (int at = 0; at < bytes.limit(); at += 160 + bytes.getInt(at + 156)) {
			count++;
		}
		return count;
	}

	private static String today() {
		// Same form as the log table's date column, in the local time zone.
		return new SimpleDateFormat("MM/dd/yyyy").format(new Date()); //$NON-NLS-1$
	}

	/** The tool item of the status log's view toolbar with the tooltip (UI thread). */
	private static ToolItem toolItem(Table log, String tooltip) {
		// Only visible toolbars, so toolbars of other tabs are skipped.
		return find(log.getShell(), ToolBar.class, ToolBar::isVisible).stream().flatMap(t -> Arrays.stream(t.getItems()))
				.filter(i -> tooltip.equals(i.getToolTipText())).findFirst().get();
	}

	/** Filters the status log through the Filter dialog: Status records shown or not, earliest and latest date or none. */
	private static void filter(Table log, boolean status, Calendar earliest, Calendar latest) throws InterruptedException {
		later(() -> toolItem(log, "Filter the status log records").notifyListeners(SWT.Selection, new Event())); //$NON-NLS-1$
		Shell dialog = shell("Filter Status Log"); //$NON-NLS-1$
		uiRun(() -> {
			find(dialog, Button.class, b -> b.getText().equals("Status")).get(0).setSelection(status); //$NON-NLS-1$
			// The two date switches are the unlabeled check buttons, earliest first.
			List<Button> dateChecks = find(dialog, Button.class, b -> (b.getStyle() & SWT.CHECK) != 0 && b.getText().isEmpty());
			List<DateTime> dates = find(dialog, DateTime.class, d -> true);
			Calendar[] values = { earliest, latest };
			for (int i = 0; i < 2; i++) {
				dateChecks.get(i).setSelection(values[i] != null);
				// setSelection does not notify, so the Selection event is sent so the dialog
				// enables or disables the date.
				dateChecks.get(i).notifyListeners(SWT.Selection, new Event());
				if (values[i] != null) {
					// Calendar.MONTH and DateTime.setDate both count months from 0.
					dates.get(i).setDate(values[i].get(Calendar.YEAR), values[i].get(Calendar.MONTH), values[i].get(Calendar.DAY_OF_MONTH));
				}
			}
		});
		close(dialog, "OK"); //$NON-NLS-1$
	}

	/** Name, description and enabled state of the alert row with the name, or null (UI thread). */
	private static String alertRow(Shell dialog, String name) {
		TableItem item = alertItem(dialog, name);
		// The enabled state comes from the row's TriggerRecord, not from a cell's text.
		return item == null ? null : name + "|" + item.getText(3) + "|" + ((TriggerRecord) item.getData()).isEnabled(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static TableItem alertItem(Shell dialog, String name) {
		Table table = find(dialog, Table.class, t -> true).get(0);
		// Column 2 holds the name; an absent row gives null.
		return Arrays.stream(table.getItems()).filter(i -> i.getText(2).equals(name)).findFirst().orElse(null);
	}

	private static String storedAlert(String name) throws Exception {
		for (TriggerRecord trigger : Controller.INSTANCE.getAMSystemInterface().getTriggers()) {
			if (trigger.getName().equals(name)) {
				return name + "|" + trigger.getDesc() + "|" + trigger.isEnabled(); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return null;
	}

	private static void selectAlert(Shell dialog, String name) {
		uiRun(() -> {
			TableItem item = alertItem(dialog, name);
			Event selection = new Event();
			selection.item = item;
			// setSelection does not notify. The event carries the item so listeners see which row
			// was chosen.
			item.getParent().setSelection(item);
			item.getParent().notifyListeners(SWT.Selection, selection);
		});
	}

	/** Clicks the cell with the left mouse button; the table sees the click before the row is selected, as on GTK. */
	private static void clickAlertCell(Shell dialog, String name, int column) {
		uiRun(() -> {
			TableItem item = alertItem(dialog, name);
			Rectangle cell = item.getBounds(column);
			Event down = new Event();
			down.button = 1;
			// Clicks the middle of the cell.
			down.x = cell.x + cell.width / 2;
			down.y = cell.y + cell.height / 2;
			item.getParent().notifyListeners(SWT.MouseDown, down);
		});
	}

	/** Edits a text cell in place: click, type, Enter. */
	private static void editAlertCell(Shell dialog, String name, int column, String value) throws InterruptedException {
		selectAlert(dialog, name);
		clickAlertCell(dialog, name, column);
		uiRun(() -> {
			// The in-place editor is the visible Text whose parent is the table.
			Text editor = find(dialog, Text.class, t -> t.getParent() instanceof Table && t.isVisible()).get(0);
			editor.setText(value);
			// DefaultSelection, as Enter sends it, commits the edit.
			editor.notifyListeners(SWT.DefaultSelection, new Event());
		});
		// Editing column 2 renames the alert, so the new name is awaited. Other columns keep the
		// name, and the stored row must then contain the new value.
		String expected = column == 2 ? value : name;
		waitFor(() -> alertItem(dialog, expected) != null && storedAlert(expected) != null
				&& (column == 2 || storedAlert(expected).contains("|" + value + "|"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Button button(Shell shell, String text) {
		// Mnemonic markers are removed before comparing.
		return find(shell, Button.class, b -> b.getText().replace("&", "").equals(text)).get(0); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String errorMessage(Shell dialog) {
		return ((TitleAreaDialog) dialog.getData()).getErrorMessage();
	}

	/**
	 * Fills the editable fields in order. Passing more values than there are fields fails with an
	 * index error. It returns null so it can be passed to ui().
	 */
	private static Object fill(Shell dialog, String... values) {
		List<Text> texts = editableTexts(dialog);
		for (int i = 0; i < values.length; i++) {
			texts.get(i).setText(values[i]);
		}
		return null;
	}

	private static List<Text> editableTexts(Shell dialog) {
		// Read-only fields are skipped, so index 0 is the first field a user can type in.
		return find(dialog, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0);
	}

	private static void createUser(Shell dialog, String name, String adminAnswer) throws InterruptedException {
		ui(() -> fill(dialog, name, "secret", "secret")); //$NON-NLS-1$ //$NON-NLS-2$
		later(() -> press(dialog, "Create")); //$NON-NLS-1$
		// After Create the dialog asks about admin rights. "Yes" gives the " *" entry.
		close(shell("Administrator Rights"), adminAnswer); //$NON-NLS-1$
		waitFor(() -> userList(dialog).stream().anyMatch(u -> u.startsWith(name)));
	}

	private static void deleteUser(Shell dialog, String item) throws InterruptedException {
		selectUser(dialog, item);
		// Deleting a user other than the current one asks nothing, so no later() is needed. A
		// dialog here would block.
		uiRun(() -> press(dialog, "Delete")); //$NON-NLS-1$
	}

	private static void selectUser(Shell dialog, String item) {
		uiRun(() -> {
			Table table = find(dialog, Table.class, t -> true).get(0);
			table.setSelection(userList(dialog).indexOf(item));
			table.notifyListeners(SWT.Selection, new Event());
		});
	}

	private static List<String> userList(Shell dialog) {
		Table table = find(dialog, Table.class, t -> true).get(0);
		return Arrays.stream(table.getItems()).map(TableItem::getText).collect(Collectors.toList());
	}

	/** The users the server keeps, administrators marked " *" as the dialog marks them. */
	private static List<String> storedUsers() throws Exception {
		// Administrators are marked " *" as the dialog marks them, so the two lists compare
		// directly.
		return Controller.INSTANCE.getAMSystemInterface().getUsers().stream()
				.map(u -> u.getName() + (u.hasAdminRights() ? " *" : "")).collect(Collectors.toList()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
