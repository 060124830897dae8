package com.dornenor.audit.utilities.acc.views.statuslog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * Compound filter that combines filters on {@code StatusLogRecord} objects.
 * Each filter is asked in turn, whether the record should be accepted.
 * The first {@code filter} answering negative results in the record filtered out.
 * Only after every filter accepted the record, this compound filter responds positively.
 * 
 * @see StatusLogRecord
 * @see StatusRecordFilter
 */
public class CompoundStatusRecordFilter extends StatusRecordFilter
{
	/** Keeps the individual filters. */
	private List< StatusRecordFilter > filters = new ArrayList< StatusRecordFilter >();


	/**
	 * Adds a filter to the compound filter.
	 * @param filter The filter to add.
	 */
	public void addFilter( StatusRecordFilter filter )
	{
		filters.add( filter );
	}


	/**
	 * @return The collection of filters composing this compound filter.
	 */
	public List< StatusRecordFilter > getFilters()
	{
		return filters;
	}


	@Override
	public boolean select( Viewer viewer, Object parentElement, Object element )
	{

		return accept( (StatusLogRecord) element );
	}


	@Override
	public boolean accept( StatusLogRecord record )
	{
		for ( StatusRecordFilter filter : filters )
		{
			if ( ! filter.accept( record ) )
			{
				return false;
			}
		}

		return true;
	}

}
