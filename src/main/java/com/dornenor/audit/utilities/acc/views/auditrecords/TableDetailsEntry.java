package com.dornenor.audit.utilities.acc.views.auditrecords;

/**
 * One row of the table details view: the name of a data field and its value in the before image and,
 * for a modify record, in the after image.
 */
public class TableDetailsEntry {
	private String fieldName;
	private String before;
	private String after;

	/**
	 * Creates an entry without after value.
	 * 
	 * @param name the name of the data field
	 * @param before the value of the field in the before image
	 */
	public TableDetailsEntry(String name, String before) {
		this(name, before, null);
	}

	/**
	 * Creates an entry with before and after value.
	 * 
	 * @param name the name of the data field
	 * @param before the value of the field in the before image
	 * @param after the value of the field in the after image, null when there is none
	 */
	public TableDetailsEntry(String name, String before, String after) {
		this.fieldName = name;
		this.before = before;
		this.after = after;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getBefore() {
		return before;
	}

	/**
	 * @return the value of the field in the after image, or null when the entry has no after value
	 */
	public String getAfter() {
		return after;
	}
}
