package com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld;

import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.ITextValidater;
import com.dornenor.ui.validaters.ITextVetoer;
import com.dornenor.ui.validaters.InputChangeListener;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

public class TextFieldValueEntryComp extends Composite implements DataFldValueEntryComp {

    private Text tf;

    // a validator for the text field
    private BaseTextInputValidater textInputValidater;

    private NotNullTextValidater notNullValidater;

    public TextFieldValueEntryComp(Composite parent) {
        super(parent, SWT.NONE);

        Layout layout = UIUtil.createNoMarginGridLayout(1, false, 0, 10);
        setLayout(layout);
        setLayoutData(new GridData(GridData.FILL_BOTH));

        tf = new Text(this, SWT.BORDER);
        tf.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The validator manages the text field's input through the vetoers and validaters added to it.
        textInputValidater = new BaseTextInputValidater(tf);

        // Add validators common to all text fields.
        notNullValidater = new NotNullTextValidater();
        textInputValidater.addValidater(notNullValidater);
    }

    @Override
    public void reset() {
        // Remove all the vetoers and validators before the tf is changed, then restore the common one.
        textInputValidater.removeAll();
        tf.setText("");
        textInputValidater.addValidater(notNullValidater);
    }

    public void addVetoer(ITextVetoer vetoer) {
        textInputValidater.addVetoer(vetoer);
    }

    public void addValidater(ITextValidater validater) {
        textInputValidater.addValidater(validater);
    }

    public void addInputChangeListener(InputChangeListener listener) {
        textInputValidater.addTextChangedListener(listener);
    }

    public void removeInputChangeListener(InputChangeListener listener) {
        textInputValidater.removeTextChangedListener(listener);
    }

    public String getDataValue() {
        return getPresentationValue();
    }

    public String getPresentationValue() {
        return tf.getText().trim();
    }
}// end class TextFieldValueEntryComp
