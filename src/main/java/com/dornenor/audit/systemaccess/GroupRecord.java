package com.dornenor.audit.systemaccess;

/**
 * Java bean representing a record of the groups table.
 */
public class GroupRecord {

	private int id;
	private int parentId;
	private String name;
	private int subGroup;
	private boolean groupStatus;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSubGroup() {
		return subGroup;
	}
	public void setSubGroup(int subGroup) {
		this.subGroup = subGroup;
	}
	public boolean isGroupStatus() {
		return groupStatus;
	}
	public void setGroupStatus(boolean groupStatus) {
		this.groupStatus = groupStatus;
	}

	@Override
	public String toString() {
		return "GroupRecord [id=" + id + ", parentId=" + parentId + ", name=" + name
				+ ", subGroup=" + subGroup + ", groupStatus=" + groupStatus + "]";
	}
}
