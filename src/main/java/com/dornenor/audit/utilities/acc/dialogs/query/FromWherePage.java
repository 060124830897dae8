package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.utilities.acc.dialogs.query.comps.MachinesComp;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

// ================================================================================
/**
 * This class represents the where page for the SAAMM Query Builder. This page is
 * where the user enters the details about the Machines part of the query.
 */
public class FromWherePage extends AbstractBaseQueryBuilderPage {
	
	/** The component where the queries about machines are displayed. */
	private MachinesComp machinesComp;
	

	// ******************************************************************************************
	// Constructor.
	// ******************************************************************************************
	
	/**
	 * Constructor. This sets the title of the page and sets the design (model) of the
	 * query builder.
	 * 
	 * @param	model	The build model for the query.
	 */
	public FromWherePage(QueryBuilderModel model) { super(MessageCatalog.getMsg("QueryFromWherePage.Title"), MessageCatalog.getMsg("QueryFromWherePageDesc.Msg"), model, "queryFromWherePage"); }
    

    // ******************************************************************************************
	// Protected and package-visible methods from the parent class.
	// ******************************************************************************************

	/**
	 * Gets the calculated query contribution from this page. If everything (the default) is selected,
	 * an empty string is returned.
	 */
	@Override
	protected String getQueryContribution() {
		
		return (machinesComp == null || machinesComp.isAllSelected()) ? "" : machinesComp.getQueryContribution();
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
		
		machinesComp = new MachinesComp(composite, getModel());
		
		return composite;
	}
}
