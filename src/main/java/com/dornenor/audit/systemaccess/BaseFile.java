package com.dornenor.audit.systemaccess;

import java.sql.Date;

/**
 * Base of the audit record files of a server: the current view file and the archived files.
 */
public abstract class BaseFile {

	private String name;
	private String description = "";
	private Date firstRecordDate;
	private Date lastRecordDate;
	private int numRecords;
	private long size;
	private long firstRecordId;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getFirstRecordDate() {
		return firstRecordDate;
	}
	public void setFirstRecordDate(Date firstRecordDate) {
		this.firstRecordDate = firstRecordDate;
	}
	public Date getLastRecordDate() {
		return lastRecordDate;
	}
	public void setLastRecordDate(Date lastRecordDate) {
		this.lastRecordDate = lastRecordDate;
	}
	public int getNumRecords() {
		return numRecords;
	}
	public void setNumRecords(int numRecords) {
		this.numRecords = numRecords;
	}
	/**
	 * @return The size of the file in KB.
	 */
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getFirstRecordId() {
		return firstRecordId;
	}
	public void setFirstRecordId(long firstRecordId) {
		this.firstRecordId = firstRecordId;
	}

	/**
	 * @return The name by which a query names the file.
	 */
	public String getQueryFilename() {
		return name;
	}

	@Override
	public String toString() {
		return "BaseFile [name=" + name + ", description=" + description
				+ ", firstRecordDate=" + firstRecordDate + ", lastRecordDate=" + lastRecordDate
				+ ", numRecords=" + numRecords + ", size=" + size
				+ ", firstRecordId=" + firstRecordId + "]";
	}
}
