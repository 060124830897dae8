package com.dornenor.audit.utilities.acc.model.facets;

import com.dornenor.audit.systemaccess.AMException;

public interface IFacet {

	/**
	 * Get the name of the facet. It is also the key of the facet in its parent set.
	 */
	String getName();

	/**
	 * Get the set holding this facet (still answered after the facet was deleted)
	 */
	IFacetSet getParent();

	/**
	 * Get the root of the tree this facet belongs to
	 */
	IFacetRoot getFacetRoot();

	/**
	 * A permanent facet cannot be deleted
	 */
	boolean isPermanent();

	/**
	 * Whether an operation is running on the facet
	 */
	boolean isUpdating();

	/**
	 * Mark the facet as updating (or not) with the text which decorates it meanwhile.
	 */
	void setUpdating(boolean updating, String updatingPresentationText);

	String getUpdatingPresentationText();

	void delete() throws AMException;

	void delete(boolean logicalDelete) throws AMException;

	/**
	 * Remove the facet from its parent set
	 */
	void removeFromParent();

	void rename(String newName);
}
