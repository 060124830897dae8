package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ServerConfigRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.dialogs.props.BasePropertyDialog;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that shows properties for a Server.
 */
public class ServerPropertyDialog extends BasePropertyDialog
{
	private static final String SERVER_SETTINGS_DIALOG_BOUNDS_KEY = "server.settings.dialog.bounds";
	private ServerPropModelHelper model;

	/**
	 * Constructor.
	 * 
	 * @param parentShell Parent shell.
	 * @param amServer AMServer.
	 */
	public ServerPropertyDialog(Shell parentShell, AMServer amServer)
	{
		super(parentShell,
			  MessageCatalog.getMsg("ServerPropsDialog.Title", amServer.getName()),
			  "serverPropsDialog");

		PreferenceManager mgr = getPreferenceManager();
		try
		{
			List<ServerConfigRecord> configRecords = Controller.INSTANCE.getAMSystemInterface().getServerConfigRecords();
			model = new ServerPropModelHelper(amServer, configRecords);
		}
		catch(AMException e)
		{
			MessageDialogs.showErrorDialogAndLog(e);
			return;
		}

		// Add pages that take input config record values.
	    mgr.addToRoot(new PreferenceNode("ammon_paths", new AMMonPathsPage(model)));
	    mgr.addToRoot(new PreferenceNode("ammon_settings", new AMMonSettingsPage(model)));
	    mgr.addToRoot(new PreferenceNode("automated_archives", new AutomatedArchivingPage(model)));
	    mgr.addToRoot(new PreferenceNode("common_settings", new CommonSettingsPage(model)));
	    mgr.addToRoot(new PreferenceNode("audit_errors", new ErrorsToAuditPage(model)));
	    mgr.addToRoot(new PreferenceNode("audit_operations", new AuditOperationsPage(model)));
	}

	/**
	 * Return {@code true} if some value changed requires a restart.
	 * 
	 * @return True if a changed value requires a restart.
	 */
	public boolean requiresRestart()
	{
		return model.getRequiresRestart();
	}

	/**
	 * Overidden to force commit of data.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog
	 */
	@Override
	protected void okPressed()
	{
		// commit data.
		doPagesPerformOk();

		// standard processing.
		super.okPressed();
	}

	/**
	 * Initialize dialog size and location.
	 */
    protected void initializeBounds()
    {
		AMPreferenceStore store = AMPreferenceStore.INSTANCE;
		Rectangle rect = store.getRectangle(SERVER_SETTINGS_DIALOG_BOUNDS_KEY);

		if(rect != null)
		{
			getShell().setBounds(rect);
		}
		else
		{
			super.initializeBounds();
		}
    }
	
    public boolean close()
    {
		AMPreferenceStore store = AMPreferenceStore.INSTANCE;
		store.setValue(SERVER_SETTINGS_DIALOG_BOUNDS_KEY, getShell().getBounds());

    	// standard processing.
    	return super.close();
    }

	//////////////////////////////////////////////////
	// Private methods.
	//////////////////////////////////////////////////
	/*
	 * Call "performOK()" on each page in the order in which they were added to the PreferenceManager, this assures
	 * that they saved in the correct order.
	 */
	private void doPagesPerformOk()
	{
		PreferenceManager mgr = getPreferenceManager();

		@SuppressWarnings("unchecked")
		List<IPreferenceNode> pageList = mgr.getElements(PreferenceManager.PRE_ORDER);
		for (IPreferenceNode pageNode : pageList)
		{
			AbstractBasePropertyPage page = (AbstractBasePropertyPage) pageNode.getPage();
			// committ data.
			page.performOk();
		}
	}
}
