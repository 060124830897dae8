/*
 * Lets the user pick a calendar date as an advanced query term and turns it into a date comparison
 * fragment. createContent builds a centered panel with a bold heading, a calendar widget and a
 * bordered label showing the first and last record dates of the model's initial file. It then
 * queues a completion notice. getQueryContrib combines the calendar's date with the term's
 * operator. Both it and getValue read the calendar built in createContent, so they need
 * createContent to have run first.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

public class DateInputComp extends TermValueInputComp {
    private DateTime cal;
    @Override
    public String getTitle() {
        return MessageCatalog.getMsg("QueryAdvDate.Title");
    }
    @Override
    public Composite createContent(Composite parent) {
        //  Create the panel for holding the date comp.
        Composite panel = new Composite(parent, SWT.NULL);
        panel.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 5, 5));
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.CENTER;
        panel.setLayoutData(gd);
        
        Label title = new Label(panel, SWT.NULL);
        title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        title.setAlignment(SWT.CENTER);
        title.setText(MessageCatalog.getMsg("QueryAdvDateComp.Title"));
        title.setFont(UIUtil.getBoldFont(title));
        
        this.cal = new DateTime(panel, SWT.CALENDAR);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        this.cal.setLayoutData(gd);
        
        Label label = new Label(panel, SWT.NULL);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.verticalIndent = 10;
        label.setLayoutData(gd);
        label.setAlignment(SWT.CENTER);
        label.setText(MessageCatalog.getMsg("QueryAdvDateCompCurrentRange.Msg"));
        
        label = new Label(panel, SWT.BORDER);
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        label.setAlignment(SWT.CENTER);
        // The range text is computed once, when the panel is built, and is not refreshed
        // afterwards.
        label.setText(getRangeStr());
        
        // A calendar always holds some date, so the term is reported complete unconditionally.
        // asyncExec defers the report until the UI thread finishes its current work, which is
        // after createContent has returned the panel.
        parent.getDisplay().asyncExec(new Runnable() {
            public void run() {
                fireCompletedChanged(true);
            }
        });

        return panel;
    }
    @Override
    public String getQueryContrib() {
        Date date = (Date) getValue();
        TermOp op = term.getOp();
        // Falls back to EQUAL when the term has no operator set, so a new date term compares for
        // equality with the picked date.
        return QueryUtil.buildDateQuery(date, op != null ? op : TermOp.EQUAL);
    }

    @Override
    public Object getValue() {
        return DateTimeUtil.getDateFromDateTimeComp(cal);
    }
    
    private String getRangeStr() {
        // Needs the model to have an initial file. Both record dates go through
        // DateTimeUtil.formatDate before they are inserted into the catalog message.
        BaseFile initFile = model.getInitFile();
        return MessageCatalog.getMsg("QueryAdvDateCompCurrentRange.Text", DateTimeUtil.formatDate(initFile.getFirstRecordDate()), DateTimeUtil.formatDate(initFile.getLastRecordDate()));
    }
}
