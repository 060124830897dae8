/*
 * Lets the user type a database name as one advanced query term and turns it into a query
 * fragment. createContent builds a centered panel with a bold heading and a bordered text field,
 * and attaches a validator that rejects empty text. Each validation event is passed on through
 * fireCompletedChanged, so the enclosing dialog knows whether the term is complete. getValue and
 * getQueryContrib read the field built there, so they need createContent to have run first.
 */
package com.dornenor.audit.utilities.acc.dialogs.query.advanced;

import com.dornenor.audit.utilities.acc.dialogs.query.QueryUtil;
import com.dornenor.ui.util.MessageCatalog;
import com.dornenor.ui.util.UIUtil;
import com.dornenor.ui.validaters.BaseTextInputValidater;
import com.dornenor.ui.validaters.InputChangeListenerAdapter;
import com.dornenor.ui.validaters.ValidationEvent;
import com.dornenor.ui.validaters.validate.NotNullTextValidater;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DBNameInputComp extends TermValueInputComp {
    /**
     * Fixed index passed to QueryUtil.buildValuesQuery for every contribution from this component.
     */
    private static final int DB_NAME_QUERY_INDEX = 14;
    private Text            nameTF;

    @Override
    public String getTitle() {
        return MessageCatalog.getMsg("QueryAdvDbName.Title");
    }
    @Override
    public Composite createContent(Composite parent) {
        //  Create the panel for holding the name comp.
        Composite panel = new Composite(parent, SWT.NULL);
        panel.setLayout(UIUtil.createGridLayout(1, false, 10, 10, 5, 5));
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = SWT.CENTER;
        panel.setLayoutData(gd);
        
        Label title = new Label(panel, SWT.NULL);
        title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        title.setAlignment(SWT.CENTER);
        title.setText(MessageCatalog.getMsg("QueryAdvDbNameComp.Title"));
        title.setFont(UIUtil.getBoldFont(title));
        
        //  Text box for name
        nameTF = new Text(panel, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        // Sizes the field to about 30 characters of its own font rather than a fixed pixel count.
        gd.widthHint = UIUtil.getControlWidthForNumChars(nameTF, 30);
        nameTF.setLayoutData(gd);
        
        BaseTextInputValidater validater = new BaseTextInputValidater(nameTF);
        validater.addValidater(new NotNullTextValidater());
        
        validater.addTextChangedListener(new InputChangeListenerAdapter() {
            @Override
            public void validationEventOccurred(ValidationEvent e) {
                // Forwards the validator's verdict, so clearing the field marks the term
                // incomplete and typing a name marks it complete again.
                fireCompletedChanged(e.getValidState());
            }
        });
        return panel;
    }
    @Override
    public String getQueryContrib() {
        // Wraps the single trimmed name in a one-element array; for example, typing "  sales "
        // contributes a values query for "sales" only.
        return QueryUtil.buildValuesQuery(DB_NAME_QUERY_INDEX, new String[] { (String) getValue() }, true);
    }
    @Override
    public Object getValue() {
        return nameTF.getText().trim();
    }

}
