package com.dornenor.audit.utilities.acc.views.auditfiles;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.systemaccess.ConfigGroup;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.dialogs.AuditGroupDialog;
import com.dornenor.audit.utilities.acc.model.AuditOp;
import com.dornenor.audit.utilities.acc.model.facets.FacetSet;
import com.dornenor.audit.utilities.acc.model.facets.IFacet;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.audit.utilities.acc.views.RestartServicesSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Display;

/**
 * The Class AuditGroupAction.
 *
 * This abstract action class takes care of the common actions involved with 
 * creating a new 'add' or 'edit' audit group. 
 */
public abstract class AuditGroupAction extends Action {
    
    /** The selectedFacet field. */
    private FacetSet selectedFacet;
    
    /** Indicates whether this is an audit group containing btrieve files. */
    private boolean btrieveFileMode;

    /**
     * get the group names that already exist.
     *
     * @return the exisiting group names
     *
     * @throws AMException Thrown if there is a problem retrieving the 
     *            group names
     */
    protected abstract String[] getExisitingGroupNames() throws AMException;
    
    /**
     * get the product ID.
     *
     * @return the product ID of the selected product.
     */
    protected abstract int getProductId();
    
    
    /**
     * Gets the configuration group. 
     *
     * @return the configuration group
     */
    protected abstract ConfigGroup getConfigGroup();
    

    /**
     * Instantiates a new new audit group action.
     *
     * @param text the action text
     * @param selectedFacet the selected facet
     * @param btrieveFileMode if set to <code>true</code> the group contains
     * 					 btrieve files rather than tables.
     */
    public AuditGroupAction(String text, FacetSet selectedFacet,
    		boolean btrieveFileMode) {
        super(text);
        this.selectedFacet = selectedFacet;
        this.btrieveFileMode = btrieveFileMode;
        
        // if the user doesn't have admin rights then disable this action.
        setEnabled(Controller.INSTANCE.getContext().currentUserHasAdminRights());
    }

    /**
     * Get the selected facet.
     *
     * @return The selectedFacetField field
     */
    protected IFacet getSelectedFacet() {
        return selectedFacet;
    }

    /**
     * get the initial directory to open the file selection dialog to.
     * 
     * @return The initial directory
     */
    protected File getStartDir() {
    	return null;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void run() {
        AMSystemInterface amSystemInterface = 
                Controller.INSTANCE.getAMSystemInterface();

        try {
            // retrieve a list of all of the existing group names for the
            // selected product
            String[] existingGroupNames = getExisitingGroupNames();

            // list of all currently defined table configs
            List<TableConfigRecord> allTableConfigs = 
                    amSystemInterface.getTableConfigRecords();
            
            // get a list of all of the tables available to the current product
            List<TableRecord> tablesForSelectedProduct = 
                    amSystemInterface.getTableRecordsForProduct(
                    		getProductId());
            
            // the default audit operations.
            short operationFlags = AuditOp.getDefaultOps();
            
            
            // get the config group for this action.
            ConfigGroup configGroup = getConfigGroup();
            
            // open the audit group dialog.
            AuditGroupDialog auditGroupDialog = new AuditGroupDialog(
                    Display.getDefault().getActiveShell(), btrieveFileMode,
                    existingGroupNames, allTableConfigs,
                    filterUserTables(tablesForSelectedProduct), operationFlags,
                    getStartDir(), configGroup);
            
            int returnCode = auditGroupDialog.open();
            
            if (returnCode == Dialog.OK) {
                // Reload the selected facet to show the new group
                selectedFacet.clearAndReload();    
                
                // Handle any services that need to be restarted.
                RestartServicesSupport.handleServicesRestart();
            }
            
        } catch (AMException amx) {
            MessageDialogs.showErrorDialogAndLog(amx);
        }
    }

    
    /** 
     * Filter the specified list of table records to 
     * remove the system tables.
     *
     * @param records of TableRecords
     * @return the filtered list
     */
    private List<TableRecord> filterUserTables(List<TableRecord> records) {
        List<TableRecord> result = new ArrayList<TableRecord>();

        for (TableRecord rec : records) {
            if (!rec.isSystemTable()) {
                result.add(rec);
            }
        }
        return result;
    }    
}
