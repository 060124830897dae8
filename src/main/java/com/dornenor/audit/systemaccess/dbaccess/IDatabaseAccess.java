/*
 * Declares the full set of operations an audit server database backend must offer, grouped into
 * transaction control, archived files, users and logins, operation codes, saved queries, view
 * statistics, groups, and the table, product, component, server-config, data-field and trigger
 * records. Callers work only through the shared record and info types imported here, so every
 * implementation must fill those same types. Apart from close, every method that declares a
 * checked exception declares AMException, so callers can handle database failures in one place.
 * The interface fixes no call order beyond what each implementation enforces.
 */
package com.dornenor.audit.systemaccess.dbaccess;

import com.dornenor.audit.systemaccess.AMException;
import com.dornenor.audit.systemaccess.ArchiveFile;
import com.dornenor.audit.systemaccess.CompInfo;
import com.dornenor.audit.systemaccess.DatFldRecord;
import com.dornenor.audit.systemaccess.GroupRecord;
import com.dornenor.audit.systemaccess.OpContextRecord;
import com.dornenor.audit.systemaccess.OpRecord;
import com.dornenor.audit.systemaccess.ProductInfo;
import com.dornenor.audit.systemaccess.QueryRecord;
import com.dornenor.audit.systemaccess.ServerConfigRecord;
import com.dornenor.audit.systemaccess.TableInfo;
import com.dornenor.audit.systemaccess.TriggerRecord;
import com.dornenor.audit.systemaccess.User;
import com.dornenor.audit.systemaccess.comp.CompConfigRecord;
import com.dornenor.audit.systemaccess.comp.CompRecord;
import com.dornenor.audit.systemaccess.comp.CompVersionRecord;
import com.dornenor.audit.systemaccess.product.ProductConfigRecord;
import com.dornenor.audit.systemaccess.product.ProductRecord;
import com.dornenor.audit.systemaccess.product.ProductVersionRecord;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.systemaccess.table.TableDefRecord;
import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.systemaccess.table.TableVersionRecord;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * Basic API for accessing AMServer database.
 *
 */
public interface IDatabaseAccess
{
	// Transaction methods
	void startTrans() throws AMException ;
	/**
	 * Grouped with startTrans under the transaction heading; nothing in the interface itself
	 * checks pairing or nesting of these three calls.
	 */
	void endTrans() throws AMException ;
	void rollbackTrans() throws AMException ;

	/**
	 * An archive can be looked up by its name or by its int id through the two overloads below.
	 */
	List<ArchiveFile> getArchivedFiles() throws AMException;
	ArchiveFile getArchivedFile(String archiveName) throws AMException;
	ArchiveFile getArchivedFile(int id) throws AMException;

	/**
	 * Updates and deletes address an archive by file name, not by the int id accepted by
	 * getArchivedFile.
	 */
	void updateArchivedFileCompressFlag(String archiveFileName, boolean compress) throws AMException;
	void deleteArchiveFile(String archiveFileName) throws AMException;
	/**
	 * These three lookups return plain name strings for a single archive, in the same shape as the
	 * getAMView name lists.
	 */
	List<String> getArchiveUserNames(String archiveName) throws AMException;
	List<String> getArchiveMachineNames(String archiveName) throws AMException;
	List<String> getArchiveProcessNames(String archiveName) throws AMException;

	/**
	 * Declares LoginException alongside AMException, so a caller can tell a rejected login apart
	 * from a general database failure; the meaning of the int result is left to the
	 * implementation.
	 */
	int authenticate(String userId, String pwd) throws LoginException, AMException;
	boolean hasAdminRights(String userName) throws AMException;
	/**
	 * The password travels as a separate argument rather than inside the User object.
	 */
	void addUser(User user, String userPwd) throws AMException;
	List<User> getUsers() throws AMException;
	void removeUser(User user) throws AMException;
	/**
	 * Requires the old password as well as the new one and, like authenticate, can raise
	 * LoginException.
	 */
	void updateUserPwd(String userId, String oldPwd, String newPwd) throws LoginException, AMException;

	List<OpRecord> getOpRecords() throws AMException;
	List<OpRecord> getOpRecordsForKey(String contextKey) throws AMException;
	/**
	 * A single boolean both enables and disables an operation code for one context key.
	 */
	void enableOpCode(String contextKey, int opCode, boolean enable) throws AMException;

	List<OpContextRecord> getOpContextRecords() throws AMException;
	List<OpContextRecord> getOpContextRecordsForKey(String contextKey) throws AMException;

	/**
	 * Saved queries are scoped by userId, so the same query name may exist for different users.
	 */
	List<String> getQueryNames(String userId) throws AMException;
	List<QueryRecord> getQueryRecords(String userId) throws AMException;
	void addQuery(String userId, String queryName, String queryText) throws AMException;
	void updateQuery(String userId, String queryName, String queryText) throws AMException;
	void renameQuery(String userId, String oldQueryName, String newQueryName) throws AMException;
	/**
	 * The last query is kept apart from the named queries and is read and written with its own
	 * pair of methods.
	 */
	String getLastQuery(String userId) throws AMException	;
	void updateLastQuery(String userId, String queryText) throws AMException;
	void deleteQuery(String userId, String queryName) throws AMException;

	// Upgrade Methods
	void upgradeTable() ;

	List<String>  getAMViewUserNames() throws AMException;
	List<String>  getAMViewMachineNames() throws AMException;
	List<String>  getAMViewProcessNames() throws AMException;
	/**
	 * Returns java.sql.Date values; the signature does not fix the array length.
	 */
	Date[] getAMViewDateRange() throws AMException;
	long getAMViewFirstRecordId() throws AMException;
	int getAMViewNumRecords() throws AMException;

	List<GroupRecord> getGroupRecords() throws AMException;
	/**
	 * Group, table, product and component lookups each offer an int id to name map for resolving
	 * ids in bulk.
	 */
	Map<Integer, String> getGroupIdToNameMap() throws AMException	;
	int addGroup(String groupName) throws AMException;
	void deleteGroupById(int groupId) throws AMException;
	String getGroupNameForId(int groupId) throws AMException;
	int getGroupIdForName(String groupName) throws AMException;

	/**
	 * Returns an int, while addTableDefRecord instead takes its id from the caller.
	 */
	int addTableRecord(int productIdForTab, String tabName, String tabOwner ) throws AMException;
	List<TableRecord> getTableRecords() throws AMException;
	List<TableRecord> getTableRecordsForProduct(int productId) throws AMException;
	List<TableInfo> getTableInfoListForProduct(int productId, String connStr) throws AMException ;
	TableRecord getTableRecordForId(int tableId) throws AMException;

	/**
	 * Four int parameters and a short sit side by side, so arguments are easy to swap without any
	 * compile error; match them by position with care.
	 */
	void addTableConfigRecord(String tabRfaPos, Date tabCreatedAt, int tabFlags,
			short relAmArchTabCol, String tabOwner, int tabDefId, int tabProductId, int tableId) throws AMException;
	/**
	 * Deletion is keyed by the pair of product id and table definition id, not by one table id.
	 */
	void deleteTableConfigRecords(int tabProductId, int tabDefId) throws AMException;
	/**
	 * Takes a single short value and applies it to all table statuses at once.
	 */
	void updateAllTabStatuses(short newStatusValue) throws AMException;
	List<TableConfigRecord> getTableConfigRecords() throws AMException;
	List<TableConfigRecord> getTableConfigRecordsForProdInstId(int productInstanceId) throws AMException;
	List<TableConfigRecord> getTableConfigRecordsForGroup(int groupId) throws AMException;
	List<TableConfigRecord> getTableConfigRecordsForProdGroup(int prodId, int groupId) throws AMException;
	TableConfigRecord getTableConfigRecordForTable(int tableId) throws AMException;

	List<TableDefRecord> getTableDefRecords() throws AMException;
	void addTableDefRecord(int tabDefId, String tabDefName, int prodAmdbLastModified,
			String tabDefOwner, String reportQueryText) throws AMException;
	Map<Integer, String> getTableIdToNameMap() throws AMException;
	/**
	 * Unlike getTableIdToNameMap, both the keys and the values of this map are strings.
	 */
	Map<String, String> getTableIdTableDefToNameMap() throws AMException;
	TableDefRecord getTableDefRecordForTable(TableInfo tableInfo) throws AMException;

	/**
	 * Identifies the table definition by name, whereas the config methods use the int tabDefId.
	 */
	void addTableVersionRecord(int producId, String tabDefName, int version, String versionDesc) throws AMException;
	List<TableVersionRecord> getTableVersionRecords() throws AMException;



	List<ProductRecord> getProductRecords() throws AMException;
	Map<Integer, String> getProductIdToNameMap() throws AMException;

	List<ProductConfigRecord> getProductConfigRecords() throws AMException;
    /**
     * Returns the created record, so the caller gets it back without another lookup.
     */
    ProductConfigRecord addProductConfigRecord(int productId, String productName, String connectionString) throws AMException;
    void deleteProductConfigRecord(int productId) throws AMException;

	List<ProductVersionRecord> getProductVersionRecords() throws AMException;

	List<ProductInfo> getProductInfoList() throws AMException;

	List<CompRecord> getCompRecords() throws AMException;
	Map<Integer, String> getCompIdToNameMap() throws AMException;
	/**
	 * Component and version lookups for a product take a whole ProductInfo rather than a bare id.
	 */
	List<CompInfo> getCompInfoListForProduct(ProductInfo productInfo) throws AMException;

	void addCompConfigRecord(int compId, String compOwner, int flags, Date createdAt ) throws AMException;
	void deleteCompConfigRecords(int compId) throws AMException;
	List<CompConfigRecord> getCompConfigRecords() throws AMException;
	/**
	 * Looks up one record by the pair of product id and component owner.
	 */
	CompConfigRecord getCompConfigRecordForComp(int productId, String compOwner) throws AMException;

	List<CompVersionRecord> getCompVersionRecords( ) throws AMException;
	CompVersionRecord getCompVersionRecordForComp(int compId) throws AMException;
	List<CompVersionRecord> getCompVersionRecordsForProduct(ProductInfo productInfo) throws AMException;

	List<ServerConfigRecord> getServerConfigRecords() throws AMException;
	/**
	 * Config values are addressed by a section and key name pair, and updateConfigValue writes to
	 * the same pair.
	 */
	String getConfigKeyValue(String keySection, String keyName) throws AMException;
	void updateConfigValue(String keySection, String keyName, String keyValue) throws AMException;

	List<DatFldRecord> getDatFldRecords() throws AMException;
	List<DatFldRecord> getDatFldRecordsForTabId(int tabId) throws AMException;
	/**
	 * Narrows the table id lookup by a dictionary name string.
	 */
	List<DatFldRecord> getDatFldRecordsForTab(int tabId, String dictionaryName) throws AMException;
	List<DatFldRecord> getDatFldRecordsForTabIdTabDefId(int tabId, int tabDefId) throws AMException;

	List<TriggerRecord> getTriggers() throws AMException;
	TriggerRecord getTrigger(int id) throws AMException;
	/**
	 * Returns the new TriggerRecord; updateTrigger later takes the whole record back.
	 */
	TriggerRecord addTrigger(String name, String description, boolean enabled) throws AMException;
	void updateTrigger(TriggerRecord trigger) throws AMException;
	void deleteTrigger(int id) throws AMException;
	void setTriggerAction(int trigId, int dbmsId) throws AMException;

	/**
	 * Unlike the other methods, close declares no checked exception.
	 */
	void close();
}
