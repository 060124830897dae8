/*
 * Application-wide preference store kept in a file in the user's home directory, with helpers that
 * save string arrays and SWT rectangles as single strings through AMUtil conversions. Loading
 * creates the file if absent, reads it, then installs defaults for the table-saving flags, undo
 * confirmation and maximum archive file count.
 */
package com.dornenor.audit.utilities.acc.util;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.graphics.Rectangle;

public class AMPreferenceStore extends PreferenceStore {

	// Boolean preferences
	public static final String SAVE_TABLE_VISIBLE_COLUMNS_PREF = "save.table.visible.columns";
	public static final String SAVE_TABLE_COLUMN_WIDTHS_PREF = "save.table.column.widths";
	public static final String SAVE_TABLE_COLUMN_ORDER_PREF = "save.table.column.order";
	public static final String SAVE_TABLE_SORT_COLUMN_PREF = "save.table.sort.column";
	public static final String DONT_SHOW_UNDO_CONFIRM_PREF = "dont.show.undo.confirm";

	// Numeric preferences
	public static final String MAX_ARCHIVE_FILES_PREF = "max.archive.files";

	private static final String PREF_STORE_FILENAME = System.getProperty("user.home") + "/.auditmaster.prefs";

	public static AMPreferenceStore INSTANCE = new AMPreferenceStore();

	private AMPreferenceStore() {
		super(PREF_STORE_FILENAME);
	}

	@Override
	public void load() throws IOException {
		// Make sure the file exists first
		File f = new File(PREF_STORE_FILENAME);
		if (!f.exists()) {
			// An empty file lets the first load succeed instead of failing because the file does
			// not exist.
			f.createNewFile();
		}
		super.load();
		// Defaults are installed after reading and act only as fallbacks, so stored values still
		// take precedence.
		setDefaults();
	}

	public void setValue(String name, String[] value) {
		setValue(name, AMUtil.strArrayToString(value));
	}

	public String[] getStrArray(String name) {
		String value = getString(name);
		// A null or empty stored string gives null rather than an empty array.
		return value != null && !value.isEmpty() ? AMUtil.strToStrArray(value) : null;
	}

	public void setValue(String name, Rectangle value) {
		setValue(name,
				AMUtil.intArrayToString(new int[] { value.x, value.y, value.width, value.height }));
	}

	public void setDefault(String name, Rectangle value) {
		setDefault(name,
				AMUtil.intArrayToString(new int[] { value.x, value.y, value.width, value.height }));
	}

	public Rectangle getRectangle(String name) {
		String value = getString(name);
		if (value == null || value.isEmpty()) {
			return null;
		}
		int[] rectVals = AMUtil.strToIntArray(value);
		// Expects at least four stored integers in x, y, width, height order, as written by
		// setValue.
		return new Rectangle(rectVals[0], rectVals[1], rectVals[2], rectVals[3]);
	}

	private void setDefaults() {
		setDefault(SAVE_TABLE_VISIBLE_COLUMNS_PREF, true);
		setDefault(SAVE_TABLE_COLUMN_WIDTHS_PREF, true);
		setDefault(SAVE_TABLE_COLUMN_ORDER_PREF, true);
		setDefault(SAVE_TABLE_SORT_COLUMN_PREF, false);
		setDefault(DONT_SHOW_UNDO_CONFIRM_PREF, false);
		setDefault(MAX_ARCHIVE_FILES_PREF, 30);
	}
}
