/*
 * Builds the advanced-query page for filtering on a data field's value. The user picks a field in
 * a DataFieldsComp; the selection listener then shows DataFieldValueCompContainer, which picks one
 * of six shared entry components by the field's numeric type code and attaches length, numeric,
 * range or GUID checks to it. Validation events from the text and numeric components flow back
 * through the container into fireCompletedChanged, so the dialog is marked complete only when the
 * entry is valid. getQueryContrib and DataFieldValue combine the field list's table clause with a
 * data-field clause built by QueryUtil.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld.BooleanValueEntryComp;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld.DataFldValueEntryComp;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld.DateTimeValueEntryComp;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld.DateValueEntryComp;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld.NumericFieldValueEntryComp;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld.TextFieldValueEntryComp;
import com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld.TimeValueEntryComp;
import com.dornenor.audit.utilities.acc.dialogs.query.comps.DataFieldsComp;
import com.dornenor.audit.utilities.acc.views.CardView;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.GUIDInputValidater;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.VetoEvent;
import com.dornenor.ui.validaters.veto.DecimalPlaceVetoer;
import com.dornenor.ui.validaters.veto.DecimalRangeVetoer;
import com.dornenor.ui.validaters.veto.MaxLengthVetoer;
import com.dornenor.ui.validaters.veto.NumericOnlyVetoer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DataFieldInputComp extends TermValueInputComp {
	/**
	 * Built once when the class loads and shared by every instance. Keys are a type name plus the
	 * field size in bytes, such as "INT" plus 4 giving "INT4", or a bare name like "MONEY" when no
	 * size is used.
	 */
	private static Map<String, Range>	rangeMap							= buildRangeMap();

	/**
	 * The data field list; it supplies both the selected DatFldRecord and the table part of the
	 * query.
	 */
	private DataFieldsComp				comp;
	/**
	 * Shows either a blank panel, when no usable data field is selected, or the value entry
	 * container.
	 */
	private CardView					valueInputCard;
	/**
	 * Created once and reused for every selection; showDataTypeInput reconfigures it for each new
	 * field.
	 */
	private DataFieldValueCompContainer	dataFieldValueCompContainer;

	@Override
	public String getTitle() {
		return MessageCatalog.getMsg("QueryAdvDataField.Title");
	}
	@Override
	public Point getPreferredDialogSize() {
		return new Point(500, 600);
	}

	@Override
	public Composite createContent(Composite parent) {
		comp = new DataFieldsComp(parent, MessageCatalog.getMsg("QueryAdvDataFieldComp.Title"), false, model);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		valueInputCard = new CardView(parent, true);
		valueInputCard.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		valueInputCard.setBlankPanelBackground(parent.getBackground());

		dataFieldValueCompContainer = new DataFieldValueCompContainer(valueInputCard);

		comp.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Only the first selected element is used, so a multi-selection behaves like
				// selecting its first item.
				IStructuredSelection selection = (IStructuredSelection) comp.getViewer().getSelection();
				boolean validDataFieldSelected = comp.isDataFieldSelected(selection.getFirstElement());
				if (!validDataFieldSelected) {
					valueInputCard.showBlankPanel();
					fireCompletedChanged(validDataFieldSelected);
				} else {
					DatFldRecord record = comp.getDataFieldRecord(selection.getFirstElement());
					// Completion is reset to false before the entry is reconfigured. Types that
					// need no typed input (date, time, logical, date-time) then fire true inside
					// showDataTypeInput. Text and numeric types stay incomplete until their
					// component reports a validation event.
					fireCompletedChanged(false);
					valueInputCard.showControl(dataFieldValueCompContainer);
					dataFieldValueCompContainer.showDataTypeInput(record);
				}
			}
		});

		return comp;
	}
	@Override
	public String getQueryContrib() {
		// The result is the table clause, then " and ", then the data-field clause. For example,
		// "A" and "B" give "A and B".
		StringBuilder builder = new StringBuilder(getTableQueryValue());
		builder.append(QueryUtil.buildDataFieldQuery(comp.getSelectedDataFieldRecord(), term.getOp(),
				dataFieldValueCompContainer.getDataValue()));
		return builder.toString();
	}

	@Override
	public Object getValue() {
		// Each call captures the current selection and entered value in a new snapshot object.
		return new DataFieldValue();
	}

	private String getTableQueryValue() {
		return comp.getQueryContribution() + " and ";
	}

	/**
	 * Computes a symmetric range for field types 5, 8, 17 and 18, using all-nines bounds built
	 * from the record's size and decimal count. Type 5 gets one extra digit and type 17 one fewer.
	 * For size 5 with 2 decimals, type 5 gives 6 digits, "9999.99", so the range is -9999.99 to
	 * 9999.99. Type 17 gives "99.99", and types 8 and 18 give "999.99". With 0 decimals no point
	 * is added, so size 3 gives "999".
	 */
	private static Range buildRange(DatFldRecord datFldRecord) {
		StringBuffer buf = new StringBuffer();
		int decimalPlaces = datFldRecord.getDataFldDec();
		int totalDigits = datFldRecord.getDatFldSize();
		if (datFldRecord.getDatFldType() == 5) {
			totalDigits++;
		} else if (datFldRecord.getDatFldType() == 17) {
			totalDigits--;
		}
		// Integer digits are the total digits minus the decimal places. If that is zero or less,
		// this loop adds nothing and the string starts with the point.
		for (int i = 0; i < totalDigits - decimalPlaces; i++) {
			buf.append('9');
		}
		if (decimalPlaces > 0) {
			buf.append('.');
			for (int i = 0; i < decimalPlaces; i++) {
				buf.append('9');
			}
		}
		String maxValue = buf.toString();
		return new Range(new BigDecimal("-" + maxValue), new BigDecimal(maxValue));
	}

	private static Map<String, Range> buildRangeMap() {
		Map<String, Range> rangeMap = new HashMap<String, Range>();
		rangeMap.put("BFLOAT4", new Range(new BigDecimal("-1.70141172e+38"), new BigDecimal("1.70141173e+38")));
		rangeMap.put("BFLOAT8", new Range(new BigDecimal("-1.70141172e+38"), new BigDecimal("1.70141172e+38")));
		rangeMap.put("CURRENCY", new Range(new BigDecimal("-922337203685477.5808"), new BigDecimal(
				"922337203685477.5807")));
		rangeMap.put("MONEY", new Range(new BigDecimal("-99999999999999999.99"), new BigDecimal("99999999999999999.99")));
		rangeMap.put("FLOAT4", new Range(new BigDecimal("-3.4028234E+38"), new BigDecimal("3.4028234e+38")));
		rangeMap.put("FLOAT8", new Range(new BigDecimal("-1.7976931348623157e+308"), new BigDecimal(
				"1.7976931348623157e+308")));
		rangeMap.put("IDENT2", new Range(new BigDecimal("-32768"), new BigDecimal("32767")));
		rangeMap.put("IDENT4", new Range(new BigDecimal("-2147483648"), new BigDecimal("2147483647")));
		rangeMap.put("IDENT8", new Range(new BigDecimal("-9223372036854775808"), new BigDecimal("9223372036854775807")));
		rangeMap.put("INT1", new Range(new BigDecimal("-128"), new BigDecimal("127")));
		rangeMap.put("INT2", new Range(new BigDecimal("-32768"), new BigDecimal("32767")));
		rangeMap.put("INT4", new Range(new BigDecimal("-2147483648"), new BigDecimal("2147483647")));
		rangeMap.put("INT8", new Range(new BigDecimal("-9223372036854775808"), new BigDecimal("9223372036854775807")));
		rangeMap.put("UINT1", new Range(new BigDecimal("0"), new BigDecimal("255")));
		rangeMap.put("UINT2", new Range(new BigDecimal("0"), new BigDecimal("65535")));
		rangeMap.put("UINT4", new Range(new BigDecimal("0"), new BigDecimal("4294967295")));
		rangeMap.put("UINT8", new Range(new BigDecimal("0"), new BigDecimal("18446744073709551615")));
		rangeMap.put("BIT", new Range(new BigDecimal("0"), new BigDecimal("1")));

		//  These are special cases, in that size and decimals are needed.
		rangeMap.put("DECIMAL", null);
		rangeMap.put("NUMERIC", null);
		rangeMap.put("NUMERICSA", null);
		rangeMap.put("NUMERICSTS", null);
		rangeMap.put("NUMERICSLS", null);

		rangeMap.put("NUMERICSLB", null);
		rangeMap.put("NUMERICSTB", null);
		return rangeMap;
	}

	/**
	 * An immutable-by-use pair of inclusive bounds. It feeds DecimalRangeVetoer and the range
	 * description text.
	 */
	private static class Range {
		BigDecimal	min, max;
		Range(BigDecimal min, BigDecimal max) {
			this.min = min;
			this.max = max;
		}
		public BigDecimal getMinValue() {
			return min;
		}
		public BigDecimal getMaxValue() {
			return max;
		}
		@Override
		public String toString() {
			return "Range [min=" + min + ", max=" + max + "]";
		}

	}

	/**
	 * Holds a description label, a card of entry components and a red message label. It listens to
	 * the text and numeric entry components and relays their veto and validation results to the
	 * label and to the outer page's completion state.
	 */
	class DataFieldValueCompContainer extends Composite implements InputChangeListener {
		private Label						messageArea;
		private CardView 					fieldValueCard;
		private Label 						description;
		
		//  The value edit components. Since they don't do anything with state
		//  they are constructed once and shared.
		private TextFieldValueEntryComp		textFieldValueEntryComp;
		/**
		 * The single numeric entry component is shared by every integer, float, decimal, money and
		 * currency type. Each type reconfigures it through the set*Validation helpers.
		 */
		private TextFieldValueEntryComp		numericFieldValueComp;
		private DateTimeValueEntryComp		dateTimeValueEntryComp;
		private DateValueEntryComp			dateValueEntryComp;
		private TimeValueEntryComp			timeValueEntryComp;
		private BooleanValueEntryComp		booleanValueEntryComp;
		DataFieldValueCompContainer(Composite parent) {
			super(parent, SWT.NULL);
			// The arguments are passed straight to UIUtil.createGridLayout to build a
			// single-column grid.
			setLayout(UIUtil.createGridLayout(1, false, 5, 5, 0, 0));
			setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			//  The description for the input field (taken care of with the validate caption).
			description = new Label(this, SWT.NULL);
			description.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			description.setText(" ");

			//  This holds the different entry types. Since this class implements InputChangeListenet
			//  it will get validation messages which need to just be passed along..
			fieldValueCard = new CardView(this, false);
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.verticalIndent = 5;
			fieldValueCard.setLayoutData(gd);

			//  This is an message location for validation errors that are generated when veto has
			//  occurred.
			messageArea = new Label(this, SWT.NULL);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalIndent = 10;
			messageArea.setLayoutData(gd);
			messageArea.setText(" ");
			messageArea.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));

			//  Pre-create the comps used for entry.
			createValueInputComps(fieldValueCard);
		}

		public String getDataValue() {
			// Reads from whichever component the card currently shows. This assumes
			// showDataTypeInput has already put an entry component on the card.
			return ((DataFldValueEntryComp) fieldValueCard.getControl()).getDataValue();
		}

		public String getPresentationValue() {
			return ((DataFldValueEntryComp) fieldValueCard.getControl()).getPresentationValue();
		}
		@Override
		public void vetoEventOccurred(VetoEvent e) {
			// A veto only updates the message. It does not change the completed state, which
			// validation events alone control.
			messageArea.setText( e.getVetoReason() == null ? "" : e.getVetoReason());
		}
		@Override
		public void validationEventOccurred(ValidationEvent e) {
			// The entry component's validity becomes the dialog's completed flag directly.
			fireCompletedChanged(e.getValidState());

			//  If the input Component doesn't prevent input, then an error message can be displayed
			//  to the user.
			messageArea.setText( e.getInvalidReason() == null ? "" : e.getInvalidReason());
		}
		void showDataTypeInput(DatFldRecord record) {
			Composite show = null;
			// Clears the previous field's message and description before the new type sets its
			// own.
			messageArea.setText("");
			description.setText("");

			int type = record.getDatFldType();
			// Type codes map to entry components. Multi-line, BLOB and CLOB text (10, 12, 13)
			// share the char handling. Four date-time variants (20, 30, 32, 34) share one
			// component. Any code not listed throws, so show is never null when the card is
			// switched.
			switch (type) {
			// CHAR
			case 0:
				show = textFieldValueEntryComp;
				setCharValidation(record.getDatFldSize());
				break;
			// INTEGER
			case 1:
				show = numericFieldValueComp;
				// With size 4, the lookup key is "INT4", giving -2147483648 to 2147483647 as the
				// accepted range.
				setIntegerRangeValidation("INT", record.getDatFldSize());
				break;
			// FLOAT
			case 2:
				show = numericFieldValueComp;
				setDecimalRangeValidation("FLOAT", record.getDatFldSize());
				break;
			// DATE
			case 3:
				showDescription(MessageCatalog.getMsg("QueryAdvCompDateEntryDesc.Msg"));
				show = dateValueEntryComp;
				fireCompletedChanged(true);
				break;
			// TIME
			case 4:
				showDescription(MessageCatalog.getMsg("QueryAdvCompTimeEntryDesc.Msg"));
				show = timeValueEntryComp;
				fireCompletedChanged(true);
				break;
			// DECIMAL
			case 5:
				// NUMERIC
			case 8:
				// NUMERICSTA
			case 17:
				// NUMERICSTB
			case 18:
				show = numericFieldValueComp;
				setDecimalRangeValidation(buildRange(record), record.getDataFldDec());
				break;
			// MONEY
			case 6:
				show = numericFieldValueComp;
				// Passing -1 drops the size suffix, so the key is just "MONEY".
				setIntegerRangeValidation("MONEY", -1);
				break;
			// CHAR LOGICAL
			case 7:
				// DTE LOGICAL
			case 16:
				showDescription(MessageCatalog.getMsg("QueryAdvCompLogicalEntryDesc.Msg"));
				show = booleanValueEntryComp;
				// The boolean component is reset on each selection so a previous field's choice is
				// not kept.
				booleanValueEntryComp.reset();
				fireCompletedChanged(true);
				break;
			// BFLOAT4 /8
			case 9:
				show = numericFieldValueComp;
				setDecimalRangeValidation("BFLOAT", record.getDatFldSize());
				break;
			// MULTILINE
			case 10:
				// BLOB
			case 12:
				// CLOB
			case 13:
				show = textFieldValueEntryComp;
				setCharValidation(record.getDatFldSize());
				break;
			// UNICODE
			case 11:
				show = textFieldValueEntryComp;
				// UNICODE fields allow one character fewer than the stored size.
				setCharValidation(record.getDatFldSize() - 1);
				break;
			// UINT1,2,4,8
			case 14:
				show = numericFieldValueComp;
				setIntegerRangeValidation("UINT", record.getDatFldSize());
				break;
			// IDENT
			case 15:
				show = numericFieldValueComp;
				setIntegerRangeValidation("IDENT", record.getDatFldSize());
				break;
			// CURRENCY
			case 19:
				show = numericFieldValueComp;
				setIntegerRangeValidation("CURRENCY", -1);
				break;
			// TIMEWO
			case 20:
				// TIMESTAMPWO
			case 30:
				// ANSITIMESTAMPWO
			case 34:
				// ANSITIMEWO
			case 32:
				showDescription(MessageCatalog.getMsg("QueryDataFieldDateTimeEntryDesc.Msg"));
				show = dateTimeValueEntryComp;
				fireCompletedChanged(true);
				break;
			// ANY CHAR
			case 21:
				show = textFieldValueEntryComp;
				textFieldValueEntryComp.reset();
				showDescription(MessageCatalog.getMsg("QueryDataFieldAnyCharsEntryDesc.Msg"));
				break;
			// UNICODESLB
			case 25:
				show = textFieldValueEntryComp;
				// Two bytes per character, so size 20 allows 10 characters.
				setCharValidation(record.getDatFldSize() / 2);
				break;
			// UNICODESLS
			case 26:
				show = textFieldValueEntryComp;
				// One unit is subtracted before halving. Size 21 gives (21-1)/2 = 10 characters;
				// size 20 gives 19/2 = 9 because of integer division.
				setCharValidation((record.getDatFldSize() - 1) / 2);
				break;
			// WIDEGUID
			case 27:
				show = textFieldValueEntryComp;
				textFieldValueEntryComp.reset();
				// The text component is reset here before a GUIDInputValidater is added, as in the
				// other text branches.
				textFieldValueEntryComp.addValidater(new GUIDInputValidater());
				description.setText(MessageCatalog.getMsg("QueryAdvCompGuidEntryDesc.Msg"));
				break;
			// JULIAN, GREG, ANSITIMESTAMP
			case 28:
				// ANSIDATE
			case 29:
				// ANSITIME
			case 31:
				show = textFieldValueEntryComp;
				showDescription(MessageCatalog.getMsg("QueryDataFieldDecinalEntryDesc.Msg"));
				textFieldValueEntryComp.reset();
				// Dates and times of these types are entered as plain numbers, so only a
				// numeric-only vetoer is attached to the text component.
				textFieldValueEntryComp.addVetoer(new NumericOnlyVetoer(true));
				break;
			default:
				throw new UnsupportedOperationException(MessageCatalog.getMsg(
						"QueryDataFieldUnknownDataType.Msg", record.getDatFldType()));
			}
			fieldValueCard.showControl(show);
		}

		/**
		 * The description shows the character limit, and MaxLengthVetoer enforces the same maxLen
		 * on input.
		 */
		private void setCharValidation(int maxLen) {
			description.setText(MessageCatalog.getMsg(
					"QueryDataFieldCharsEntryDesc.Msg", maxLen));
			textFieldValueEntryComp.reset();
			textFieldValueEntryComp.addVetoer(new MaxLengthVetoer(maxLen));
		}
		/**
		 * Builds the key the same way as the decimal variant. The integer path passes false to
		 * NumericOnlyVetoer where the decimal paths pass true. The range is checked with
		 * DecimalRangeVetoer using the map's min and max.
		 */
		private void setIntegerRangeValidation(String rangeKey, int size) {
			Range intRange = rangeMap.get(rangeKey
					+ (size != -1 ? size : ""));
			showIntegerRangeDescription(intRange);
			numericFieldValueComp.reset();
			numericFieldValueComp.addVetoer(new NumericOnlyVetoer(false));
			numericFieldValueComp.addVetoer(new DecimalRangeVetoer(intRange
					.getMinValue(), intRange.getMaxValue()));
		}

		/**
		 * Used only for the DECIMAL/NUMERIC family. Besides the range, it adds a
		 * DecimalPlaceVetoer with the record's declared decimal count.
		 */
		private void setDecimalRangeValidation(Range intRange, int decimals) {
			showDecimalRangeDescription(intRange);
			numericFieldValueComp.reset();
			numericFieldValueComp.addVetoer(new NumericOnlyVetoer(true));
			numericFieldValueComp.addVetoer(new DecimalPlaceVetoer(decimals));
			numericFieldValueComp.addVetoer(new DecimalRangeVetoer(intRange
					.getMinValue(), intRange.getMaxValue()));
		}

		/**
		 * Used for FLOAT and BFLOAT lookups. It checks the range but does not limit the number of
		 * decimal places.
		 */
		private void setDecimalRangeValidation(Range intRange) {
			showDecimalRangeDescription(intRange);
			numericFieldValueComp.reset();
			numericFieldValueComp.addVetoer(new NumericOnlyVetoer(true));
			numericFieldValueComp.addVetoer(new DecimalRangeVetoer(intRange
					.getMinValue(), intRange.getMaxValue()));
		}

		private void setDecimalRangeValidation(String rangeKey, int size) {
			// For example, FLOAT with size 8 becomes "FLOAT8".
			Range intRange = rangeMap.get(rangeKey
					+ (size != -1 ? size : ""));
			setDecimalRangeValidation(intRange);
		}
		private void showIntegerRangeDescription(Range intRange) {
			showDescription(MessageCatalog.getMsg(
					"QueryDataFieldIntRangeDesc.Text", intRange
							.getMinValue().toString(), intRange.getMaxValue()
							.toString()));
		}

		private void showDecimalRangeDescription(Range decRange) {
			showDescription(MessageCatalog.getMsg(
					"QueryDataFieldDecinalRangeDesc.Text", decRange
							.getMinValue().toString(), decRange
							.getMaxValue().toString()));
		}

		private void showDescription(String desc) {
			description.setText(desc);
		}
		/**
		 * Only the text and numeric components get this container as a listener. The date, time,
		 * date-time and boolean components never report back, which is why their switch branches
		 * mark the page complete themselves.
		 */
		private void createValueInputComps(Composite parent) {
			textFieldValueEntryComp = new TextFieldValueEntryComp(parent);
			textFieldValueEntryComp.addInputChangeListener(this);

			numericFieldValueComp = new NumericFieldValueEntryComp(parent);
			numericFieldValueComp.addInputChangeListener(this);

			dateTimeValueEntryComp = new DateTimeValueEntryComp(parent);
			dateValueEntryComp = new DateValueEntryComp(parent);
			timeValueEntryComp = new TimeValueEntryComp(parent);
			booleanValueEntryComp = new BooleanValueEntryComp(parent);
		}
	}

	/**
	 * A snapshot of the field, value and table clause taken when getValue is called. Later
	 * selection changes on the page do not alter it. The operator is supplied only when the query
	 * text is built.
	 */
	public class DataFieldValue {
		private String		presentationValue;
		private String		tableQueryValue;
		private String		dataValue;
		private DatFldRecord	record;
		DataFieldValue() {
			// Produces "<selected term> <Equal message> <entered value>" for display.
			presentationValue = comp.getViewer().getSelectedTermValue() + " " + MessageCatalog.getMsg("Equal") + " " + dataFieldValueCompContainer.getPresentationValue();
			tableQueryValue = getTableQueryValue();
			dataValue = dataFieldValueCompContainer.getDataValue();
			record = comp.getSelectedDataFieldRecord();
		}

		public String getTermPresentationValue() {
			return presentationValue;
		}

		public String getQueryContrib(TermOp op) {
			// Unlike the outer getQueryContrib, which uses term.getOp(), this uses the operator
			// passed in together with the values captured at construction.
			return tableQueryValue + QueryUtil.buildDataFieldQuery(record, op, dataValue);
		}

		@Override
		public String toString() {
			return presentationValue;
		}
	}
}
