package com.dornenor.audit.systemaccess;

/**
 * Java bean representing a saved query: a record of the queries table.
 */
public class QueryRecord {

	// Name of the hidden record that holds the last query of a user (as in QueryRecordAccess)
	private static final String LAST_QUERY_NAME = "{<#*\\AMLastQuery/*#>}"; //$NON-NLS-1$

	private int id;
	private String userName;
	private String name;
	private String queryText;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQueryText() {
		return queryText;
	}
	public void setQueryText(String queryText) {
		this.queryText = queryText;
	}

	/**
	 * @return true if this is the record holding the last query of the user.
	 */
	public boolean isLastQuery() {
		return name.equals(LAST_QUERY_NAME);
	}

	@Override
	public String toString() {
		return "QueryRecord [id=" + id + ", userName=" + userName + ", name=" + name
				+ ", queryText=" + queryText + "]";
	}
}
