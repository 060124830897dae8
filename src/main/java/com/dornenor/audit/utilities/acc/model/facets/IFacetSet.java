/*
 * Contract for a facet holding child facets looked up by string key, with size, iteration, array
 * copies, refresh and close operations that may throw AMException.
 */
package com.dornenor.audit.utilities.acc.model.facets;

import com.dornenor.audit.systemaccess.AMException;

import java.util.Iterator;

public interface IFacetSet extends IFacet {

	int getSize() throws AMException;

	IFacet getItem(String key);

	Iterator<IFacet> getIterator() throws AMException;

	void insert(IFacet facet);
	
	IFacet[] toArray() throws AMException;
	
	IFacet[] toArray(IFacet[] pop) throws AMException;

	boolean isEmpty() throws AMException;

	String[] getNames() throws AMException;

	void refresh() throws AMException;

	void close() throws AMException;

	boolean getChildenLoaded();
}
