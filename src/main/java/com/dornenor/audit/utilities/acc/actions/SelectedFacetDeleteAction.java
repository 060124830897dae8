package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.Facet;

/**
 * Delete action which deletes a set selected facet.
 * 
 *
 */
public class SelectedFacetDeleteAction extends DeleteAction {

    /** The currently selected facet. */
    private Facet selectedFacet;

    /**
     * Instantiates a new selected facet delete action.
     * 
     * @param selectedFacet the selected facet
     */
    public SelectedFacetDeleteAction(final Facet selectedFacet) {
        super();

        this.selectedFacet = selectedFacet;
        setEnabled(Controller.INSTANCE.getContext()
                .currentUserHasAdminRights());
    }

    /* ------------------------------ Methods ------------------------------- */

    /**
     * Gets the facet currently selected.
     * 
     * @return the facet currently selected.
     * 
     * (non-Javadoc)
     * @see
     * com.dornenor.audit.utilities.acc.actions.DeleteAction#getFacet()
     */
    @Override
    protected Facet getFacet() {
        return this.selectedFacet;
    }

}
