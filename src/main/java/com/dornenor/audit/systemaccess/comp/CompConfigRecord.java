/*
 * Holds one component configuration row as a mutable bean with five fields, each read and written
 * only through its plain getter and setter, with no validation or checks between fields.
 */
package com.dornenor.audit.systemaccess.comp;

import java.sql.Date;

/**
 * Java bean representing a component configuration record
 */
public class CompConfigRecord {
	
	/**
	 * The int ids default to 0 until set, so a 0 here cannot be told apart from an id that was
	 * never assigned.
	 */
	private int instId;
	private int compId;
	private String versionKey;
	private int prodInstId;
	/**
	 * Using java.sql.Date means toString prints the value as yyyy-mm-dd with no time part; it
	 * stays null until setInstDate is called.
	 */
	private Date instDate;
	
	public int getInstId() {
		return instId;
	}
	public void setInstId(int instId) {
		this.instId = instId;
	}
	public int getCompId() {
		return compId;
	}
	public void setCompId(int compId) {
		this.compId = compId;
	}
	public String getVersionKey() {
		return versionKey;
	}
	public void setVersionKey(String versionKey) {
		this.versionKey = versionKey;
	}
	public int getProdInstId() {
		return prodInstId;
	}
	public void setProdInstId(int prodInstId) {
		this.prodInstId = prodInstId;
	}
	public Date getInstDate() {
		return instDate;
	}
	public void setInstDate(Date instDate) {
		this.instDate = instDate;
	}
	
	@Override
	public String toString() {
		// Builds a one-line dump of all five fields; an unset versionKey or instDate prints as the
		// text null.
		return "CompConfigRecord [instId=" + instId + ", compId=" + compId
				+ ", versionKey=" + versionKey + ", prodInstId=" + prodInstId
				+ ", instDate=" + instDate + "]";
	}
}
