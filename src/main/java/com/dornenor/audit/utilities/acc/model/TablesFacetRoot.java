package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;

import java.util.List;

/**
 * Root of the tables facet. Its children are one Schema per product the server lists, skipping the
 * one product excluded below.
 */
public class TablesFacetRoot extends FacetRoot
{
	public TablesFacetRoot()
	{
		super("Tables Root");
	}

	@Override
	protected void loadChildren()
		throws AMException
	{
		List<ProductInfo> products = Controller.INSTANCE.getAMSystemInterface().getProductInfoList();
		
		for (ProductInfo product : products)
		{
			// Every product except the Btrieve files product.
			if (product.getId() != 10001)
			{
				insert(new Schema(product));
			}
		}
		
		// Events are switched on only after every schema is inserted, so the single POST_CHANGE
		// below reports the whole loaded tree.
		FacetRoot.enableFacetChangeEvent(true);
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CHANGE);
	}
}
