/*
 * Root facet holding at most one Schema. On load it scans the product list, wraps the first
 * product whose id is 10001, inserts it and fires POST_CHANGE. getBtrieveFilesSchema returns null
 * until such a product has been loaded.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;

import java.util.List;

public class BtrieveFilesFacetRoot extends FacetRoot
{
	private Schema schema;
	
	public BtrieveFilesFacetRoot()
	{
		super("Btrieve Root");
	}

	public Schema getBtrieveFilesSchema()
	{
		return schema;
	}

	@Override
	protected void loadChildren()
		throws AMException
	{
		List<ProductInfo> products = Controller.INSTANCE.getAMSystemInterface().getProductInfoList();
		
		for (ProductInfo product : products)
		{
			// Product id of the Btrieve files product.
			if (product.getId() == 10001)
			{
				schema = new Schema(product);
				insert(schema);
				// Stops at the first match, so a second product with the same id is ignored.
				break;
			}
		}
		
		FacetRoot.enableFacetChangeEvent(true);
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CHANGE);
	}
}
