package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.Facet;

import org.eclipse.jface.action.Action;

/**
 * Superclass for tree selection dependent actions. The action becomes enabled
 * or disabled depending upon the type of selected tree item ( a FacetSet
 * or a Facet)
 *
 */
public class SelectionAction extends Action implements FacetSelectionListener {

	protected Facet selectedFacet;

	public SelectionAction(String text) {
		super(text);
		setEnabled(false);
		Controller.INSTANCE.addFacetSelectionListener(this);
	}
	
	@Override
	public void facetSelected(Facet selectedFacet) {
		this.selectedFacet = selectedFacet;
	}
}
