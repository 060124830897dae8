package com.dornenor.audit.systemaccess;

import java.sql.Date;

/**
 * Product information from the product, product version and product configuration tables.
 */
public class ProductInfo {

	private int id;
	private String name;
	private String desc;
	private String versionKey;
	private String versionDesc;

	private int instId;
	private Date instDate;
	private String instInfo;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
	public String getVersionKey() {
		return versionKey;
	}
	public void setVersionKey(String versionKey) {
		this.versionKey = versionKey;
	}
	public String getVersionDesc() {
		return versionDesc;
	}
	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}
	/**
	 * @return The product configuration (install) id; 0 if the product is not configured.
	 */
	public int getInstId() {
		return instId;
	}
	public void setInstId(int instId) {
		this.instId = instId;
	}
	public Date getInstDate() {
		return instDate;
	}
	public void setInstDate(Date instDate) {
		this.instDate = instDate;
	}
	public String getInstInfo() {
		return instInfo;
	}
	public void setInstInfo(String instInfo) {
		this.instInfo = instInfo;
	}

	@Override
	public String toString() {
		return "ProductInfo [id=" + id + ", name=" + name + ", desc=" + desc
				+ ", versionKey=" + versionKey + ", versionDesc=" + versionDesc
				+ ", instId=" + instId + ", instDate=" + instDate + ", instInfo=" + instInfo + "]";
	}
}
