/*
 * Facet set that also registers and removes listeners for facet changes.
 */
package com.dornenor.audit.utilities.acc.model.facets;

public interface IFacetRoot extends IFacetSet {

	void addFacetChangeListener(IFacet context, IFacetChangeListener l);

	void removeFacetChangeListener(IFacetChangeListener l);
}
