package com.dornenor.audit.systemaccess;

/**
 * Java bean representing a trigger (alert): a record of the triggers table with the name of its action.
 */
public class TriggerRecord {

	private int id;
	private String name;
	private String desc;
	private long status;
	private String actionName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public long getStatus() {
		return status;
	}
	public void setStatus(long status) {
		this.status = status;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * @return true if the trigger is enabled, that is its status is not 0.
	 */
	public boolean isEnabled() {
		return status != 0;
	}
	public void setEnabled(boolean enabled) {
		status = enabled ? 1 : 0;
	}

	@Override
	public String toString() {
		return "TriggerRecord [id=" + id + ", name=" + name + ", desc=" + desc
				+ ", status=" + status + ", actionName=" + actionName + "]";
	}
}
