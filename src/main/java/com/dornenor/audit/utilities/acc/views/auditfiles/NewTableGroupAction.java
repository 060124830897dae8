package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ConfigGroup;
import com.dornenor.audit.utilities.acc.model.Schema;
import com.dornenor.ui.util.MessageCatalog;

/**
 * The Class NewTableGroupAction.
 */
public class NewTableGroupAction extends AuditGroupAction {

    /**
     * Instantiates a new new audit group action.
     *
     * @param schema the schema as the parent
     */
    public NewTableGroupAction(Schema schema) {
        super(MessageCatalog.getMsg("AuditFilesTabbedViewAddGroupAction.Text"), 
                schema, false);
    }

    /** {@inheritDoc} */
    @Override
    protected ConfigGroup getConfigGroup() {
        return new ConfigGroup(getSchema().getProductInfo());
    }    
    
    /** {@inheritDoc} */
    @Override
    protected String[] getExisitingGroupNames() throws AMException {
        return getSchema().getNames();
    }

    /** {@inheritDoc} */
    protected int getProductId() {
        return getSchema().getProductInfo().getId();
    }

    /**
     * Gets the product schema to add the group to.
     *
     * @return Returns the schema.
     */
    private Schema getSchema() {
        return (Schema) super.getSelectedFacet();
    }

}
