package com.dornenor.audit.utilities.acc.dialogs.query.comps;

import com.dornenor.audit.utilities.acc.dialogs.query.TitledAllPanel;
import com.dornenor.audit.utilities.acc.views.TreeViewerSpacer;
import com.dornenor.ui.util.MessageCatalog;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * allows specification of operations to include in the query 
 */
public class OperationsComp extends TitledAllPanel {
	private OperationsTreeViewer operationsViewer;

	/**
	 * constructor
	 * @param parent
	 */
	public OperationsComp(Composite parent) {
		super(parent, MessageCatalog.getMsg("QueryOperationsComp.Title"), true); //$NON-NLS-1$
		setSelectAllButtonSelected(false);
	}

	/**
	 * constructor
	 * @param parent
	 * @param title
	 * @param showAllButton
	 */
	public OperationsComp(Composite parent, String title,boolean showAllButton) {
		super(parent, title, showAllButton);
	}

	/**
	 * gets the operations tree viewer
	 * @return the operations tree viewer
	 */
	public OperationsTreeViewer getViewer() {
		return operationsViewer;
	}

	@Override
	protected void createContent(Composite parent) {
		TreeViewerSpacer spacer = new TreeViewerSpacer(parent, 3);
		operationsViewer = new OperationsTreeViewer(spacer);
		
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 250;
		gd.heightHint = 150;
		operationsViewer.getTree().setLayoutData(gd);
	}

	public String getQueryContribution() {
		if(isAllSelected()) return ""; //$NON-NLS-1$
		else return operationsViewer.getQueryContribution();
	}
}
