package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.systemaccess.CurrentViewFile;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.AMColumnLabelProvider;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

// ================================================================================
/**
 * This class represents the files page for the SAAMM Query Builder. This page is
 * where the user selects the files to be queried.
 */
public class FilesPage extends AbstractBaseQueryBuilderPage implements SelectionListener {
	
	/** The labels for the columns in the table. */
	private static final String[] COLUMN_NAMES =
		AMUtil.strToStrArray(MessageCatalog.getMsg("QueryFilesPage.Column.Names"));
	
	/** The alignments for the columns in the table. */
	private static final int[] COLUMN_ALIGNMENT = { SWT.CENTER, SWT.LEFT, SWT.CENTER, SWT.CENTER, SWT.RIGHT };
	
	/** THe widths of the columns in the table. */
	private static final int[] COLUMN_WIDTHS = { 20, 120, 100, 100, 80 };
	
	/** The key for the file stored in each check box. */
	private static final String FILE_KEY = "File";
	
	/** The control used to display information about the files and let the user select files. */
	private TableViewer tableViewer;

	/** The table in the viewer. */
	private Table table;
	
	/** The check boxes used to let the user select the files to query. */
	private Button[] checkBoxes = new Button[0];
	
	/** The total records field. */
	private Label totalRecordsValueLbl;
	
	/** The total selected records field. */
	private Label selectedRecordsValueLbl;
	
	/** The label providers. */
	private CellLabelProvider[] labelProviders;
    
    /** The elements to be displayed in the viewer. */
    private BaseFile[] elements = new BaseFile[0];
    

	// ******************************************************************************************
	// Constructor.
	// ******************************************************************************************
	
	/**
	 * Constructor. This sets the title of the page and sets the design (model) of the
	 * query builder.
	 * 
	 * @param	model	The build model for the query.
	 */
	public FilesPage(QueryBuilderModel model) {
    	
    	super(MessageCatalog.getMsg("QueryFilesPage.Title"), MessageCatalog.getMsg("QueryFilesPageDesc.Msg"), model, "queryFilesPage");
    }
    
	
	// ******************************************************************************************
	// Overridden methods from superclass.
	// ******************************************************************************************
	
	/*
	 * Overridden from the parent class. Sets the list of selected files.
	 */
	@Override
	public boolean performOk() {
		
		List<BaseFile> selectedFiles = new ArrayList<BaseFile>();
		
		if (tableViewer == null) {
			
			selectedFiles.add(getModel().getInitFile());
		}
		else {

			selectedFiles.clear();
			
			for (Button checkBox : checkBoxes) {
				
				if (checkBox.getSelection())
					selectedFiles.add((BaseFile) checkBox.getData(FILE_KEY));
			}
		}

		getModel().setSelectedFiles(selectedFiles);

		return true;
	}
	
	
	// ******************************************************************************************
	// Package-visible methods.
	// ******************************************************************************************
	
	/**
	 * Refreshes the file list and selects the check box of the given file.
	 * 
	 * @param	file	The file to select.
	 */
    void selectFile(BaseFile file) {
    	
    	refresh();
    	
		int selectedIndex = getIndexOfFile(file);
		if (selectedIndex != -1) checkBoxes[selectedIndex].setSelection(true);
		
		setSelectedRecordsCnt();
    }
    
    
	// ******************************************************************************************
	// Protected and package-visible methods from the parent class.
	// ******************************************************************************************

	/**
	 * Gets the calculated query contribution from this page. Nothing should be returned from
	 * this page because the information selected here is not utilized in the query.
	 */
	@Override
	protected String getQueryContribution() { return ""; }
    

	// ******************************************************************************************
	// Methods implementing the SelectionListener interface.
	// ******************************************************************************************
	
	/**
	 * Called when a check box is selected. This updates the selected record count.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) { setSelectedRecordsCnt(); }

	/**
	 * Called when the enter key is pressed. This is not used, but must be implemented to satisfy
	 * the interface.
	 */
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {}
    
    
	// ******************************************************************************************
	// Page contents.
	// ******************************************************************************************

	/**
	 * Creates the page contents. This creates the table and its columns, the buttons, and the
	 * record count fields. It then schedules the loading of the viewer with information.
	 */
	@Override
	public Control createContents(Composite parent) { 
	    
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 10));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        tableViewer = new TableViewer(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        table = tableViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        tableViewer.setContentProvider(new ContentProvider());
		
        createColumns();
        createActionsArea(composite);
		
        table.getDisplay().asyncExec(
        		new Runnable() {
        			public void run() {
        				populate();
        			}
        		}
        );

		return composite;
	}
	
	
	// ******************************************************************************************
	// Private methods.
	// ******************************************************************************************
	
    private void createActionsArea(Composite parent) {
    	
        Composite actionsAreaComposite = new Composite(parent, SWT.NONE);
        actionsAreaComposite.setLayout(UIUtil.createNoMarginGridLayout(5, false, 10, 10));
        actionsAreaComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Create the buttons.
        
        Button selectAllButton = new Button(actionsAreaComposite, SWT.PUSH);
        selectAllButton.setText(MessageCatalog.getMsg("SelectAllBtn.Label"));
        selectAllButton.setLayoutData(UIUtil.setDialogButtonSize(selectAllButton));

        Button clearAllButton = new Button(actionsAreaComposite, SWT.PUSH);
        clearAllButton.setText(MessageCatalog.getMsg("ClearAllBtn.Label"));
        clearAllButton.setLayoutData(UIUtil.setDialogButtonSize(clearAllButton));

        Button refreshListButton = new Button(actionsAreaComposite, SWT.PUSH);
        refreshListButton.setText(MessageCatalog.getMsg("QueryFilesPageRefeshListBtn.Label"));
        GridData gridData = UIUtil.setDialogButtonSize(refreshListButton);
        gridData.horizontalIndent = 10;
        refreshListButton.setLayoutData(gridData);

        // Create a spacer.
        
        new Label(actionsAreaComposite, SWT.NONE).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Create the record count fields.
        
		createRecordCountComp(actionsAreaComposite);

    	// Add the listeners for the buttons.
    	
    	selectAllButton.addSelectionListener(
    		new SelectionAdapter() {
		        public void widgetSelected(SelectionEvent e) { setAllCheckBoxSelection(true); }
    		}
       	);
    	
    	clearAllButton.addSelectionListener(
       		new SelectionAdapter() {
		        public void widgetSelected(SelectionEvent e) { setAllCheckBoxSelection(false); }
    		}
       	);
    	
    	refreshListButton.addSelectionListener(
       		new SelectionAdapter() {
		        public void widgetSelected(SelectionEvent e) { refresh(); }
    		}
       	);
    }
    
    
    private void refresh() {
    	
		populate();
		setSelectedRecordsCnt();
    }
    
    
    private void setSelectedRecordsCnt() {
    	
    	int cnt = 0;
    	
    	for (Button checkBox : checkBoxes) {
    		
    		if (checkBox.getSelection())
    			cnt += ((BaseFile) checkBox.getData(FILE_KEY)).getNumRecords();
    	}
    	
    	selectedRecordsValueLbl.setText(NumberFormat.getNumberInstance().format(cnt));
    	selectedRecordsValueLbl.getParent().layout(true, true);
    }
    
    
    private List<BaseFile> getSelectedFiles() {
    	
    	List<BaseFile> selectedFiles = new ArrayList<BaseFile>();
    	
		for (Button checkBox : checkBoxes) {
			
			if (checkBox.getSelection())
				selectedFiles.add((BaseFile) checkBox.getData(FILE_KEY));
		}
		
		return selectedFiles;
    }
    
    
    private void createRecordCountComp(Composite parent) {
    	
    	Composite recordCountComp = new Composite(parent, SWT.NONE);
    	recordCountComp.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 5));
    	
    	// The total records field.
    	
    	new Label(recordCountComp, SWT.NONE).setText(MessageCatalog.getMsg("QueryFilesPageTotalRecords.Label"));
    	
    	totalRecordsValueLbl = new Label(recordCountComp, SWT.NONE);
    	totalRecordsValueLbl.setAlignment(SWT.RIGHT);
    	int valueWidth =  UIUtil.getControlWidthForNumChars(totalRecordsValueLbl, 10);
    	GridData gridData = new GridData();
    	gridData.widthHint = valueWidth;
    	totalRecordsValueLbl.setLayoutData(gridData);
    	
    	// The selected records field.

    	new Label(recordCountComp, SWT.NONE).setText(MessageCatalog.getMsg("QueryFilesPageSelectedRecords.Label"));
    	
    	selectedRecordsValueLbl = new Label(recordCountComp, SWT.NONE);
    	selectedRecordsValueLbl.setAlignment(SWT.RIGHT);
    	gridData = new GridData();
    	gridData.widthHint = valueWidth;
    	selectedRecordsValueLbl.setLayoutData(gridData);
    }
    
    
    /*
     * Method that sets the selection for all the check boxes on this page.
     * 
     * @param 	selected	true if all check boxes should be selected; false if none should.
     */
    private void setAllCheckBoxSelection(boolean selected) {
        
        for (Button checkBox : checkBoxes) checkBox.setSelection(selected);
        
        setSelectedRecordsCnt();
    }
    
    
    /*
     * Method that populates the table viewer with the current view file and the uncompressed
     * archive files, keeping the previously selected files checked.
     */
    private void populate() {
        
    	int totalRecordsCnt = 0;
    	
        try {
        	
        	List<BaseFile> files = new ArrayList<BaseFile>();
        	
        	AMSystemInterface sysInf = getModel().getSysInf();
        	
        	CurrentViewFile currentViewFile = sysInf.getAMViewStats();
        	
        	totalRecordsCnt = currentViewFile.getNumRecords();
        	
            files.add(currentViewFile);
            
            // Add the archive files that are not compressed.
            
            for (ArchiveFile archiveFile : sysInf.getArchivedFiles()) {
            	
                if (!archiveFile.isCompressed()) {
                	
                	files.add(archiveFile);
                	totalRecordsCnt += archiveFile.getNumRecords();
                }
            }
            
            elements = files.toArray(new BaseFile[files.size()]);
            
            // Save the list of selected check boxes and populate the viewer.
            
            List<BaseFile> selectedFiles = getSelectedFiles();
            removePreviousCheckBoxes();
            tableViewer.setInput(elements);
            createCheckBoxEditors(selectedFiles);
            
            // Update the record counts.
            
            totalRecordsValueLbl.setText(NumberFormat.getNumberInstance().format(totalRecordsCnt));
            
            BaseFile initFile = getModel().getInitFile();
            if (initFile != null)
                selectedRecordsValueLbl.setText(NumberFormat.getNumberInstance().format(initFile.getNumRecords()));
        }
        catch (AMException e) { MessageDialogs.showErrorDialogAndLog(e); }
    }
    
    
    private void removePreviousCheckBoxes() {
    	
    	for (Button checkBox : checkBoxes) {
    		
    		((TableEditor) checkBox.getData("Editor")).dispose();
    		checkBox.dispose();
    	}
    }
    
    
    private void createCheckBoxEditors(List<BaseFile> selectedFilesPreviouslySet) {
    	
    	TableItem[] tableItems = table.getItems();
    	checkBoxes = new Button[tableItems.length];
    	boolean foundMatch = false;
    	
    	for (int ii = 0; ii < tableItems.length; ++ii) {
    		
    		Button checkBox = createCheckBoxEditor(tableItems[ii]);
    		checkBox.setData(FILE_KEY, elements[ii]);
    		checkBoxes[ii] = checkBox;
    		
    		checkBox.addSelectionListener(this);

    		if (selectedFilesPreviouslySet.contains(elements[ii])) {
    			
    			foundMatch = true;
    			checkBox.setSelection(true);
    		}
    	}
    	
    	// If no previously selected file is found, automatically select the initial file (or the first one).
    	
    	if (!foundMatch) {
    		
    		int indexOfInitFile = getIndexOfInitFile();
    		if (indexOfInitFile == -1) indexOfInitFile = 0;
    		checkBoxes[indexOfInitFile].setSelection(true);
    	}
    }
    
    
    private Button createCheckBoxEditor(TableItem tableItem) {
    	
    	Button checkBox = new Button(table, SWT.CHECK);
        checkBox.pack();
        
        TableEditor editor = new TableEditor(table);
        editor.minimumWidth = checkBox.getSize().x;
        editor.horizontalAlignment = SWT.LEFT;
        editor.setEditor(checkBox, tableItem, 0);
        
        checkBox.setData("Editor", editor);
        
    	return checkBox;
    }
    
    
    private int getIndexOfFile(BaseFile file) {
    	
    	for (int ii = 0; ii < elements.length; ++ii) {
    		
			if (elements[ii].equals(file))
				return ii;
    	}
    	
    	return -1;
    }

    
    private int getIndexOfInitFile() {
    	
    	BaseFile initFile = getModel().getInitFile();
    	
    	for (int ii = 0; ii < elements.length; ++ii) {
    		
			if (elements[ii].equals(initFile))
				return ii;
    	}
    	
    	return -1;
    }
    
    
    // ******************************************************************************************
	// Methods to create the table.
	// ******************************************************************************************

    private void createColumns() {
		
    	labelProviders = new CellLabelProvider[COLUMN_NAMES.length];
    	
		// Create each of the data columns with its label provider.
		
		for (int ii = 0; ii < labelProviders.length; ++ii) {
			
			TableViewerColumn column = createTableViewerColumn(ii, COLUMN_NAMES[ii], COLUMN_ALIGNMENT[ii], COLUMN_WIDTHS[ii]);
			column.getColumn().setData(ii);

			ColIndexLabelProvider labelProvider = new ColIndexLabelProvider(ii);
			labelProviders[ii] = labelProvider;

			column.setLabelProvider(labelProviders[ii]);
		}
	}
    
    
    /*
	 * Method that returns a TableViewerColumn constructed with the parameters given.
	 */
	private TableViewerColumn createTableViewerColumn(int columnIndex, String title, int alignment, int width) {
	
		TableViewerColumn tableColumn = new TableViewerColumn(tableViewer, SWT.NONE);
		TableColumn column = tableColumn.getColumn();
		
		column.setText(title);
		column.setResizable(columnIndex != 0);
		column.setMoveable(false);
		column.setAlignment(alignment);
		column.setWidth(width);
		
		return tableColumn;
	}

	
	// ******************************************************************************************
	// Private nested classes.
	// ******************************************************************************************

	private class ColIndexLabelProvider extends AMColumnLabelProvider {
		
		public ColIndexLabelProvider(int index) { super(index); }
	
		@Override
		public String getText(Object element) {
			
			String text = "";
	
			BaseFile file = (BaseFile) element;
	
			switch(column) {
			
				case 1: text = file.getName(); break;
				case 2: if (file.getFirstRecordDate() != null) text = DateTimeUtil.formatDate(file.getFirstRecordDate()); break;
				case 3: if (file.getLastRecordDate() != null) text = DateTimeUtil.formatDate(file.getLastRecordDate()); break;
				case 4: text = Integer.toString(file.getNumRecords()); break;
			}
			
			return text;
		}
	}
    
    
	// ******************************************************************************************
	// Private nested classes.
	// ******************************************************************************************
	
	private class ContentProvider implements IStructuredContentProvider {
		
		@Override
		public Object[] getElements(Object inputElement) { return elements; }
		
		@Override
		public void dispose() {}
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
			if (newInput == null) return;
			elements = (BaseFile[]) newInput;
		}
	}
}
