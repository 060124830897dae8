/*
 * Renames the saved query selected in the server tree. run takes the selection as a SavedQuery and
 * asks getNewName for a name through an input dialog. Its QueryValidator rejects blank names and
 * names the server already lists for that query's user. The server rename is made first, and the
 * local model is renamed only if that call succeeds; server errors in either step are shown and
 * logged.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.SavedQuery;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for renaming a query.
 *
 */
public class RenameQueryAction extends Action {
	
	public RenameQueryAction() {
		super(MessageCatalog.getMsg("RenameQueryAction.Text")); //$NON-NLS-1$
		setEnabled(true);
	}

	@Override
	public void run() {
		// The cast requires the current server tree selection to be a SavedQuery.
		SavedQuery sq = (SavedQuery)Controller.INSTANCE.getCurrentServerTreeSelection();
		String newName = getNewName(sq);
		// A null name means the dialog was cancelled or the existing names could not be fetched;
		// in both cases nothing is renamed.
		if (newName == null || newName.trim().length() == 0) {
			return;
		}
		newName = newName.trim();
		try {
			Controller.INSTANCE.getAMSystemInterface().renameQuery(sq.getQueryRecord().getUserName(), sq.getName(), newName);
			// Runs only after the server call returns, so a failed rename leaves the local model
			// unchanged.
			sq.rename(newName);
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
		}
	}

	@SuppressWarnings("unchecked")
	private String getNewName(SavedQuery query) {
		String newName = null;
		Shell parent = Display.getDefault().getActiveShell();
		try {
			// The names are fetched once, before the dialog opens, and the validator checks
			// against that list.
			List<String> existingNames = Controller.INSTANCE.getAMSystemInterface().getQueryNames(query.getQueryRecord().getUserName());
			InputDialog nameInputDialog = new InputDialog(parent , 
                    MessageCatalog.getMsg("RenameQuery.InputDialog.Title"), //$NON-NLS-1$
                    MessageCatalog.getMsg("RenameQuery.InputDialog.Msg"), //$NON-NLS-1$
                     null, 
                     new QueryValidator(existingNames));
			nameInputDialog.open();
			newName = nameInputDialog.getValue();
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
		} 
		return newName;
	}
	
	class QueryValidator implements IInputValidator {
		private List<String> existingQueryNames;

		QueryValidator(List<String> existingQueryNames) {
			this.existingQueryNames = existingQueryNames;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String)
		 */
		public String isValid(String newText) {
			// A non-null return marks the input invalid; an empty string disables OK without
			// showing a message.
			if (newText.trim().length() == 0) {
				return ""; //$NON-NLS-1$
			}
			// The trimmed text must match an existing name exactly to be rejected.
			if (existingQueryNames.contains(newText.trim())) {
				return MessageCatalog.getMsg("RenameQuery.NameExists.Msg"); //$NON-NLS-1$
			}
			return null;
		}
	}

}
