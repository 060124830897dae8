/*
 * Read-only pair of a status code and a compressed flag; only classes in this package can create
 * one.
 */
package com.dornenor.audit.systemaccess;

public class ArchiveCompressStatusInfo {
	private int status;
	private boolean compressed;

	ArchiveCompressStatusInfo(int status, boolean compressed) {
		super();
		this.status = status;
		this.compressed = compressed;
	}

	public int getStatus() {
		return status;
	}

	public boolean isCompressed() {
		return compressed;
	}

}
