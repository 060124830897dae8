package com.dornenor.audit.systemaccess;

/**
 * A Contexted Operation (OpList) record, describing an opcode that can be configured to be audited.
 */
public class OpRecord {
	
	private int dbmsId;
	
	private int opCode;
	
	private String opText;
	
	private String opContextKey;
	
	private boolean enabled;

	/**
	 * Returns the ID of the database system to which the related audit event belongs.
	 * @return
	 */
	public int getDbmsId() {
		return dbmsId;
	}

	/**
	 * Sets the ID of the database system to which the related audit event belongs.
	 * @param dbmsId
	 */
	public void setDbmsId(int dbmsId) {
		this.dbmsId = dbmsId;
	}

	/**
	 * Returns the operation code.
	 * @return
	 */
	public int getOpCode() {
		return opCode;
	}

	/**
	 * Sets the operation code.
	 * @param opCode
	 */
	public void setOpCode(int opCode) {
		this.opCode = opCode;
	}

	/**
	 * Returns the operation text.
	 * 
	 * @return
	 */
	public String getOpText() {
		return opText;
	}

	/**
	 * Sets the operation text.
	 * 
	 * @param opText
	 */
	public void setOpText(String opText) {
		this.opText = opText;
	}

	/**
	 * Returns the name of the Conversation Command Name (convcommname field from OPContext file).
	 * @return
	 */
	public String getOpContextKey() {
		return opContextKey;
	}

	/**
	 * Sets the name of the Conversation Command Name associated with this configured opcode
	 * @param opContextKey
	 */
	public void setOpContextKey(String opContextKey) {
		this.opContextKey = opContextKey;
	}

	/**
	 * Returns true iff the opcode is enabled.
	 * @return
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled flag.
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		return "OpRecord [id=" + dbmsId + ", opCode=" + opCode + ", opText=" + opText + ", opContextKey="
				+ opContextKey + ", enabled=" + enabled + "]";
	}
}
