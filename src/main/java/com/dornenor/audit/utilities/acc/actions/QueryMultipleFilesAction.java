/*
 * Opens the query builder in file-selection mode, seeded from the saved query selected in the
 * server tree: the dialog works on that query's server current view file and starts with the saved
 * query text.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderDialog;
import com.dornenor.audit.utilities.acc.model.SavedQuery;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Launches the {@link QueryBuilderDialog} for querying multiple audit files.
 *
 */
public class QueryMultipleFilesAction extends Action {

	public QueryMultipleFilesAction() {
		super(MessageCatalog.getMsg("QueryMultipleFilesAction.Text")); //$NON-NLS-1$
		setEnabled(true);
	}

	@Override
	public void run() {
		Shell parent = Display.getDefault().getActiveShell();
		// The cast requires the server tree selection to be a SavedQuery, which supplies both the
		// server and the query text.
		SavedQuery sq = (SavedQuery)Controller.INSTANCE.getCurrentServerTreeSelection();
		
		QueryBuilderDialog dialog = new QueryBuilderDialog(parent, sq.getServer().getCurrentViewFile(), QueryBuilderDialog.FILE_SELECTION_MODE);
		// The text is set on the dialog's model before open, so the builder starts with it already
		// filled in.
		dialog.getModel().setQuery(sq.getQueryRecord().getQueryText());
		dialog.open();
	}

}
