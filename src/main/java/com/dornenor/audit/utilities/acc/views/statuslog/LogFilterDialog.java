package com.dornenor.audit.utilities.acc.views.statuslog;

import com.dornenor.audit.utilities.acc.dialogs.TitleAreaDialogExt;
import com.dornenor.audit.utilities.acc.images.ImageBuilder;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that provides the user with options to filter records of the status log.<p>
 * The filtering is based on the record type and date.
 * 
 * @see MessageTypeFilter
 * @see DateFilter
 */
public class LogFilterDialog extends TitleAreaDialogExt
{
	/** Labels of the check buttons for choosing type of displayed log records. */
	private String[] btnLabels = AMUtil.strToStrArray( MessageCatalog.getMsg( "StatusLogViewType.Names" ) );

	/** Initial state of the btnLabels check buttons. */
	private boolean[] btnInitSelection = { true, true, true };

	/** CheckButtons to select type of displayed table rows. */
	private Button[] chkBtns = new Button[ btnLabels.length ];

	/** Hosts components that specify the earliest date of log entries to show. */
	private CheckedDateComp startDateComp;

	/** Hosts components that specify the latest date of log entries to show. */
	private CheckedDateComp endDateComp;

	/** Compound filter to carry out the filtering of log records based on the user selection in the dialog. */
	private CompoundStatusRecordFilter filter;

	/** Filter object used to set initial values in the dialog's components. (It was used to create the Log table.) */
	private CompoundStatusRecordFilter prevFilter;


	/**
	 * Constructor specifies the parent shell on whose behalf the dialog acts.
	 * @param shell The parent shell.
	 */
	LogFilterDialog( Shell shell, CompoundStatusRecordFilter prevFilter )
	{
		super( shell, "logFilterDialog" );

		this.prevFilter = prevFilter;
	}


	@Override
	protected Control createDialogArea( Composite parent )
	{
		getShell().setText( MessageCatalog.getMsg( "StatusLogViewFilterDialog.Title" ) );

		setTitle( MessageCatalog.getMsg( "StatusLogViewFilterDialog.Area.Title" ) );
		setMessage( MessageCatalog.getMsg( "StatusLogViewFilterDialog.Area.Msg" ) );
		setTitleImage( ImageBuilder.getBannerImage( "FilterBanner" ) );

		Composite dialogArea = (Composite) super.createDialogArea( parent );

		Composite dlgArea = new Composite( dialogArea, SWT.NONE );
		dlgArea.setLayout( UIUtil.createGridLayout( 2, false, 10, 10, 30, 5 ) );
		dlgArea.setLayoutData( new GridData( GridData.FILL_BOTH | GridData.GRAB_VERTICAL ) );

		Group typeGroup = new Group( dlgArea, SWT.NONE );
		typeGroup.setText( MessageCatalog.getMsg( "StatusLogViewFilterDialogTypeGroup.Label" ) );
		typeGroup.setLayout( UIUtil.createGridLayout( 1, false, 10, 8, 5, 12 ) );
		typeGroup.setLayoutData( new GridData( GridData.FILL_VERTICAL ) );

		for ( int i = 0; i < btnLabels.length; ++ i )
		{
			chkBtns[ i ] = new Button( typeGroup, SWT.CHECK );
			chkBtns[ i ].setText( btnLabels[ i ] );
			chkBtns[ i ].setSelection( btnInitSelection[ i ] );
		}


		Group dateGroup = new Group( dlgArea, SWT.NONE );
		dateGroup.setText( MessageCatalog.getMsg( "StatusLogViewFilterDialogDateGroup.Label" ) );
		dateGroup.setLayout( UIUtil.createGridLayout( 3, false, 10, 8, 5, 8 ) );
		dateGroup.setLayoutData( new GridData( GridData.FILL_BOTH | GridData.GRAB_VERTICAL ) );

		startDateComp = new CheckedDateComp( dateGroup, MessageCatalog.getMsg( "StatusLogViewFilterDialogEarliestBtn.Label" ) );
		endDateComp = new CheckedDateComp( dateGroup, MessageCatalog.getMsg( "StatusLogViewFilterDialogLatestBtn.Label" ) );

		populate( prevFilter );

		getShell().setImage( ImageBuilder.getImage( "AppIcon16" ) );

		return dlgArea;
	}


	/**
	 * Populate dialogs check boxes and date widgets
	 * 
	 * @param prevFilter
	 */
	private void populate( CompoundStatusRecordFilter prevFilter )
	{
		if ( prevFilter == null )
		{
			return;
		}

		for ( StatusRecordFilter filter : prevFilter.getFilters() )
		{
			if ( filter instanceof MessageTypeFilter )
			{
				populateMessageTypes( (MessageTypeFilter) filter );
			}
			else if ( filter instanceof DateFilter )
			{
				populateDates( (DateFilter) filter );
			}
		}

	}


	@Override
	protected void okPressed()
	{
		filter = new CompoundStatusRecordFilter();

		// Note that all approaches to construct a good variable-sized integer array require more code
		// to write than just the following, so let's use the concrete implementation.

		List< Integer > chkBoxIndeces = new ArrayList< Integer >( btnLabels.length );

		for ( int i = 0; i < btnLabels.length; ++ i )
		{
			if ( chkBtns[ i ].getSelection() )
			{
				chkBoxIndeces.add( i );
			}
		}

		filter.addFilter( new MessageTypeFilter( chkBoxIndeces ) );

		if ( startDateComp.isSelected() || endDateComp.isSelected() )
		{
			DateFilter df = new DateFilter( startDateComp.getDate(), endDateComp.getDate() );
			filter.addFilter( df );
		}

		super.okPressed();
	}


	/**
	 * @return Selection results of the dialog in the form of a newly made filter object that can be used directly
	 *         to filter out uninteresting log records.
	 */
	public CompoundStatusRecordFilter getFilter()
	{
		return filter;
	}


	/**
	 * Update the type check boxes with the passed filter (probably read from a previously used filter)
	 * 
	 * @param typeFilter
	 */
	private void populateMessageTypes( MessageTypeFilter typeFilter )
	{
		for ( int i = 0; i < chkBtns.length; ++ i )
		{
			chkBtns[ i ].setSelection( false );
		}

		for ( int index : typeFilter.getAcceptedTypes() )
		{
			chkBtns[ index ].setSelection( true );
		}
	}


	/**
	 * Update the date picker widgets with the passed filter (probably read from a previously used filter)
	 * 
	 * @param dateFilter
	 */
	private void populateDates( DateFilter dateFilter )
	{
		Date startDate = dateFilter.getStartDate();

		if ( startDate != null )
		{
			startDateComp.setSelected();
			startDateComp.setDate( startDate );
		}

		Date endDate = dateFilter.getEndDate();

		if ( endDate != null )
		{
			endDateComp.setSelected();
			endDateComp.setDate( endDate );
		}

	}

	/**
	 * Utility class to hold a composite of a CheckBox and a DateComp, which is enabled only when the check box is
	 * checked.
	 */
	class CheckedDateComp extends SelectionAdapter
	{
		/** Check box to enable/disable {@link #dateComp}. */
		private Button chkBtn;

		/** Date picker, enabled only while the check box is checked. */
		private DateTime dateComp;


		/**
		 * Constructs and inserts a check box, a label and a date picker component into a given parent.
		 * @param parent The parent of the new widgets.
		 * @param text The text of the label describing the date restriction.
		 */
		CheckedDateComp( Composite parent, String text )
		{
			chkBtn = new Button( parent, SWT.CHECK );
			chkBtn.setText( "" );
			chkBtn.addSelectionListener( this );

			Label lbl = new Label( parent, SWT.NONE );
			lbl.setText( text );

			dateComp = new DateTime( parent, SWT.DATE | SWT.DROP_DOWN );
			dateComp.setEnabled( false );
		}

		public void setSelected()
		{
			chkBtn.setSelection( true );
			dateComp.setEnabled( true );
		}


		/**
		 * @return {@code true} when the user checked the check box to enabled the date picker.
		 */
		public boolean isSelected()
		{
			return chkBtn.getSelection();
		}


		/**
		 * Loads data to the date picker widget for editing.
		 * @param date The date to load.
		 */
		public void setDate( Date date )
		{
			DateTimeUtil.setDateTimeCompDate( date, dateComp );
		}


		/**
		 * @return The current date as selected by the date picker or {@code null} when the check box
		 *         is not selected thus indicating that no date filtering should be done.
		 */
		public Date getDate()
		{
			return isSelected() ? DateTimeUtil.getDateFromDateTimeComp( dateComp ) : null;
		}


		/**
		 * Reacts on user selecting the check box and enables/disables the date picker accordingly.
		 */
		@Override
		public void widgetSelected( SelectionEvent ev )
		{
			dateComp.setEnabled( chkBtn.getSelection() );
		}

	}

}
