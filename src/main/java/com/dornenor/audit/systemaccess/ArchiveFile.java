package com.dornenor.audit.systemaccess;

/**
 * An archived audit record file: one record of the archives table.
 */
public class ArchiveFile extends BaseFile {

	private int id;
	private int status;
	private long origSize;
	private boolean compressed;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getOrigSize() {
		return origSize;
	}
	public void setOrigSize(long origSize) {
		this.origSize = origSize;
	}
	public boolean isCompressed() {
		return compressed;
	}
	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	@Override
	public String toString() {
		return "ArchiveFile [id=" + id + ", status=" + status + ", origSize=" + origSize
				+ ", compressed=" + compressed + ", toString()=" + super.toString() + "]";
	}
}
