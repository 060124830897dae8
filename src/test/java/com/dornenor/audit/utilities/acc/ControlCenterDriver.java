package com.dornenor.audit.utilities.acc;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import com.altevio.core.os.NetworkPath;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.ui.util.MessageCatalog;

import standin.RecordAudit;
import standin.SetupServer;

/**
 * Starts the Control Center once per test run, as its main does, on a stand-in server (data directory
 * target/ui/amdata with three recorded records, added as the Add Server dialog adds it), and drives it
 * from the test thread.
 */
public final class ControlCenterDriver {

	/**
	 * Absolute, so the paths still hold if the working directory changes; the acc.test.dir
	 * property overrides the default target/ui.
	 */
	public static final File DIR = new File(System.getProperty("acc.test.dir", "target/ui")).getAbsoluteFile();
	public static final File DATA_DIR = new File(DIR, "amdata");
	public static final String MAIN_TITLE = "Audit Master Control Center";
	/**
	 * In milliseconds: 20000 ms gives 20 s for the display to appear in start and for each waitFor
	 * condition.
	 */
	private static final long TIMEOUT = 20000;

	public static String serverName;
	public static String dataPath;
	private static Display display;

	private ControlCenterDriver() {
	}

	/** Starts the program if it is not running yet; answers its display. */
	public static synchronized Display start() throws Exception {
		System.setProperty("standin.home", new File(DIR, "standin").getPath());
		if (display != null) {
			return display;
		}
		deleteAll(DIR);
		// the test run's home and preferences root (pom.xml's argLine), so that each run starts as a first start
		for (String key : new String[] { "user.home", "java.util.prefs.userRoot" }) { //$NON-NLS-1$ //$NON-NLS-2$
			File dir = new File(System.getProperty(key, "")).getAbsoluteFile(); //$NON-NLS-1$
			// Only a home or preferences root under DIR's parent directory is deleted; one outside
			// it is left alone.
			if (dir.toPath().startsWith(DIR.getParentFile().toPath())) {
				deleteAll(dir);
			}
		}
		// Recreated after the wipe, so the program finds an existing home directory.
		new File(System.getProperty("user.home")).mkdirs();
		SetupServer.setup(DATA_DIR);
		// Three records by alice: PC1 with app1.exe up to PC3 with app3.exe, all against data.btr.
		for (int i = 1; i <= 3; i++) {
			RecordAudit.record(DATA_DIR, "alice", "PC" + i, "app" + i + ".exe", "Insert", new File(DATA_DIR, "data.btr").getPath(), "record " + i); //$NON-NLS-1$
		}
		MessageCatalog.init("com.dornenor.audit.utilities.acc.resources.messages"); //$NON-NLS-1$
		for (Server server : AMSystemInterface.getServers()) {
			AMSystemInterface.removeServer(server);
		}
		// Upper-case UNC form with a trailing backslash; for example \\HOST\SHARE\AMDATA becomes
		// \\HOST\SHARE\AMDATA\.
		dataPath = new NetworkPath(DATA_DIR.getPath()).getUNCPath().toUpperCase() + "\\";
		serverName = AMUtil.extractServerName(dataPath);
		AMSystemInterface.addServer(serverName, dataPath);

		// Daemon, so the test JVM can exit without the UI being closed.
		Thread ui = new Thread(() -> AMControlCenter.main(new String[0]), "main-ui");
		ui.setDaemon(true);
		ui.start();
		long end = System.currentTimeMillis() + TIMEOUT;
		// findDisplay answers null until main has created the display on that thread; polled every
		// 50 ms for at most 20 s.
		while ((display = Display.findDisplay(ui)) == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		// Returns only once the main window is visible, not just the display.
		shell(MAIN_TITLE);
		return display;
	}

	/** Runs on the UI thread and answers the result. */
	public static <T> T ui(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		// Blocks the test thread until the call has run. A caught exception comes back wrapped in
		// an IllegalStateException; Errors such as AssertionError are not caught here.
		display.syncExec(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
		return result.get();
	}

	/**
	 * Runs on the UI thread later: for what opens a modal dialog. Open toasts are dismissed first, as a
	 * user's click does, so that they do not become the new dialog's parent.
	 */
	public static void later(Runnable run) {
		// asyncExec returns at once. A modal dialog opened by run spins its own event loop, and
		// syncExec would block the test thread until the dialog closed.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (shell.getData() instanceof ToastNotification) {
					((ToastNotification) shell.getData()).close();
				}
			}
			run.run();
		});
	}

	/** Waits until the condition (checked on the UI thread) holds. */
	public static void waitFor(Callable<Boolean> condition) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		// A null answer counts as false. The condition is checked at least once even after the
		// deadline, then every 100 ms.
		while (!Boolean.TRUE.equals(ui(condition))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(100);
		}
	}

	/** Waits for a visible shell whose title starts with the text. */
	public static Shell shell(String titleStart) throws InterruptedException {
		AtomicReference<Shell> found = new AtomicReference<>();
		waitFor(() -> {
			for (Shell shell : display.getShells()) {
				// The first visible match in getShells order wins.
				if (shell.isVisible() && shell.getText().startsWith(titleStart)) {
					found.set(shell);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Runs an action of the ActionBuilder as its menu item does; its dialogs open after this returns. */
	public static void runAction(String key) {
		later(() -> ActionBuilder.getAction(key).run());
	}

	/** Logs the user in to the current server through the login dialog, unless a user is logged in. */
	public static void login(String user, String password) throws InterruptedException {
		if (ui(() -> Controller.INSTANCE.getContext().getCurrentUser()) != null) {
			return;
		}
		runAction(ActionBuilder.LOGIN_ACTION);
		Shell dialog = shell("Log In to"); //$NON-NLS-1$
		ui(() -> {
			// The first two text fields in tree order are taken as user name and password.
			List<Text> texts = find(dialog, Text.class, t -> true);
			texts.get(0).setText(user);
			texts.get(1).setText(password);
			press(dialog, "OK"); //$NON-NLS-1$
			return null;
		});
		// The login completes on its own after OK, so this waits for the user to be set.
		waitFor(() -> Controller.INSTANCE.getContext().getCurrentUser() != null);
	}

	/** Every widget of a type under a composite (UI thread). */
	public static <T extends Widget> List<T> find(Composite root, Class<T> type, Predicate<T> filter) {
		List<T> result = new ArrayList<>();
		for (Control child : root.getChildren()) {
			// Depth first with the parent before its children; the children of a matching
			// composite are searched too.
			if (type.isInstance(child) && filter.test(type.cast(child))) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(find((Composite) child, type, filter));
			}
		}
		return result;
	}

	/** Presses the button with the text (mnemonic '&' ignored) in the shell (UI thread). */
	public static void press(Shell shell, String text) {
		// Throws IndexOutOfBoundsException when no button has the text.
		Button button = find(shell, Button.class, b -> b.getText().replace("&", "").equals(text)).get(0);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** The tree item of the servers tree whose text starts with the text, or null (UI thread). */
	public static TreeItem serverTreeItem(String textStart) {
		return treeItem(item -> item.getText().startsWith(textStart));
	}

	/** The first tree item of the main window's trees that matches, or null (UI thread). */
	public static TreeItem treeItem(Predicate<TreeItem> matches) {
		// The first shell is taken to be the main window.
		Shell main = display.getShells()[0];
		for (Tree tree : find(main, Tree.class, t -> true)) {
			TreeItem item = findItem(tree.getItems(), matches);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Pre-order over all levels, including the items of collapsed branches.
	 */
	private static TreeItem findItem(TreeItem[] items, Predicate<TreeItem> matches) {
		for (TreeItem item : items) {
			if (matches.test(item)) {
				return item;
			}
			TreeItem child = findItem(item.getItems(), matches);
			if (child != null) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Children first, because a directory can only be deleted when empty; failed deletes are
	 * ignored.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		// listFiles gives null for a plain or missing file, so this also deletes a single file and
		// does nothing for a missing one.
		file.delete();
	}
}
