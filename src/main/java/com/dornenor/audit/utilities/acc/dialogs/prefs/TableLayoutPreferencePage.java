/*
 * Lets the user choose which parts of a table layout are kept (visible columns, column widths,
 * column order and sort column) as four check boxes backed by boolean keys in the shared
 * AMPreferenceStore. createPageContents builds the boxes and loads each one from its key.
 * performOk writes the boxes back and fires one property change per key. restoreDefaults ticks all
 * four boxes and saves them through performOk. The same four key strings are used for reading and
 * writing, so a renamed key must change in every place.
 */
package com.dornenor.audit.utilities.acc.dialogs.prefs;

import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Set preferences regarding saving table layout.
 *
 */
public class TableLayoutPreferencePage extends AbstractBasePropertyPage {
    private static final String DESC = MessageCatalog.getMsg("UserPrefsTableLayoutPage.Desc");

    /**
     * These check boxes are created in createPageContents and stay null until then, which is why
     * performOk checks contentCreated first.
     */
    private Button              selectedColumns;
    private Button              columnWidths;
    private Button              columnOrder;
    private Button              sortOrder;

    /**
     * Constructor.
     */
    public TableLayoutPreferencePage() {
        super(null,
              MessageCatalog.getMsg("UserPrefsTableLayoutPage.Title"),
              DESC,
              false,
              "userPrefsTableLayoutPage");
    }

    /**
     * @see PreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // When the page was never shown the buttons do not exist, so nothing is written and the
        // stored values stay as they were; returning true still lets the dialog close.
        if (!contentCreated) {
            return true;
        }

        IPreferenceStore store = AMPreferenceStore.INSTANCE;
        // Old values are read before any setValue so each event below can report the previous
        // state; reading them afterwards would make old and new equal.
        boolean oldVisibleColumns = store.getBoolean("save.table.visible.columns");
        boolean oldColumnWidths = store.getBoolean("save.table.column.widths");
        boolean oldColumnOrder = store.getBoolean("save.table.column.order");
        boolean oldSortColumn = store.getBoolean("save.table.sort.column");
        store.setValue("save.table.visible.columns", selectedColumns.getSelection());
        store.setValue("save.table.column.widths", columnWidths.getSelection());
        store.setValue("save.table.column.order", columnOrder.getSelection());
        store.setValue("save.table.sort.column", sortOrder.getSelection());
        // Events go out only after all four keys are stored, so a listener reacting to one key
        // already sees the new values of the other three. For example, turning widths from true to
        // false fires this event with old true and new false.
        store.firePropertyChangeEvent("save.table.visible.columns", oldVisibleColumns, selectedColumns.getSelection());
        store.firePropertyChangeEvent("save.table.column.widths", oldColumnWidths, columnWidths.getSelection());
        store.firePropertyChangeEvent("save.table.column.order", oldColumnOrder, columnOrder.getSelection());
        store.firePropertyChangeEvent("save.table.sort.column", oldSortColumn, sortOrder.getSelection());

        return true;
    }

    /**
     * @see AbstractBasePropertyPage#restoreDefaults()
     */
    @Override
    protected boolean restoreDefaults() {
        selectedColumns.setSelection(true);
        columnWidths.setSelection(true);
        columnOrder.setSelection(true);
        sortOrder.setSelection(true);
        // Defaults are saved at once rather than waiting for OK, and the result is whatever
        // performOk returns.
        return performOk();
    }

    /**
     * @see AbstractBasePropertyPage#createPageContents(Composite)
     */
    @Override
    public void createPageContents(Composite parent) {
        IPreferenceStore store = AMPreferenceStore.INSTANCE;

        // Content
        Composite contentPanel = new Composite(parent, SWT.NONE);
        // A single column, so the four boxes stack vertically in the order they are created below.
        contentPanel.setLayout(UIUtil.createNoMarginGridLayout(1, false, 5, 5));
        contentPanel.setLayoutData(new GridData(GridData.FILL_BOTH));

        selectedColumns = new Button(contentPanel, SWT.CHECK);
        selectedColumns.setText(MessageCatalog.getMsg("UserPrefsTableLayoutPageColumnsBtn.Label"));
        // Each box starts from its stored value, so calling performOk without any clicks writes
        // the same values back.
        selectedColumns.setSelection(store.getBoolean("save.table.visible.columns"));

        columnWidths = new Button(contentPanel, SWT.CHECK);
        columnWidths.setText(MessageCatalog.getMsg("UserPrefsTableLayoutPageWidthBtn.Label"));
        columnWidths.setSelection(store.getBoolean("save.table.column.widths"));

        columnOrder = new Button(contentPanel, SWT.CHECK);
        columnOrder.setText(MessageCatalog.getMsg("UserPrefsTableLayoutPageOrderBtn.Label"));
        columnOrder.setSelection(store.getBoolean("save.table.column.order"));

        sortOrder = new Button(contentPanel, SWT.CHECK);
        sortOrder.setText(MessageCatalog.getMsg("UserPrefsTableLayoutPageSortBtn.Label"));
        sortOrder.setSelection(store.getBoolean("save.table.sort.column"));
    }
}
