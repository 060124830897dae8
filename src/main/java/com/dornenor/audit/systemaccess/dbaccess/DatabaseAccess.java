/*
 * Gives the rest of the program one entry point to the audit database by implementing
 * IDatabaseAccess, mostly by building a fresh record-access object for each call around the stored
 * JDBC helper and forwarding to it. The archive query methods instead wrap the JCL helper together
 * with an archive name. Several methods do more than forward: they fold record lists into
 * id-to-name maps, or join version, base and config records into sorted info lists for products,
 * components and tables. The two user-maintenance methods run two writes inside one transaction so
 * that they commit or roll back together, and close releases both helpers.
 */
package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.AMSQLException;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.systemaccess.CompInfo;
import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.systemaccess.GroupRecord;
import com.dornenor.audit.systemaccess.JCLHelper;
import com.dornenor.audit.systemaccess.JDBCHelper;
import com.dornenor.audit.systemaccess.OpContextRecord;
import com.dornenor.audit.systemaccess.OpRecord;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.systemaccess.ServerConfigRecord;
import com.dornenor.audit.systemaccess.SystemFiles;
import com.dornenor.audit.systemaccess.TableInfo;
import com.dornenor.audit.systemaccess.TriggerRecord;
import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.systemaccess.comp.CompConfigRecord;
import com.dornenor.audit.systemaccess.comp.CompRecord;
import com.dornenor.audit.systemaccess.comp.CompVersionRecord;
import com.dornenor.audit.systemaccess.dbaccess.comp.CompConfigRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.comp.CompRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.comp.CompVersionRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.product.ProductConfigRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.product.ProductRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.product.ProductVersionRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.table.TableConfigRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.table.TableDefRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.table.TableRecordAccess;
import com.dornenor.audit.systemaccess.dbaccess.table.TableVersionRecordAccess;
import com.dornenor.audit.systemaccess.product.ProductConfigRecord;
import com.dornenor.audit.systemaccess.product.ProductRecord;
import com.dornenor.audit.systemaccess.product.ProductVersionRecord;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.systemaccess.table.TableDefRecord;
import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.systemaccess.table.TableVersionRecord;

import java.sql.Date;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * Holds no state beyond the two helpers. Access objects are never cached, so every forwarding call
 * builds a new one, and all of them run against the same helper and therefore the same transaction
 * state.
 */
public class DatabaseAccess implements IDatabaseAccess
{
    /**
     * the created JDBCHelper
     */
    private JDBCHelper jdbcHelper;
    
    /**
     * The JCL helper for the audited database instance.
     */
    private JCLHelper jclHelper;
    
    /**
     * Construct a DatabaseAccess
     * @throws AMException 
     */
    public DatabaseAccess(JDBCHelper jdbcHelper, JCLHelper jclHelper) throws AMException
    {
        // Both references are stored as given, with no null check, so a null helper only fails
        // later, with a NullPointerException at its first use, for example in startTrans or close.
        this.jdbcHelper = jdbcHelper;
        this.jclHelper = jclHelper;
    }
    
    /**
     * Returns the same JCL helper that the archive query methods wrap, so callers and this object
     * share that one instance.
     */
    public JCLHelper getJCLHelper() { return jclHelper; }

//    ============================================================================= 
//    || Transaction support
//    ============================================================================= 

	@Override
	public void startTrans() throws AMSQLException 
	{
		// Opens a transaction on the shared JDBC helper; each startTrans must be followed by
		// endTrans on success or by rollbackTrans on failure, as addUser and removeUser do.
		jdbcHelper.startTrans();
	}

	@Override
	public void endTrans() throws AMSQLException
	{
		// Commits the work done since startTrans through the JDBC helper.
		jdbcHelper.endTrans();
	}

	@Override
	public void rollbackTrans() throws AMSQLException
	{
		// Undoes the work done since startTrans; addUser and removeUser call it before they
		// rethrow an AMException.
		jdbcHelper.rollbackTrans();
	}

    public void reconnect() throws Exception
    {
        // Forwards to the JDBC helper; because it is declared to throw Exception, callers must
        // handle a broader exception type than the other methods.
        jdbcHelper.reconnect();
    }
	
//    ============================================================================= 
//    || Archive support
//    ============================================================================= 

    @Override
    public List<ArchiveFile> getArchivedFiles() throws AMException
    {
        // Archive file records are read through the JDBC helper, not the JCL helper that the
        // archive query methods further down use.
        return new ArchivedFileAccess(jdbcHelper).getArchivedFiles();
    }

    @Override
    public ArchiveFile getArchivedFile(int id) throws AMException
    {
        // Looks up one archive file by its numeric id; the overload below looks it up by file
        // name.
        return new ArchivedFileAccess(jdbcHelper).getArchivedFile(id);
    }

    @Override
    public ArchiveFile getArchivedFile(String fileName) throws AMException
    {
        // Looks up one archive file by name rather than id, through a new ArchivedFileAccess.
        return new ArchivedFileAccess(jdbcHelper).getArchivedFile(fileName);
    }
    
    @Override
    public void updateArchivedFileCompressFlag(String fileName, boolean compressed) throws AMException
    {
        // Sets the stored compressed flag for the named archive file to the given value.
        new ArchivedFileAccess(jdbcHelper).updateArchivedFileCompressFlag(fileName, compressed);
    }
    
    @Override
    public void deleteArchiveFile(String fileName) throws AMException
    {
        // Removes the archive file entry with this name through a new ArchivedFileAccess.
        new ArchivedFileAccess(jdbcHelper).deleteArchiveFile(fileName);
    }

    //    ============================================================================= 
    //    || Archive Query Support
    //    ============================================================================= 

    @Override
    public List<String> getArchiveUserNames(String archiveName) throws AMException
    {
        // Unlike the other access objects, this one is built from the JCL helper plus the archive
        // name, and a new one is created per call, so fetching users, machines and processes
        // builds three separate instances.
        return new ArchiveQueryInfoAccess(jclHelper, archiveName).getUserNames();
    }
    
    @Override
    public List<String> getArchiveMachineNames(String archiveName) throws AMException
    {
        // Same construction as above, for the distinct machine names in the named archive.
        return new ArchiveQueryInfoAccess(jclHelper, archiveName).getMachineNames();
    }
    
    @Override
    public List<String> getArchiveProcessNames(String archiveName) throws AMException
    {
        // Same construction as above, for the distinct process names in the named archive.
        return new ArchiveQueryInfoAccess(jclHelper, archiveName).getProcessNames();
    }
    
//    ============================================================================= 
//    || User support
//    ============================================================================= 
    
    @Override
    public int authenticate(String name, String password) throws LoginException, AMException
    {
        // Returns whatever int authenticateUser yields; a failed login reaches the caller as
        // LoginException, which this method passes through unchanged.
        return new UserAccess(jdbcHelper).authenticateUser(name, password);
    }

    @Override
    public boolean hasAdminRights(String userName) throws AMException
    {
        // Reports the admin flag held for the named user.
        return new UserAccess(jdbcHelper).hasAdminRights(userName);
    }

    @Override
    public void addUser(User user, String password) throws AMException
    {
        // Inserts the user row first and then that user's last-query row, so both exist or neither
        // does: commit happens only after both calls succeed.
        startTrans();
        try
        {
            new UserAccess(jdbcHelper).addUser( user.getName(), password, user.hasAdminRights());
            new QueryRecordAccess(jdbcHelper).insertLastQuery(user.getName());
            endTrans();
        }
        catch(AMException e)
        {
            // Only AMException triggers the rollback; the original exception is rethrown
            // afterwards, unless rollbackTrans itself throws, in which case that exception
            // replaces it.
            rollbackTrans();
            throw e;
        }
    }

    /**
     * Returns all stored users as built by UserAccess.
     */
    @Override
    public List<User> getUsers() throws AMException
    {
        return new UserAccess(jdbcHelper).getUsers();
    }

    @Override
    public void removeUser(User user) throws AMException
    {
        // Mirrors addUser in the same order: delete the user row, then the user's last-query row,
        // and commit only when both succeed, otherwise roll back and rethrow.
        startTrans();
        try
        {
            new UserAccess(jdbcHelper).delete(user.getName());
            new QueryRecordAccess(jdbcHelper).deleteLastQuery(user.getName());
            endTrans();
        }
        catch(AMException e)
        {
            rollbackTrans();
            throw e;
        }
    }

    @Override
    public void updateUserPwd(String userName, String oldPwd, String newPwd) throws LoginException, AMException
    {
        // The old password is passed along with the new one, so UserAccess can refuse the change
        // with LoginException.
        new UserAccess(jdbcHelper).updateUserPwd(userName, oldPwd, newPwd);
    }

//    ============================================================================= 
//    || OpRecord support
//    ============================================================================= 
    
    @Override
    public List<OpRecord> getOpRecords() throws AMException
    {
        // Returns every op record; getOpRecordsForKey below narrows the result to one key.
        return new OpRecordAccess(jdbcHelper).getOpRecords();
    }

    @Override
    public List<OpRecord> getOpRecordsForKey(String opRecKey) throws AMException
    {
        // Returns only the op records stored under the given key.
        return new OpRecordAccess(jdbcHelper).getOpRecordsForKey(opRecKey);
    }

    @Override
    public void enableOpCode(String opRecKey, int opCode, boolean enable) throws AMException
    {
        // Turns one op code under the given key on or off according to enable.
        new OpRecordAccess(jdbcHelper).enableOpCode(opRecKey, opCode, enable);
    }

//    ============================================================================= 
//    || OpContextRecord support
//    ============================================================================= 

    @Override
    public List<OpContextRecord> getOpContextRecords() throws AMException
    {
        // Returns every op context record; the method below filters by key.
        return new OpContextRecordAccess(jdbcHelper).getOpContextRecords();
    }

    @Override
    public List<OpContextRecord> getOpContextRecordsForKey(String opContextRecKey) throws AMException
    {
        // Returns only the op context records stored under the given key.
        return new OpContextRecordAccess(jdbcHelper).getOpContextRecordsForKey(opContextRecKey);
    }

//    ============================================================================= 
//    || QueryRecord support
//    ============================================================================= 

    @Override
    public List<String> getQueryNames(String userName) throws AMException
    {
        // Returns just the saved query names for one user; getQueryRecords returns the full
        // records.
        return new QueryRecordAccess(jdbcHelper).getQueryNames(userName);
    }

    @Override
    public List<QueryRecord> getQueryRecords(String userName) throws AMException
    {
        // Returns the full saved query records belonging to the given user.
        return new QueryRecordAccess(jdbcHelper).getQueryRecords(userName);
    }

    @Override
    public void addQuery(String userName, String queryName, String queryText) throws AMException
    {
        // Stores a new named query for the user with the given text.
        new QueryRecordAccess(jdbcHelper).addQuery(userName, queryName, queryText);
    }

    @Override
    public void updateQuery(String userName, String queryName, String queryText) throws AMException
    {
        // Replaces the text of an existing named query for the user.
        new QueryRecordAccess(jdbcHelper).updateQuery(userName, queryName, queryText);
    }

    @Override
    public void renameQuery(String userName, String oldQueryName, String newQueryName) throws AMException
    {
        // Changes a query's name while keeping its text, for the given user.
        new QueryRecordAccess(jdbcHelper).renameQuery(userName, oldQueryName, newQueryName);
    }

    @Override
    public String getLastQuery(String userName) throws AMException
    {
        // Reads the per-user last-query text, whose row addUser creates and removeUser deletes.
        return new QueryRecordAccess(jdbcHelper).getLastQuery(userName);
    }

    /**
     * Called on its own, this insert runs outside any transaction begun here; addUser does not
     * call it but uses QueryRecordAccess directly inside its transaction.
     */
    public void insertLastQuery(String userName) throws AMException
    {
        new QueryRecordAccess(jdbcHelper).insertLastQuery(userName);
    }
    public void deleteLastQuery(String userName) throws AMException
    {
        // Removes the user's last-query row without touching the user row; removeUser does both
        // together.
        new QueryRecordAccess(jdbcHelper).deleteLastQuery(userName);
    }

    @Override
    public void updateLastQuery(String userName, String queryText) throws AMException
    {
        // Overwrites the text stored in the user's last-query row.
        new QueryRecordAccess(jdbcHelper).updateLastQuery(userName, queryText);
    }

    @Override
    public void deleteQuery(String userName, String queryName) throws AMException
    {
        // Removes one named query belonging to the user.
        new QueryRecordAccess(jdbcHelper).deleteQuery(userName, queryName);
    }

    @Override
    public void upgradeTable()
    {
        // Declares no checked exception, unlike the other QueryRecordAccess forwards, so callers
        // need no try block.
        new QueryRecordAccess(jdbcHelper).upgradeTable();
    }
    
//    =================================================================================
//    || Get Distinct AMView Column Values
//    =================================================================================
    
    @Override
    public List<String> getAMViewUserNames() throws AMException
    {
        // Distinct user names in the AMView, as collected by a new AMViewAccess.
        return new AMViewAccess(jdbcHelper).getUserNames();
    }

    @Override
    public List<String> getAMViewMachineNames() throws AMException
    {
        // Distinct machine names in the AMView, collected the same way.
        return new AMViewAccess(jdbcHelper).getMachineNames();
    }

    @Override
    public List<String> getAMViewProcessNames() throws AMException
    {
        // Distinct process names in the AMView, collected the same way.
        return new AMViewAccess(jdbcHelper).getProcessNames();
    }

    @Override
    public Date[] getAMViewDateRange() throws AMException
    {
        // Returns a java.sql.Date array describing the range of dates in the AMView, as built by
        // AMViewAccess.
        return new AMViewAccess(jdbcHelper).getDateRange();
    }

    @Override
    public long getAMViewFirstRecordId() throws AMException
    {
        // Returns a long, unlike the int record count below.
        return new AMViewAccess(jdbcHelper).getFirstRecordId();
    }

    @Override
    public int getAMViewNumRecords() throws AMException
    {
        // Returns the AMView record count as an int.
        return new AMViewAccess(jdbcHelper).getNumRecords();
    }

//    ============================================================================= 
//    || GroupRecord support
//    ============================================================================= 

    @Override
    public List<GroupRecord> getGroupRecords() throws AMException
    {
        // Returns all group records; getGroupIdToNameMap builds on this list.
        return new GroupRecordAccess(jdbcHelper).getGroupRecords();
    }

    @Override
    public Map<Integer,String> getGroupIdToNameMap() throws AMException
    {
        // Folds the group list into a HashMap keyed by id; an empty list gives an empty map, and
        // if two records share an id, the later one's name wins, e.g. (3,"A") then (3,"B") leaves
        // 3→"B".
        Map<Integer,String> groupIdToNameMap = new HashMap<>();
        List<GroupRecord> groupRecords = getGroupRecords();
        for (GroupRecord record : groupRecords)
            groupIdToNameMap.put(record.getId(), record.getName());
        return groupIdToNameMap;
    }

    @Override
    public int addGroup(String location) throws AMException
    {
        // Returns the int produced by GroupRecordAccess.addGroup for the given location.
        return new GroupRecordAccess(jdbcHelper).addGroup(location);
    }

    @Override
    public void deleteGroupById(int groupId) throws AMException
    {
        // Deletes the group with this id.
        new GroupRecordAccess(jdbcHelper).deleteGroupById(groupId);
    }

    @Override
    public String getGroupNameForId(int groupId) throws AMException
    {
        // Maps a group id to its name with a direct query rather than through getGroupIdToNameMap.
        return new GroupRecordAccess(jdbcHelper).getGroupNameForId(groupId);
    }

    @Override
    public int getGroupIdForName(String groupName) throws AMException
    {
        // The reverse lookup, from group name to id.
        return new GroupRecordAccess(jdbcHelper).getGroupIdForName(groupName);
    }
    
//    ============================================================================= 
//    || TableRecord support
//    ============================================================================= 
    
    @Override
    public int addTableRecord(int location, String tableName, String fileName) throws AMException
    {
        // Returns the int that TableRecordAccess.addTableRecord produces for the new row.
        return new TableRecordAccess(jdbcHelper).addTableRecord(location, tableName, fileName);
    }
    
    @Override
    public List<TableRecord> getTableRecords() throws AMException
    {
        // Returns all table records; getTableIdToNameMap builds on this list.
        return new TableRecordAccess(jdbcHelper).getTableRecords();
    }
    
    @Override
    public List<TableRecord> getTableRecordsForProduct(int productId) throws AMException
    {
        // Used by the product-10001 path below to list that product's tables.
        return new TableRecordAccess(jdbcHelper).getTableRecordsForProduct(productId);
    }
    
    @Override
    public TableRecord getTableRecordForId(int tableId) throws AMException
    {
        // getTableInfoListForProduct relies on this lookup to fill location, description and
        // flags.
        return new TableRecordAccess(jdbcHelper).getTableRecordForId(tableId);
    }
    
//    ============================================================================= 
//    || TableConfigRecord support
//    ============================================================================= 
    
    @Override
    public void addTableConfigRecord(String tableFullName, Date auditFromDate, int tableInstId, 
                                     short tableStatus, String tabVerId, int prodId, int tabId, int groupId)
    throws AMException
    {
        // All eight values are forwarded in the same order they arrive in.
        new TableConfigRecordAccess(jdbcHelper).addTableConfigRecord(tableFullName, auditFromDate, tableInstId, 
                                                                     tableStatus, tabVerId, prodId, tabId, groupId);
    }

    @Override
    public void deleteTableConfigRecords(int tabId, int prodId)
    throws AMException
    {
        // Removes the config records that match both the table id and the product id.
        new TableConfigRecordAccess(jdbcHelper).deleteTableConfigRecords(tabId, prodId);
    }
    
    @Override
    public void updateAllTabStatuses(short tabStatus) throws AMException
    {
        // Writes one status value into every table config record, not a filtered subset.
        new TableConfigRecordAccess(jdbcHelper).updateAllTabStatuses(tabStatus);
    }

    @Override
    public List<TableConfigRecord> getTableConfigRecords() throws AMException
    {
        // Returns all table config records; the methods below filter them.
        return new TableConfigRecordAccess(jdbcHelper).getTableConfigRecords();
    }

    @Override
    public List<TableConfigRecord> getTableConfigRecordsForProdInstId(int prodInstId) throws AMException
    {
        // Filters by product install id.
        return new TableConfigRecordAccess(jdbcHelper).getTableConfigRecordsForProdInstId(prodInstId);
    }

    @Override
    public List<TableConfigRecord> getTableConfigRecordsForGroup(int groupId) throws AMException
    {
        // Filters by group id.
        return new TableConfigRecordAccess(jdbcHelper).getTableConfigRecordsForGroup(groupId);
    }

    @Override
    public List<TableConfigRecord> getTableConfigRecordsForProdGroup(int groupId, int prodInstId) throws AMException
    {
        // Filters by both group id and product install id; note the argument order is group first.
        return new TableConfigRecordAccess(jdbcHelper).getTableConfigRecordsForProdGroup(groupId, prodInstId);
    }

    @Override
    public TableConfigRecord getTableConfigRecordForTable(int tabId) throws AMException
    {
        // Returns one table's config record; the product-10001 path treats a null result as "skip
        // this table".
        return new TableConfigRecordAccess(jdbcHelper).getTableConfigRecordForTable(tabId);
    }
    
//    ============================================================================= 
//    || TableDefRecord support
//    ============================================================================= 
    
    @Override
    public List<TableDefRecord> getTableDefRecords() throws AMException
    {
        // Returns all table definition records, the input to getTableIdTableDefToNameMap.
        return new TableDefRecordAccess(jdbcHelper).getTableDefRecords();
    }
    
    @Override
    public Map<Integer,String> getTableIdToNameMap() throws AMException
    {
        Map<Integer,String> tableIdToNameMap = new HashMap<>();
        List<TableRecord> tableRecords = getTableRecords();
        for (TableRecord record : tableRecords)
        {
            int tableId = record.getId();
            
            String tableName = record.getDesc();
            // A description exactly equal to "<Generic table>" is replaced by the lower-cased
            // location, e.g. location "DATA\\Foo.MKD" becomes "data\\foo.mkd".
            if (tableName.equals("<Generic table>"))
                tableName = record.getLocation().toLowerCase();

            // The filter runs after that replacement, so it tests the final name: names starting
            // with "X$" or recognised by SystemFiles.isDumpDBTableName never enter the map.
            if (tableName.startsWith("X$") || SystemFiles.isDumpDBTableName(tableName))
                continue;

            // With HashMap, a repeated table id keeps the name from the last record processed.
            tableIdToNameMap.put(tableId, tableName);
        }
        
        return tableIdToNameMap;
    }
    
    @Override
    public Map<String,String> getTableIdTableDefToNameMap() throws AMException
    {
        // Keys join the table id and definition id with a colon, e.g. tabId 12 and tabDefId 3 give
        // "12:3", so one table can map to several definitions.
        Map<String,String> tableIdTableDefToNameMap = new HashMap<String,String>();
        List<TableDefRecord> tableDefRecords = getTableDefRecords();
        for (TableDefRecord record : tableDefRecords)
        {
            int tabId    = record.getTabId();
            int tabDefId = record.getTabDefId();
            
            String tableName = record.getTableName();
            // Applies the same "X$" and dump-table name filter as getTableIdToNameMap, here on the
            // definition's table name.
            if (tableName.startsWith("X$") || SystemFiles.isDumpDBTableName(tableName))
                continue;
            
            tableIdTableDefToNameMap.put(tabId + ":" + tabDefId, record.getTableName());
        }
        
        return tableIdTableDefToNameMap;
    }

    @Override
    public void addTableDefRecord(int tabId, String tabDefVerId, int tabDefId, String tableName, String tableDefDesc)
    throws AMException
    {
        // Forwards all five values in order to a new TableDefRecordAccess.
        new TableDefRecordAccess(jdbcHelper).addTableDefRecord(tabId, tabDefVerId, tabDefId, tableName, tableDefDesc);
    }
    
    @Override
    public TableDefRecord getTableDefRecordForTable(TableInfo tableInfo)
    throws AMException
    {
        // getTableInfoListForProduct calls this only after it has set the TableInfo id and version
        // key, and it treats a null result as "no definition".
        return new TableDefRecordAccess(jdbcHelper).getTableDefRecordForTable(tableInfo);
    }
    
//    ============================================================================= 
//    || TableVersionRecord support
//    ============================================================================= 

    @Override
    public List<TableVersionRecord> getTableVersionRecords() throws AMException
    {
        // Returns all table version records.
        return new TableVersionRecordAccess(jdbcHelper).getTableVersionRecords();
    }
    
    @Override
    public void addTableVersionRecord(int tabId, String tabVerId, int prodId, String prodVerId)
    throws AMException
    {
        // Records which table version belongs to which product version.
        new TableVersionRecordAccess(jdbcHelper).addTableVersionRecord(tabId, tabVerId, prodId, prodVerId);
    }
    
    public List<TableVersionRecord> getTableVersionRecordsForTable(int tabId, String tabVerId) throws AMException
    {
        return new TableVersionRecordAccess(jdbcHelper).getTableVersionRecordsForTable(tabId);
    }
    
    public List<TableVersionRecord> getTableVersionRecordsForProduct(int prodId, String prodVerId) throws AMException
    {
        // Supplies the rows that getTableInfoListForProduct turns into TableInfo entries.
        return new TableVersionRecordAccess(jdbcHelper).getTableVersionRecordsForProduct(prodId, prodVerId);
    }
    
//    ============================================================================= 
//    || ProductRecord support
//    ============================================================================= 

    @Override
    public List<ProductRecord> getProductRecords() throws AMException
    {
        // Returns all product records; getProductInfoList and getProductIdToNameMap both start
        // from this list.
        return new ProductRecordAccess(jdbcHelper).getProductRecords();
    }

    @Override
    public Map<Integer, String> getProductIdToNameMap() throws AMException
    {
        // Built like the group map: an empty list gives an empty map, and a repeated id keeps the
        // last name.
        Map<Integer, String> productIdToNameMap = new HashMap<>();
        List<ProductRecord> productRecords = getProductRecords();
        for (ProductRecord record : productRecords)
            productIdToNameMap.put(record.getId(), record.getName());
        return productIdToNameMap;
    }
    
//    ============================================================================= 
//    || ProductConfigRecord support
//    ============================================================================= 
    
    @Override
    public List<ProductConfigRecord> getProductConfigRecords() throws AMException
    {
        return new ProductConfigRecordAccess(jdbcHelper).getProductConfigRecords();
    }

    public ProductConfigRecord getProductConfigRecord(int prodId, String prodVerId) throws AMException
    {
        // May return null; getProductInfoList treats null as "this product version has no install
        // record".
        return new ProductConfigRecordAccess(jdbcHelper).getProductConfigRecord(prodId, prodVerId);
    }
    
    @Override
    public ProductConfigRecord addProductConfigRecord(int prodId, String prodVerId, String instInfo) throws AMException
    {
        // Returns the ProductConfigRecord created for the product version and install info.
        return new ProductConfigRecordAccess(jdbcHelper).addProductConfigRecord(prodId, prodVerId, instInfo);
    }

    @Override
    public void deleteProductConfigRecord(int prodInstId) throws AMException
    {
        // Deletes by product install id rather than by product and version.
        new ProductConfigRecordAccess(jdbcHelper).deleteProductConfigRecord(prodInstId);
    }

//    ============================================================================= 
//    || ProductVersionRecord support
//    ============================================================================= 
    
    @Override
    public List<ProductVersionRecord> getProductVersionRecords() throws AMException
    {
        // Returns every product version record; the overload below returns one product's.
        return new ProductVersionRecordAccess(jdbcHelper).getProductVersionRecords();
    }

    public List<ProductVersionRecord> getProductVersionRecords(int prodId) throws AMException
    {
        // Called once per product by getProductInfoList.
        return new ProductVersionRecordAccess(jdbcHelper).getProductVersionRecords(prodId);
    }

//    ============================================================================= 
//    || ProductInfo support
//    ============================================================================= 

    @Override
    public List<ProductInfo> getProductInfoList() throws AMException
    {
        // Builds one entry per product version rather than per product, so a product with versions
        // "1" and "2" yields two entries and a product with no versions yields none; this costs
        // one version query per product and one config query per version.
        List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
        
        List<ProductRecord> prodRecords = getProductRecords();
        for (ProductRecord prodRecord : prodRecords)
        {
            int prodId = prodRecord.getId();
            
            String prodName = prodRecord.getName();
            String prodDesc = prodRecord.getDesc();

            List<ProductVersionRecord> prodVerRecords = getProductVersionRecords(prodId);
            for (ProductVersionRecord prodVerRecord : prodVerRecords)
            {
                ProductInfo prodInfo = new ProductInfo();
                // The entry is added before its fields are set; this is harmless because the list
                // holds a reference to it.
                productInfoList.add(prodInfo);

                prodInfo.setId(prodId);
                prodInfo.setName(prodName);
                prodInfo.setDesc(prodDesc);

                prodInfo.setVersionKey(prodVerRecord.getVersionKey());
                prodInfo.setVersionDesc(prodVerRecord.getDesc());

                // The config lookup needs the version key that was just set; when it returns null,
                // the install id, date and info stay at their ProductInfo defaults.
                ProductConfigRecord prodConfigRecord = getProductConfigRecord(prodId, prodInfo.getVersionKey());
                if (prodConfigRecord != null)
                {
                    prodInfo.setInstId(prodConfigRecord.getInstId());
                    prodInfo.setInstDate(prodConfigRecord.getInstDate());
                    prodInfo.setInstInfo(prodConfigRecord.getInstInfo());
                }
            }
        }

        // Sorts by name and then by version key, using ProductInfoComparator below.
        Collections.sort(productInfoList, new ProductInfoComparator());
        return productInfoList;
    }

//    ============================================================================= 
//    || CompRecord support
//    ============================================================================= 

    @Override
    public List<CompRecord> getCompRecords() throws AMException
    {
        // Returns every component record; getCompIdToNameMap folds this list.
        return new CompRecordAccess(jdbcHelper).getCompRecords();
    }
    
    public List<CompRecord> getCompRecordsForProduct(ProductInfo productInfo) throws AMException
    {
        // Returns the component records tied to the given product, used in the second pass of
        // getCompInfoListForProduct.
        return new CompRecordAccess(jdbcHelper).getCompRecordsForProduct(productInfo);
    }

    @Override
    public Map<Integer, String> getCompIdToNameMap() throws AMException
    {
        // An empty list gives an empty map, and a repeated component id keeps the last name.
        Map<Integer, String> compIdToNameMap = new HashMap<>();
        List<CompRecord> compRecords = getCompRecords();
        for (CompRecord record : compRecords)
            compIdToNameMap.put(record.getId(), record.getName());
        return compIdToNameMap;
    }

//    ============================================================================= 
//    || CompInfo support
//    ============================================================================= 
    
    @Override
    public List<CompInfo> getCompInfoListForProduct(ProductInfo productInfo) throws AMException
    {
        // Builds the list in three passes: version records create the entries, component records
        // add names, and config records add install data. The final order is the order the version
        // query returned, since this list is not sorted.
        List<CompInfo> compInfoList = new ArrayList<>();
        List<CompVersionRecord> compVersionRecords = getCompVersionRecordsForProduct(productInfo);
        for (CompVersionRecord record : compVersionRecords)
        {
            // Version rows whose product id is below 1000 are dropped, e.g. 999 is skipped while
            // 1000 is kept.
            if (record.getProdId() < 1000)
                continue;
            
            CompInfo compInfo = new CompInfo();
            compInfo.setId(record.getCompId());
            compInfo.setVersionKey(record.getCompVerKey());
            compInfo.setVersionDesc(record.getCompVerDesc());
            compInfo.setProdId(record.getProdId());
            compInfo.setProdVerKey(record.getProdVerKey());
            compInfoList.add(compInfo);
        }
        
        // Entries are matched to component records by id in a nested loop, so several versions of
        // one component all get the same name and description; an entry with no matching record
        // keeps its default name.
        List<CompRecord> compRecords = getCompRecordsForProduct(productInfo);
        for (CompRecord record : compRecords)
        {
            int compId = record.getId();
            for (CompInfo info : compInfoList)
            {
                if (compId == info.getId())
                {
                    info.setName(record.getName());
                    info.setDesc(record.getDesc());
                }
            }
        }
        
        for (CompInfo info : compInfoList)
        {
            // Looked up per entry by component id and version key; a null result leaves the
            // install id and date unset.
            CompConfigRecord configRecord = getCompConfigRecordForComp(info.getId(), info.getVersionKey());
            if (configRecord != null)
            {
                info.setInstId(configRecord.getInstId());
                info.setInstDate(configRecord.getInstDate());
            }
        }
        
        return compInfoList;
    }

//    ============================================================================= 
//    || TableInfo support
//    ============================================================================= 
    
    @Override
    public List<TableInfo> getTableInfoListForProduct(int prodId,  String prodVerKey) throws AMException
    {
        // Product 10001 takes a separate path that builds its list from table and table config
        // records instead of version records; prodVerKey is only copied onto each entry there.
        if (prodId == 10001)
            return getTableListForZenGeneric(prodVerKey);

        List<TableInfo> tableInfoList = new ArrayList<>();
        List<TableVersionRecord> tableVersionRecords = getTableVersionRecordsForProduct(prodId, prodVerKey);
        for (TableVersionRecord record : tableVersionRecords)
        {
            // Applies the same cut as the component list: version rows with a product id below
            // 1000 are skipped.
            if (record.getProdId() < 1000)
                continue;
            
            TableInfo info = new TableInfo();
            info.setId(record.getTabId());
            info.setVersionKey(record.getTabVersionKey());
            info.setProdId(record.getProdId());
            info.setProdVerKey(record.getProdVerionKey());
            tableInfoList.add(info);
        }
        
        for (TableInfo info : tableInfoList)
        {
            // The definition record fills the table name; without one, the name stays at its
            // default, which the sort below then compares.
            TableDefRecord tableDefRecord = getTableDefRecordForTable(info);
            if (tableDefRecord != null)
            {
                info.setTableDefId(tableDefRecord.getTabDefId());
                info.setTableName(tableDefRecord.getTableName());
                info.setTableDefDesc(tableDefRecord.getTableDefDesc());
            }

            // Unlike the definition lookup above, this result is used without a null check, so
            // every listed table id must have a table record.
            TableRecord tableRecord = getTableRecordForId(info.getId());
            info.setLocation(tableRecord.getLocation());
            info.setDesc(tableRecord.getDesc());
            info.setSystemTable(tableRecord.isSystemTable());
            info.setTableBased(tableRecord.isTableBased());
        }
        
        // Sorted by table name with the locale collator in TableInfoComparator.
        Collections.sort(tableInfoList, new TableInfoComparator());
        return tableInfoList;
    }

    // Special code to handle 'Zen Generic' product tables.
    private List<TableInfo> getTableListForZenGeneric(String prodVerKey) throws AMException
    {
        // Every entry gets product id 10001, the caller's version key and tableBased false,
        // whatever the stored records say.
        List<TableInfo> tableInfoList = new ArrayList<TableInfo>();
        List<TableRecord> tableRecords = getTableRecordsForProduct(10001);
        for (TableRecord tableRecord : tableRecords)
        {
            TableInfo tableInfo = new TableInfo();
            tableInfo.setId(tableRecord.getId());
            tableInfo.setProdId(10001);
            tableInfo.setProdVerKey(prodVerKey);
            tableInfo.setTableBased(false);

            TableConfigRecord tableConfigRecord = getTableConfigRecordForTable(tableRecord.getId());
            // The entry is dropped at this point, before it is added to the list, so the partly
            // filled TableInfo is discarded.
            if (tableConfigRecord == null)
                continue; // should have a record, but i don't want to die if we don't.
            
            // The config's qualified name serves as both table name and location, and the config
            // also supplies the definition id and version key.
            tableInfo.setTableName(tableConfigRecord.getQualifiedName());
            tableInfo.setLocation(tableConfigRecord.getQualifiedName());
            tableInfo.setTableDefId(tableConfigRecord.getTabDefId());
            tableInfo.setVersionKey(tableConfigRecord.getTabVersionKey());

            tableInfoList.add(tableInfo);
        }
        
        // Uses the same collator order as the main path, so both paths return lists sorted the
        // same way.
        Collections.sort(tableInfoList, new TableInfoComparator());
        return tableInfoList;
    }
    
//    ============================================================================= 
//    || CompConfigRecord support
//    ============================================================================= 

    @Override
    public void addCompConfigRecord(int compVerId, String compVerKey, int compInstId, Date instDate) throws AMException
    {
        // Forwards the component version id, version key, install id and date in order.
        new CompConfigRecordAccess(jdbcHelper).addCompConfigRecord(compVerId, compVerKey, compInstId, instDate);
    }

    @Override
    public void deleteCompConfigRecords(int compInstId) throws AMException
    {
        // Deletes every component config record for the install id.
        new CompConfigRecordAccess(jdbcHelper).deleteCompConfigRecords(compInstId);
    }

    @Override
    public List<CompConfigRecord> getCompConfigRecords() throws AMException
    {
        // Returns all component config records.
        return new CompConfigRecordAccess(jdbcHelper).getCompConfigRecords();
    }

    @Override
    public CompConfigRecord getCompConfigRecordForComp(int compVerId, String compVerKey) throws AMException
    {
        // Returns one config record or null; getCompInfoListForProduct checks for null.
        return new CompConfigRecordAccess(jdbcHelper).getCompConfigRecordForComp(compVerId, compVerKey);
    }
    
//    ============================================================================= 
//    || CompVersionRecord support
//    ============================================================================= 
    
    @Override
    public List<CompVersionRecord> getCompVersionRecords() throws AMException
    {
        // Returns all component version records.
        return new CompVersionRecordAccess(jdbcHelper).getCompVersionRecords();
    }

    @Override
    public CompVersionRecord getCompVersionRecordForComp(int compId) throws AMException
    {
        // Returns a single version record for the component id.
        return new CompVersionRecordAccess(jdbcHelper).getCompVersionRecordForComp(compId);
    }
    
    @Override
    public List<CompVersionRecord> getCompVersionRecordsForProduct(ProductInfo productInfo) throws AMException
    {
        // Supplies the rows that start getCompInfoListForProduct.
        return new CompVersionRecordAccess(jdbcHelper).getCompVersionRecordsForProduct(productInfo);
    }
    
//    ============================================================================= 
//    || ServerConfigRecord support
//    ============================================================================= 

    @Override
    public List<ServerConfigRecord> getServerConfigRecords() throws AMException
    {
        // Returns all server config records.
        return new ServerConfigRecordAccess(jdbcHelper).getServerConfigRecords();
    }

    @Override
    public String getConfigKeyValue(String configId, String configKey) throws AMException
    {
        // Reads one value addressed by config id plus key.
        return new ServerConfigRecordAccess(jdbcHelper).getConfigKeyValue(configId, configKey);
    }

    @Override
    public void updateConfigValue(String configId, String configKey, String newConfigValue) throws AMException
    {
        // Overwrites the value at that config id and key.
        new ServerConfigRecordAccess(jdbcHelper).updateConfigValue(configId, configKey, newConfigValue);
    }

//    ============================================================================= 
//    || DatFldRecord support
//    ============================================================================= 

    @Override
    public List<DatFldRecord> getDatFldRecords() throws AMException
    {
        // Returns every DatFld record.
        return new DataFldRecordAccess(jdbcHelper).getDatFldRecords();
    }

    @Override
    public List<DatFldRecord> getDatFldRecordsForTabId(int tabId) throws AMException
    {
        // Filters by table id only.
        return new DataFldRecordAccess(jdbcHelper).getDatFldRecordsForTabId(tabId);
    }
    
    @Override
    public List<DatFldRecord> getDatFldRecordsForTab(int tabId, String fileName) throws AMException
    {
        // Filters by table id together with a file name.
        return new DataFldRecordAccess(jdbcHelper).getDatFldRecordsForTab(tabId, fileName);
    }

    @Override
    public List<DatFldRecord> getDatFldRecordsForTabIdTabDefId(int tabId, int tabDefId) throws AMException
    {
        // Filters by table id together with table definition id.
        return new DataFldRecordAccess(jdbcHelper).getDatFldRecordsForTabIdTabDefId(tabId, tabDefId);
    }

//    ============================================================================= 
//    || TriggerRecord support
//    ============================================================================= 

    @Override
    public List<TriggerRecord> getTriggers() throws AMException
    {
        // Returns all trigger records.
        return new TriggerRecordAccess(jdbcHelper).getTriggerRecords();
    }

    @Override
    public TriggerRecord getTrigger(int triggerId) throws AMException
    {
        // Returns the trigger with this id.
        return new TriggerRecordAccess(jdbcHelper).getTrigger(triggerId);
    }

    @Override
    public TriggerRecord addTrigger(String description, String emailAddr, boolean onAlert) throws AMException
    {
        // Returns the TriggerRecord produced by TriggerRecordAccess for the new trigger.
        return new TriggerRecordAccess(jdbcHelper).addTrigger(description, emailAddr, onAlert);
    }

    @Override
    public void updateTrigger(TriggerRecord record) throws AMException
    {
        // Writes the whole record passed in.
        new TriggerRecordAccess(jdbcHelper).updateTrigger(record);
    }

    @Override
    public void deleteTrigger(int triggerId) throws AMException
    {
        // Removes the trigger with this id.
        new TriggerRecordAccess(jdbcHelper).deleteTrigger(triggerId);
    }
    
    @Override
    public void setTriggerAction(int action, int triggerId) throws AMException
    {
        // The action comes first and the trigger id second, the reverse of the usual id-first
        // order in this class.
        new TriggerRecordAccess(jdbcHelper).setTriggerAction(action, triggerId);
    }

//    ============================================================================= 
//    || IDatabaseAccess
//    ============================================================================= 

    @Override
    public void close()
    {
        // Closes the JDBC helper first and then the JCL helper; any access object created
        // afterwards would be handed these closed helpers.
        jdbcHelper.close();
        jclHelper.close();
    }

//    ============================================================================= 
//    || Comparators
//    ============================================================================= 

    class ProductInfoComparator implements Comparator<ProductInfo>
    {
        /**
         * Compares names first and version keys only to break ties, both with String.compareTo, so
         * version "10" sorts before "2" because '1' precedes '2'.
         */
        @Override
        public int compare(ProductInfo o1, ProductInfo o2)
        {
            int compare = o1.getName().compareTo(o2.getName());
            if (compare != 0)
                return compare;
            
            compare = o1.getVersionKey().compareTo(o2.getVersionKey());
            return compare;
        }
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing
     * DatabaseAccess.
     */
    class TableInfoComparator implements Comparator<TableInfo>
    {
        @Override
        public int compare(TableInfo o1, TableInfo o2)
        {
            // A new default-locale Collator is built on every comparison, so a sort of n tables
            // builds one per comparison; TERTIARY strength still tells apart names that differ
            // only in case or accents.
            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.TERTIARY);
            return collator.compare(o1.getTableName(), o2.getTableName());
        }
    }
}
