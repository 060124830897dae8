package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.actions.RefreshAction;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

/**
 * The Class RefreshAuditFilesAction.
 *
 * This class respond the the propagation of selection from the tree viewers
 * to manage enablement of the action and also ensure that the currently
 * selected facet is passed to the 'run' method.
 */
public class RefreshAuditFilesAction extends RefreshAction 
	implements ISelectionChangedListener {

	/** The tree viewer */
	private Viewer viewer;
	
	/** The selected facet set */
	private FacetSet selectedFacetSet;
				
	/**
	 * The Constructor.
	 * @param viewer the viewer whose selection is tracked
	 */
	public RefreshAuditFilesAction(Viewer viewer) {
		this.viewer = viewer;
		viewer.addSelectionChangedListener(this);
	}
	
	/** {@inheritDoc} */
	@Override
	public void run() {
	    try {
            selectedFacetSet.clearAndReload();
        } catch (AMException amx) {
    		MessageDialogs.showErrorDialogAndLog(amx);
        }		
	}

	/** {@inheritDoc} */
	public void selectionChanged(SelectionChangedEvent event) {
		StructuredSelection selection = (StructuredSelection) 
				viewer.getSelection();

		if (!selection.isEmpty() &&
		        selection.getFirstElement() instanceof FacetSet) {
		    setEnabled(true);
		    selectedFacetSet = (FacetSet) selection.getFirstElement();
			
		} else {
			setEnabled(false);
			selectedFacetSet = null;
		}
	}

}
