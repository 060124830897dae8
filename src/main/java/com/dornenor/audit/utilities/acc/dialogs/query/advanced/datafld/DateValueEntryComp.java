/*
 * Builds a bordered panel with one labelled date picker for entering a date data field value.
 * getDataValue assembles the query string directly from the picker's month, day and year fields.
 * getPresentationValue passes the picker to DateTimeUtil for display text. reset leaves the picker
 * unchanged.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld;

import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

public class DateValueEntryComp extends Composite implements DataFldValueEntryComp {

    private DateTime dateTime;

    public DateValueEntryComp(Composite parent) {
        super(parent, SWT.BORDER);

        // The grid has four columns, but only the label and the picker are added, so both sit in
        // the first row.
        Layout layout = UIUtil.createGridLayout(4, false, 10, 5, 5, 10);
        setLayout(layout);
        setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(this, SWT.NONE);
        label.setText(MessageCatalog.getMsg("QueryDataFieldEntryDate.Label"));

        dateTime = new DateTime(this, SWT.DATE);
    }

    @Override
    public void reset() {
        // no-op
    }

    @Override
    public String getDataValue() {
        // SWT months start at 0, so 1 is added. For example, month index 2 and day 5 give "03 05"
        // followed by the four-digit year.
        return zeroPad(dateTime.getMonth() + 1) + " " + zeroPad(dateTime.getDay()) + " " + dateTime.getYear();
    }

    @Override
    public String getPresentationValue() {
        return DateTimeUtil.getDateStrFromDateTimeComp(dateTime);
    }

    /**
     * Adds a leading zero only to one-digit values, so 7 becomes "07" and 12 stays "12".
     */
    private String zeroPad(int i) {
        String s = Integer.toString(i);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }
}
