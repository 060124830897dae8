package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.SavedQuerySelectionDialog;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.util.QueryExecutionUtil;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Execute saved query on archive file.
 */
public class ExecuteSavedQueryAction extends Action
{
    public ExecuteSavedQueryAction()
    {
        super(MessageCatalog.getMsg("ExecuteSavedQueryAction.Text"));
        setEnabled(true);
    }

    /**
     * Open a Dialog box with the list of saved queries
     * and execute the selected one on the selected archive file.
     */
    public void run() 
    {
        SavedQuerySelectionDialog dlg = new SavedQuerySelectionDialog(Display.getDefault().getActiveShell());
        if (dlg.open() != Window.OK)
        {
            return;
        }
        QueryRecord queryRecord = dlg.getSelectedQueryRecord();
        ServerArchiveFile file = (ServerArchiveFile)Controller.INSTANCE.getCurrentServerTreeSelection();
        QueryExecutionUtil.executeQuery(file.getName(), queryRecord);
    }
}
