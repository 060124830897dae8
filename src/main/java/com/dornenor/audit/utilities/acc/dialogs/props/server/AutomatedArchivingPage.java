/*
 * Edits two automatic-archive triggers on a server property page: a schedule and a size threshold,
 * each inside a checkable panel. The schedule is stored as a seven-character string: a mode letter
 * (M, W or D), a two-digit 1-based day, then HHMM, as in "M150930". The threshold is stored in
 * bytes but edited in megabytes. createPageContents builds both panels, whose createContent
 * methods set the widget fields, then calls populate to fill them from the model. performOk reads
 * the widgets back through createConfigDateTime and createArchiveThreshold and writes both keys.
 */
package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.utilities.acc.dialogs.AbstractBasePropertyPage;
import com.dornenor.audit.utilities.acc.dialogs.CheckedPanel;
import com.dornenor.audit.utilities.acc.dialogs.TimeComp;
import com.dornenor.audit.utilities.acc.util.AMUtil;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.validate.IntegerRangeInputValidater;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AutomatedArchivingPage extends AbstractBasePropertyPage {
	private static final String DATE_TIME_HELP = MessageCatalog.getMsg("ServerPropsArchivingPageDateTimeHelp.Text");
	private static final String SIZE_HELP = MessageCatalog.getMsg("ServerPropsArchivingPageSizeHelp.Text");

	/**
	 * The config holds the threshold in bytes, while the text field shows megabytes.
	 */
	private static int BYTES_IN_MB = 1024 * 1024;
	/**
	 * Each name's index plus one becomes the day number in the week schedule, so the message's
	 * order fixes the numbering.
	 */
	private static String[] DAYS_OF_THE_WEEK = AMUtil.strToStrArray(MessageCatalog.getMsg("DaysOfWeek.Names"));
	private static final String DEFAULT_POPULATED_DATETIME = "W000000";
	private static final int DEFAULT_THRESHOLD_SIZE_MB = 75;

	private DateTimePanel dateTimePanel;
	private SizePanel sizePanel;
	private Button monthToggleBtn;
	private Button weekToggleBtn;
	private Button dayToggleBtn;
	private Combo dayOfMonthCombo;
	private Combo dayOfWeekCombo;
	private TimeComp timeComp;
	private Text sizeTF;
	private BaseTextInputValidater sizeValidater;

	public AutomatedArchivingPage(ServerPropModelHelper model) {
		super(model, MessageCatalog.getMsg("ServerPropsArchivingPage.Title"),
				MessageCatalog.getMsg("ServerPropsArchivingPageDesc.Text"), true, "serverPropsAutoArchivePage");
	}

	@Override
	public boolean performOk() {
		// Before the contents are created the widget fields are unset, so nothing is written and
		// the page still accepts.
		if (contentCreated == false) {
			return true;
		}
		String datetime = createConfigDateTime();
		String archiveThreshold = createArchiveThreshold();
		// If the first update throws, the second key is not written, and returning false tells the
		// dialog the page did not complete.
		try {
			ServerPropModelHelper model = (ServerPropModelHelper) getModel();
			model.updateKeyValue(ConfigKey.ARCHIVE_DATETIME, datetime);
			model.updateKeyValue(ConfigKey.ARCHIVE_THRESHOLD, archiveThreshold);
			return true;
		} catch (AMException e) {
			MessageDialogs.showErrorDialogAndLog(e);
			return false;
		}
	}

	@Override
	protected boolean restoreDefaults() {
		// A non-empty schedule and 75 MB both count as enabled, so the defaults check both panels,
		// and they are committed at once.
		populate(DEFAULT_POPULATED_DATETIME, DEFAULT_THRESHOLD_SIZE_MB * BYTES_IN_MB);
		return performOk();
	}

	@Override
	public void createPageContents(Composite parent) {
		Composite panel;

		panel = new Composite(parent, SWT.NONE);
		panel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 10, 5));
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));

		dateTimePanel = new DateTimePanel(panel);
		dateTimePanel.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		sizePanel = new SizePanel(panel);
		sizePanel.setLayoutData(new GridData(GridData.FILL_BOTH));

		registerHelpText(dateTimePanel, DATE_TIME_HELP);
		registerHelpText(sizePanel, SIZE_HELP);

		ServerPropModelHelper model = (ServerPropModelHelper) getModel();
		// A missing threshold reads as 0, which populate shows as an unchecked size panel.
		populate(model.getKeyValue(ConfigKey.ARCHIVE_DATETIME), model
				.getKeyValueAsInt(ConfigKey.ARCHIVE_THRESHOLD, 0));
	}

	private Combo createDayOfMonthCombo(Composite parent) {
		Combo c = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		for (int i = 1; i <= 31; i++) {
			c.add("" + i);
		}
		return c;
	}

	private Combo createDayOfWeekCombo(Composite parent) {
		Combo c = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		for (String day : DAYS_OF_THE_WEEK) {
			c.add(day);
		}
		return c;
	}

	/**
	 * Radio buttons selected in code do not clear their siblings, so all three are cleared before
	 * setDatetime picks one.
	 */
	private void populate(String datetime, int archiveThreshold) {
		monthToggleBtn.setSelection(false);
		weekToggleBtn.setSelection(false);
		dayToggleBtn.setSelection(false);

		// An empty schedule means disabled, but the widgets still show the default weekly schedule
		// so that enabling the panel starts from valid values.
		dateTimePanel.setSelection(datetime.isEmpty() == false);
		if (datetime.isEmpty()) {
			setDatetime(DEFAULT_POPULATED_DATETIME);
		} else {
			setDatetime(datetime);
		}

		// Integer division truncates, so 500000 bytes gives 0 MB; the panel is then unchecked and
		// the field shows 75.
		int sizeInMB = archiveThreshold / BYTES_IN_MB;
		sizePanel.setSelection(sizeInMB > 0);
		sizeTF.setText("" + (sizeInMB > 0 ? sizeInMB : DEFAULT_THRESHOLD_SIZE_MB));
	}

	/**
	 * An unchecked panel writes "0", which populate reads back as disabled.
	 */
	private String createArchiveThreshold() {
		if (sizePanel.isSelected() == false) {
			return "0";
		}
		int i = Integer.parseInt(sizeTF.getText().trim());
		// For example, 75 MB gives 78643200 bytes. The validator caps input at 1024, so the
		// product stays below int overflow.
		return Integer.toString(i * BYTES_IN_MB);
	}

	/**
	 * With the panel unchecked this returns the empty string, which populate treats as no
	 * schedule.
	 */
	private String createConfigDateTime() {
		StringBuilder builder = new StringBuilder();

		if (dateTimePanel.isSelected() == false) {
			return builder.toString();
		}

		if (monthToggleBtn.getSelection()) {
			builder.append("M");
			builder.append(getComboStringValue(dayOfMonthCombo));
		} else if (weekToggleBtn.getSelection()) {
			builder.append("W");
			builder.append(getComboStringValue(dayOfWeekCombo));
		} else { // dayToggleBtn selected
			// Only support time of day instead of datetime for day mode
			builder.append("D");
			builder.append("00");
		}

		// -> Time component
		builder.append(getTime());

		return builder.toString();
	}

	private String getComboStringValue(Combo combo) {
		// Converts the 0-based index to a 1-based day; for example, index 14 gives "15".
		// setDatetime subtracts the one again.
		return padStr(Integer.toString(combo.getSelectionIndex() + 1));
	}

	private void setDatetime(String dateTimeStr) {
		// Resets both combos so that the one not used by the stored mode still shows its first
		// item.
		dayOfMonthCombo.select(0);
		dayOfWeekCombo.select(0);

		// Characters 1–2 hold the 1-based day; for example, "M150930" gives index 14, the item
		// "15".
		int day = Integer.parseInt(dateTimeStr.substring(1, 3)) - 1;
		switch (dateTimeStr.charAt(0)) {
		case 'D':
			dayToggleBtn.setSelection(true);
			break;

		case 'M':
			monthToggleBtn.setSelection(true);
			dayOfMonthCombo.select(day);
			break;

		case 'W':
			weekToggleBtn.setSelection(true);
			dayOfWeekCombo.select(day);
			break;
		}

		setTime(dateTimeStr);
	}

	private void setTime(String time) {
		// Characters 3–4 are the hour and 5–6 the minute, so "M150930" sets 09:30 with zero
		// seconds.
		int hour = Integer.parseInt(time.substring(3, 5));
		int min = Integer.parseInt(time.substring(5, 7));
		timeComp.setTime(hour, min, 0);
	}

	/**
	 * Seconds from the time widget are dropped, which matches the HHMM part of the stored string.
	 */
	private String getTime() {
		// Only support hour and minute for now
		String hours = Integer.toString(timeComp.getHours());
		String minutes = Integer.toString(timeComp.getMinutes());
		hours = padStr(hours);
		minutes = padStr(minutes);
		return hours + minutes;
	}

	/**
	 * Pads single digits only; for example, 7 becomes "07". Days, hours and minutes never exceed
	 * two digits.
	 */
	private String padStr(String str) {
		if (str.length() == 2) {
			return str;
		} else {
			return "0" + str;
		}
	}

	class SizePanel extends CheckedPanel {
		SizePanel(Composite parent) {
			super(parent, MessageCatalog.getMsg("ServerPropsArchivingPageBySizeHeading.Text"));
		}

		@Override
		protected void createContent(Composite parent) {
			Composite panel;

			Label lbl = new Label(parent, SWT.NONE);
			lbl.setText(MessageCatalog.getMsg("ServerPropsArchivingPageEnterSize.Text"));

			panel = new Composite(parent, SWT.NONE);
			panel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 4, 4));
			panel.setLayoutData(new GridData(GridData.FILL_VERTICAL));

			sizeTF = new Text(panel, SWT.BORDER);
			// Four characters match the validator's upper bound of 1024 MB.
			sizeTF.setTextLimit(4);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.widthHint = UIUtil.getControlWidthForNumChars(sizeTF, 4);
			gd.horizontalIndent = 15;
			sizeTF.setLayoutData(gd);
			sizeValidater = new IntegerRangeInputValidater(sizeTF, 40L, 1024L, false);
			// The page is registered to hear text changes from the validator.
			sizeValidater.addTextChangedListener(AutomatedArchivingPage.this);

			lbl = new Label(panel, SWT.NONE);
			lbl.setText(MessageCatalog.getMsg("MB.Text"));
		}
	}

	class DateTimePanel extends CheckedPanel {
		DateTimePanel(Composite parent) {
			super(parent, MessageCatalog.getMsg("ServerPropsArchivingPageByDateHeading.Text"));
		}

		@Override
		protected void createContent(Composite parent) {
			Composite panel;

			Label lbl = new Label(parent, SWT.NONE);
			lbl.setText(MessageCatalog.getMsg("ServerPropsArchivingPageEveryHeading.Text"));

			panel = new Composite(parent, SWT.NONE);
			panel.setLayout(UIUtil.createNoMarginGridLayout(2, false, 4, 4));
			panel.setLayoutData(new GridData(GridData.FILL_VERTICAL));

			// The panel has two columns, so each radio button sits beside its combo.
			monthToggleBtn = new Button(panel, SWT.RADIO);
			monthToggleBtn.setText(MessageCatalog.getMsg("ServerPropsArchivingPageEveryMonthBtn.Label"));
			dayOfMonthCombo = createDayOfMonthCombo(panel);

			weekToggleBtn = new Button(panel, SWT.RADIO);
			weekToggleBtn.setText(MessageCatalog.getMsg("ServerPropsArchivingPageEveryWeekBtn.Label"));
			dayOfWeekCombo = createDayOfWeekCombo(panel);

			dayToggleBtn = new Button(panel, SWT.RADIO);
			dayToggleBtn.setText(MessageCatalog.getMsg("ServerPropsArchivingPageEveryDayBtn.Label"));
			GridData gd = new GridData();
			// Every-day mode has no day choice, so its radio spans both columns.
			gd.horizontalSpan = 2;
			dayToggleBtn.setLayoutData(gd);

			timeComp = new TimeComp(panel, 65536, MessageCatalog.getMsg("ServerPropsArchivingPageTime.Label"));
		}
	}
}
