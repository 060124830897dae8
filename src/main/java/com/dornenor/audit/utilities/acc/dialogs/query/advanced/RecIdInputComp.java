/*
 * Supplies the dialog body for a query term on a record Id. createContent lays out a title, a text
 * field and a label showing the valid Id range of the model's initial file. A validator on the
 * field requires non-empty text and vetoes non-numeric input, and each validation result is passed
 * on as the completed state. getQueryContrib parses the trimmed text as a long and builds the
 * query using the term's operator.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.systemaccess.BaseFile;
import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListenerAdapter;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;
import com.dornenor.ui.validaters.veto.NumericOnlyVetoer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Input component for a record Id.
 */
public class RecIdInputComp extends TermValueInputComp {
	
	private Text recIdTF;

	@Override
	public String getTitle() {
		return MessageCatalog.getMsg("QueryAdvRecId.Title");
	}

	@Override
	public Composite createContent(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 5, 5));
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.grabExcessHorizontalSpace = true;
		// This replaces the FILL alignment set by the constructor, so the container is centred
		// horizontally.
		data.horizontalAlignment = SWT.CENTER;
		container.setLayoutData(data);
		
		// Label for the selector.
		Label lbl = new Label(container, SWT.NONE);
		lbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lbl.setAlignment(SWT.CENTER);
		lbl.setText(MessageCatalog.getMsg("QueryAdvRecIdComp.Title"));
		lbl.setFont(UIUtil.getBoldFont(lbl));
		
		recIdTF = new Text(container, SWT.BORDER);
		recIdTF.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		lbl = new Label(container, SWT.NONE);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.verticalIndent = 10;
		lbl.setLayoutData(data);
		lbl.setAlignment(SWT.CENTER);
		lbl.setText(MessageCatalog.getMsg("QueryAdvRecIdCompCurrentRange.Msg"));
		
		// A bordered label displays the range as read-only text next to the editable field.
		lbl = new Label(container, SWT.BORDER);
		lbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		lbl.setAlignment(SWT.CENTER);
		lbl.setText(getRangeStr());
		
		BaseTextInputValidater validater = new BaseTextInputValidater(recIdTF);
		validater.addValidater(new NotNullTextValidater());
		validater.addVetoer(new NumericOnlyVetoer(false));
		// Completion follows the validator's verdict, so an empty field reports false.
		validater.addTextChangedListener(new InputChangeListenerAdapter() {
			public void validationEventOccurred(ValidationEvent validationEvent) {
				fireCompletedChanged(validationEvent.getValidState());
			}
		});
		
		return container;
	}

	@Override
	public String getQueryContrib() {
		// Long.parseLong throws NumberFormatException on empty or non-numeric text, so this
		// expects the field to have passed validation.
		long id = Long.parseLong((String)getValue());
		TermOp op = term.getOp();
		// A term with no operator is treated as an equality test on the Id.
		if(op == null) {
			op = TermOp.EQUAL;
		}
		return QueryUtil.buildRecIdQuery(id, op);
	}

	@Override
	public Object getValue() {
		return recIdTF.getText().trim();
	}
	
	private String getRangeStr() {
		
		BaseFile file = model.getInitFile();
		
		long firstId = file.getFirstRecordId();
		// The last Id is the first Id plus the record count minus one: a first Id of 100 with 50
		// records gives 149.
		long lastId = firstId + (file.getNumRecords() - 1);
		
		return MessageCatalog.getMsg("QueryAdvRecIdCompCurrentRange.Text", firstId, lastId); //$NON-NLS-1$
	}
}
