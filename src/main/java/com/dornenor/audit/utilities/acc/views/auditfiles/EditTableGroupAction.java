package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AuditConfigFile;
import com.dornenor.audit.systemaccess.ConfigGroup;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AuditGroup;
import com.dornenor.audit.utilities.acc.model.Schema;
import com.dornenor.ui.util.MessageCatalog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class EditTableGroupAction.
 */
public class EditTableGroupAction extends AuditGroupAction {

    /**
     * Instantiates a new edits the audit group action.
     *
     * @param auditGroup the audit group
     */
    public EditTableGroupAction(AuditGroup auditGroup) {
        super(MessageCatalog.getMsg("AuditFilesTabbedViewEditAction.Text"), 
                auditGroup, false);
    }
    

    /** {@inheritDoc} */
    @Override
    protected ConfigGroup getConfigGroup() {
        ConfigGroup cg = new ConfigGroup(getSchema().getProductInfo(),
                getAuditGroup().getName());
        cg.setConfigFiles(createAuditConfigFileList());
        return cg;
    }

    /**
     * Gets the selected audit group.
     *
     * @return Returns the audit group.
     */
    private AuditGroup getAuditGroup() {
        return (AuditGroup) super.getSelectedFacet();
    }

    
    /**
     * Create and return a list of AuditConfigFiles based on the list of
     * selected TableConfigRecords.
     * 
     * @return list of AuditConfigFiles
     */
    private List<AuditConfigFile> createAuditConfigFileList() {
        List<TableConfigRecord> records = getAuditGroup().getConfigRecords();
        List<AuditConfigFile> res = 
                new ArrayList<AuditConfigFile>(records.size());
        for (TableConfigRecord rec : records) {
            res.add(new AuditConfigFile(rec.getQualifiedName(), 
                    rec.getTabStatus()));
        }                
        
        return res;
    }

    /** {@inheritDoc} */
    protected File getStartDir() {
    	File dir = null;
    	try {
    		List<TableConfigRecord> records = 
    				Controller.INSTANCE.getAMSystemInterface().
    				getTableConfigRecordsForProdInstId(
    				getSchema().getProductInfo().getInstId());
    		if (records.size() > 0) {
    			dir = (new File(records.get(0).getQualifiedName())).getParentFile();
    		}
    	} catch (AMException amx) {
    		
    	}
    	return dir;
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
     * Gets the product schema that contains the audit group.
     *
     * @return Returns the schema.
     */
    private Schema getSchema() {
        return (Schema) (((AuditGroup) super.getSelectedFacet()).
                getParent());
    }
}
