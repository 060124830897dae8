package com.dornenor.audit.utilities.acc.util.statusop;

import com.dornenor.audit.utilities.acc.model.facets.IFacet;

/**
 * FacetOperationTask is a subclass of
 * {@link com.dornenor.audit.utilities.acc.util.statusop.StatusOperationTask}
 * for operations done on a facet.
 * 
 */
public abstract class FacetOperationTask extends StatusOperationTask {

	/** The facet for this operation. */
	private IFacet facet;

	/**
	 * Creates a FacetOperationTask from the specified parameters.
	 * 
	 * @param opDesc
	 *            the description of the operation.
	 * @param facet
	 *            the facet the operation is being done on.
	 * @param initialDelay
	 *            <code>long</code>
	 */
	public FacetOperationTask(String opDesc, IFacet facet, long initialDelay) {
		super(opDesc, initialDelay);
		this.facet = facet;
	}
	
	/**
	 * Create with default initial wait time.
	 * @param opDesc the description of the operation.
	 * @param facet the facet the operation is being done on.
	 */
	public FacetOperationTask(String opDesc, IFacet facet) {
		super(opDesc);
		this.facet = facet;
	}

	/**
	 * Gets the facet.
	 * 
	 * @return the facet.
	 */
	public IFacet getFacet() {
		return facet;
	}

}
