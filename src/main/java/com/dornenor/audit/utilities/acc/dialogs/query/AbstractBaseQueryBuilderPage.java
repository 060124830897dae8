/*
 * Base class for the query builder's pages. Each subclass supplies its own piece of the query
 * through getQueryContribution and shares the QueryBuilderModel it was created with. The model
 * also gives the page access to the dialog that owns it.
 */
package com.dornenor.audit.utilities.acc.dialogs.query;

import com.dornenor.audit.utilities.acc.dialogs.PreferencePageExt;

public abstract class AbstractBaseQueryBuilderPage extends PreferencePageExt {

    protected QueryBuilderModel model;

    protected abstract String getQueryContribution();

    protected AbstractBaseQueryBuilderPage(String title, String message, QueryBuilderModel model, String helpResource) {
        super(title, helpResource);
        this.model = model;
        noDefaultAndApplyButton();
        setDescription(message);
    }

    /**
     * OK always succeeds; nothing is checked or saved when the page is accepted.
     */
    public boolean performOk() {
        return true;
    }
    
    /**
     * Passes the request on to the dialog held by the model, so this page can turn the execute
     * actions on or off.
     */
    public void setEnableExecuteActions(boolean enabled) {
        this.model.getDialog().setEnableExecuteActions(enabled);
    }

    protected QueryBuilderModel getModel() {
        return this.model;
    }
}
