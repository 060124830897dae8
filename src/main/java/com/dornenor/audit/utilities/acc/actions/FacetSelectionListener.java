package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.model.facets.Facet;

/**
 * Listener that gets notified when a facet is selected.
 * 
 * Used for actions, which can decide from the selected facet whether
 * the underlying object is supported.
 */
public interface FacetSelectionListener
{
    /**
     * Call when a facet is selected.
     * 
     * @param facet May be null when no facet is selected
     */
    void facetSelected(Facet facet);
}
