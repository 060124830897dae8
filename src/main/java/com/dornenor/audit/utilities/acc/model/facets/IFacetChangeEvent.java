package com.dornenor.audit.utilities.acc.model.facets;

public interface IFacetChangeEvent {

	public static final int NONE = 0;

	public static final int ALL = -1;

	public static final int POST_CHANGE = 1;

	public static final int POST_DELETE = 1 << 1;

	public static final int POST_REMOVE_FROM_PARENT = 1 << 2;
	
	public static final int POST_INSERT = 1 << 3;
	
	public static final int POST_CLOSE = 1 << 4;

	public static final int POST_UPDATE = 1 << 5;

	public static final int POST_RENAME = 1 << 6;
	
    public static final int PRE_DELETE = 1 << 7;

	/**
	 * Get the FacetChangeEvent type
	 */
	int getType();

	/**
	 * Get the source object
	 */
	Object getSource();
	
	/**
	 * Get the facet
	 */
	IFacet getFacet();
	
	/**
	 * Call to cancel an operation which is in progress.
	 */
	void cancel();

}
