package com.dornenor.audit.systemaccess.table;

/**
 * Java bean representing a table record (table tables)
 */
public class TableRecord {

	private int id;
	private int prodId;
	private String location;
	private String desc;
	private boolean systemTable;
	private boolean tableBased;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProdId() {
		return prodId;
	}
	public void setProdId(int prodId) {
		this.prodId = prodId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean isSystemTable() {
		return systemTable;
	}
	public void setSystemTable(boolean systemTable) {
		this.systemTable = systemTable;
	}
	public boolean isTableBased() {
		return tableBased;
	}
	public void setTableBased(boolean tableBased) {
		this.tableBased = tableBased;
	}

	@Override
	public String toString() {
		return "TableRecord [id=" + id + ", prodId=" + prodId + ", location=" + location
				+ ", desc=" + desc + ", systemTable=" + systemTable + ", tableBased=" + tableBased + "]";
	}
}
