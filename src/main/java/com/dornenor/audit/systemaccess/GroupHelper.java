/*
 * Adds, updates and deletes product/component configuration groups in the database. Each
 * package-level operation runs a private method inside one DatabaseAccess transaction that is
 * rolled back on AMException; if the failure is an AMSQLException reporting an invalid session and
 * reconnect() succeeds, the operation runs once more. Applying a group creates the product and
 * component config records when the product instance id is 0. It then resolves the group id and
 * writes one table config record per configured file, stamped with one component config record's
 * instance id and date. Deleting removes the group's table config records, and also the instance's
 * component and product config records once no table config records remain for it.
 */
package com.dornenor.audit.systemaccess;

import com.dornenor.audit.systemaccess.comp.CompConfigRecord;
import com.dornenor.audit.systemaccess.dbaccess.DatabaseAccess;
import com.dornenor.audit.systemaccess.product.ProductConfigRecord;
import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.systemaccess.util.MessageCatalog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to handle product/component configuration group management 
 */
class GroupHelper
{
    private Server server;
    private DatabaseAccess dbAccess;
    
    GroupHelper(Server server, DatabaseAccess dba)
    {
        this.server = server;
        dbAccess = dba;
    }
    
    void addGroup(ConfigGroup group) throws AMException
    {
        // Saved before the first attempt because applyGroup with an instance id of 0 calls
        // createAuditConfiguration, which writes a new instance id into this ProductInfo; after
        // the rollback that id no longer exists, so the retry must start from the saved value.
        int prevInstId = group.getProductInfo().getInstId();
        try
        {
            applyGroup(group, false);
        }
        catch (AMSQLException ex)
        {
            // Only one retry is made. A different exception, a failed reconnect, or a second
            // failure inside the retry all propagate to the caller.
            if (ex.isInvalidSession() && reconnect()) // try again if reconnected ok
            {
                group.getProductInfo().setInstId(prevInstId); // configuration was rolled back
                applyGroup(group, false);
            }
            else
            {
                throw ex; // continue handling exception
            }
        }
    }
    
    void updateGroup(ConfigGroup group) throws AMException
    {
        try
        {
            applyGroup(group, true);
        }
        catch (AMSQLException ex)
        {
            if (ex.isInvalidSession() && reconnect()) // try again if reconnected ok
            {
                applyGroup(group, true);
            }
            else
            {
                throw ex; // continue handling exception
            }
        }
    }
    
    void deleteGroup(int instId, int grpId) throws AMException
    {
        try
        {
            internalDeleteGroup(instId, grpId);
        }
        catch (AMSQLException ex)
        {
            if (ex.isInvalidSession() && reconnect()) // try again if reconnected ok
            {
                internalDeleteGroup(instId, grpId);
            }
            else
            {
                throw ex; // continue handling exception
            }
        }
    }
    
    private void internalDeleteGroup(int instId, int grpId) throws AMException
    {
        // Deleting the group's records and possibly removing the instance's configuration share
        // one transaction, so a failure in either step rolls back both.
        dbAccess.startTrans();
        try
        {
            dbAccess.deleteTableConfigRecords(instId, grpId);
            
            // If no more configured tables for this product; end audit configuration
            if (dbAccess.getTableConfigRecordsForProdInstId(instId).size() == 0)
            {
                // The count is read after the delete within the same transaction, so this group's
                // records are already excluded from it.
                removeAuditConfiguration(instId);
            }
            
            dbAccess.endTrans();
        }
        catch (AMException ex)
        {
            dbAccess.rollbackTrans();
            throw ex; // continue handling exception
        }
    }
    
    private void applyGroup(ConfigGroup group, boolean isUpdate) throws AMException
    {
        ProductInfo prodInfo = group.getProductInfo();
        boolean isTableBased = group.isTableBased();
        // An instance id of 0 marks a product that has no product configuration record yet.
        int instId = group.getProductInfo().getInstId();
        
        dbAccess.startTrans();
        try
        {
            // Create audit configuration if necessary
            if (instId == 0)
            {
                createAuditConfiguration(prodInfo);
            }
            
            // Get first component config entry for table configuration
            CompConfigRecord firstCompConfig = null;
            // Table-based groups use the product's user-table component; other groups use the
            // first component listed for the product.
            if (isTableBased)
            {
                firstCompConfig = getCompConfigRecordForUserTable(prodInfo);
            }
            else
            {
                firstCompConfig = getCompConfigRecordForGeneric(prodInfo);
            }
            
            // Get existing table names for table records are needed for table ids for these configured files               
            Map<String, TableRecord> tables = createTableNameMap(prodInfo.getId());
            
            // Get id for group to apply configuration records to. If does not exist, add it 
            int groupId = getGroupIdForName(group.getGroupName());
            
            // An update replaces the group's contents. Its old table config records for this
            // instance are deleted first, so files dropped from the group are not left behind.
            if (isUpdate)
            {
                // Delete previous tables for this group so this update can be applied
                dbAccess.deleteTableConfigRecords(instId, groupId);
            }
            
            // Create table config records for entries in group configuration
            List<AuditConfigFile> configuredFiles = group.getConfigFiles();
            // An empty file list adds no table config records, although the group and any new
            // product configuration are still created.
            for (AuditConfigFile cfgFile : configuredFiles)
            {
                addTableConfigRecord(isTableBased, prodInfo, firstCompConfig, groupId, cfgFile, tables);
            }
            
            dbAccess.endTrans();
        }
        catch (AMException ex)
        {
            dbAccess.rollbackTrans();
            throw ex; // continue handling exception
        }
    }
    
    /**
     * Returns false instead of throwing, so the callers rethrow the original AMSQLException rather
     * than the reconnect failure.
     */
    private boolean reconnect()
    {
        boolean ok = false;
        try
        {
            dbAccess.reconnect();
            ok = true;
        }
        catch (Exception ignore)
        {
            // not ok if unable to reconnect;
        }
        return ok;
    }
    
    private void createAuditConfiguration(ProductInfo prodInfo) throws AMException
    {
        // Builds an administrative share path from the upper-cased server name. For example, the
        // name "srv1" gives \\SRV1\C$\.
        String location = "\\\\" + server.getName().toUpperCase() + "\\C$\\";
        
        ProductConfigRecord prodConfigRec = dbAccess.addProductConfigRecord(prodInfo.getId(),
                                                                            prodInfo.getVersionKey(),
                                                                            location);
        
        // Copies the stored values back into the ProductInfo, so the component records and table
        // config records written later use the new instance id and date.
        prodInfo.setInstId(prodConfigRec.getInstId());
        prodInfo.setInstDate(prodConfigRec.getInstDate());
        prodInfo.setVersionKey(prodConfigRec.getVersionKey());
        prodInfo.setInstInfo(prodConfigRec.getInstInfo());
        
        addCompConfigRecordsForProd(prodInfo);
    }
    
    private void removeAuditConfiguration(int instId) throws AMException
    {
        // The component config records of the instance are deleted before its product config
        // record.
        dbAccess.deleteCompConfigRecords(instId);
        dbAccess.deleteProductConfigRecord(instId);
    }
    
    private CompConfigRecord getCompConfigRecordForUserTable(ProductInfo prodInfo) throws AMException
    {
        List<CompInfo> compInfoList = dbAccess.getCompInfoListForProduct(prodInfo);
        
        int compId = -1;
        String verKey = null;
        CompConfigRecord compConfigRec = null;
        
        // When several components are user-table components, the last one in the list wins. When
        // none is, compId stays -1 and an exception is thrown.
        for (CompInfo compInfo : compInfoList)
        {
            if (compInfo.isUserTableComp())
            {
                compId = compInfo.getId();
                verKey = compInfo.getVersionKey();
            }
        }
        
        if (compId != -1)
        {
            compConfigRec = dbAccess.getCompConfigRecordForComp(compId, verKey);
        }
        else
        {
            throw new AMException(MessageCatalog.getMsg("InconsistentDError.Msg"));
        }
        
        return compConfigRec;
    }
    
    private CompConfigRecord getCompConfigRecordForGeneric(ProductInfo prodInfo) throws AMException
    {
        List<CompInfo> compInfoList = dbAccess.getCompInfoListForProduct(prodInfo);
        
        // Uses the first listed component without checking; on an empty list, get(0) throws
        // IndexOutOfBoundsException.
        int compId = compInfoList.get(0).getId();
        String verKey = compInfoList.get(0).getVersionKey();
        return dbAccess.getCompConfigRecordForComp(compId, verKey);
    }
    
    private void addCompConfigRecordsForProd(ProductInfo prodInfo) throws AMException
    {
        List<CompInfo> compinfoList = dbAccess.getCompInfoListForProduct(prodInfo);
        
        for (CompInfo compInfo : compinfoList)
        {
            // One component config record is added per component, each stamped with the product's
            // new instance id and installation date.
            dbAccess.addCompConfigRecord(compInfo.getId(),
                                         compInfo.getVersionKey(),
                                         prodInfo.getInstId(),
                                         prodInfo.getInstDate());
        }
    }
    
    private Map<String, TableRecord> createTableNameMap(int prodId) throws AMException
    {
        Map<String, TableRecord> tables = new HashMap<String, TableRecord>();
        List<TableRecord> tableList = dbAccess.getTableRecordsForProduct(prodId);
        for (TableRecord table : tableList)
        {
            // Keys are upper-cased so that getTableIdForFileName matches file names regardless of
            // case. If two locations differ only in case, the later record replaces the earlier
            // one.
            tables.put(table.getLocation().toUpperCase(), table);
        }
        return tables;
    }
    
    private void addTableConfigRecord(boolean isTableBased, ProductInfo prodInfo, CompConfigRecord firstCompConfig,
                                      int groupId, AuditConfigFile cfgFile, Map<String, TableRecord> tables) 
                                      throws AMException
    {
        // Find table with same name as configured table (get data to create new record if there isn't one)
        int tableId = getTableIdForFileName(cfgFile, tables);
        
        // No table exists already.
        if (tableId == -1)
        {
            // User tables must already exist
            if (isTableBased)
            {
                // A table-based group may only refer to tables that already exist for the product;
                // only generic files get new table records.
                throw new AMException(MessageCatalog.getMsg("InconsistentDError.Msg"));
            }
            
            // A generic file gets a new table record, plus a version record and a definition
            // record keyed by the product's version key, so the table config record below has a
            // table id to point to.
            tableId = dbAccess.addTableRecord(prodInfo.getId(), cfgFile.getBaseFilename(), "<Generic table>");
            
            dbAccess.addTableVersionRecord(tableId, prodInfo.getVersionKey(), prodInfo.getId(), prodInfo.getVersionKey());
            dbAccess.addTableDefRecord(tableId, prodInfo.getVersionKey(), 1, cfgFile.getBaseFilename(), "<Generic file>");
        }
        
        // Create the next table config record for this table to this group
        dbAccess.addTableConfigRecord(cfgFile.getPath(), firstCompConfig.getInstDate(), tableId, cfgFile.getTabStatus(),
                                      prodInfo.getVersionKey(), groupId, firstCompConfig.getInstId(), prodInfo.getInstId());
    }
    
    private int getTableIdForFileName(AuditConfigFile cfgFile, Map<String, TableRecord> tables)
    {
        int tableId = -1;
        
        // For example, a base file name of "data.dat" is looked up as "DATA.DAT". When no entry
        // matches, -1 is returned.
        String fileName = cfgFile.getBaseFilename().toUpperCase();
        
        TableRecord table = tables.get(fileName);
        if (table != null)
        {
            tableId = table.getId();
        }
        return tableId;
    }
    
    private int getGroupIdForName(String groupName) throws AMException
    {
        int groupId = dbAccess.getGroupIdForName(groupName);
        
        // The group name is looked up first, so applying a group under an existing name reuses
        // that group id instead of creating a duplicate.
        if (groupId == -1) // group id doesn't exist yet => Add it
        {
            groupId = dbAccess.addGroup(groupName);
        }
        return groupId;
    }
}
