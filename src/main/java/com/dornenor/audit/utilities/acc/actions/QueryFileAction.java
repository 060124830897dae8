package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.SavedQuery;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.ServerCurrentViewFile;
import com.dornenor.audit.utilities.acc.util.QueryExecutionUtil;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;

/**
 * QueryFileAction executes the selected saved query on the last selected
 * file, or on the current view if no file was selected.
 *
 * The text is filled in the constructor.
 */
public class QueryFileAction extends Action
{

	public QueryFileAction()
	{
        ServerBaseFile file = Controller.INSTANCE.getLastSelectedFile();
        String actionText = null;
        if(file != null && !(file instanceof ServerCurrentViewFile))
        {
            // not current view file? must be archive file. get file.name and set text
            actionText = MessageCatalog.getMsg("QueryArchiveAction.Text", file.getName());
        }
        else
        {
            // null or current view file. Query current
            actionText = MessageCatalog.getMsg("QueryCurrentViewAction.Text");
        }
        setText(actionText);
        setEnabled(true);
	}

	public void run()
	{
         SavedQuery savedQuery = (SavedQuery)Controller.INSTANCE.getCurrentServerTreeSelection();
         QueryRecord queryRecord = savedQuery.getQueryRecord();
         ServerBaseFile file = Controller.INSTANCE.getLastSelectedFile();
         String queryFile; 
         if (file == null) 
          {
         	queryFile = "amview";
          } 
         else
          {
         	queryFile = file.getQueryFilename();
          }
         
        QueryExecutionUtil.executeQuery(queryFile, queryRecord);
}

}
