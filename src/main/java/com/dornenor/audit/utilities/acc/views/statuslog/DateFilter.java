package com.dornenor.audit.utilities.acc.views.statuslog;

import java.util.Date;

import org.eclipse.jface.viewers.Viewer;

/**
 * Filters records having date-time within a specified date-time range.
 */
public class DateFilter extends StatusRecordFilter
{
	/** The Start of the date-time range as given by the constructor. Can be {@code null} */
	private Date startDate = new Date();

	/** The End of the date-time range as given by the constructor. Can be {@code null} */
	private Date endDate = new Date();

	/** The internal range start date-time set to the passed date-time or a value that indicates unlimited past. */
	private Date acceptStartDate = new Date( 0 );

	/** The internal range end date-time set to the passed date-time or the time of construction. */
	private Date acceptEndDate = new Date();

	/** True when no date-time range was specified upon construction and so no filtering is necessary. */
	private boolean acceptAllTypes = false;


	/**
	 * Creates date filter accepting all records, regardless their date.
	 */
	public DateFilter()
	{
		acceptAllTypes = true;
	}


	/**
	 * Creates date filter accepting only those records whose date is with the given date range.
	 * @param startDate The beginning of the date range to accept, inclusive.
	 * @param endDate The end of the date range to accept, inclusive.
	 */
	public DateFilter( Date startDate, Date endDate )
	{
		this.startDate = startDate;
		this.endDate = endDate;

		if ( startDate != null )
		{
			acceptStartDate = startDate;
		}

		if ( endDate != null )
		{
			acceptEndDate = endDate;
		}
	}


	/**
	 * @return The start date-time of the range this filter is configured with.
	 */
	public Date getStartDate()
	{
		return startDate;
	}


	/**
	 * @return The end date-time of the range this filter is configured with.
	 */
	public Date getEndDate()
	{
		return endDate;
	}


	@Override
	public boolean select( Viewer viewer, Object parentElement, Object element )
	{

		return accept( (StatusLogRecord) element );
	}


	@Override
	public boolean accept( StatusLogRecord record )
	{

		if ( acceptAllTypes )
		{
			return true;
		}

		Date recordDate = record.getDate();

		return recordDate.compareTo( acceptStartDate ) >= 0 && recordDate.compareTo( acceptEndDate ) <= 0;
	}

}
