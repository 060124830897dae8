/*
 * Switches the monitor service of one server on or off. The constructor reads the monitor state
 * once and fixes both the menu text and the direction: disable when the monitor is running, enable
 * otherwise. run() applies that direction through the server's system interface and then runs the
 * services restart handling. After a disable it also fixes the leftover sessions. Any AMException
 * is shown and logged.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.RestartServicesSupport;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.jface.action.Action;

/**
 * Enable/Disable the Monitor Service of the server
 */
public class MonitorAction extends Action
{
	private AMServer server;
	/**
	 * True when run() disables the monitor; it is set only in the constructor, and run() never
	 * reads the monitor state again.
	 */
	private boolean disable;
	
	public MonitorAction(AMServer server)
	{
		setEnabled(true);
		this.server = server;
		disable = !Controller.INSTANCE.getAMSystemInterface(server).isMonitorDisabled();
		if (disable)
		{
			this.setText(MessageCatalog.getMsg("DisableMonitorAction.Text"));    					
		}
		else
		{
			this.setText(MessageCatalog.getMsg("EnableMonitorAction.Text"));;    						
		}
	}
	
	public void run()
	{
		AMSystemInterface systemInterface = Controller.INSTANCE.getAMSystemInterface(server);
		
    	try
    	{
    		if (disable)
    		{
    			systemInterface.disableMonitor();
    		}
    		else
    		{
    			systemInterface.enableMonitor();
    		}
            // Restart handling runs after the change in both directions and before the session
            // fix-up that follows a disable.
            RestartServicesSupport.handleServicesRestart();
            if (disable)
            {
                // Handle sessions left after monitor disabled.
                systemInterface.fixSessionsAfterMonitorDisabled();
            }
    	}
    	catch(AMException e)
    	{
            MessageDialogs.showErrorDialogAndLog(e);
    	}
	}
}
