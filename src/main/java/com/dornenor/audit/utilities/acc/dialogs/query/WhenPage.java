/*
 * Builds the query wizard page that restricts records by date and by time of day, each through a
 * TitledAllPanel whose "All" check box means no restriction. createContents creates both panels
 * and then fills the date calendars with the first and last record dates of the model's init file.
 * getQueryContribution asks QueryUtil for a range clause for each unchecked panel and joins them
 * with " and ". Each CalendarComp keeps a calendar widget and a text field in step, and reports
 * dates that fail to parse through the page's error message.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.utilities.acc.dialogs.TimeComp;
import com.dornenor.audit.utilities.acc.util.DateTimeUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import java.text.ParseException;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class WhenPage extends AbstractBaseQueryBuilderPage  {

	/**
	 * Passed to QueryUtil.buildRangeQuery as the index for the date range and the time range
	 * respectively.
	 */
	private static final int DATE_IDX = 11;
	private static final int TIME_IDX = 12;

	DateRangePanel dateRangePanel;
	TimeRangePanel timeRangePanel;
	
	public WhenPage(QueryBuilderModel model) {
		super(MessageCatalog.getMsg("QueryWhenPage.Title"), MessageCatalog.getMsg("QueryWhenPageDesc.Msg"),
				model, "queryWhenPage");
	}

	@Override
	protected String getQueryContribution() {
		// Null until createContents runs; both panels are created together, so checking one covers
		// the other.
		if (dateRangePanel == null)
			return "";
		
		StringBuilder sb = new StringBuilder();
		
		if (!dateRangePanel.isAllSelected()) {
			sb.append(QueryUtil.buildRangeQuery(DATE_IDX, dateRangePanel.getStartDate(), dateRangePanel.getEndDate()));
		}
		
		if (!timeRangePanel.isAllSelected()) {
			// Joins the clauses only when both exist, e.g. date clause "A" plus time clause "B"
			// gives "A and B", and a time-only restriction gives just "B".
			if (sb.length() > 0)
				sb.append(" and ");
			
			sb.append(QueryUtil.buildRangeQuery(TIME_IDX, timeRangePanel.getStartTime(), timeRangePanel.getEndTime()));
		}
		
		return sb.toString();
	}
	
	public Control createContents(Composite parent) {
		Composite mainPanel = new Composite(parent, SWT.NONE);
		mainPanel.setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 15));
		mainPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		dateRangePanel = new DateRangePanel(mainPanel);
		dateRangePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		timeRangePanel = new TimeRangePanel(mainPanel);
		timeRangePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	
		// Must follow panel creation, since populate writes into the date panel's calendars.
		populate();
		return mainPanel;
	}
	
	private void populate() {
		BaseFile init = model.getInitFile();
		// Element 0 becomes the start date and element 1 the end date; the init file must be
		// available here or this throws.
		dateRangePanel.setInitialRange(new Date[] {init.getFirstRecordDate(), init.getLastRecordDate()});
	}
	
	class TimeRangePanel extends TitledAllPanel {

		private TimeComp startTimeComp;
		private TimeComp endTimeComp;
		
		TimeRangePanel(Composite parent) {
			super(parent, MessageCatalog.getMsg("QueryWhenPageTimeRangeHeading.Text"), true);
		}
		
		
		String getStartTime() {
			return startTimeComp.getQueryTimeStr();
		}
		
		String getEndTime() {
			return endTimeComp.getQueryTimeStr();
		}
		
		@Override
		protected void createContent(Composite contentParent) {
			Composite timeRangePanel = new Composite(contentParent, SWT.NONE);
			timeRangePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			timeRangePanel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 10, 0));
			
			startTimeComp = new TimeComp(timeRangePanel, 268435456, MessageCatalog.getMsg("QueryWhenPageStartTime.Label"));
			endTimeComp = new TimeComp(timeRangePanel, 268435456, MessageCatalog.getMsg("QueryWhenPageEndTime.Label"));
			// The defaults cover the whole day, so unchecking "All" without editing yields the
			// range 00:00:00 to 23:59:59.
			startTimeComp.setTime(0, 0, 0);
			endTimeComp.setTime(23, 59, 59);
		}
	}
	
	class DateRangePanel extends TitledAllPanel {
		private CalendarComp startCalComp;
		private CalendarComp endCalComp;
		
		DateRangePanel(Composite parent) {
			super(parent, MessageCatalog.getMsg("QueryWhenPageDataRangeHeading.Text"), true);
		}
		
		/**
		 * A null array leaves both calendars at their initial dates.
		 */
		void setInitialRange(Date[] initialRange) {
			if (initialRange != null) {
				startCalComp.setDate(initialRange[0]);
				endCalComp.setDate(initialRange[1]);
			}
		}
		
		String getStartDate() {
			return startCalComp.getDate();	
		}
		
		String getEndDate() {
			return endCalComp.getDate();
		}
		
		@Override
		protected void createContent(Composite contentParent) {
			Composite dateRangePanel = new Composite(contentParent, SWT.NONE);
			dateRangePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			dateRangePanel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 10, 0));
			startCalComp = new CalendarComp(dateRangePanel,  MessageCatalog.getMsg("QueryWhenPageStartDate.Label"));
			endCalComp = new CalendarComp(dateRangePanel,  MessageCatalog.getMsg("QueryWhenPageEndDate.Label"));
		}
		
		/**
		 * Shows one date in two forms: picking on the calendar rewrites the text field, and the
		 * Set button parses typed text into the calendar.
		 */
		class CalendarComp extends Composite {
			private DateTime cal;
			private Text dateTF;
			
			CalendarComp(Composite parent, String title) {
				super(parent, SWT.NONE);
				setLayout(UIUtil.createNoMarginGridLayout(1, false, 0, 0));
				setLayoutData(new GridData(GridData.FILL_BOTH));
				setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));
				Label label = new Label(this, SWT.BORDER);
				label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				label.setAlignment(SWT.CENTER);
				label.setText(title);
				label.setFont(UIUtil.getBoldFont(label));
				cal = new DateTime(this, SWT.CALENDAR);
				GridData calGridData = new GridData(GridData.FILL_HORIZONTAL);
				cal.setLayoutData(calGridData);
				Composite clientPanel = new Composite(this, SWT.NONE);
				clientPanel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 3, 0));
				clientPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				dateTF = new Text(clientPanel, SWT.BORDER);
				dateTF.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				Button setBtn = new Button(clientPanel, SWT.PUSH);
				setBtn.setText(MessageCatalog.getMsg("QueryWhenPageSetBtn.Label"));
				// Fills the text field from the calendar's initial date before any listener is
				// attached.
				setTextDate();
				cal.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setTextDate();
					}
				});
				
				setBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setCalDateFromTF();
					}
					
				});
			}

			/**
			 * Updates the calendar first, then mirrors it into the text field, which also clears
			 * any earlier error.
			 */
			public void setDate(Date date) {
				DateTimeUtil.setDateTimeCompDate(date, cal);
				setTextDate();
			}
			
			/**
			 * Success clears the page error; a ParseException shows the invalid-format message
			 * instead.
			 */
			private void setCalDateFromTF() {
				String dateStr = dateTF.getText();
				try {
					DateTimeUtil.setDateTimeCompDate(dateStr, cal);
					setErrorMessage(null);
				} catch (ParseException e) {
					setErrorMessage(MessageCatalog.getMsg("QueryWhenPageInvalidDateFormat.Msg"));
				}
			}
			
			private void setTextDate() {
				// The calendar now decides the date, so any error left from bad typed text no
				// longer applies.
				setErrorMessage(null);
				dateTF.setText(DateTimeUtil.getDateStrFromDateTimeComp(cal));
			}
			
			/**
			 * Reads the calendar, not the text field, so typed text counts only after Set is
			 * pressed.
			 */
			public String getDate() {
				return DateTimeUtil.getDateStrFromDateTimeComp(cal);
			}
		}
		
	}
	
}
