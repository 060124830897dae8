package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.ProcessComp;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

// ================================================================================
/**
 * This class represents the how page for the SAAMM Query Builder. This page is
 * where the user selects the processes to be audited in the query.
 */
public class HowPage extends AbstractBaseQueryBuilderPage {
	
	/** The component where the processes are displayed. */
	private ProcessComp processComp;
	

	// ******************************************************************************************
	// Constructor.
	// ******************************************************************************************
	
	/**
	 * Constructor. This sets the title of the page and sets the design (model) of the
	 * query builder.
	 * 
	 * @param	model	The build model for the query.
	 */
	public HowPage(QueryBuilderModel model) { super(MessageCatalog.getMsg("QueryHowPage.Title"), MessageCatalog.getMsg("QueryHowPageDesc.Msg"), model, "queryHowPage"); }
    

    // ******************************************************************************************
	// Protected and package-visible methods from the parent class.
	// ******************************************************************************************
	
	/**
	 * Gets the calculated query contribution from this page. If everything (the default) is selected,
	 * an empty string is returned.
	 */
	@Override
	protected String getQueryContribution() {
		
		return (processComp == null || processComp.isAllSelected()) ? "" : processComp.getQueryContribution();
	}
    
    
	// ******************************************************************************************
	// Page contents.
	// ******************************************************************************************

	/**
	 * Creates the page contents.
	 */
	@Override
	public Control createContents(Composite parent) { 
	
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 10));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		processComp = new ProcessComp(composite, getModel());
		
		return composite;
	}
}
