/*
 * Edits one integer setting, the maximum number of archive files, kept in the shared
 * AMPreferenceStore. createPageContents loads the stored value into both a text field and
 * numFiles, and registers a validator bounded by 2 and 999 on that field. performOk parses the
 * field and compares it with numFiles; only a changed value is written and announced with a
 * property change event. restoreDefaults puts the store's default into the field and commits it at
 * once through performOk.
 */
package com.dornenor.audit.utilities.acc.dialogs.prefs;

import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.validate.IntegerRangeInputValidater;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Set preferences regarding archives.
 *
 */
public class ArchivePreferencePage extends AbstractBasePropertyPage {
    private static final String DESC = MessageCatalog.getMsg("UserPrefsArchivePage.Desc");

    private Text                numFilesTF;
    /**
     * Value last read from or written to the store; performOk compares the field against it to
     * decide whether anything changed.
     */
    private int                 numFiles;

    /**
     * Constructor.
     */
    public ArchivePreferencePage() {
        super(null,
              MessageCatalog.getMsg("UserPrefsArchivePage.Title"),
              DESC,
              false,
              "userPrefsArchivesPage");
    }

    /**
     * @see PreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // numFilesTF is assigned only in createPageContents, so before the contents exist there is
        // nothing to read or save.
        if (!contentCreated) {
            return true;
        }

        IPreferenceStore store = AMPreferenceStore.INSTANCE;
        // Surrounding whitespace is trimmed before parsing, so " 12 " is saved as 12.
        int newNumFiles = Integer.valueOf(numFilesTF.getText().trim()).intValue();
        // Store 10 and field 10 gives no write and no event; field 25 stores 25 and fires old 10,
        // new 25.
        if (newNumFiles != numFiles) {
            store.setValue("max.archive.files", newNumFiles);
            store.firePropertyChangeEvent("max.archive.files", numFiles, newNumFiles);
        }
        // Refreshing the baseline here means a second performOk with the same text fires nothing.
        numFiles = newNumFiles;

        return true;
    }

    /**
     * @see AbstractBasePropertyPage#restoreDefaults()
     */
    @Override
    protected boolean restoreDefaults() {
        IPreferenceStore store = AMPreferenceStore.INSTANCE;
        // The default is committed at once through performOk, so restoring defaults also saves
        // them and notifies listeners.
        numFilesTF.setText("" + store.getDefaultInt("max.archive.files"));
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
        contentPanel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 5, 5));
        contentPanel.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(contentPanel, SWT.NONE);
        label.setText(MessageCatalog.getMsg("UserPrefsArchivePageMax.Label"));

        numFilesTF = new Text(contentPanel, SWT.BORDER);
        numFiles = store.getInt("max.archive.files");
        numFilesTF.setText("" + numFiles);
        GridData gdata = new GridData();
        // Three characters of width match the largest allowed value, 999.
        gdata.widthHint = UIUtil.getControlWidthForNumChars(numFilesTF, 3);
        numFilesTF.setLayoutData(gdata);

        addValidater(new IntegerRangeInputValidater(numFilesTF, 2L, 999L, false));
    }
}
