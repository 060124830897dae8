package com.dornenor.audit.utilities.acc;

import static com.dornenor.audit.utilities.acc.ControlCenterDriver.serverTreeItem;
import static com.dornenor.audit.utilities.acc.ControlCenterDriver.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program starts: the main window with its menus, the Welcome tab and the servers tree
 * listing the server added from a stand-in data directory.
 */
class AMControlCenterTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the program that the UI test classes share, once for this class.
		ControlCenterDriver.start();
	}

	@Test
	void mainWindowShowsMenusWelcomeAndTheAddedServer() throws Exception {
		Shell main = ControlCenterDriver.shell(ControlCenterDriver.MAIN_TITLE);
		// Read on the UI thread through ui(). The texts keep their "&" mnemonic markers, so the
		// expected string includes them.
		String[] menus = ui(() -> Arrays.stream(main.getMenuBar().getItems()).map(MenuItem::getText).toArray(String[]::new));
		assertEquals("&File,&Tools,&View,&Server,&Admin,&Help", String.join(",", menus));
		boolean welcome = ui(() -> ControlCenterDriver.find(main, CTabFolder.class, f -> true).stream()
				.flatMap(f -> Arrays.stream(f.getItems())).map(CTabItem::getText).anyMatch("Welcome"::equals));
		assertTrue(welcome);
		// The server added from the data directory is listed before any login.
		assertNotNull(ui(() -> serverTreeItem(ControlCenterDriver.serverName)));
		ControlCenterDriver.login("admin", "admin");
		// Logging in makes admin the context's current user.
		assertEquals("admin", ui(() -> Controller.INSTANCE.getContext().getCurrentUser().getName()));
	}
}
