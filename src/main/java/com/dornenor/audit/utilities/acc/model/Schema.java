/*
 * Node for one product version. Loading fetches every table config record of the product instance
 * and buckets them by group id in groupToTableConfigMap. It then inserts one AuditGroup per
 * bucket, named by a server lookup, and fires POST_CHANGE. setProductInfo swaps the product and
 * reloads at once; AuditGroup.delete uses this to refresh its parent. delete records whether a
 * restart is needed before removing the schema on the server.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Schema
	extends FacetSet
	implements FacetRequiresServiceRestart
{
	private ProductInfo productInfo;
	private boolean requiresRestart;
	/**
	 * Rebuilt on each load. Each value list becomes the initial configRecords of one AuditGroup.
	 */
	private Map<Integer, List<TableConfigRecord>> groupToTableConfigMap = new HashMap<Integer, List<TableConfigRecord>>();
	
	public Schema(ProductInfo product)
	{
		super(product.getName() + " (" + product.getVersionKey() + ")");
		this.productInfo = product;
	}
	
	public String getPresentationName()
	{
		return name + " (" + productInfo.getVersionKey() + ")";
	}

	@Override
	public boolean requiresRestartOnDelete()
	{
		return requiresRestart;
	}
	
	public ProductInfo getProductInfo()
	{
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo)
		throws AMException
	{
		this.productInfo = productInfo;
		
		/*
		 * Force a reload.
		 */
		loadChildren();
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}

	@Override
	public void delete(boolean logicalDelete)
		throws AMException
	{
		// Checked before deleteSchema, and true when the instance has any table config record.
		requiresRestart = Controller.INSTANCE.getAMSystemInterface().getTableConfigRecordsForProdInstId(productInfo.getInstId()).size() > 0;
		Controller.INSTANCE.getAMSystemInterface().deleteSchema(productInfo);
		super.delete(logicalDelete);
	}

	@Override
	protected void loadChildren()
	throws AMException
	{
		/*
		 * Check user has specified a version for the product.
		 * If they haven't, we won't have anything listed.
		 */
		
		if (productInfo.getInstId() == 0)
		{
			// With no instance id the method returns before the map is cleared or any event is
			// fired.
			return;
		}
		
		groupToTableConfigMap.clear();
		
		List<TableConfigRecord> configRecords = Controller.INSTANCE.getAMSystemInterface().getTableConfigRecordsForProdInstId(productInfo.getInstId());
		
		buildGroupMap(configRecords);
		
		// HashMap iteration order is unspecified, so groups are inserted in no fixed order of
		// group id.
		for (Map.Entry<Integer, List<TableConfigRecord>> group : groupToTableConfigMap.entrySet())
		{
			addGroup(group.getKey(), group.getValue());
		}
		
		FacetRoot.enableFacetChangeEvent(true);
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CHANGE);
	}
	
	private void addGroup(int groupId, List<TableConfigRecord> configRecords) throws AMException
	{
		int productId = productInfo.getId();
		int productInstId = productInfo.getInstId();
		// One name lookup per group.
		String groupName = Controller.INSTANCE.getAMSystemInterface().getGroupNameForId(groupId);
		insert(new AuditGroup(productId, productInstId, groupId, groupName, configRecords));
	}

	private void buildGroupMap(List<TableConfigRecord> configRecords)
	{
		for (TableConfigRecord tcr : configRecords)
		{
			// Records with group ids 3, 5, 3 give {3: [r1, r3], 5: [r2]}, so two AuditGroups are
			// created.
			List<TableConfigRecord> groupRecords = groupToTableConfigMap.get(tcr.getGroupId());
			
			if (groupRecords == null)
			{
				groupRecords = new ArrayList<TableConfigRecord>();
				groupToTableConfigMap.put(tcr.getGroupId(), groupRecords);
			}
			
			groupRecords.add(tcr);
		}
	}
}
