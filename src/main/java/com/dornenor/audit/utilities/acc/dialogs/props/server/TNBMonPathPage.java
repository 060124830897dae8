package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Property page (UI) for the TNBMON config path key value.
 */
public class TNBMonPathPage extends AbstractBasePropertyPage
{
	/**
	 * Default config path value, restored by the Defaults button.
	 */
	private static final String DEFAULT_CONFIG_PATH = "\\\\*\\PVSWAUDIT\\data\\";

	private Text configPathTF;

	/**
	 * Constructor.
	 * 
	 * @see com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage
	 * 
	 * @param modelHelper Used to obtain input AMServer and ConfigRecord values.
	 */
	public TNBMonPathPage(ServerPropModelHelper modelHelper)
	{
		super(modelHelper, 
			  MessageCatalog.getMsg("ServerPropsTnbmonPathPage.Title"), 
			  MessageCatalog.getMsg("ServerPropsTnbmonPathPageDesc.Text"), 
			  true, // performApply 
			  "serverPropsTnbMonPathPage");
	}

	/**
	 * Save changes to persistent store if data changed.
	 * 
	 * @return True on successful save or no changes made.
	 */
	public boolean performOk()
	{
		if(!contentCreated) return true;
		try
		{	
			ServerPropModelHelper modelHelper = (ServerPropModelHelper)getModel();
			modelHelper.updateKeyValue(ConfigKey.TNB_CONFIG_PATH, configPathTF);
		}
		catch (AMException e)
		{
			MessageDialogs.showErrorDialogAndLog(e);
			return false;
		}

		return true;
	}

	/**
	 * Sets all Text widgets to default value.
	 * 
	 * @return True on successful save or no changes made.
	 */
	protected boolean restoreDefaults()
	{
		ServerPropModelHelper modelHelper = (ServerPropModelHelper)getModel();
		final String defConfValue = modelHelper.replaceHostname(DEFAULT_CONFIG_PATH);
		configPathTF.setText(defConfValue);
		
		return performOk();
	}
	
	/**
	 * Implementation of method defined by AbstractBasePropertyPage.
	 * 
	 * @see com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage
	 */
	public void createPageContents(Composite parent)
	{
		// Now add managed data.
		final int COLS = 2;

		Composite comp = new Composite(parent, SWT.NULL);
		comp.setLayout(UIUtil.createNoMarginGridLayout(COLS, false, 5, 5));
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		final String helpText = MessageCatalog.getMsg("ServerPropTnbbonPathPageConfigPathHelp.Text");
		String labelText = ConfigKey.TNB_CONFIG_PATH.getPresentation();
		configPathTF = createNVTextComp(comp, labelText, helpText);

		// Add not-null validater.
		ServerPropModelHelper modelHelper = (ServerPropModelHelper)getModel();
		modelHelper.setNotNullValidater(configPathTF, this);

		// Populate with managed values.
		populate();	
	}

	/**
	 * Overriden to show it always has Defaults button.
	 */
	protected boolean supportsDefaults()
	{
		return true;
	}
	
	/*
	 * Populate with managed values.
	 */
	private void populate()
	{
		ServerPropModelHelper modelHelper = (ServerPropModelHelper)getModel();

		String configPath = modelHelper.getKeyValue(ConfigKey.TNB_CONFIG_PATH);
		configPathTF.setText(configPath);
	}
	
}
