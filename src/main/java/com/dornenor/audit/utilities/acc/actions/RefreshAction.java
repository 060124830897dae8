/*
 * Clears and reloads the children of the selected facet set, showing and logging any load failure
 * in an error dialog. SelectionAction keeps the selected facet; facetSelected records it through
 * the superclass and enables the action only for facet sets that are not servers, so the cast in
 * run holds whenever the action is enabled.
 */
package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.model.AMServer;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

/**
 * Refresh action for refreshing the contents of a FacetSet (i.e. clears and reloads
 * its child elements).
 *
 */
public class RefreshAction extends SelectionAction {

	public RefreshAction() {
		super(MessageCatalog.getMsg("RefreshAction.Text")); //$NON-NLS-1$
		setImageDescriptor(ImageBuilder.getImageDescriptor("RefreshAction")); //$NON-NLS-1$
		setToolTipText(MessageCatalog.getMsg("RefreshAction.Tooltip")); //$NON-NLS-1$
		// Stays disabled until facetSelected sees a suitable facet.
		setEnabled(false);
	}

	@Override
	public void run() {
		try {
			((FacetSet)selectedFacet).clearAndReload();
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
		}
	}

	@Override
	public void facetSelected(Facet selectedFacet) {
		super.facetSelected(selectedFacet);
		if (!(selectedFacet instanceof FacetSet)) {
			setEnabled(false);
		} else {
			setEnabled(!(selectedFacet instanceof AMServer));
		}
	}
	
}
