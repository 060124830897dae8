package com.dornenor.audit.systemaccess.comp;

/**
 * Java bean representing a component record (table comps)
 */
public class CompRecord {

	private int id;
	private int prodId;
	private String name;
	private String desc;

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
		return "CompRecord [id=" + id + ", prodId=" + prodId + ", name=" + name
				+ ", desc=" + desc + "]";
	}
}
