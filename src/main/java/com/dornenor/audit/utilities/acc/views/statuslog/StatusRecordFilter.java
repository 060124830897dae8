package com.dornenor.audit.utilities.acc.views.statuslog;

import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters Records based on user selected value
 *
 */
public abstract class StatusRecordFilter extends ViewerFilter {
    public abstract boolean accept(StatusLogRecord record);
}
