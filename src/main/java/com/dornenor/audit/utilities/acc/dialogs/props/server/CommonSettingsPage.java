/*
 * Builds a property page with three text fields for the common-settings configuration keys,
 * filling them from the shared ServerPropModelHelper when the page contents are created and
 * writing them back through it in performOk. createPageContents must run before the other methods
 * touch the fields, which is why performOk checks contentCreated and reports success without
 * writing when the page was never built. Restoring defaults fills the fields and then saves them
 * at once through performOk.
 */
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

public class CommonSettingsPage extends AbstractBasePropertyPage {
	/**
	 * Help strings are looked up from the message catalog once, when the class is initialised, and
	 * handed to each field as it is created.
	 */
	private static String ARCHIVE_DISK_LIMIT_HELP = MessageCatalog
			.getMsg("ServerPropsCommonSettingsPageDiskLimitHelp.Text");
	private static String MAX_STATUS_LOG_SIZE_HELP = MessageCatalog
			.getMsg("ServerPropsCommonSettingsPageStatusLogSizeHelp.Text");
	private static String STATUS_LOG_FILE_HELP = MessageCatalog
			.getMsg("ServerPropsCommonSettingsPageStatusLogFileHelp.Text");

	/**
	 * Default status log path; it is passed through the model's replaceHostname before being put
	 * into the field.
	 */
	private static final String DEFAULT_STATUS_LOG = "\\\\*\\PVSWAUDIT\\logs\\amstatus.log";
	
	private Text archiveDiskLimitTF;
	private Text maxStatusLogSizeTF;
	private Text statusLogFileTF;

	public CommonSettingsPage(ServerPropModelHelper model) {
		super(model, MessageCatalog.getMsg("ServerPropsCommonSettingsPage.Title"), MessageCatalog
				.getMsg("ServerPropsCommonSettingsPageDesc.Text"), true, "serverPropsCommonSetttingsPage");
	}

	public void performHelp() {
	}

	@Override
	public boolean performOk() {
		if (contentCreated == false) {
			return true;
		}

		// Keys are updated in field order, so if one update throws AMException the later ones are
		// skipped, the error is shown and logged, and false goes back to the caller.
		try {
			ServerPropModelHelper model = (ServerPropModelHelper) getModel();
			model.updateKeyValue(ConfigKey.ARCHIVE_DISK_LIMIT, archiveDiskLimitTF);
			model.updateKeyValue(ConfigKey.MAX_STATUS_LOG_SIZE, maxStatusLogSizeTF);
			model.updateKeyValue(ConfigKey.STATUS_LOG_FILE, statusLogFileTF);
			return true;
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
			return false;
		}
	}

	@Override
	protected boolean restoreDefaults() {
		// Default values are -1 for the archive disk limit and 10000000 for the maximum status log
		// size, entered as text like any typed value.
		archiveDiskLimitTF.setText("-1");
		maxStatusLogSizeTF.setText("10000000");
		ServerPropModelHelper model = (ServerPropModelHelper) getModel();
		statusLogFileTF.setText(model.replaceHostname(DEFAULT_STATUS_LOG));
		// Returning performOk's result means a failed save of the defaults is reported the same
		// way as a failed OK.
		return performOk();
	}

	@Override
	public void createPageContents(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 5));
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		archiveDiskLimitTF = createNVTextComp(panel, ConfigKey.ARCHIVE_DISK_LIMIT.getPresentation(),
				ARCHIVE_DISK_LIMIT_HELP);

		maxStatusLogSizeTF = createNVTextComp(panel, ConfigKey.MAX_STATUS_LOG_SIZE.getPresentation(),
				MAX_STATUS_LOG_SIZE_HELP);

		statusLogFileTF = createNVTextComp(panel, ConfigKey.STATUS_LOG_FILE.getPresentation(), STATUS_LOG_FILE_HELP);

		ServerPropModelHelper model = (ServerPropModelHelper) getModel();
		// Numeric validators go on the two size fields and a not-null validator on the log file
		// field, with this page passed to each.
		model.setNumericValidater(archiveDiskLimitTF, this);
		model.setNumericValidater(maxStatusLogSizeTF, this);
		model.setNotNullValidater(statusLogFileTF, this);

		// Populate runs last, once all three fields exist and their validators are attached.
		populate();
	}

	private void populate() {
		ServerPropModelHelper model = (ServerPropModelHelper) getModel();
		archiveDiskLimitTF.setText(model.getKeyValue(ConfigKey.ARCHIVE_DISK_LIMIT));
		maxStatusLogSizeTF.setText(model.getKeyValue(ConfigKey.MAX_STATUS_LOG_SIZE));
		statusLogFileTF.setText(model.getKeyValue(ConfigKey.STATUS_LOG_FILE));
	}
}
