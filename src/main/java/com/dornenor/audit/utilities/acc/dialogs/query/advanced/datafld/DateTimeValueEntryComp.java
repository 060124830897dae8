/*
 * Builds a bordered panel that holds a labelled date picker and a labelled time picker for
 * entering a combined date-time data field value. getDataValue and getPresentationValue each read
 * both pickers through DateTimeUtil and join the date part and the time part with a single space.
 * The first method gives the query form and the second gives the display form.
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

public class DateTimeValueEntryComp extends Composite implements DataFldValueEntryComp {

    private Label dateLabel;
    private Label timeLabel;
    private DateTime dateComp;
    private DateTime timeComp;

    public DateTimeValueEntryComp(Composite parent) {
        super(parent, SWT.BORDER);

        Layout layout = UIUtil.createGridLayout(4, false, 10, 5, 5, 10);
        setLayout(layout);
        setLayoutData(new GridData(GridData.FILL_BOTH));

        dateLabel = new Label(this, SWT.NONE);
        dateLabel.setText(MessageCatalog.getMsg("QueryDataFieldEntryDate.Label"));
        dateComp = new DateTime(this, SWT.DATE);

        timeLabel = new Label(this, SWT.NONE);
        GridData gd = new GridData();
        // The four cells form one row: date label, date picker, time label, time picker. The
        // indent sets the time label apart from the date picker before it.
        gd.horizontalIndent = 20;
        timeLabel.setLayoutData(gd);

        timeLabel.setText(MessageCatalog.getMsg("QueryDataFieldEntryTime.Label"));
        timeComp = new DateTime(this, SWT.TIME);
    }

    /**
     * Nothing is restored here, so the pickers keep the last entered date and time.
     */
    public void reset() {
    }

    public String getDataValue() {
        // The date and the time come from separate widgets, so each is converted on its own and
        // they are joined only as strings.
        Date dateValue = DateTimeUtil.getDateFromDateTimeComp(dateComp);
        Date timeValue = DateTimeUtil.getTimeFromDateTimeComp(timeComp);
        return DateTimeUtil.formatDateForDataFieldQuery(dateValue) + " "
                + DateTimeUtil.formatTimeDataFieldQuery(timeValue);
    }

    public String getPresentationValue() {
        // Display text keeps the same date, space, time order as getDataValue, so the two outputs
        // line up.
        return DateTimeUtil.getDateStrFromDateTimeComp(dateComp) + " "
                + DateTimeUtil.getTimeStrFromDateTimeComp(timeComp);
    }
}
