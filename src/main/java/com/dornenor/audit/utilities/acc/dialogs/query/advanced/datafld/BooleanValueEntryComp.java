/*
 * Builds a bordered panel with two radio buttons for entering a true/false data field value, with
 * true selected when the panel is created and again on reset. getPresentationValue returns the
 * label of the selected button for display, and getDataValue encodes the same choice as "1" or
 * "0". Both read the current widget state, so they reflect the user's last click.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld;

import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

public class BooleanValueEntryComp extends Composite implements DataFldValueEntryComp {

    private Button trueBtn;
    private Button falseBtn;

    /**
     * Creates a comp for Boolean/Logical Data Field Value Entry.
     * 
     * @param parent
     *            <code>Composite</code> that is the parent of this comp.
     */
    public BooleanValueEntryComp(Composite parent) {
	super(parent, SWT.BORDER);

	Layout layout = UIUtil.createGridLayout(2, false, 10, 5, 5, 10);
	setLayout(layout);
	setLayoutData(new GridData(GridData.FILL_BOTH));

	trueBtn = new Button(this, SWT.RADIO);
	trueBtn.setText(MessageCatalog.getMsg("QueryDataFieldEntryTrueBtn.Label"));
	falseBtn = new Button(this, SWT.RADIO);
	falseBtn.setText(MessageCatalog.getMsg("QueryDataFieldEntryFalseBtn.Label"));
	// Preselecting true gives the panel a defined value before the user clicks anything.
	trueBtn.setSelection(true);
    }

    @Override
    public void reset() {
	// False is cleared before true is set because setSelection on a radio button does not deselect
	// its siblings, and otherwise both could show as selected.
	falseBtn.setSelection(false);
	trueBtn.setSelection(true);
    }

    @Override
    public String getPresentationValue() {
	if (trueBtn.getSelection()) {
	    return trueBtn.getText();
	}
	return falseBtn.getText();
    }

    @Override
    public String getDataValue() {
	// Only the true button is tested, so any other state yields "0", including neither button
	// being selected.
	return trueBtn.getSelection() ? "1" : "0";
    }
}
