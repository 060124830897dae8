package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.actions.ColumnSelectionAction;
import com.dornenor.audit.utilities.acc.dialogs.SearchTableDialog;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.AMPreferenceStore;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.util.ToastNotification;
import com.dornenor.audit.utilities.acc.views.IMessageHandler;
import com.dornenor.audit.utilities.acc.views.PersistHelper;
import com.dornenor.audit.utilities.acc.views.TabbedViewContribution;
import com.dornenor.audit.utilities.acc.views.ViewToolBar;
import com.dornenor.ui.util.MessageCatalog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Log viewer that displays the contents of the status log file. The log
 * viewer allows the user to:
 * <ul>
 * <li>search for records that match a given text</li>
 * <li>filter the log records by message type and date</li>
 * <li>sort the columns in the log</li>
 * <li>change the column order and the selection of visible columns</li>
 * <li>export the log data.</li>
 * </ul>
 * 
 * @see StatusLogViewer
 */
public class StatusLogView extends TabbedViewContribution
{
	/** The unique pane identifier of the Status Log View. */
	public static final String ID = "STATUSLOG_ID";

	// Constants used for preference store handling.

	private static final String TABLE_VISIBLE_COLUMNS_KEY = "statuslog.table.visible.columns";

	private static final String TABLE_COLUMN_WIDTHS_KEY = "statuslog.table.column.widths";

	private static final String TABLE_SORT_COLUMN_KEY = "statuslog.table.sort.column";

	private static final String TABLE_SORT_DIRECT_KEY = "statuslog.table.sort.direct";

	private static final String TABLE_COLUMN_ORDER_KEY = "statuslog.table.column.order";

	// Log Message type integer values.
	private static final int LOG_TYPE_STATUS = 1;

	private static final int LOG_TYPE_ERROR = 2;

	static
	{
		setDefaults();
	}

	/** Handler of messages that need to appear in the status bar. */
	private IMessageHandler messageHandler;

	/** The log file to read and display. */
	private File statusLogFile;

	/** Table viewer of the records from the Status Log file. */
	private StatusLogViewer logViewer;

	/** Filter for the data before it is displayed in the table. */
	private CompoundStatusRecordFilter filter;

	/** Array of the selected table columns preserved between application runs. */
	private int[] visibleColumns;

	/** Array of the column widths preserved between application runs. */
	private int[] columnWidths;

	/** Index of the sort column preserved between application runs. */
	private int sortColumn;

	/** Sorting direction (ascending/descending) preserved between application runs. */
	private int sortDirection;

	/** Array of the column indices preserved between application runs. */
	private int[] columnOrder;


	/**
	 * Constructor.
	 * @param messageHandler The message handler view that handles the messages that the Status Log View shows in the
	 *                       status bar.
	 */
	public StatusLogView( IMessageHandler messageHandler )
	{
		super( ID, MessageCatalog.getMsg( "StatusLogView.Name" ), ImageBuilder.getImage( "StatusLogViewTab" ), null, true );
		this.messageHandler = messageHandler;

		filter = new CompoundStatusRecordFilter();
		filter.addFilter( new MessageTypeFilter( new int[] { LOG_TYPE_STATUS, LOG_TYPE_ERROR } ) );
	}


	@Override
	public Control getControl( Composite parent )
	{
		// restore the view from the saved state
		restoreState();

		logViewer = new StatusLogViewer( parent, messageHandler, columnWidths, sortColumn, sortDirection );

		logViewer.setVisibleColumns( visibleColumns, columnOrder );

		return logViewer;
	}


	/**
	 * @return Array of table's column names whose values are quoted on export.
	 */
	public String[] getColumnsToQuote()
	{
		return logViewer.getColumnNamesToQuote();
	}


	/**
	 * @return The table object of the log viewer.
	 */
	public Table getLogTable()
	{
		return logViewer.getTable();
	}


	@Override
	public ViewToolBar getToolBar( Composite parent )
	{
		final ViewToolBar toolBar = new ViewToolBar( parent );

		toolBar.addAction( new FilterAction( this ) );
		toolBar.addAction( new ExportLogTableAction( this ) );
		toolBar.addAction( new SearchLogAction() );
		toolBar.addAction( new RefreshStatusLogViewAction( this ) );
		toolBar.addAction( new ColumnSelectionAction( logViewer ) );

		return toolBar;
	}


	/**
	 * Sets the Status log text file to be presented in various ways.
	 * @param statusLogFile The log file.
	 */
	public void setModel( File statusLogFile )
	{
		this.statusLogFile = statusLogFile;

		// A change of the log file requires the viewer's content to update.
		// Before that, a new heading must be set for the viewer.

		logViewer.setHeadingText( MessageCatalog.getMsg( "StatusLogViewHeading.Label", statusLogFile.getAbsolutePath() ) );
		populate();
		logViewer.setSortColumn();
	}


	/**
	 * Reloads the log file and updates the view to present the most current data on the screen.
	 */
	public void refresh()
	{
		Shell shell = Display.getDefault().getActiveShell();
		ToastNotification updatingToast = ToastNotification.showToast( MessageCatalog.getMsg( "StatusLogViewUpdating.Toast" ), shell, 1000 );

		populate();

		updatingToast.closeToast();
	}


	/**
	 * Sets the filter applied when the log records are read.
	 * @param filter The new filter.
	 */
	public void setFilter( CompoundStatusRecordFilter filter )
	{
		this.filter = filter;
	}


	/**
	 * @return The filter that applied to the content of the current log file.
	 */
	public CompoundStatusRecordFilter getFilter()
	{
		return filter;
	}


	@Override
	public void tabClosed()
	{
		// persist the view to preserve state
		saveState();
	}


	// Restores the states of the column selection, column order, column width,
	// and sort column from PersistHelper

	public void restoreState()
	{
		final PersistHelper persistHelper = PersistHelper.INSTANCE;

		// retrieve states
		visibleColumns = persistHelper.getIntArray( TABLE_VISIBLE_COLUMNS_KEY );
		columnWidths = persistHelper.getIntArray( TABLE_COLUMN_WIDTHS_KEY );
		sortColumn = persistHelper.getInt( TABLE_SORT_COLUMN_KEY );
		sortDirection = persistHelper.getInt( TABLE_SORT_DIRECT_KEY );
		columnOrder = persistHelper.getIntArray( TABLE_COLUMN_ORDER_KEY );
	}


	// Saves the states of the column selection, column order, sort column, and column width to PersistHelper

	public void saveState()
	{
		final PersistHelper persistHelper = PersistHelper.INSTANCE;

		// persist states
		persistHelper.persistVisibleColumns( TABLE_VISIBLE_COLUMNS_KEY, logViewer.getVisibleColumns() );
		persistHelper.persistColumnWidths( TABLE_COLUMN_WIDTHS_KEY, logViewer.getColumnWidths() );
		persistHelper.persistSortColumn( TABLE_SORT_COLUMN_KEY, TABLE_SORT_DIRECT_KEY, logViewer.getSortColumn(), logViewer.getSortDirection() );
		persistHelper.persistColumnOrder( TABLE_COLUMN_ORDER_KEY, logViewer.getColumnOrder() );
	}


	/**
	 * Sets default state
	 */

	private static void setDefaults()
	{
		final IPreferenceStore preferenceStore = AMPreferenceStore.INSTANCE;

		preferenceStore.setDefault( TABLE_SORT_COLUMN_KEY, -1 );

		preferenceStore.setDefault( TABLE_SORT_DIRECT_KEY, SWT.UP );
	}


	/**
	 * Updates the Status Log view with the current content of the Status Log file.
	 */
	private void populate()
	{
		StatusRecordsReader reader = new StatusRecordsReader( statusLogFile );
		List< StatusLogRecord > result = null;

		try
		{
			result = reader.readRecords( filter );
		}
		catch ( IOException e )
		{
			MessageDialogs.showErrorDialogAndLog( e );
		}

		if ( result == null )
		{
			return;
		}

		logViewer.setTableInput( result );
	}


	/**
	 * Action to search text in the table.
	 */
	class SearchLogAction extends Action
	{
		SearchLogAction()
		{
			super( MessageCatalog.getMsg( "SearchRecordsAction.Text" ) );
			setImageDescriptor( ImageBuilder.getImageDescriptor( "SearchRecordsAction" ) );
			setToolTipText( MessageCatalog.getMsg( "SearchLogRecordsAction.Tooltip" ) );
			setEnabled( true );
		}


		@Override
		public void run()
		{
			final Shell activeShell = Display.getDefault().getActiveShell();
			Dialog jd = new SearchTableDialog( activeShell, logViewer.getTable(), ID );
			jd.open();
		}
	}

}
