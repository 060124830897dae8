/*
 * Runs the current user's last query again. run() asks the system interface for the query stored
 * under the current user's name, then passes it to QueryExecutionUtil along with a target query
 * filename. getQueryFilename() picks that file in order: the server-tree selection if it is a
 * file, then the Controller's last selected file, then the current server's current view file. An
 * AMException from fetching or running the query is shown in an error dialog and logged, not
 * rethrown.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.QueryExecutionUtil;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;

/**
 * Action to execute the last query of the current user again on the
 * selected, last selected or current view file.
 */
public class ExecuteLastQueryAction extends Action
{
    public ExecuteLastQueryAction()
    {
        super(MessageCatalog.getMsg("ExecuteLastQueryAction.Text"));
        setEnabled(true);
    }
    
    /**
     * Call the SysInterface to get last query then run the query.
     */
    public void run() 
    {
        AMSystemInterface systemInterface = Controller.INSTANCE.getAMSystemInterface();

        try
        {
            String query = systemInterface.getLastQuery(Controller.INSTANCE.getContext().getCurrentUser().getName());
            // A null query means there is nothing to repeat, so the action ends quietly without
            // showing a dialog.
            if(query == null)
            {
                return;
            }
            QueryExecutionUtil.executeQuery(getQueryFilename(), query);
        }
        catch (final AMException e)
        {
            MessageDialogs.showErrorDialogAndLog(e);
        }
    }

    private String getQueryFilename()
    {
        ServerBaseFile file = null;
        // A null selection gets through the cast, fails the instanceof test and falls through to
        // the fallbacks.
        Facet facet = (Facet) Controller.INSTANCE.getCurrentServerTreeSelection();
        if(facet instanceof ServerBaseFile)
        {
            file = (ServerBaseFile)facet;
        }
        else
        {
        	file = Controller.INSTANCE.getLastSelectedFile();
            // The current view file of the current server is used only when there is neither a
            // selected file nor a last selected file.
            if(file == null)
            {
                AppContext currentContext = Controller.INSTANCE.getContext();
                AMServer currentServer = currentContext.getCurrentServer();
                file = currentServer.getCurrentViewFile();
            }
        }
        return file.getQueryFilename();
    }
}
