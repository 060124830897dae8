/*
 * Provides one shared object that writes and reads table and sash layout state in the application
 * preference store. Four flags decide whether each kind of table state is saved or reset to its
 * default. They are read in the constructor and kept current by listening for property changes.
 * Int and string arrays are stored as single strings through AMUtil and parsed back by the
 * getters.
 */
package com.dornenor.audit.utilities.acc.views;

import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.AMUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class PersistHelper implements IPropertyChangeListener {

    private IPreferenceStore store;
    /**
     * These initial true values are overwritten by the constructor with the stored preferences.
     */
    private boolean saveVisibleColumns = true;
    private boolean saveColumnWidths = true;
    private boolean saveColumnOrder = true;
    private boolean saveSortColumn = true;

    public static PersistHelper INSTANCE = new PersistHelper();

    private PersistHelper() {
        store = AMPreferenceStore.INSTANCE;
        saveVisibleColumns = store.getBoolean("save.table.visible.columns");
        saveColumnWidths = store.getBoolean("save.table.column.widths");
        saveColumnOrder = store.getBoolean("save.table.column.order");
        saveSortColumn = store.getBoolean("save.table.sort.column");
        // Without this registration, a user's later change to a save preference would not reach
        // the flags until restart.
        store.addPropertyChangeListener(this);
    }

    /**
     * When saving visible columns is turned off, the key is reset to its default, so any layout
     * saved earlier is discarded.
     */
    public void persistVisibleColumns(String key, int[] cols) {
        if (saveVisibleColumns) {
            store.setValue(key, AMUtil.intArrayToString(cols));
        } else {
            store.setToDefault(key);
        }
    }

    public void persistColumnWidths(String key, int[] widths) {
        if (saveColumnWidths) {
            store.setValue(key, AMUtil.intArrayToString(widths));
        } else {
            store.setToDefault(key);
        }
    }

    public void persistColumnOrder(String key, int[] order) {
        if (saveColumnOrder) {
            store.setValue(key, AMUtil.intArrayToString(order));
        } else {
            store.setToDefault(key);
        }
    }

    public void persistSortColumn(String colKey, String dirKey, int colIndex, int dir) {
        if (saveSortColumn) {
            store.setValue(colKey, colIndex);
            store.setValue(dirKey, dir);
        } else {
            store.setToDefault(colKey);
            store.setToDefault(dirKey);
        }
    }

    /**
     * Sash weights have no flag and are always written.
     */
    public void persistSashWeight(String key, int weight) {
        store.setValue(key, weight);
    }

    public String getString(String key) {
        return store.getString(key);
    }

    public int getInt(String key) {
        return store.getInt(key);
    }

    public boolean getBoolean(String key) {
        return store.getBoolean(key);
    }

    public void setBoolean(String key, boolean val) {
        store.setValue(key, val);
    }

    public String[] getStringArray(String key) {
        String value = store.getString(key);
        // A null or empty stored string gives null, meaning nothing was saved, so callers must
        // handle null.
        return (value == null || value.length() == 0 ? null : AMUtil.strToStrArray(value));
    }

    public int[] getIntArray(String key) {
        String value = store.getString(key);
        return (value == null || value.length() == 0 ? null : AMUtil.strToIntArray(value));
    }

    /**
     * Only the four save.table keys refresh a flag; changes to any other property are ignored.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getProperty().equals("save.table.visible.columns")) {
            saveVisibleColumns = store.getBoolean("save.table.visible.columns");
        } else if (event.getProperty().equals("save.table.column.widths")) {
            saveColumnWidths = store.getBoolean("save.table.column.widths");
        } else if (event.getProperty().equals("save.table.column.order")) {
            saveColumnOrder = store.getBoolean("save.table.column.order");
        } else if (event.getProperty().equals("save.table.sort.column")) {
            saveSortColumn = store.getBoolean("save.table.sort.column");
        }
    }
}
