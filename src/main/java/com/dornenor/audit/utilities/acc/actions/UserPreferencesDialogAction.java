/*
 * Opens the user preferences dialog over the currently active shell, creating a new dialog
 * instance each time the action runs.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.dialogs.prefs.UserPreferenceDialog;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for launching the dialog {@link UserPreferenceDialog}.
 *
 */
public class UserPreferencesDialogAction extends Action {

	public UserPreferencesDialogAction() {
		super(MessageCatalog.getMsg("UserPrefsDialogAction.Text")); //$NON-NLS-1$
	}

	@Override
	public void run() {
		Shell parent = Display.getDefault().getActiveShell();
		UserPreferenceDialog prefsDialog = new UserPreferenceDialog(parent);
		prefsDialog.open();
	}

}
