package com.dornenor.audit.systemaccess.product;

/**
 * Java bean representing a product record (table prods)
 */
public class ProductRecord {

	private int id;
	private int dbmsId;
	private String name;
	private String desc;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDbmsId() {
		return dbmsId;
	}
	public void setDbmsId(int dbmsId) {
		this.dbmsId = dbmsId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "ProductRecord [id=" + id + ", dbmsId=" + dbmsId + ", name=" + name
				+ ", desc=" + desc + "]";
	}
}
