/*
 * Collects the location of an amserver file from the user and turns it into a server to add. The
 * user types or browses to a path. The path passes through a non-empty check and then
 * DataPathInputValidater, which requires an existing file named amserver. It converts that file's
 * folder to an upper-case UNC path, derives the server name and rejects servers already known.
 * Validation events update the banner error and enable OK only while the chained validater is
 * valid. Callers read getDataPath and getServerName after the dialog closes.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;
import com.dornenor.ui.validaters.validate.AbstractTextValidater;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;
import com.altevio.core.os.NetworkPath;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for adding server into ACC.
 *
 */
public class AddServerDialog extends TitleAreaDialogExt implements InputChangeListener {
		
	// amserver file.
	private static final String AMSERVER_FILENAME = "amserver";
	/**
	 * Looked up once the standard buttons exist and kept disabled until the data path validates.
	 */
	private Button okButton;
	
	// Data path text field and validater.
	private Text dataPathTF;
	/**
	 * Runs NotNullTextValidater and DataPathInputValidater, in that registration order, over
	 * dataPathTF and reports results back to this dialog.
	 */
	private BaseTextInputValidater dataPathValidater;
	
	// Data path to be used when adding server.
	private String dataPath;
	
	// Name of the server to be added.
	private String serverName;
		
	/**
	 * Standard input ctor.
	 * 
	 * @param shell parent shell.
	 */
	public AddServerDialog(Shell shell) {
		super(shell, "addServerDialog");		
	}

	/**
	 * Called to retrieve the server's name being added.
	 * 
	 * @return the server's name being added.
	 */
	public String getServerName() {
		// Filled in as a side effect of DataPathInputValidater.isValid, so it reflects the last
		// path validated rather than being computed here.
		return serverName;
	}
	
	/**
	 * Called when the dialog needs to know about the data path selected.
	 * 
	 * @return the data path selected in this dialog.
	 */
	public String getDataPath() {
		// Set during validation: it holds the parent folder's UNC path in upper case with a
		// trailing backslash.
		return dataPath;
	}
	
	@Override
	public void vetoEventOccurred(VetoEvent vEvent) {
	}

	@Override
	public void validationEventOccurred(ValidationEvent event) {
		// The banner shows the latest reason, and a valid event clears it.
		if (!event.getValidState()) {
			setErrorMessage(event.getInvalidReason());
		} else {
			setErrorMessage(null);
		}
		
		// OK follows the whole validater's state, not just this one event.
		checkComplete();		
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle(MessageCatalog.getMsg("AddServerDialog.Area.Title"));
		setMessage(MessageCatalog.getMsg("AddServerDialog.Area.Msg"));

        Composite composite = (Composite)super.createDialogArea(parent);	
        setTitleImage(ImageBuilder.getBannerImage("AddServerBanner"));
        
		Composite contentPanel = new Composite(composite, SWT.NONE);		
		GridLayout layout = UIUtil.createGridLayout(2, false, 0, 0, 8, 15);
		layout.marginHeight = 20;
		layout.marginWidth = 15;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 10;
		contentPanel.setLayout(layout);
		contentPanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lbl = new Label(contentPanel, SWT.NONE);
		lbl.setText(MessageCatalog.getMsg("AddServerDialog.PathEntry.Label"));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning both columns puts the text field and browse button together on the next row.
		gd.horizontalSpan = 2;
		lbl.setLayoutData(gd);
		
		// Bind validater...
		dataPathTF = new Text(contentPanel, SWT.BORDER);
		dataPathTF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		dataPathValidater = new BaseTextInputValidater(dataPathTF);
		dataPathValidater.addValidater(new NotNullTextValidater());
		dataPathValidater.addValidater(new DataPathInputValidater());
		dataPathValidater.addTextChangedListener(this);

		// Browse button
		Button browseBtn = new Button(contentPanel, SWT.PUSH);
		browseBtn.setLayoutData(UIUtil.setDialogButtonSize(browseBtn));
		browseBtn.setText(MessageCatalog.getMsg("ExportDialog.File.BrowseBtn.Label"));
		browseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
				fileDialog.setText(MessageCatalog.getMsg("AddServerDialog.FileSelectionDialog.Title"));
				fileDialog.setFilterNames(new String[] { AMSERVER_FILENAME });
				fileDialog.setFilterExtensions(new String[] { AMSERVER_FILENAME });

				// Cancelling returns null, and in that case the typed text is left as it was.
				String path = fileDialog.open();
				if (path != null && path.length() > 0) {
					dataPathTF.setText(path);
				}
			}
		});

		return composite;
	}		
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		okButton = getButton(IDialogConstants.OK_ID);
		okButton.setEnabled(false);
	}
		
	@Override
    protected void configureShell(Shell shell)
    {
		super.configureShell(shell);
        shell.setText(MessageCatalog.getMsg("AddServerDialog.Title"));
    }

	private void checkComplete() {
		// okButton is set in createButtonsForButtonBar, so this relies on the button bar being
		// built before any validation event arrives.
		boolean complete = dataPathValidater.isValid();
		okButton.setEnabled(complete);
	}
	
	// AddServerDialog validater for data path text box...
	class DataPathInputValidater extends AbstractTextValidater {
		
		// Servers already added into ACC. These will be used to check
		// whether user is adding selected server again or not.
		private List<Server> servers;		
				
		/**
		 * The server list is read once when the dialog area is built, so servers added after that
		 * are not seen by the duplicate check.
		 */
		public DataPathInputValidater() {
			servers = AMSystemInterface.getServers();
		}	
		
		@Override
		public boolean isValid(String text) {

			// Message used for an invalid path.
			String invalid = MessageCatalog.getMsg("AddServerDialog.InvalidPath.Msg");
			
			// Only the final name segment must be amserver, compared case-insensitively, so a path
			// ending in "AMSERVER" is accepted. The name check is cheaper and runs before the
			// existence check.
			File file = new File(text.trim());
			if (!file.getName().equalsIgnoreCase(AMSERVER_FILENAME) || !file.exists()) {
				setInvalidReason(invalid);
				return false;
			}
			
			// Get mapped path...
			NetworkPath networkPath = new NetworkPath(file.getParent());
			// Callers need a network path rather than a local one; if no UNC form is available the
			// path is rejected with the same invalid-path message.
			dataPath = networkPath.getUNCPath();
			if (dataPath == null) {
				setInvalidReason(invalid);
				return false;
			}
					
			// For example, a UNC path of \\host\share\dir becomes \\HOST\SHARE\DIR\, and that
			// string is what gets stored and handed to extractServerName.
			dataPath = networkPath.getUNCPath().toUpperCase() + "\\";
			
			// Extract server name from data path.
			serverName = AMUtil.extractServerName(dataPath);
			
			if (isAlreadyAdded(serverName)) {
				// This uses a distinct message, with the server name substituted, so the user can
				// tell a duplicate from a bad path.
				setInvalidReason(MessageCatalog.getMsg("AddServerDialog.ServerAlreadyAdded.Msg", serverName));
				return false;
			}
			
			return true;
		}
		
		/**
		 * Matches ignore case; an empty server list always yields false.
		 */
		private boolean isAlreadyAdded(String serverName) {
			for (Server server : servers) {
				if (server.getName().equalsIgnoreCase(serverName)) {
					return true;
				}
			}
			
			return false;
		}		
	}
}
