/*
 * Wraps an SWT time-only DateTime widget in a composite, with an optional caption label placed
 * before it. Callers set the time through setTime and read it back as raw hours and minutes or
 * through DateTimeUtil conversions, which receive the inner widget directly.
 */
package com.dornenor.audit.utilities.acc.dialogs;

import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.ui.util.UIUtil;

import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

/**
 * Composite with an optional label and a time input.
 */
public class TimeComp extends Composite
{
    private DateTime time;

    public TimeComp(Composite parent, int swtCompStyle, String label)
    {
        // The composite itself always gets SWT.NONE; the caller's style goes only to the inner
        // DateTime.
        super(parent,SWT.NONE);
        this.setLayout(UIUtil.createNoMarginGridLayout(2, false, 10, 0));
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        // With a null label no Label is created, so the DateTime is the grid's only child.
        if(label != null)
        {
            Label l = new Label(this,SWT.NONE);
            l.setText(label);
        }
        // SWT.TIME is OR'd in so the widget always shows a time, whatever flags the caller passes.
        time = new DateTime(this,swtCompStyle | SWT.TIME);
    }
    
    public void setTime(int hr, int min, int sec)
    {
        time.setTime(hr,min,sec);
    }
    
    public int getHours()
    {
        return time.getHours();
    }
    
    public int getMinutes()
    {
        return time.getMinutes();
    }
    
    /**
     * The hours, minutes and seconds of the widget are turned into a Date by DateTimeUtil; this
     * class does no conversion itself.
     */
    public Date getTime()
    {
        return DateTimeUtil.getTimeFromDateTimeComp(time);
    }
    
    public String getQueryTimeStr()
    {
        return DateTimeUtil.getQueryTimeStrFromDateTimeComp(time);
    }
    
    public String getTimeStr()
    {
        return DateTimeUtil.getTimeStrFromDateTimeComp(time);
    }
}
