/*
 * A removable facet node identified only by its file name, with no further state.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.utilities.acc.model.facets.Facet;

public class BtrieveFile extends Facet
{
	public BtrieveFile(String filename)
	{
		super(filename);
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}
}
