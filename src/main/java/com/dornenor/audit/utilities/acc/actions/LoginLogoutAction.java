package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.AppContext;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.LoginHandlerDialog;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.AMSystemAuthenticator;
import com.dornenor.audit.utilities.acc.model.ArchiveFileSet;
import com.dornenor.audit.utilities.acc.model.SavedQuerySet;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Action to perform login or logout of the user.
 * 
 */
public class LoginLogoutAction extends Action implements ContextChanged
{
    /**
     * When this action is used from a submenu, this will be set to
     * the [sub menu associated] server to log in or out to, otherwise it
     * will remain null.
     */
    private AMServer server;

    public LoginLogoutAction()
    {        
        super(MessageCatalog.getMsg("LoginAction.Text"));
        setToolTipText(MessageCatalog.getMsg("LoginAction.Tooltip"));
        setEnabled(true);
    }
    
    public LoginLogoutAction(AMServer server)
    {
        super(MessageCatalog.getMsg("LoginAction.Text"));
        this.server = server;
        setToolTipText(MessageCatalog.getMsg("LoginAction.Tooltip"));
        setEnabled(true);
    }
    
    /**
     * Called with a new context, handle as necessary
     */
    public void contextChanged(AppContext context)
    {
        if (context.getCurrentServer().getAmUser()!= null)
        {
            setToolTipText(MessageCatalog.getMsg("LogoutAction.Tooltip"));
            setText(MessageCatalog.getMsg("LogoutAction.Text"));
        }
        else
        {
            setToolTipText(MessageCatalog.getMsg("LoginAction.Tooltip"));
            setText(MessageCatalog.getMsg("LoginAction.Text"));
        }
    }    
    
    /**
     * Execute the login/log out.
     */
    public void run() 
    {
        AMServer server = getServer();
        if (server.getAmUser() != null)
            {
                doLogout(server);
            }
        else
            {
                doLogin(server);
            }
    }

    private void doLogout(AMServer server)
    	{
		    // Check for active operations, and ask if off to logout
		    if ((Controller.INSTANCE.areOperationsQueued(server) || Controller
		        .INSTANCE.areOperationsWaiting(server))
		        && !MessageDialog.openQuestion(Display.getDefault().getActiveShell(),
		            MessageCatalog.getMsg("ServerLogoutWithActiveOperationsDialog.Title"),
		            MessageCatalog.getMsg("ServerLogoutWithActiveOperationsDialogConfirm.Msg")))
		        {
		            return;
		        }
		    Controller.INSTANCE.logoutServer(server);
		}

    private AMServer getServer()
	{
	    // If this is used from sub menu, get assigned server.
        if (server != null)
    		{
    		    return server;
    		}
        
        // In "main menu" case: get the current server, which is also responsible for 
        // authentication
        return Controller.INSTANCE.getContext().getCurrentServer();
	}

    private void doLogin(AMServer server)
	{
	    // No user - log in
    		AMSystemAuthenticator systemAuthenticator = new AMSystemAuthenticator(
    				server.getName());
    		LoginHandlerDialog loginHandlerDialog = new LoginHandlerDialog(Display
    				.getDefault().getActiveShell(), null, systemAuthenticator);
    		if (loginHandlerDialog.open() != Window.OK)
    		{
    			return;
    		}
    
    		// login done - set Controller's sys interface to use
    		// for this server.
    		AMSystemInterface systemInterface = systemAuthenticator
    				.getAMSystemInterface();
    		server.setAmUser(systemInterface.getConnectedUser());
    		Controller.INSTANCE.setAMSystemInterface(server, systemInterface);
    
    		// context has changed - refresh gui
    		Controller.INSTANCE.contextChanged();
    
    		// refresh tree nodes asynchronously;
    		// we refresh saved queries only if userName of server saved queries doesn't
    		// match userName of logged in user
    		refreshArchives(server);
    		refreshSavedQueries(server);
	}
    
    private void refreshArchives(final AMServer server)
	{
	    final ArchiveFileSet archivesSet = server.getArchivedFiles();
    		Display.getCurrent().asyncExec(new Runnable()
    		{
    			public void run()
    			{
    				try
    				{
    					archivesSet.clearAndReload(); // refresh
    				}
    				catch (AMException e)
    				{
    					MessageDialogs.showErrorDialogAndLog(e);
    				}
    			}
    		});
	}
    
    /**
     * Refresh the current saved query set on server
     * @param server
     */
    private void refreshSavedQueries(final AMServer server)
	{
    		final SavedQuerySet querySet = server.getSavedQuerySet();

    		if(querySet != null && querySet.getUserName() != null)
    		{
    			if(querySet.getUserName().equalsIgnoreCase(server.getAmUser().getName()))
    			{
    				return;
    			}
    		} 
    		else
    		{
    			return;
    		}
    		
    		Display.getCurrent().asyncExec(new Runnable()
    		{
    			public void run()
    			{
    				try
    				{
    					querySet.clearAndReload(); // refresh
    				}
    				catch (AMException e)
    				{
    					MessageDialogs.showErrorDialogAndLog(e);
    				}
    			}
    		});

	}
}
