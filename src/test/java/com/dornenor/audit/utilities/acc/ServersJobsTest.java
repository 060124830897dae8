package com.dornenor.audit.utilities.acc;

import static com.dornenor.audit.utilities.acc.ControlCenterDriver.find;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.later;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.press;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.serverName;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.serverTreeItem;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.shell;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.ui;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.views.server.ServerAsyncContentProvider;

import standin.StandIn;

/**
 * The jobs on the servers and the login session, each from the program's start
 * on the stand-in server.
 */
class ServersJobsTest {

	private static final String ADMIN = "admin"; //$NON-NLS-1$

	@BeforeAll
	static void start() throws Exception {
		ControlCenterDriver.start();
	}

	/** Expanding a server logs in first; the server then shows its three folders with counts, and the monitor status. */
	@Test
	void serversTreeShowsTheFoldersWithCountsAndTheMonitorStatus() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		logout();
		later(() -> expandItem(serverName));
		assertNull(loginThroughDialog(ADMIN, ADMIN));
		AMSystemInterface asi = ui(() -> Controller.INSTANCE.getAMSystemInterface());
		waitForItem("Archive Files [" + asi.getArchivedFiles().size() + " total]"); //$NON-NLS-1$ //$NON-NLS-2$
		waitForItem("Current View"); //$NON-NLS-1$
		waitForItem(serverName + " [monitor running]"); //$NON-NLS-1$
		String query = "J1 query " + System.nanoTime(); //$NON-NLS-1$
		asi.addQuery(ADMIN, query, "select * from amview"); //$NON-NLS-1$
		try {
			refresh("Saved Queries"); //$NON-NLS-1$
			expand("Saved Queries"); //$NON-NLS-1$
			waitForItem(query);
			waitForItem("Saved Queries [" + asi.getQueryRecords(ADMIN).stream().filter(q -> !q.isLastQuery()).count() + " total]"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			asi.deleteQuery(ADMIN, query);
			refresh("Saved Queries"); //$NON-NLS-1$
		}
	}

	/** A folder whose loading fails after the tree stopped waiting shows the error, and loads again on a refresh. */
	@Test
	void folderWhoseLoadingFailsLateLoadsAgainOnRefresh() throws Exception {
		AtomicInteger loads = new AtomicInteger();
		FacetRoot root = new FacetRoot("root"); //$NON-NLS-1$
		FacetSet folder = new FacetSet("folder") { //$NON-NLS-1$
			@Override
			protected void loadChildren() throws AMException {
				if (loads.incrementAndGet() == 1) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					throw new AMException("The server did not answer."); //$NON-NLS-1$
				}
				insert(new Facet("child")); //$NON-NLS-1$
			}
		};
		root.insert(folder);
		TreeViewer viewer = ui(() -> {
			TreeViewer tree = new TreeViewer(new Shell(Display.getCurrent()));
			tree.setContentProvider(new ServerAsyncContentProvider(Display.getCurrent()));
			tree.setInput(root);
			return tree;
		});
		try {
			later(() -> viewer.expandToLevel(folder, 1));
			Shell error = shell("Error"); //$NON-NLS-1$
			ui(() -> {
				press(error, "OK"); //$NON-NLS-1$
				viewer.refresh(folder);
				return null;
			});
			waitFor(() -> viewer.getTree().getItem(0).getItemCount() == 1);
			assertEquals(2, loads.get());
		} finally {
			ui(() -> {
				viewer.getControl().getShell().dispose();
				return null;
			});
		}
	}

	/** The Add Server dialog adds the server of an amserver file; a second add of it is refused. */
	@Test
	void addServerThroughTheDialogAndRefuseASecondAdd() throws Exception {
		removeServerThroughMenu();
		addServerThroughDialog();
		runEnabled(ActionBuilder.ADD_SERVER_ACTION);
		Shell dialog = shell("Add Server"); //$NON-NLS-1$
		String message = ui(() -> {
			find(dialog, Text.class, t -> true).get(0).setText(new File(ControlCenterDriver.DATA_DIR, "amserver").getPath()); //$NON-NLS-1$
			String error = ((TitleAreaDialog) dialog.getData()).getErrorMessage();
			boolean okEnabled = button(dialog, "OK").isEnabled(); //$NON-NLS-1$
			press(dialog, "Cancel"); //$NON-NLS-1$
			return okEnabled ? null : error;
		});
		assertEquals("Server " + serverName + " has already been added.", message); //$NON-NLS-1$ //$NON-NLS-2$
		ControlCenterDriver.login(ADMIN, ADMIN);
	}

	/**
	 * After the confirmation the server is gone from the tree and from the stored server list. The Server menu
	 * removes the server of the file selected in the tree; its session ends without asking for a login.
	 */
	@Test
	void removeServerAfterTheConfirmation() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		expand(serverName);
		expand("Saved Queries"); //$NON-NLS-1$
		select("Saved Queries"); //$NON-NLS-1$
		removeServerThroughMenu();
		assertNull(ui(() -> serverTreeItem(serverName)));
		assertTrue(AMSystemInterface.getServers().stream().noneMatch(s -> s.getName().equals(serverName)));
		addServerThroughDialog();
		ControlCenterDriver.login(ADMIN, ADMIN);
	}

	/** A wrong password shows the error in the login dialog; the administrator logs in. */
	@Test
	void loginRefusesAWrongPasswordAndLogsTheAdministratorIn() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		logout();
		runEnabled(ActionBuilder.LOGIN_ACTION);
		assertEquals("The password is not correct.", loginThroughDialog(ADMIN, "wrong")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(loginThroughDialog(ADMIN, ADMIN));
		assertTrue(ui(() -> Controller.INSTANCE.getContext().currentUserHasAdminRights()));
		expand(serverName);
		waitForItem("Current View"); //$NON-NLS-1$
	}

	/** Logging out closes the server's tabs and its tree node. */
	@Test
	void logoutClosesTheTabsAndTheServerNode() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		ui(() -> Controller.INSTANCE.getAMSystemInterface()).updateLastQuery(ADMIN, " select * from"); //$NON-NLS-1$
		expand(serverName);
		runMenuItem("Current View", "Run Last Query"); //$NON-NLS-1$ //$NON-NLS-2$
		waitFor(() -> serverTabs().size() > 0);
		logout();
		assertEquals(List.of(), ui(() -> serverTabs()));
		assertFalse(ui(() -> serverTreeItem(serverName).getExpanded()));
		ControlCenterDriver.login(ADMIN, ADMIN);
	}

	/** A changed password works at the next login; a wrong current password is refused. */
	@Test
	void changedPasswordWorksAtTheNextLogin() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		assertEquals("The current password is not correct.", changePassword("wrong", "secret")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(changePassword(ADMIN, "secret")); //$NON-NLS-1$
		logout();
		ControlCenterDriver.login(ADMIN, "secret"); //$NON-NLS-1$
		assertNull(changePassword("secret", ADMIN)); //$NON-NLS-1$
	}

	/** The server's context menu disables and enables the monitor; the status decoration follows. */
	@Test
	void monitorDisableAndEnableShowInTheStatusDecoration() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		waitForItem(serverName + " [monitor running]"); //$NON-NLS-1$
		runServerMenuItem("Disable Monitor"); //$NON-NLS-1$
		answerRestart("No"); //$NON-NLS-1$
		waitForItem(serverName + " [monitor disabled]"); //$NON-NLS-1$
		runServerMenuItem("Enable Monitor"); //$NON-NLS-1$
		answerRestart("No"); //$NON-NLS-1$
		waitForItem(serverName + " [monitor running]"); //$NON-NLS-1$
	}

	/** A changed server setting is saved and read back when the settings are opened again. */
	@Test
	void serverSettingIsSavedAndReadBack() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		AMSystemInterface asi = ui(() -> Controller.INSTANCE.getAMSystemInterface());
		String stored = asi.getConfigKeyValue("AMMON SETTINGS", "Mapper Threshold"); //$NON-NLS-1$ //$NON-NLS-2$
		runEnabled(ActionBuilder.SERVER_SETTING_ACTION);
		assertEquals(stored, setMapperThreshold(stored + "7")); //$NON-NLS-1$
		answerRestart("No"); //$NON-NLS-1$
		assertEquals(stored + "7", asi.getConfigKeyValue("AMMON SETTINGS", "Mapper Threshold")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		runServerMenuItem("Properties..."); //$NON-NLS-1$
		assertEquals(stored + "7", setMapperThreshold(stored)); //$NON-NLS-1$
		answerRestart("No"); //$NON-NLS-1$
	}

	/**
	 * The restart prompt after a change. psc.exe stops the first service, but a Linux process cannot exit
	 * with the code 32768 that Service.stopService expects, so the restart ends there and its failure is shown.
	 */
	@Test
	void restartAfterAChangeStopsTheFirstServiceAndShowsTheFailure() throws Exception {
		ControlCenterDriver.login(ADMIN, ADMIN);
		runServerMenuItem("Disable Monitor"); //$NON-NLS-1$
		answerRestart("Yes"); //$NON-NLS-1$
		Shell failed = shell("Restart Failed"); //$NON-NLS-1$
		Properties states = StandIn.load("services.properties"); //$NON-NLS-1$
		assertEquals("stopped running", states.getProperty("AuditMasterServer") + " " + states.getProperty("PsqlEngine")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		ui(() -> {
			press(failed, "OK"); //$NON-NLS-1$
			return null;
		});
		// as the failure message says: the services are restarted by hand; then a new session
		states.setProperty("AuditMasterServer", "running"); //$NON-NLS-1$ //$NON-NLS-2$
		StandIn.store("services.properties", states); //$NON-NLS-1$
		logout();
		ControlCenterDriver.login(ADMIN, ADMIN);
		runServerMenuItem("Enable Monitor"); //$NON-NLS-1$
		answerRestart("No"); //$NON-NLS-1$
		waitForItem(serverName + " [monitor running]"); //$NON-NLS-1$
	}

	/** Runs an action of the main menu, which the user can choose only when it is enabled. */
	private static void runEnabled(String key) {
		assertTrue(ui(() -> ActionBuilder.getAction(key).isEnabled()), key);
		ControlCenterDriver.runAction(key);
	}

	private static void removeServerThroughMenu() throws Exception {
		runEnabled(ActionBuilder.REMOVE_SERVER_ACTION);
		Shell confirm = shell("Remove Server"); //$NON-NLS-1$
		ui(() -> {
			press(confirm, "Yes"); //$NON-NLS-1$
			return null;
		});
		waitFor(() -> serverTreeItem(serverName) == null);
	}

	private static void addServerThroughDialog() throws Exception {
		runEnabled(ActionBuilder.ADD_SERVER_ACTION);
		Shell dialog = shell("Add Server"); //$NON-NLS-1$
		ui(() -> {
			find(dialog, Text.class, t -> true).get(0).setText(new File(ControlCenterDriver.DATA_DIR, "amserver").getPath()); //$NON-NLS-1$
			press(dialog, "OK"); //$NON-NLS-1$
			return null;
		});
		waitFor(() -> serverTreeItem(serverName) != null);
		assertTrue(AMSystemInterface.getServers().stream().map(Server::getName).anyMatch(serverName::equals));
		select(serverName);
	}

	private static void logout() throws Exception {
		runServerMenuItem("Log Out"); //$NON-NLS-1$
		waitFor(() -> Controller.INSTANCE.getContext().getCurrentUser() == null);
	}

	/** Logs in through the open login dialog; answers the dialog's error message, null when logged in. */
	private static String loginThroughDialog(String user, String password) throws Exception {
		Shell dialog = shell("Log In to " + serverName); //$NON-NLS-1$
		String error = ui(() -> {
			List<Text> texts = find(dialog, Text.class, t -> true);
			texts.get(0).setText(user);
			texts.get(1).setText(password);
			press(dialog, "OK"); //$NON-NLS-1$
			return dialog.isDisposed() ? null : ((TitleAreaDialog) dialog.getData()).getErrorMessage();
		});
		if (error == null) {
			waitFor(() -> Controller.INSTANCE.getContext().getCurrentUser() != null);
		}
		return error;
	}

	/** Changes the password through the dialog; answers the dialog's error message, null when it closed. */
	private static String changePassword(String current, String newPassword) throws Exception {
		runEnabled(ActionBuilder.CHANGE_USER_PWD_ACTION);
		Shell dialog = shell("Change Password"); //$NON-NLS-1$
		String error = ui(() -> {
			List<Text> texts = find(dialog, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0);
			texts.get(0).setText(current);
			texts.get(1).setText(newPassword);
			texts.get(2).setText(newPassword);
			press(dialog, "OK"); //$NON-NLS-1$
			return dialog.isDisposed() ? null : ((TitleAreaDialog) dialog.getData()).getErrorMessage();
		});
		if (error != null) {
			ui(() -> {
				press(dialog, "Cancel"); //$NON-NLS-1$
				return null;
			});
		}
		return error;
	}

	/**
	 * In the opened server settings: shows every page, then sets Mapper Threshold on Monitor Settings and applies
	 * and closes; answers the value loaded.
	 */
	private static String setMapperThreshold(String value) throws Exception {
		Shell dialog = shell("Server Settings - " + serverName); //$NON-NLS-1$
		PreferenceDialog prefs = ui(() -> (PreferenceDialog) dialog.getData());
		for (Object node : ui(() -> prefs.getPreferenceManager().getElements(PreferenceManager.PRE_ORDER))) {
			ui(() -> {
				prefs.getTreeViewer().setSelection(new StructuredSelection(node));
				return null;
			});
		}
		ui(() -> {
			prefs.getTreeViewer().setSelection(new StructuredSelection(prefs.getPreferenceManager().find("ammon_settings"))); //$NON-NLS-1$
			return null;
		});
		return ui(() -> {
			Text threshold = labelledText(dialog, "Mapper threshold:"); //$NON-NLS-1$
			String loaded = threshold.getText();
			threshold.setText(value);
			press(dialog, "Apply and Close"); //$NON-NLS-1$
			return loaded;
		});
	}

	private static void answerRestart(String answer) throws Exception {
		Shell prompt = shell("Restart Services"); //$NON-NLS-1$
		ui(() -> {
			press(prompt, answer);
			return null;
		});
	}

	/** Selects the server in the tree and chooses an enabled item of its context menu, as a right click does. */
	private static void runServerMenuItem(String text) throws Exception {
		runMenuItem(serverName, text);
	}

	private static void runMenuItem(String itemText, String text) throws Exception {
		waitFor(() -> serverTreeItem(itemText) != null);
		select(itemText);
		MenuItem item = ui(() -> {
			Menu menu = serverTreeItem(itemText).getParent().getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			menu.notifyListeners(SWT.Hide, new Event());
			return Arrays.stream(menu.getItems()).filter(i -> i.getText().equals(text) && i.isEnabled()).findFirst().orElse(null);
		});
		assertNotNull(item, text);
		later(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	private static void select(String itemText) {
		ui(() -> {
			TreeItem item = serverTreeItem(itemText);
			item.getParent().setSelection(item);
			Event event = new Event();
			event.item = item;
			item.getParent().notifyListeners(SWT.Selection, event);
			return null;
		});
	}

	/** Expands a tree item as a click on its expander does. */
	private static void expand(String itemText) throws Exception {
		waitFor(() -> serverTreeItem(itemText) != null);
		ui(() -> expandItem(itemText));
	}

	private static Void expandItem(String itemText) {
		TreeItem item = serverTreeItem(itemText);
		Event event = new Event();
		event.item = item;
		item.getParent().notifyListeners(SWT.Expand, event);
		item.setExpanded(true);
		return null;
	}

	/** Refreshes a folder of the tree with the Refresh action. */
	private static void refresh(String itemText) {
		select(itemText);
		runEnabled(ActionBuilder.REFRESH_ACTION);
	}

	private static void waitForItem(String text) throws Exception {
		waitFor(() -> {
			TreeItem item = serverTreeItem(text);
			return item != null && item.getText().equals(text);
		});
	}

	/** The main tabs of the server (UI thread). */
	private static List<String> serverTabs() {
		return find(Display.getCurrent().getShells()[0], CTabFolder.class, f -> true).stream().flatMap(f -> Arrays.stream(f.getItems()))
				.map(CTabItem::getText).filter(t -> t.contains(serverName)).toList();
	}

	private static Button button(Shell shell, String text) {
		return find(shell, Button.class, b -> b.getText().replace("&", "").equals(text)).get(0); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The text field following the label with the text (UI thread). */
	private static Text labelledText(Shell shell, String label) {
		Label found = find(shell, Label.class, l -> l.isVisible() && l.getText().equals(label)).get(0);
		List<Control> siblings = Arrays.asList(found.getParent().getChildren());
		return (Text) siblings.get(siblings.indexOf(found) + 1);
	}
}
