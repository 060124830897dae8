package com.dornenor.audit.utilities.acc.views.statuslog;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * Filters log records based on their type information.
 */
public class MessageTypeFilter extends StatusRecordFilter
{
	/** The type values accepted by the filter. */
	private int[] acceptedTypes;

	/** True when no specific types were specified upon construction and so no filtering is necessary. */
	private boolean acceptAllTypes = false;


	/**
	 * Creates message filter that accepts log messages of all types.
	 */
	public MessageTypeFilter()
	{
		acceptAllTypes = true;
	}


	/**
	 * Creates message filter for log records.
	 * @param list The list of integers that refer to log-record-type values to accept.
	 */
	public MessageTypeFilter( List< Integer > list )
	{
		acceptedTypes = new int[ list.size() ];

		for ( int i = 0; i < acceptedTypes.length; ++ i )
		{
			acceptedTypes[ i ] = list.get( i );
		}
	}


	/**
	 * Creates message filter for log records.
	 * @param acceptedTypes The log message type values to accept.
	 */
	public MessageTypeFilter( int[] acceptedTypes )
	{
		this.acceptedTypes = acceptedTypes;
	}


	/**
	 * @return The integer values identifying the collection of log-record types accepted by the filter.
	 */
	public int[] getAcceptedTypes()
	{
		return acceptedTypes;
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

		for ( int type : acceptedTypes )
		{
			if ( type == record.getMsgType() )
			{
				return true;
			}
		}

		return false;
	}

}
