/*
 * Mutable record with public fields. AuditRecordConverter.convert fills it from one view buffer:
 * the view file name, the fields of the fixed record, and the variable-length data bytes.
 */
package com.dornenor.audit.systemaccess;

import java.util.Date;

public class AuditRecord {
	public int recId;
	/**
	 * Midnight, in the default time zone, of the day decoded from the buffer.
	 */
	public Date opDate;
	/**
	 * Only the time of day is meaningful, set on the epoch day. Hundredths of a second are carried
	 * as milliseconds.
	 */
	public Date opTime;
	public int dbmsId;
	public String dbmsVerKey;
	public String opContextKey;
	public int opCode;
	
	public int depRecId;
	
	public int prodId;
	public String prodVerKey;
	public int compId;
	public String compVerKey;
	public int tabId;
	public String tabVerKey;
	public int tabDefId;
	
	public String groupName;
	public String netId;
	public String netUserId;
	public String processName;
	
	public String monVerKey;
	public String osVerKey;
	/**
	 * True only when the alert text field starts with 'T'.
	 */
	public boolean alertTriggered;
	/**
	 * Taken from the first 128 bytes of the view buffer, with padding trimmed.
	 */
	public String viewFile;
	/**
	 * After convert, this equals databuffer.length, and the bytes are copied from offset 512 of
	 * the source.
	 */
	public int dataBufSize;
	public byte[] databuffer;
	
	@Override
	public String toString() {
		return "AuditRecord [recId=" + recId + ", opDate=" + opDate + ", opTime=" + opTime + ", dbmsId=" + dbmsId
				+ ", dbmsVerKey=" + dbmsVerKey + ", opContextKey=" + opContextKey + ", opCode=" + opCode
				+ ", depRecId=" + depRecId + ", prodId=" + prodId + ", prodVerKey=" + prodVerKey + ", compId="
				+ compId + ", compVerKey=" + compVerKey + ", tabId=" + tabId + ", tabVerKey=" + tabVerKey
				+ ", tabDefId=" + tabDefId + ", groupName=" + groupName + ", netId=" + netId + ", netUserId="
				+ netUserId + ", processName=" + processName + ", monVerKey=" + monVerKey + ", osVerKey=" + osVerKey
				+ ", viewFile=" + viewFile + ", dataBufSize=" + dataBufSize + ", databuffer="
				+ databuffer + "]";
	}

	
}
