package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.systemaccess.CurrentViewFile;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryBuilderDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Action to open a query builder dialog, or bring an already open one to the front.
 * 
 */
public class QueryBuilderDialogAction extends Action implements ContextChanged
{
    public QueryBuilderDialogAction()
    {
        super();
        setText(MessageCatalog.getMsg("QueryBuilderDialogAction.Text"));
        setImageDescriptor(ImageBuilder.getImageDescriptor("QueryBuilderAction"));
        setToolTipText(MessageCatalog.getMsg("QueryBuilderDialogAction.Tooltip"));
        setAccelerator(SWT.ALT | 'Q');
        setEnabled(false);
    }

    public void run()
    {
        Shell parentShell = Display.getDefault().getActiveShell();

        // AMView empty - no data. Can't run a query -give suitable message
        BaseFile baseFile = getQueryFile().getSystemFile();
        if (baseFile instanceof CurrentViewFile && baseFile.getNumRecords() == 0)
        {
            MessageDialogs.showInfoDialog(MessageCatalog.getMsg("QueryBuilderDialog.NoRecsFound.Title"), 
                                        MessageCatalog.getMsg("QueryBuilderDialog.NoRecsFound.Msg"));
            return;
        }

        // there is already a query being built, use it instead of opening a new one
        QueryBuilderDialog queryBuilderDialog = Controller.INSTANCE.getQueryBuilderDialog(Controller.INSTANCE.getContext().getCurrentServer(), getMode());
        if (queryBuilderDialog != null)
        {
            if (queryBuilderDialog.getShell().getMinimized())
            {
                queryBuilderDialog.getShell().setMinimized(false);
            }
            queryBuilderDialog.getShell().setActive();
            queryBuilderDialog.selectFile(getQueryFile());
        }
        else
        {
            new QueryBuilderDialog(parentShell, getQueryFile(), getMode()).open();
        }
    }
    
    /**
     * By default this is query mode. Sub classes can override.
     * @return {@link QueryBuilderDialog#QUERY_MODE}
     */
    protected int getMode()
    {
        return  QueryBuilderDialog.QUERY_MODE;
    }

    public void contextChanged(AppContext context)
    {
        setEnabled(context.getCurrentServer().getAmUser()!= null);
    }

    /**
     * Returns the file of the currently selected or last selected tree item,
     * or the current view file of the current server
     * @return 
     */
    private ServerBaseFile getQueryFile()
    {
        ServerBaseFile file = null;
        Facet facet = (Facet) Controller.INSTANCE.getCurrentServerTreeSelection();
        if(facet instanceof ServerBaseFile)
        {
            file = (ServerBaseFile)facet;
        }
        else
        {
        	file = Controller.INSTANCE.getLastSelectedFile();
            if(file == null)
            {
                AppContext currentContext = Controller.INSTANCE.getContext();
                AMServer currentServer = currentContext.getCurrentServer();
                file = currentServer.getCurrentViewFile();
            }
            
        }
        return file;
    }
}
