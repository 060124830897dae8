/*
 * Builds a read-only page of name/value label pairs describing one server file. createContents
 * lays out a two-column grid and adds one row per property through createNVText. getSize picks
 * which size to show and converts it. The page has no Default or Apply buttons, and OK always
 * succeeds because nothing on it can be edited.
 */
package com.dornenor.audit.utilities.acc.dialogs.props.viewfile;

import com.dornenor.audit.utilities.acc.dialogs.PreferencePageExt;
import com.dornenor.audit.utilities.acc.model.ServerArchiveFile;
import com.dornenor.audit.utilities.acc.model.ServerBaseFile;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class InformationPage extends PreferencePageExt {

    /**
     * Both status strings are looked up once, when the class loads, and are shared by every
     * instance.
     */
    private static final String COMPRESSED = MessageCatalog.getMsg("ViewFilePropsInfoPageStatusCompressed.Value"); //$NON-NLS-1$
    private static final String VIEWABLE = MessageCatalog.getMsg("ViewFilePropsInfoPageStatusViewable.Value"); //$NON-NLS-1$

    private ServerBaseFile file;

    public InformationPage(ServerBaseFile file) {
        super(MessageCatalog.getMsg("ViewFilePropsInfoPage.Title"), null); //$NON-NLS-1$
        this.file = file;
        noDefaultAndApplyButton();
    }

    @Override
    public boolean performOk() {
        return true;
    }

    @Override
    public Control createContents(Composite parent) {
        Composite composite;

        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(UIUtil.createGridLayout(2, false, 0, 0, 10, 10));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));

        createNVText(composite, MessageCatalog.getMsg("ViewFilePropsInfoPageDesc.Label"), file.getDescription()); //$NON-NLS-1$
        // The status row shows VIEWABLE when the file reports it is viewable, and COMPRESSED
        // otherwise.
        createNVText(composite, MessageCatalog.getMsg("ViewFilePropsInfoPageStatus.Label"), file.isViewable() ? VIEWABLE : COMPRESSED); //$NON-NLS-1$
        createNVText(composite, MessageCatalog.getMsg("ViewFilePropsInfoPageNumRecs.Label"), Integer.toString(file.getNumRecords())); //$NON-NLS-1$
        createNVText(composite, MessageCatalog.getMsg("ViewFilePropsInfoPageSize.Label"), Long.toString(getSize(file))); //$NON-NLS-1$
        createNVText(composite, MessageCatalog.getMsg("ViewFilePropsInfoPageFirstDate.Label"), file.getFirstRecord()); //$NON-NLS-1$
        createNVText(composite, MessageCatalog.getMsg("ViewFilePropsInfoPageLastDate.Label"), file.getLastRecord()); //$NON-NLS-1$

        return composite;
    }

    /**
     * Starts from getSize; for a ServerArchiveFile that is not compressed it uses getOrigSize
     * instead. The chosen value is divided by 1024 and rounded to the nearest whole number: 1536
     * gives 1.5, which rounds to 2, while 1535 rounds to 1.
     */
    private long getSize(ServerBaseFile file) {
        long size = file.getSize();

        if (file instanceof ServerArchiveFile) {
            ServerArchiveFile saf = (ServerArchiveFile) file;
            if (!saf.isCompressed()) {
                size = saf.getOrigSize();
            }
        }

        return Math.round(size / 1024.0D);
    }

    /**
     * Appends a colon to the name label; the value label shows the text unchanged.
     */
    private void createNVText(Composite parent, String name, String value) {
        new Label(parent, SWT.NONE).setText(name + ":");//$NON-NLS-1$
        new Label(parent, SWT.NONE).setText(value);
    }
}
