package com.dornenor.audit.utilities.acc.model.facets;

public interface IFacetChangeListener {

	/**
	 * Notification that an IFacet has changed.  The FacetChangeEvent contains
	 * the causes of the change.
	 */
	void facetChanged(IFacetChangeEvent event);
	
}
