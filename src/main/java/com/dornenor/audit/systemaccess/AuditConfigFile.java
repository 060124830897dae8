/*
 * Holds a file path together with a short table status. Identity depends on the path alone,
 * compared without regard to case, so two instances whose paths differ only in case are equal and
 * hash alike. The base name is derived from the path once, in the constructor.
 */
package com.dornenor.audit.systemaccess;

import java.io.File;

public class AuditConfigFile {
	private String path;
	private short tabStatus;
	private String basename;

	public AuditConfigFile(String path, short tabStatus) {
		super();
		this.path = path;
		this.tabStatus = tabStatus;
		final File file = new File(path);
		// File.getName keeps only the text after the last separator, so a path like dir/table.dat
		// gives table.dat.
		this.basename = file.getName();
	}

	public String getPath() {
		return path;
	}

	public String getBaseFilename() {
		return basename;
	}

	public short getTabStatus() {
		return tabStatus;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTabStatus(short tabStatus) {
		this.tabStatus = tabStatus;
	}

	@Override
	public int hashCode() {
		// case-insensitive, matching equals()
		int hash = 0;
		for (int i = 0; i < path.length(); i++) {
			// Folding each character to upper case and then to lower case mirrors the
			// per-character test in equalsIgnoreCase. For example, "C:\A" and "c:\a" produce the
			// same hash, as equals requires.
			hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
		}
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		AuditConfigFile other = (AuditConfigFile) obj;
		if (path == null) {
			if (other.path != null) {
				return false;
			}
		} else {
			// tabStatus takes no part in equality, so two entries with the same path but different
			// statuses are equal.
			if (!path.equalsIgnoreCase(other.path)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return "AuditConfigFile [path=" + path + ", tabStatus=" + tabStatus + "]";
	}

}
