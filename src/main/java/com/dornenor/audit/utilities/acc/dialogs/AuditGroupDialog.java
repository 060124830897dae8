package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AuditConfigFile;
import com.dornenor.audit.systemaccess.ConfigGroup;
import com.dornenor.audit.systemaccess.SystemFiles;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.FileSystemViewer;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;
import com.dornenor.ui.validaters.validate.InvalidListTextValidater;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import pervasive.database.PsqlException;

/**
 *   Dialog for adding or editing an audit file/table group.
 *   
 */
public class AuditGroupDialog extends TitleAreaDialogExt  implements InputChangeListener {
    private static final String AUDIT_GROUP_DIALOG_BOUNDS_KEY = "audit.group.dialog.bounds";

	private static final String [] BTRIEVE_FILE_EXT = {".btr", ".mkd", ".dat" };

	/**
	 * The order here sets the checkbox order, and index i of checkBoxes always maps to
	 * AUDIT_OPS[i].
	 */
	private static final AuditOp [] AUDIT_OPS             = { AuditOp.INSERT, AuditOp.DELETE, AuditOp.MODITY, AuditOp.READ };
	
		
	private final Button []             checkBoxes                    = new Button[AUDIT_OPS.length];
	
	private Button						okButton;
	private Text						groupTF;
	private boolean 					btrieveFileMode;
	private String []					existingProdGroupNames;
	private List<TableConfigRecord> 	existingConfigRecords;
	private List<TableRecord>			prodUserTableRecords;
	private File 						startDir;
	private ConfigGroup 				configGroup;
	private List<AuditOp> 				hiddenDefaultAuditOps;
	private List<AuditConfigFile>       workingFileList;
	private boolean 					isNewGroup;
	/**
	 * The constructor always overwrites this value, so the initializer only holds until
	 * construction finishes.
	 */
	private short                       defaultTabStatus              = (short)0x000003DF;
	private boolean						isRemoteServer                = false;

	private BaseTextInputValidater 		nameValidater;
	private FileSystemViewer 			fileSystemViewer;
	private FileListViewer 				fileListViewer;
	private FileListViewer 				monitorFileListViewer;
	private TitledPanel 				operationsPanel;
	private Button						selectBtn;					
	private Button						selectAllBtn;					
	private Button						removeBtn;					
	private Button						removeAllBtn;	
	private Button						applyAllBtn;

	private String						serverName; 					 

	/**
	 *   Class Constructor.
	 *   @param shell - parent shell
	 *   @param btrieveFileMode -  true, then file based server type 
	 *   (visibility of file system determined by server type).
	 *   @param existingProdGroupNames - configuration groups
	 *   @param existingConfigRecords - table config records
	 *   @param prodUserTableRecords - user table records
	 *   @param defaultTabStatus - default tab status
	 *   @param startDir - initial directory displayed in the
	 *   file system tree view.
	 *   @param configGroup - configuration group
	 */
	public AuditGroupDialog(Shell shell, boolean btrieveFileMode,
			String [] existingProdGroupNames,
			List<TableConfigRecord> existingConfigRecords, 
			List<TableRecord> prodUserTableRecords,
			short defaultTabStatus,
			File startDir,
			ConfigGroup configGroup) {
		super(shell, "auditGroupDialog");

		this.btrieveFileMode = btrieveFileMode;
		this.existingProdGroupNames = existingProdGroupNames;
		this.existingConfigRecords = existingConfigRecords;
		this.prodUserTableRecords = prodUserTableRecords;
		this.defaultTabStatus = defaultTabStatus;
		this.startDir = startDir;
		this.configGroup = configGroup;
		
		// Edits go to copies of the group's entries, so the group keeps its original list until OK
		// is pressed; hasFileListChanged compares the two.
		workingFileList = copyConfigList(configGroup.getConfigFiles());
		hiddenDefaultAuditOps = createHiddenDefaultAuditOps(defaultTabStatus);
		// A group with no name yet is treated as new, which makes okPressed call addGroup instead
		// of updateGroup.
		isNewGroup = configGroup.getGroupName() == null;
		
		// The current server is read once; the remote flag decides all UNC path handling for the
		// lifetime of the dialog.
		isRemoteServer = !Controller.INSTANCE.getContext().getCurrentServer().isLocal() ;
		serverName = Controller.INSTANCE.getContext().getCurrentServer().getServer().getName();
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	public void vetoEventOccurred(VetoEvent event) {
	}

	@Override
	public void validationEventOccurred(ValidationEvent event) {
        if (!event.getValidState()) {
            setErrorMessage(event.getInvalidReason());
        } else {
            setErrorMessage(null);
        }
		checkComplete();
	}


	/**
	 *   Sets the enable state of the <code>OK</code> button. 
	 */
	private void checkComplete() {
		// The name validater exists only when the name field was created, so an edited group needs
		// no name check here.
		if (nameValidater == null) {
			okButton.setEnabled(true);
		} else {
			// A new group needs both a valid, unused name and at least one monitored file or
			// table.
			okButton.setEnabled(nameValidater.isValid() &&
					monitorFileListViewer.getItemCount() > 0);
		}
	}

	/**
	 *   {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite p = (Composite) super.createDialogArea(parent);

		Composite c = new Composite(p, SWT.NONE);
		GridLayout cgl = new GridLayout(1, false);
		cgl.marginHeight = 10;
		cgl.marginWidth = 10;
		cgl.verticalSpacing = 10;
		cgl.horizontalSpacing = 10;
		c.setLayout(cgl);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		c.setFont(parent.getFont());

		if (btrieveFileMode) {
			setBtrieveModeHeadings();
		} else {
			setTableModeHeadings();
		}

		// The name field is only created for a new group, so groupTF stays null when editing and
		// okPressed leaves the name unchanged.
		if (configGroup.isNewGroup()) {
			createGroupNameGroup(c);
		}
		createFileSelectionGroup(c);
		createMonitorFilesGroup(c);

		getShell().setImage(ImageBuilder.getImage("AppIcon16"));

		return p;
	}
	
	/**
	 * Sets the initial size of the dialog.
	 */
	@Override
	protected void initializeBounds() {
		// Override to set the dialog size to our preferred width/height.
		Rectangle dialogBounds = AMPreferenceStore.INSTANCE.getRectangle(AUDIT_GROUP_DIALOG_BOUNDS_KEY);
		if (dialogBounds != null) {
			getShell().setBounds(dialogBounds);
		} else {
			super.initializeBounds();
		}
	}
	
	@Override
	public boolean close() {
		// Bounds are saved on every close, including cancel, so initializeBounds can restore them
		// next time.
		AMPreferenceStore.INSTANCE.setValue(AUDIT_GROUP_DIALOG_BOUNDS_KEY, getShell().getBounds());
		return super.close();
	}

	/**
	 *   {@inheritDoc}
	 */
	protected void okPressed() {
		/*
		 *   If files/tables added to monitor list then update config group
		 *   otherwise no = just return.
		 */
		if (groupTF != null) {
			configGroup.setGroupName(groupTF.getText().trim());
		}
		// An edited group with no file or attribute changes is closed as a cancel: nothing is sent
		// to the server and the dialog returns CANCEL.
		if (!isNewGroup && !hasFileListChanged()) {
			cancelPressed();
			return;
		}

		// The UNC conversion must run before the working list is handed to the group, so the
		// stored paths are already converted.
		if (isRemoteServer) {
			convertRemotePathsToUNC();
		}

		// The group takes the working list before the server call, so if addGroup or updateGroup
		// throws, the group object already holds the edits while the dialog stays open.
		configGroup.setConfigFiles(workingFileList);
		try {
			// For this group save and update config group
			if (isNewGroup) {
				Controller.INSTANCE.getAMSystemInterface().addGroup(configGroup);
			} else {
				Controller.INSTANCE.getAMSystemInterface().updateGroup(configGroup);
			}
			super.okPressed();

		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
			return;
		}
	}
	
	/*
	 * When the working path is for the current server name then convert it to a UNC
	 * path for storage. Only do this for the current server as all others server paths
	 * in the list will already be in UNC format. 
	 */
	private void convertRemotePathsToUNC() {

		for (AuditConfigFile configFile : workingFileList) {
			String path = AMUtil.convertToUNCPath(configFile.getPath());
			String sn = AMUtil.extractServerName(path);
			// Only paths whose server part matches the current server are replaced, and those are
			// lowercased; other servers' paths are left as they are.
			if (serverName.equalsIgnoreCase(sn)) {
				configFile.setPath(path.toLowerCase());
			}
		}
	}
	/**
	 * Overridden to set the initial enable state of the Ok button.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		okButton = getButton(OK);
		// okButton must be assigned before checkComplete, which dereferences it; checkComplete
		// then sets the real initial state.
		okButton.setEnabled(false);
		checkComplete();
	}

	private List<AuditConfigFile> copyConfigList(List<AuditConfigFile> configFiles) {
		
		List<AuditConfigFile> lst = new ArrayList<AuditConfigFile>(configFiles.size());
		for (AuditConfigFile config : configFiles) {
			lst.add(new AuditConfigFile(config.getPath(), config.getTabStatus()));
		}		
		return lst;
	}
	
	/**
	 * Abort transaction, reset and transaction have no checkbox; they are taken from the default
	 * status and added back to every status built from the checkboxes.
	 */
	private List<AuditOp> createHiddenDefaultAuditOps(short tabStatus) {

		List<AuditOp> lst = new ArrayList<AuditOp>();
		if (AuditOp.ABORT_TRANS.isSet(tabStatus)) {
			lst.add(AuditOp.ABORT_TRANS);
		}
		if (AuditOp.RESET.isSet(tabStatus)) {
			lst.add(AuditOp.RESET);
		}
		if (AuditOp.TRANS.isSet(tabStatus)) {
			lst.add(AuditOp.TRANS);
		}
		
		return lst;
	}
	
	/*
	 *   Return true if the group file list has been modified i.e
	 *   files have been added or removed or the configuration
	 *   attributes of any file have changed.
	 */
    private boolean hasFileListChanged() {

    	List<AuditConfigFile> originalList = configGroup.getConfigFiles();
		// A size difference alone proves files or tables were added or removed.
		if (originalList.size() != workingFileList.size()) {
			/*
			 *  Definitely a change because files/tables have been added or removed
			 */
			return true;
		}
		for (AuditConfigFile originalConfig : originalList) {
			/*
			 * Must have a 1 for 1 match - just interested in the attributes
			 */
			int index = workingFileList.indexOf(originalConfig);
			if (index == -1) {
				/*
				 * File/table is no longer in the working list
				 */
				return true;
			}
			AuditConfigFile current = workingFileList.get(index);
			/*
			 *  Check to see if the configuration attributes are different
			 */
			if (originalConfig.getTabStatus() != current.getTabStatus()) {
				return true;
			}
		}
		
		return false;
    }

    /**
     *   Set the heading titles relating to btrieve (file) edit mode.
     */
	private void setBtrieveModeHeadings() {

		if (configGroup.isNewGroup()) {
			getShell().setText(MessageCatalog.getMsg("AuditGroupDialog.NewBtrieve.Title"));
			setTitle(MessageCatalog.getMsg("AuditGroupDialog.NewBtrieve.Area.Title"));
			setMessage(MessageCatalog.getMsg("AuditGroupDialog.NewBtrieve.Area.Msg"));
			setTitleImage(ImageBuilder.getBannerImage("NewAuditGroupBanner"));
		} else {
			getShell().setText(MessageCatalog.getMsg("AuditGroupDialog.EditBtrieve.Area.Msg"));
			setTitle(MessageCatalog.getMsg("AuditGroupDialog.EditBtrieve.Area.Title"));
			setMessage(MessageCatalog.getMsg("AuditGroupDialog.EditBtrieve.Area.Msg"));
			setTitleImage(ImageBuilder.getBannerImage("EditAuditGroupBanner"));
		}
	}
	
    /**
     *   Set the heading titles relating to table (SQL) edit mode.
     */
	private void setTableModeHeadings() {

		if (configGroup.isNewGroup()) {
			getShell().setText(MessageCatalog.getMsg("AuditGroupDialog.NewTable.Title"));
			setTitle(MessageCatalog.getMsg("AuditGroupDialog.NewTable.Area.Title"));
			setMessage(MessageCatalog.getMsg("AuditGroupDialog.NewTable.Area.Msg"));
			setTitleImage(ImageBuilder.getBannerImage("NewAuditGroupBanner"));
		} else {
			getShell().setText(MessageCatalog.getMsg("AuditGroupDialog.EditTable.Title", configGroup.getGroupName()));
			setTitle(MessageCatalog.getMsg("AuditGroupDialog.EditTable.Area.Title"));
			setMessage(MessageCatalog.getMsg("AuditGroupDialog.EditTable.Area.Msg"));
			setTitleImage(ImageBuilder.getBannerImage("EditAuditGroupBanner"));
		}
	}
	
	/*
	 *   Create the name group.
	 */
	private void createGroupNameGroup(Composite parent) {

		Group groupNameGroup = new Group(parent, SWT.NONE);
		groupNameGroup.setText(MessageCatalog.getMsg("AuditGroupDialogGroupTxt.Label"));
		groupNameGroup.setLayout(
				UIUtil.createGridLayout(1, false, 7, 7, 10, 3));
		groupNameGroup.setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL));

		groupTF = new Text(groupNameGroup, SWT.BORDER);
		groupTF.setEditable(true);
		groupTF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		groupTF.setFocus();

		nameValidater = new BaseTextInputValidater(groupTF);
		nameValidater.addValidater(new InvalidListTextValidater(
				existingProdGroupNames, true, true));
		nameValidater.addTextChangedListener(this);
	}

	/*
	 *   Create the file group.
	 */
	private void createFileSelectionGroup(Composite parent) {

		Group fileGroup = new Group(parent, SWT.NONE);
		fileGroup.setText(btrieveFileMode ?
			MessageCatalog.getMsg("AuditGroupDialogAvailFilesGroup.Label") :
			MessageCatalog.getMsg("AuditGroupDialogAvailTablesGroup.Label"));
		fileGroup.setLayout(
				UIUtil.createGridLayout(2, false, 7, 7, 10, 3));
		fileGroup.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));

		/* 
		 * File browser.
		 */
		TitledPanel panel = new TitledPanel(fileGroup, btrieveFileMode ?
				MessageCatalog.getMsg("AuditGroupDialogBrowseFiles.Label") :
				MessageCatalog.getMsg("AuditGroupDialogBrowseTables.Label"));
		Composite g = panel.getContentComposite();
		g.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true));

		fileSystemViewer = new FileSystemViewer(
				g, SWT.BORDER, serverName);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 200;
		gd.widthHint = 400;
		fileSystemViewer.setLayoutData(gd);

		
		fileSystemViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				populateAvailableList((IStructuredSelection) event.getSelection());
			}
		});

		// The invisible button gives this panel an action bar of the same height as the one beside
		// it, so the two panels line up.
		Composite spacer = createPanelActionArea(g, 1);
		Button btn = createActionButton(spacer, "X");  // dummy alignment setting
		btn.setVisible(false);
		
		/*
		 * File list.
		 */
		TitledPanel availPanel = new TitledPanel(fileGroup, btrieveFileMode ?
				MessageCatalog.getMsg("AuditGroupDialogFiles.Label") :
				MessageCatalog.getMsg("AuditGroupDialogTables.Label"));
		Composite ag = availPanel.getContentComposite();
		ag.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true));

		// User table records are only passed in table mode; in Btrieve mode the viewer gets null.
		fileListViewer = new FileListViewer(ag, true, true, false, false, 
				btrieveFileMode ? null : prodUserTableRecords);
		GridData fc = new GridData(SWT.FILL, SWT.FILL, true, true);
		fc.widthHint = 120;
		fileListViewer.setLayoutData(fc);

		Composite aBar = createPanelActionArea(ag, 2);
		selectBtn = createActionButton(aBar, MessageCatalog.getMsg("AuditGroupDialogSelectBtn.Label"));
		selectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addItemsToMonitorList(fileListViewer.getSelectedFiles());
			}
		});
		selectAllBtn = createActionButton(aBar, MessageCatalog.getMsg("AuditGroupDialogSelectAllBtn.Label"));
		selectAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addItemsToMonitorList(fileListViewer.getItems());
			}
		});


		fileListViewer.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				File[] sFiles = fileListViewer.getSelectedFiles();
				// Select is only enabled while something in the available list is selected.
				selectBtn.setEnabled(sFiles.length > 0);
			}
		});

		if (startDir != null &&
			startDir.exists()) {
			// Expansion is queued on the display thread so it runs after the dialog contents have
			// been created.
			parent.getDisplay().asyncExec( new Runnable() {
				@Override public void run() {
					fileSystemViewer.expandToDir(startDir);
				}
			});
		}
	}

	/*
	 *   Create the monitor files group.
	 */
	private void createMonitorFilesGroup(Composite parent) {

		Group monitorGroup = new Group(parent, SWT.NONE);
		monitorGroup.setText(btrieveFileMode ?
				MessageCatalog.getMsg("AuditGroupDialogFilesMonitorGroup.Label") :
				MessageCatalog.getMsg("AuditGroupDialogTablesMonitorGroup.Label"));
		monitorGroup.setLayout(
				UIUtil.createGridLayout(2, false, 7, 7, 10, 3));
		monitorGroup.setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL));


		TitledPanel panel = new TitledPanel(monitorGroup, btrieveFileMode ?
				MessageCatalog.getMsg("AuditGroupDialogFiles.Label") :
				MessageCatalog.getMsg("AuditGroupDialogTables.Label"));
		Composite g = panel.getContentComposite();
		g.setLayoutData( new GridData(SWT.FILL, SWT.FILL, true, true));

		// Only the monitor list is told whether the server is remote.
		monitorFileListViewer = new FileListViewer(g, true, true, true, isRemoteServer,
				btrieveFileMode ? null : prodUserTableRecords);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 200;
		monitorFileListViewer.setLayoutData(gd);

		Composite spacer = createPanelActionArea(g, 2);
		removeBtn = createActionButton(spacer, MessageCatalog.getMsg("AuditGroupDialogRemoveBtn.Label"));
		removeBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				File [] rFiles = monitorFileListViewer.getSelectedFiles();
				if (rFiles.length > 0) {
					handleRemoveFiles(rFiles);
				}
			}
		});

		removeAllBtn = createActionButton(spacer, MessageCatalog.getMsg("AuditGroupDialogRemoveAllBtn.Label"));
		removeAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				File [] items = monitorFileListViewer.getItems();
				handleRemoveFiles(items);
			}
		});

		 /*
		  * Only enable operations panel components if there are selected files.
		  */
		monitorFileListViewer.addSelectionListener(new SelectionAdapter() { 
			@Override
			public void widgetSelected(SelectionEvent e) {
				File [] mFiles = monitorFileListViewer.getSelectedFiles();
				boolean more = mFiles.length > 0;
				UIUtil.setEnabledAll(more,operationsPanel);
				applyAllBtn.setEnabled(more);
				removeBtn.setEnabled(more);

				/*
				 * If files are selected then load the tab status attributes
				 * of the first selected file into the check boxes.
				 */
				if (more) {
					// With several files selected, the checkboxes show only the first file's
					// status, while changes are written to every selected file.
					short tabStatus = getTabStatusForFile(mFiles[0].getAbsolutePath());
					setOperationCheckboxes(tabStatus);
				}
			}
		});
		/*
		 *  Populate the monitor files list. Read the files from the
		 *  config group. 
		 */
		List<AuditConfigFile> configFiles = configGroup.getConfigFiles();
		for (AuditConfigFile configFile : configFiles) {
			// The monitor list starts from the group's original entries, which match the working
			// list at this point.
			monitorFileListViewer.addFile(configFile.getPath());
		}
		removeAllBtn.setEnabled(monitorFileListViewer.getItemCount() > 0);
		/*
		 * The operations panels is disabled by default. When files are selected
		 * it is set to enabled in the monitor list selection listener. 
		 */
		operationsPanel = createOperationPanel(monitorGroup); 
		// The operations panel stays disabled until a monitored file is selected.
		UIUtil.setEnabledAll(false, operationsPanel);
		applyAllBtn = createActionButton(
				createPanelActionArea(operationsPanel.getContentComposite(), 1),
				MessageCatalog.getMsg("AuditGroupDialogApplyBtn.Label"));
		String resource = btrieveFileMode ? MessageCatalog.getMsg("AuditGroupDialogFiles.Label") :
			MessageCatalog.getMsg("AuditGroupDialogTables.Label");
		applyAllBtn.setToolTipText(MessageCatalog.getMsg("AuditGroupDialogApplyBtn.Tooltip", resource.toLowerCase()));
		applyAllBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateTabStatusForFiles();
			}
		});
	}

	private Button createActionButton(Composite spacer, String text) {
		Button btn = new Button(spacer, SWT.PUSH);
		btn.setText(text);
		GridData gd = UIUtil.setDialogButtonSize(btn);
		gd.horizontalAlignment = GridData.CENTER;
		btn.setLayoutData(gd);
		// Every action button starts disabled; the listeners enable them when their action becomes
		// possible.
		btn.setEnabled(false);
		return btn;
	}

	/*
	 *   Creates the action bar area placed beneath a panel's content.
	 */
	private Composite createPanelActionArea(Composite parent, int numColumns) {
		Composite az = new Composite(parent, SWT.NONE);
		az.setLayout(
			UIUtil.createGridLayout(numColumns, false, 0, 0, 7, 0));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.CENTER;
		gd.verticalIndent = 7;
		az.setLayoutData(gd);

		return az;
	}
	
	/*
	 *  Return true if the two paths provided are the same.
	 *	For remote servers it is assumed that all paths are UNC
	 *	 
	 */
	private boolean areFilesEqual(File f1, File f2) {

		// Local paths use File.equals; remote paths are compared as UNC strings, ignoring case.
		if (!isRemoteServer) {
			return f1.equals(f2);
		}
		String f1UNC = AMUtil.getUNCPath(f1); 
		String f2UNC = AMUtil.getUNCPath(f2);
		
		return f1UNC.equalsIgnoreCase(f2UNC);
	}


	/*
	 *   Remove one or more files from the monitoring list.
	 *   	Add to list of available files.
	 *    	Remove from list of monitoring files.
	 *      Remove from working file list.
	 *      Remove it from the list of existing table configurations if present.
	 *      Populate the list of available files.
	 *      Update the enable states of the various buttons.
	 */
	private void handleRemoveFiles(File[] files) {
		for (File file : files) {

			 String path = file.getAbsolutePath();
			 /*
			  *  If it is remote and it has the current server name then it should be UNC
			  *  Make extra sure the paths are UNC and the server names match i.e.
			  *  do not convert the server name of other remote servers.    
			  */ 
			if (isRemoteServer) {
				 // The path must take the same UNC form as the stored entry or the removal below
				 // finds nothing; only the current server's paths are converted.
				 String uncPath = AMUtil.getUNCPath(file);
				 String sn = AMUtil.extractServerName(uncPath);
				 if (sn.equalsIgnoreCase(serverName)) {
					 path = uncPath;
				 }
			 }
			workingFileList.remove(new AuditConfigFile(path,(short)0));

			// Removing the record makes the file count as unaudited again, so it can reappear in
			// the available list; this changes the list passed to the constructor.
			for (TableConfigRecord config : existingConfigRecords) {
				if (areFilesEqual(file, new File(config.getQualifiedName()))) {
					existingConfigRecords.remove(config);
					// Leaving the loop right after the removal avoids a
					// ConcurrentModificationException from the iterator, and only the first
					// matching record is removed.
					break;
				}				
			}			
		}
		
		monitorFileListViewer.removeItems(files);
		// Re-scanning the selected directory brings the removed files back into the available
		// list.
		populateAvailableList();
		removeBtn.setEnabled(false);
		removeAllBtn.setEnabled(monitorFileListViewer.getItemCount() > 0);
		
		// The removal clears the monitor selection state, so the operations panel and Apply are
		// disabled until a new selection.
		UIUtil.setEnabledAll(false, operationsPanel); 
		applyAllBtn.setEnabled(false);
		checkComplete();

	}
	
	/*
	 *   Return the config file representation within the current
	 *   working file list given the path. 
	 */
	private AuditConfigFile getConfigFileForPath(String path) {
		int index = workingFileList.indexOf(new AuditConfigFile(path,(short)0));
		// Returns null when no entry in the working list matches the path.
		return (index != -1 ? workingFileList.get(index) : null);
	}
	
	/*
	 *   Return the tab status bit map given the file path.
	 */
	private short getTabStatusForFile(String path) {
		AuditConfigFile cFile = getConfigFileForPath(path);
		// A path not in the working list yields 0, which clears every checkbox.
		return (cFile != null ? cFile.getTabStatus() : 0);
	}

	
	/*
	 * 	 Create the operations panel which consists of a check box for
	 *   each of the audit operations.
	 */
	private TitledPanel createOperationPanel(Composite parent) {
		
		TitledPanel panel = new TitledPanel(parent, 
				MessageCatalog.getMsg("AuditGroupDialogOperation.Label"));
		panel.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		Composite c = panel.getContentComposite();
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Composite b = new Composite(c, SWT.BORDER);
		GridLayout bgl = new GridLayout(1, false);
		bgl.verticalSpacing = 8;
		bgl.marginTop = 10;
		bgl.marginLeft = 5;
		b.setLayout(bgl);
		b.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		
		SelectionAdapter listener = new OperationSelectionListener();
		
		for (int i = 0; i < AUDIT_OPS.length; i++) {
			checkBoxes[i] = new Button(b, SWT.CHECK);
			checkBoxes[i].setText(AUDIT_OPS[i].toString());
			checkBoxes[i].setData(AUDIT_OPS[i]);
			// Each checkbox toggle immediately writes the status to all selected files, the same
			// as Apply.
			checkBoxes[i].addSelectionListener(listener);
		}
		return panel;
	}

	private void addItemsToMonitorList(File [] files) {
		// Files move from the available list to the monitor list, so they cannot be added twice
		// from the same listing.
		fileListViewer.removeItems(files);
		monitorFileListViewer.addFiles(files);
		/*
		 * Need to add to working file list with the default state.
		 */
		for (File file : files) {
			 String path = file.getAbsolutePath();
			 // On a remote server, only paths that already start with a double backslash are
			 // normalised through getUNCPath.
			 if (isRemoteServer && path.startsWith("\\\\")) {
				 path = AMUtil.getUNCPath(file);
			 }
			 // New entries are lowercased and get the default status, including the hidden
			 // operations.
			 workingFileList.add(new AuditConfigFile(path.toLowerCase(),defaultTabStatus));
		}
		removeAllBtn.setEnabled(true);
		checkComplete();
	}

	
	/*
	 * 	  Populate the available files from the currently selected file system node.
	 */
	private void populateAvailableList() {
		IStructuredSelection sSelection = (IStructuredSelection) fileSystemViewer.getSelection();
		if (!sSelection.isEmpty()) {
			populateAvailableList(sSelection);
		}
	}

	/*
	 * 	  Populate the available files from the specified file system node.
	 *    Disable the file system viewer tree while the directory is scanned.
	 */
	private void populateAvailableList(IStructuredSelection sSelection) {

		File selectedDir = (File) sSelection.getFirstElement();
		// An empty selection gives a null first element, and the lists are left as they are.
		if (selectedDir == null) {
			return;
		}
		fileListViewer.clear();
		// The scan runs on the UI thread; the tree stays disabled until the list is filled.
		fileSystemViewer.setTreeEnabled(false);
		// OK is disabled during the scan; checkComplete at the end restores it.
		okButton.setEnabled(false); // Requires files to added to monitoring list

		File [] files = null;
		if (btrieveFileMode) {
			fileListViewer.showLoading();
			files = getBtrieveFiles(selectedDir);
			fileListViewer.clearLoading();
		} else {
			files = getUserTableFiles(selectedDir);
		}
		// File.listFiles returns null when the path is not a directory or cannot be read, so an
		// empty array is used instead.
		if (files == null) {
			files = new File[0];
		}
		fileListViewer.setFiles(files);
		fileSystemViewer.setTreeEnabled(true);
		selectAllBtn.setEnabled(files.length > 0);
		checkComplete();
	}

	private File[] getUserTableFiles(File selectedDir) {
		return selectedDir.listFiles(new UserTableFilter());
	}

	/*
	 *   Check to see if the current directory is an Audit Master DBMS directory
	 *   or not. First check to see if the directory contains any of the
	 *   audit system files. If one matches then reject the whole directory
	 *   of files.
	 *   
	 *   If none of these match then retrieve all the files of directory and
	 *   filter them using check if they are a Btrieve file.
	 */
	private File[] getBtrieveFiles(File selectedDir) {
		File [] files = null;
		// If any audit system file is present, the whole directory is rejected without checking
		// individual files.
		if (SystemFiles.listContainsAMSystemFiles(selectedDir.list())) {
			return new File[0];  // return empty array (do not bother looking for btrieve file
		}

		FileFilter filter = null;
		// Any failure to build the structural filter, including from its helper's field
		// initializer, falls back to matching by extension only.
		try {
			filter = new BtrieveFileFilter();
		} catch (Exception e) {
			filter = new BtrieveFileFilterFallback();
		}
		files = selectedDir.listFiles(filter);
		// Only the structural filter holds a helper that needs closing.
		if (filter instanceof BtrieveFileFilter) {
			((BtrieveFileFilter)filter).close();
		}
		return files;
	}


	/**
	 *   Set the operation check boxes based on the specified tab status.
	 *   @param tabStatus tab status bit map
	 */
	private void setOperationCheckboxes(short tabStatus) {
		for (int i = 0; i < AUDIT_OPS.length; i++) {
			AuditOp auditOp = AUDIT_OPS[i];
			checkBoxes[i].setSelection(auditOp.isSet(tabStatus));
		}
	}

	/**
	 *   Create the tab status bit map representing the current check box selections.
	 *   Note: the hidden default operations (abort transaction, reset and transaction)
	 *   are added in.
	 *   @return tab bit map based on the current file operation check box settings
	 */
	private short getOpFlagsFromButtons() {
		// Bits are gathered in an int and narrowed to short at the end, so any bit above the low
		// 16 is dropped.
		int tabFlags = 0;
		for (int i = 0; i < AUDIT_OPS.length; i++){
			if (checkBoxes[i].getSelection()){
				tabFlags = AUDIT_OPS[i].setBits(tabFlags);
			}
		}
		
		// The hidden operations are always added, so checkbox edits never clear them.
		for (AuditOp auditOp : hiddenDefaultAuditOps) {
			tabFlags = auditOp.setBits(tabFlags);
		}
		
		return (short) tabFlags;
	}

	/**
	 * <p>Used to check if a file or table is already being audited or not, so it can 
	 * be filtered out of the available file/table list presented to the operator. 
	 * @param file file to check must not be <code>null</code>
	 * @return <code>true</code> if it is already being monitored/audited
	 */
	private boolean isBeingAudited(File file) {
		if (isRemoteServer) {
			// On a remote server the file is converted to UNC first, so it compares against the
			// stored UNC paths.
			file = AMUtil.convertToUNCPathFile(file);
		}
		
		/*
		 * First the simple case where the exact path is in the current monitored
		 * files list.
		 */
		for (AuditConfigFile configFile : workingFileList) {
			if (areFilesEqual(file, new File(configFile.getPath()))) {
				return true;
			}
		}
		 /*
		  * Check to see if it is in the the file list of an existing group -
		  * if it is then it is being audited by another group.
		  */
		for (TableConfigRecord config : existingConfigRecords) {
			if (areFilesEqual(file, new File(config.getQualifiedName()))) {
				return true;
			}
		}		
		
		return false;
	}

	/**
	 * <p>Update the tab status (operations bit map) for each selected file/table.
	 * If no files or tables are selected then it does not update anything.
	 */
	private void updateTabStatusForFiles() {
		File [] selected = monitorFileListViewer.getSelectedFiles();
		if (selected.length == 0) {
			return;
		}
		
		for (File file : selected) {
			// The flags are rebuilt from the checkboxes for each file, so every selected file gets
			// the same status.
			AuditConfigFile cFile = getConfigFileForPath(file.getAbsolutePath());
			cFile.setTabStatus( getOpFlagsFromButtons());
		}
	}
	
    /**
     * <p> This filter is a more intimate filter which checks for the structure of a Btrieve file.
     * Construction fails if the Btrieve file helper cannot be created.
     */
    class BtrieveFileFilter implements FileFilter {
    	
    	/**
    	 * If the helper cannot be created, construction of this filter fails and getBtrieveFiles
    	 * uses the fallback filter.
    	 */
    	private BtrieveFileHelper helper = new BtrieveFileHelper();

    	BtrieveFileFilter() throws PsqlException {
    	}
    	
    	public void close() {
    		helper.close();
    	}

    	/**
         * @param file to check
         * @return true if as expected
         */
		@Override
        public boolean accept(File file) {
			String name = file.getName();
			if (file.isDirectory()) {
				return false;
			}
			if (SystemFiles.isSystemTableName(name)) {
				return false;
			}
			if (SystemFiles.isDumpDBTableName(name))  {
				return false;
			}
			// The name and audit checks run first, so the helper only examines regular files that
			// are still candidates.
			if (isBeingAudited(file)) {
				return false;
			}
			if (!helper.isBtrieveFile(file)) {
				return false;
			}
			return true;
		}
    }
    
    /**
     * <p> At its most simple this filter attempts to find Btrieve files by name only. This is used
     * as a fall back position if the more intimate filter above cannot be created. 
     */
    class BtrieveFileFilterFallback implements FileFilter {

    	/**
         * @param file to check
         * @return true if as expected
         */
		@Override
        public boolean accept(File file) {
			String name = file.getName();
			if (file.isDirectory()) {
				return false;
			}
			if (SystemFiles.isSystemTableName(name)) {
				return false;
			}
			if (SystemFiles.isDumpDBTableName(name))  {
				return false;
			}
			if (isBeingAudited(file)) {
				return false;
			}
			if (!isBtrieveFileExtension(name)) {
				return false;
			}
			return true;
		}

		private boolean isBtrieveFileExtension(String name) {
			// Extensions are matched without regard to case, so ".BTR" is accepted as well.
			name = name.toLowerCase();
			for (String ext : BTRIEVE_FILE_EXT) {
				if (name.endsWith(ext)) {
					return true;
				}
			}
			return false;
		}
    }
    
    /**
     * <p> Use this filter to just return user tables.
     * The primary check is that the names match the location of one of the user table records.
     */
    class UserTableFilter implements FileFilter {

    	/**
         * @param file to check
         * @return true if as expected
         */
		@Override
        public boolean accept(File file) {
			// There is no directory check here; only names matching a user table record's location
			// pass.
			String name = file.getName();
			if (SystemFiles.isSystemTableName(name)) {
				return false;
			}
			if (SystemFiles.isDumpDBTableName(name))  {
				return false;
			}
			if (isBeingAudited(file)) {
				return false;
			}
			if (!isDBTable(file)) {
				return false;
			}
			return true;
		}

		private boolean isDBTable(File file) {
			
			for (TableRecord record : prodUserTableRecords) {
		        //Check if table is actually user table still
				if (file.getName().equalsIgnoreCase(record.getLocation())) {
					return true;
				}
			}
			return false;
		}
    }
    
    /**
     * <p>Monitors operation check box selection changes and updates the tab status
     * of the selected files/tables.  
     */
    class OperationSelectionListener extends SelectionAdapter {

        /**
         *   {@inheritDoc}
         */
        @Override
        public void widgetSelected(SelectionEvent e) {
        	updateTabStatusForFiles();
        }
    }
}
