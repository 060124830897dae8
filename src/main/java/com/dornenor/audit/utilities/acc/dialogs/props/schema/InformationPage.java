/*
 * Read-only page showing two name/value pairs from a ProductInfo: the version description with the
 * version key cut off its end, and the version key itself. The Defaults and Apply buttons are
 * removed, and performOk always accepts because nothing can be edited.
 */
package com.dornenor.audit.utilities.acc.dialogs.props.schema;

import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.utilities.acc.dialogs.PreferencePageExt;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class InformationPage extends PreferencePageExt {
    private ProductInfo productInfo;

    public InformationPage(ProductInfo productInfo) {
        super(MessageCatalog.getMsg("SchemaPropsInfoPage.Title"), null);
        this.productInfo = productInfo;
        noDefaultAndApplyButton();
    }

    @Override
    public boolean performOk() {
        return true;
    }

    @Override
    public Control createContents(Composite parent) {
        Composite root = new Composite(parent, SWT.NONE);
        // Two columns, so each createNVText call fills one row with a name label and a value
        // label.
        root.setLayout(UIUtil.createGridLayout(2, false, 0, 0, 10, 10));
        root.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Description / Version
        createNVText(root, MessageCatalog.getMsg("SchemaPropsInfoPageDesc.Label"), extractVersionFromDesc());

        // Version
        createNVText(root, MessageCatalog.getMsg("SchemaPropsInfoPageVersion.Label"), productInfo.getVersionKey());

        return root;
    }

    private void createNVText(Composite parent, String name, String value) {
        // A colon is appended to the name, e.g. "Version" shows as "Version:".
        new Label(parent, SWT.NONE).setText(name + ":");
        new Label(parent, SWT.NONE).setText(value);
    }

    private String extractVersionFromDesc() {
        String verDesc = productInfo.getVersionDesc();
        // The last occurrence of the key marks the cut, e.g. "Schema 4.2" with key "4.2" gives
        // "Schema " with its trailing space kept.
        int pos = verDesc.lastIndexOf(productInfo.getVersionKey());
        if (pos != -1) {
            return verDesc.substring(0, pos);
        } else {
            // When the key is absent the description is shown whole.
            return verDesc;
        }

    }
}
