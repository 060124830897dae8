/*
 * Holds one component version row as a mutable bean, tying a component id and its version key to a
 * product id, a product version key and a description, all through plain getters and setters with
 * no validation.
 */
package com.dornenor.audit.systemaccess.comp;

/**
 * Java bean representing a component version record
 */
public class CompVersionRecord {
	/**
	 * The int ids start at 0 and the three String fields start at null until their setters are
	 * called.
	 */
	private int compId;
	private String compVerKey;
	private int prodId;
	private String prodVerKey;
	private String compVerDesc;
	public int getCompId() {
		return compId;
	}
	public void setCompId(int compId) {
		this.compId = compId;
	}
	public String getCompVerKey() {
		return compVerKey;
	}
	public void setCompVerKey(String compVerKey) {
		this.compVerKey = compVerKey;
	}
	public int getProdId() {
		return prodId;
	}
	public void setProdId(int prodId) {
		this.prodId = prodId;
	}
	public String getProdVerKey() {
		return prodVerKey;
	}
	public void setProdVerKey(String prodVerKey) {
		this.prodVerKey = prodVerKey;
	}
	public String getCompVerDesc() {
		return compVerDesc;
	}
	public void setCompVerDesc(String compVerDesc) {
		this.compVerDesc = compVerDesc;
	}
	
	@Override
	public String toString() {
		// Concatenates every field into a single line for logging; null strings appear as the text
		// null rather than causing an exception.
		return "CompVersionRecord [compId=" + compId + ", compVerKey="
				+ compVerKey + ", prodId=" + prodId + ", prodVerKey="
				+ prodVerKey + ", compVerDesc=" + compVerDesc + "]";
	}
}
