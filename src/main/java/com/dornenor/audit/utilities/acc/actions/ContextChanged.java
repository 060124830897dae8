package com.dornenor.audit.utilities.acc.actions;

import com.dornenor.audit.utilities.acc.AppContext;

/**
 * An object that is notified that the context has changed
 */
public interface ContextChanged
{
    /** 
     * Indicates the context has changed.
     * @param context Application context
     */
    public void contextChanged(AppContext context);
}
