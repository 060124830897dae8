package com.dornenor.audit.utilities.acc;

import com.dornenor.audit.utilities.acc.actions.ActionBuilder;
import com.dornenor.audit.utilities.acc.help.ChmHelpProvider;
import com.dornenor.audit.utilities.acc.help.HelpProvider;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.ACCTaskExecutor;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.Logger;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.MainView;
import com.dornenor.audit.utilities.acc.views.StatusLineMessageHandler;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.io.IOException;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The main window of the Audit Master Control Center and the start of the program.
 */
public class AMControlCenter extends ApplicationWindow {
	
	private static final String MESSAGES_BUNDLE = "com.dornenor.audit.utilities.acc.resources.messages"; //$NON-NLS-1$
	private static final String LOG_FILENAME = System.getProperty("user.home") + "/.auditmaster.log"; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String HELP_FILENAME = "amug.chm"; //$NON-NLS-1$
	private static final String[] SHELL_ICONS = {
		ImageBuilder.AMCC_APP_ICON_16, ImageBuilder.AMCC_APP_ICON_24, ImageBuilder.AMCC_APP_ICON_32,
		ImageBuilder.AMCC_APP_ICON_48, ImageBuilder.AMCC_APP_ICON_64
	};

	/** The provider of the help; a disabled one until the program has created the real one. */
	private static HelpProvider helpProvider = new DisabledHelpProvider();
	
	private MainView mainView;

	public static void main(String[] args) {
		Display display = Display.getDefault();
		
		// Messages first: enum constants, actions and views read them when they are created.
		MessageCatalog.init(MESSAGES_BUNDLE);
		try {
			Logger.INSTANCE.init(LOG_FILENAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			AMPreferenceStore.INSTANCE.load();
		} catch (IOException e) {
			Logger.INSTANCE.logError(e);
		}
		ImageBuilder.loadImages();
		helpProvider = createHelpProvider();
		ActionBuilder.createActions();
		
		AMControlCenter window = new AMControlCenter();
		window.setBlockOnOpen(true);
		window.open();
		
		ImageBuilder.disposeImages();
		ACCTaskExecutor.INSTANCE.shutdown();
		display.dispose();
	}

	/**
	 * Returns the provider of the help. Never null: when no help is available the provider is disabled.
	 */
	public static HelpProvider getHelpProvider() {
		return helpProvider;
	}

	public AMControlCenter() {
		super(null);
		addMenuBar();
		addToolBar(SWT.FLAT);
		addStatusLine();
	}

	@Override
	protected MenuManager createMenuManager() {
		return ActionBuilder.buildMenus();
	}

	@Override
	protected IToolBarManager createToolBarManager2(int style) {
		return ActionBuilder.buildToolBar(style);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Sized here: the menu bar has already resized the shell, so JFace would not apply getInitialSize.
		shell.setSize(1024, 768);
		shell.setText(MessageCatalog.getMsg("AMControlCenter.Title"));
		UIUtil.setShellIcons(shell, SHELL_ICONS);
		MessageDialogs.init(shell);
	}

	@Override
	protected Control createContents(Composite parent) {
		mainView = new MainView(parent, new StatusLineMessageHandler(getStatusLineManager()));
		Controller.INSTANCE.init(this, mainView);
		return mainView;
	}

	@Override
	public boolean close() {
		// The views save their state from their widgets, so they are told before the widgets go.
		Controller.INSTANCE.applicationClosing();
		try {
			AMPreferenceStore.INSTANCE.save();
		} catch (IOException e) {
			Logger.INSTANCE.logError(e);
		}
		helpProvider.close();
		return super.close();
	}

	private static HelpProvider createHelpProvider() {
		try {
			return new ChmHelpProvider(HELP_FILENAME);
		} catch (RuntimeException | LinkageError e) {
			// The location of the help file could not be found.
			Logger.INSTANCE.logError(e);
			return new DisabledHelpProvider();
		}
	}

	/**
	 * Help provider that has no help to show.
	 */
	private static class DisabledHelpProvider implements HelpProvider {

		public boolean isDisabled() {
			return true;
		}

		public boolean isHelpAvailable(String helpContextId) {
			return false;
		}

		public void showHelp(String helpContextId) {
		}

		public void close() {
		}
	}
}
