/*
 * Builds a bordered panel with one labelled time picker for entering a time data field value.
 * getDataValue turns the picker into a Date and formats it for the query through DateTimeUtil.
 * getPresentationValue asks DateTimeUtil for display text from the same picker. reset does
 * nothing, so the last chosen time stays.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld;

import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

public class TimeValueEntryComp extends Composite implements DataFldValueEntryComp {

    private DateTime dateTime;

    public TimeValueEntryComp(Composite parent) {
        super(parent, SWT.BORDER);

        // Only the label and the picker fill this four-column grid, so both stay on one row.
        Layout layout = UIUtil.createGridLayout(4, false, 10, 5, 5, 10);
        setLayout(layout);
        setLayoutData(new GridData(GridData.FILL_BOTH));

        Label label = new Label(this, SWT.NONE);
        label.setText(MessageCatalog.getMsg("QueryDataFieldEntryTime.Label"));

        dateTime = new DateTime(this, SWT.TIME);
    }

    @Override
    public void reset() {
        // no-op
    }

    @Override
    public String getDataValue() {
        // The picker is first read into a Date so the query format is produced by DateTimeUtil
        // rather than from raw fields.
        Date d = DateTimeUtil.getTimeFromDateTimeComp(dateTime);
        return (DateTimeUtil.formatTimeDataFieldQuery(d));
    }

    @Override
    public String getPresentationValue() {
        return DateTimeUtil.getTimeStrFromDateTimeComp(dateTime);
    }
}
