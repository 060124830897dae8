package com.dornenor.audit.utilities.acc.model;

import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.utilities.acc.model.facets.Facet;

public class Table extends Facet
{
	private TableRecord tableRecord;
	
	public Table(TableRecord tableRecord)
	{
		super(tableRecord.getDesc());
		this.tableRecord = tableRecord;
	}
	
	public TableRecord getTableRecord()
	{
		return tableRecord;
	}

	@Override
	public boolean isPermanent()
	{
		return false;
	}
}
