package com.dornenor.audit.utilities.acc.dialogs.query.advanced.datafld;

import java.math.BigDecimal;

import org.eclipse.swt.widgets.Composite;

/**
 * A comp for entering numeric values. The entered text is returned in the normalized form of a {@code BigDecimal}.
 */
public class NumericFieldValueEntryComp extends TextFieldValueEntryComp {

    /**
     * @param parent
     *            The comp's parent.
     */
    public NumericFieldValueEntryComp(Composite parent) {
        super(parent);
    }

    @Override
    public String getDataValue() {
        return getPresentationValue();
    }

    @Override
    public String getPresentationValue() {
        return new BigDecimal(super.getPresentationValue()).toString();
    }
}
