/*
 * Tree node for one audit group of a product instance, holding that group's table configuration
 * records. Loading replaces the records with a fresh server fetch. It then inserts a BtrieveFile
 * per record for product id 10001, or a Table per looked-up TableRecord for any other product.
 * Deleting first works out whether a service restart is needed, then removes the group on the
 * server. It next pushes refreshed product info into the parent Schema, which makes that Schema
 * reload, and finally calls the superclass delete.
 */
package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.facets.Facet;
import com.dornenor.audit.utilities.acc.model.facets.FacetRoot;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.model.facets.IFacetChangeEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AuditGroup
	extends FacetSet
	implements FacetRequiresServiceRestart
{
	private int prodId;
	private int prodInstId;
	private int groupId;
	/**
	 * Starts as the list Schema grouped for this group, and is overwritten by every loadChildren.
	 */
	private List<TableConfigRecord> configRecords;
	/**
	 * Stays false until delete sets it.
	 */
	private boolean requiresRestart = false;
	
	public AuditGroup(int prodId, int prodInstId, int groupId, String name, List<TableConfigRecord> configRecords)
	{
		super(name);
		this.prodId       = prodId;
		this.prodInstId   = prodInstId;
		this.groupId      = groupId;
		this.configRecords = configRecords;
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}

	@Override
	public boolean requiresRestartOnDelete()
	{
		return requiresRestart;
	}
	
	@Override
	public void clearAndReload()
		throws AMException
	{
		// Events are switched off while children are removed one by one. loadChildren switches
		// them back on through FacetRoot.enableFacetChangeEvent and fires a single POST_CHANGE.
		disableEvents(0);
		
		// Each pass takes a fresh iterator and removes the first child. The loop relies on
		// removeFromParent taking that child out of map, since it ends only when map is empty.
		while (!map.isEmpty())
		{
			Iterator<?> iter = map.values().iterator();
			Facet node = (Facet) iter.next();
			node.removeFromParent();
		}
		
		clear();
		loadChildren();
	}
	
	@Override
	public void setName(String name)
	{
		this.name = name;
	}
	
	public List<TableConfigRecord> getConfigRecords()
	{
		return configRecords;
	}

	@Override
	public void delete(boolean logicalDelete)
		throws AMException
	{
		// Computed before deleteGroup runs. It is true when the product instance has at least one
		// table config record.
		requiresRestart = Controller.INSTANCE.getAMSystemInterface().getTableConfigRecordsForProdInstId(prodInstId).size() > 0;
		Controller.INSTANCE.getAMSystemInterface().deleteGroup(prodInstId, groupId);
		
		// The parent must be a Schema, or this cast throws ClassCastException.
		Schema schema = (Schema)getParent();
		List<ProductInfo> products = Controller.INSTANCE.getAMSystemInterface().getProductInfoList();
		
		for (ProductInfo product : products)
		{
			if (product.getId() == prodId)
			{
				// setProductInfo reloads the schema's children. If no product matches prodId, the
				// schema is left untouched.
				schema.setProductInfo(product);
				break;
			}
		}

		super.delete(logicalDelete);
	}

	@Override
	protected void loadChildren() throws AMException
	{
		configRecords = Controller.INSTANCE.getAMSystemInterface().getTableConfigRecordsForProdGroup(prodInstId, groupId);
		
		// Product id of the Btrieve files product.
		if (prodId == 10001)
		{
			// compareTo is case-sensitive, so "B.dat" sorts before "a.dat", unlike the table
			// branch.
			Collections.sort(configRecords, new BtrieveConfigRecordComparator());
			
			for (TableConfigRecord configRecord : configRecords)
			{
				insert(new BtrieveFile(configRecord.getQualifiedName()));
			}
		}
		else
		{
			List<TableRecord> tables = new ArrayList<TableRecord>();
			
			for (TableConfigRecord configRecord : configRecords)
			{
				// One server lookup per config record.
				TableRecord table = Controller.INSTANCE.getAMSystemInterface().getTableRecordForId(configRecord.getTabId());
				tables.add(table);
			}

			// Orders tables by description, ignoring case.
			Collections.sort(tables, new TableRecordComparator());
			
			for (TableRecord table : tables)
			{
				insert(new Table(table));
			}
		}
			
		FacetRoot.enableFacetChangeEvent(true);
		fireFacetChangeEvent(this, IFacetChangeEvent.POST_CHANGE);
	}
	
	class TableRecordComparator implements Comparator<TableRecord>
	{
		@Override
		public int compare(TableRecord o1, TableRecord o2)
		{
			return o1.getDesc().compareToIgnoreCase(o2.getDesc());
		}
	}
	
	class BtrieveConfigRecordComparator implements Comparator<TableConfigRecord>
	{
		@Override
		public int compare(TableConfigRecord o1, TableConfigRecord o2)
		{
			return o1.getQualifiedName().compareTo(o2.getQualifiedName());
		}
	}
}
