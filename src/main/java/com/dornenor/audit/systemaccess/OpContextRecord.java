package com.dornenor.audit.systemaccess;

/**
 * An Operation Context (OPContext) record, which correlates a conversation command name
 * and an operation context ID.
 */
public class OpContextRecord {
	
	private int dbmsId;
	
    private String opContextKey;
	
    private String opContextDesc;
	
    private String convCommName;

	/**
	 * Returns the ID of the database system to which the related audit event belongs.
	 * @return
	 */
	public int getDbmsId() {
		return dbmsId;
	}

	/**
	 * Sets the ID of the database system to which the related audit event belongs.
	 */
	public void setDbmsId(int dbmsId) {
		this.dbmsId = dbmsId;
	}

	/**
	 * Returns the OPContext name.
	 * @return
	 */
	public String getOpContextKey() {
		return opContextKey;
	}
	
	/**
	 * Sets the OPContext name.
	 */
	public void setOpContextKey(String opContextKey) {
		this.opContextKey = opContextKey;
	}
	
	/**
	 * Returns the OPContext description.
	 * @return
	 */
	public String getOpContextDesc() {
		return opContextDesc;
	}
	
	/**
	 * Sets the OPContext description.
	 */
	public void setOpContextDesc(String opContextDesc) {
		this.opContextDesc = opContextDesc;
	}

	/**
	 * Returns the conversation command name (convcommname field entry).
	 *  
	 * @return
	 */
	public String getConvCommName() {
		return convCommName;
	}

	/**
	 * Sets the conversation command name.
	 */
	public void setConvCommName(String convCommName) {
		this.convCommName = convCommName;
	}

	@Override
	public String toString() {
		return "OpContext [dbmsId=" + dbmsId + ", opContextKey=" + opContextKey + ", opContextDesc="
				+ opContextDesc + ", convCommName=" + convCommName + "]";
	}
	
}
