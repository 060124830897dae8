/*
 * Gives a client one entry point for working with an audit-monitor server. Static methods manage
 * the registered server list, and connect builds an instance that opens database access,
 * authenticates the user, loads components and builds a name-lookup cache. Most instance methods
 * forward to dbAccessProxy, a dynamic proxy over IDatabaseAccess whose handler wraps the
 * DatabaseAccess object; the group name and group edit methods use dbAccess directly. Requests
 * that ask the running monitor to act open a MessageAPIHelper per call and close it in finally.
 * Schema and group changes clear mapCache so its id-to-name maps are rebuilt, and an instance
 * cannot be used once close has nulled the proxy.
 */
package com.dornenor.audit.systemaccess;

import com.dornenor.audit.nativeaccess.amundoJava;
import com.dornenor.audit.systemaccess.comp.CompConfigRecord;
import com.dornenor.audit.systemaccess.comp.CompRecord;
import com.dornenor.audit.systemaccess.comp.CompVersionRecord;
import com.dornenor.audit.systemaccess.dbaccess.DatabaseAccess;
import com.dornenor.audit.systemaccess.dbaccess.IDatabaseAccess;
import com.dornenor.audit.systemaccess.product.ProductRecord;
import com.dornenor.audit.systemaccess.table.TableConfigRecord;
import com.dornenor.audit.systemaccess.table.TableDefRecord;
import com.dornenor.audit.systemaccess.table.TableRecord;
import com.dornenor.audit.systemaccess.table.TableVersionRecord;
import com.dornenor.audit.systemaccess.util.DTIUtil;
import com.dornenor.audit.systemaccess.util.MessageCatalog;
import com.dornenor.audit.systemaccess.util.RegistryUtil;
import com.dornenor.audit.utilities.acc.dialogs.props.server.ConfigKey;
import com.altevio.psql.utilities.javadti.DTIException;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.login.LoginException;

public class AMSystemInterface {
	static {
		// Runs once when the class loads, so every MessageCatalog.getMsg call below finds its
		// message bundle.
		MessageCatalog.init("com.dornenor.audit.systemaccess.resources.messages");
	}
	/**
	 * Public codes for the monitor state, documented as the values getMonitorStatus returns; the
	 * mapping from the monitor itself is done in MonitorHelper.
	 */
	public static final int MONITOR_STATUS_STOPPED         = 0;
	public static final int MONITOR_STATUS_RUNNING         = 1;
	public static final int MONITOR_STATUS_INVALID         = 2;
	public static final int MONITOR_STATUS_DISABLED        = 3;
	public static final int MONITOR_STATUS_NO_SERVICES     = 4;
  	
	// Encrypted init data: the Btrieve owner name of the AM files
    private static final byte[] data = {22, 57, 96, -114, 59, 35, -50, -35, -122, 112, -31, 124, -95, -9, 3, 101, -80, -44, -84, -78, -118, -91, -21, -29};
	
	/**
	 * Reads the registered server list anew on each call; nothing is cached here, so each
	 * getServer call scans a fresh list.
	 */
	public static List<Server> getServers() {
		return RegistryUtil.readServers();
	}
	
	/**
	 * Compares names ignoring case and returns the first match, or null when nothing matches; with
	 * a non-empty list a null serverName throws NullPointerException, because equalsIgnoreCase is
	 * called on it.
	 */
	public static Server getServer(String serverName) {
		for (Server server : getServers()) {
			if (serverName.equalsIgnoreCase(server.getName())) {
				return server;
			}
		}
		return null;
	}
	
	public static void removeServer(Server server) {
		RegistryUtil.removeServer(server);
	}
	
	/**
	 * Checks a new server by opening database access with no init data before registering it, so a
	 * server whose data path cannot be reached throws AMException and is never added. The
	 * temporary instance is never authenticated, and its DatabaseAccess is closed in finally
	 * whether or not registration succeeded.
	 */
	public static Server addServer(String serverName, String uncDataPath) throws AMException {
		AMSystemInterface si = new AMSystemInterface();
		Server server = new Server(serverName, uncDataPath);
		try {
			si.connectToDB(server, null);
			RegistryUtil.addServer(server);
		} finally {
			if (si.dbAccess != null) {
				si.dbAccess.close();
				si.dbAccess = null;
			}
		}
		return server;
	}
	
	/**
	 * Builds a connected instance in a fixed order. Database access comes first because
	 * authenticate uses the proxy. Then the user is set, and server and initData are kept for
	 * reestablishConnection and createInitData. Last, components load from the oplist file under
	 * the data path, the table upgrade runs and the map cache is built over the proxy. Any
	 * exception leaves connected false, so finally closes the half-built instance before the
	 * exception propagates. The data path is joined with no separator added, so it must already
	 * end in one.
	 */
	public static AMSystemInterface connect(Server server, String username, String password, Object initData)
		throws LoginException, AMException {
		AMSystemInterface si = new AMSystemInterface();
		boolean connected = false;
		try {
			si.connectToDB(server, initData);
			si.connectedUser = si.authenticate(server.getName(), username, password);
			si.server = server;
			si.prop = initData;
			si.dbAccess.getJCLHelper().loadComponents(server.getUncDataPath() + "oplist");
	        si.dbAccessProxy.upgradeTable();
	        si.mapCache = new MapCache(si.dbAccessProxy);
	        connected = true;
	        return si;
		} finally {
			if (!connected) {
				si.close();
			}
		}
	}

	/**
	 * Closes the current proxy if it is open, then builds a fresh one from the stored server and
	 * init data. The user is not authenticated again, and the map cache is replaced so that it
	 * reads through the new proxy.
	 */
	public void reestablishConnection() throws AMException {
		if (!isClosed()) {
			dbAccessProxy.close();
			dbAccess = null;
		}
		connectToDB(server, prop);
		mapCache = new MapCache(dbAccessProxy);
	}


	/**
	 * Tells the audit monitor to wrap up the current view file and start
	 *  a new one. 
	 * @param compress - whether or not the file should be compressed after the wrap up
	 * operation is completed
	 * @throws AMException
	 */
	public void archiveCurrentFile(boolean compress) throws AMException {
		// A new helper is made for each request, and the finally block closes it even when
		// createArchive throws; the other monitor requests below follow the same pattern.
		MessageAPIHelper msgHelper = new MessageAPIHelper(server);
		try {
			msgHelper.createArchive(compress);
		} finally {
			msgHelper.close();
		}
	}

	/**
	 * Polls the status of an already initiated archive operation (see {@link AMSystemInterface#archiveCurrentFile})
	 * @param previousArchivedFilesCount - used to look up the archived file whose status is checked
	 * @return the archive status, either 0 or 4
	 * @throws AMException if the archived file has any other status
	 */
	public int getArchivingCompleted(int previousArchivedFilesCount) throws AMException {
		// Only statuses 0 and 4 are accepted; any other code, for example 2, becomes an
		// AMException whose message carries that code.
		ArchiveFile archiveFile = getArchivedFile(previousArchivedFilesCount);
		int status = archiveFile.getStatus();
		if (status != 0 && status != 4) {
			throw new AMException(
					MessageCatalog.getMsg("Archiving.Error.Msg", status)); //$NON-NLS-1$
		}
		return status;
	}

	/*
	 * Returns the list of archived audit files
	 */
	public List<ArchiveFile> getArchivedFiles() throws AMException {
		return dbAccessProxy.getArchivedFiles();
	}
	
	/**
	 * The int is passed straight to the lookup; the status-polling methods pass
	 * previousArchivedFilesCount or fileId here.
	 */
	public ArchiveFile getArchivedFile(int count) throws AMException {
		return dbAccessProxy.getArchivedFile(count);
	}

	public ArchiveFile getArchivedFile(String fileName) throws AMException {
		return dbAccessProxy.getArchivedFile(fileName);
	}

	/* 
	 * Deletes the specified archive file
	 */
	public void deleteArchiveFile(ArchiveFile file) throws AMException {
		//delete physical file
		getArchiveFile(file).delete();
		
		//delete the entry
		dbAccessProxy.deleteArchiveFile(file.getName());
	}
	
	/*
	 * Gets the names of all users that appear in the specified archive file 
	 */
	public List<String> getArchiveUserNames(ArchiveFile file) throws AMException {
		// Resolves the physical file first, whose directory and Z or V suffix depend on the
		// compressed flag, and queries by its absolute path; the machine and process name methods
		// below resolve the file the same way.
		File archive = getArchiveFile(file);
		return dbAccessProxy.getArchiveUserNames(archive.getAbsolutePath());
	}
	
	/*
	 * Gets the names of all machines that appear in the specified archive file 
	 */
	public List<String> getArchiveMachineNames(ArchiveFile file) throws AMException {
		File archive = getArchiveFile(file);
		return dbAccessProxy.getArchiveMachineNames(archive.getAbsolutePath());
	}
	
	/*
	 * Gets the names of all processes that appear in the specified archive file 
	 */
	public List<String> getArchiveProcessNames(ArchiveFile file) throws AMException {
		File archive = getArchiveFile(file);
		return dbAccessProxy.getArchiveProcessNames(archive.getAbsolutePath());
	}
	
	/*
	 * Initiates compression of the specified audit file
	 */
	public void compressArchiveFile(ArchiveFile file) throws AMException {
		compressArchiveFile(file.getName());
	}
	
	/**
	 * Only the bare file name is sent to the monitor; it is not resolved to a directory here.
	 */
	public void compressArchiveFile(String filename) throws AMException {
		MessageAPIHelper msgHelper = new MessageAPIHelper(server);
		try {
			msgHelper.compressFile(filename);
		} finally {
			msgHelper.close();
		}
	}

	/**
	 * Compression accepts statuses 0 and 3, while archiving and decompression accept 0 and 4, so a
	 * status of 4 here throws. The result pairs the status with the file's current compressed
	 * flag.
	 */
	public ArchiveCompressStatusInfo getCompressArchiveFileStatus(int fileId) throws AMException {
		ArchiveFile archiveFile = getArchivedFile(fileId);
		int status = archiveFile.getStatus();
		if (status != 0 && status != 3) {
			throw new AMException(MessageCatalog.getMsg("Compress.Error.Msg", //$NON-NLS-1$
					archiveFile.getName(), status));
		}
		return new ArchiveCompressStatusInfo(status, archiveFile.isCompressed());
	}
	
	/*
	 * Initiates decompression of the given archive file
	 */
	
	public void decompressArchiveFile(ArchiveFile file) throws AMException {
		decompressArchiveFile(file.getName());
	}

	/**
	 * Same check as the compression poll, but 4 is the second accepted status instead of 3.
	 */
	public ArchiveCompressStatusInfo getDecompressArchiveFileStatus(int fileId) throws AMException {
		ArchiveFile archiveFile = getArchivedFile(fileId);
		int status = archiveFile.getStatus();
		if (status != 0 && status != 4) {
			throw new AMException(MessageCatalog.getMsg("Decompress.Error.Msg", //$NON-NLS-1$
					archiveFile.getName(), status));
		}
		return new ArchiveCompressStatusInfo(status, archiveFile.isCompressed());
	}
	
	public void decompressArchiveFile(String filename) throws AMException {
		MessageAPIHelper msgHelper = new MessageAPIHelper(server);
		try {
			msgHelper.decompressFile(filename);
		} finally {
			msgHelper.close();
		}
	}
	
	public void refreshAMCache() throws AMException {
		MessageAPIHelper msgHelper = new MessageAPIHelper(server);
		try {
			msgHelper.refreshAMCache();
		} finally {
			msgHelper.close();
		}		
	}
	
	/*
	 * Updates current view file
	 */
	public void updateCurrentView() throws AMException {
		MessageAPIHelper msgHelper = new MessageAPIHelper(server);
		try {
			msgHelper.updateCurrentView();
		} finally {
			msgHelper.close();
		}		
	}
	
	/**
	 * Polls for completion of a previously scheduled update operation
	 * @return true if update completed. false otherwise
	 * @throws AMException
	 */
	public boolean checkUpdateCompleted() throws AMException {
		MessageAPIHelper msgHelper = new MessageAPIHelper(server);
		int status = 0;
		try {
			// Each poll opens and closes its own helper, so callers can poll repeatedly without
			// keeping a helper between calls.
			return msgHelper.getUpdateStatus().hasUpdateCompleted();
		} finally {
			msgHelper.close();
		}
	}

	/*
	 * Returns the databases on the connected server
	 */
	public List<DatabaseInfo> getDatabases() throws AMException {
		return getDatabases(server.getName());
	}

	public void undoOperations(List<AuditRecord> records) throws AMException {
		// Undoes records one at a time in list order and stops at the first failure, so earlier
		// undos stay applied and later ones are never tried.
		for (AuditRecord record : records) {
			undoOperation(record);
		}
	}

	public void undoOperation(AuditRecord record) throws AMException {
		// The native undo takes the record id, the server data path and the path of the view file
		// that holds the record; any non-zero return is raised as AMNativeException carrying that
		// status and the record id.
		int status = amundoJava.AmUndoEx(record.recId, server.getUncDataPath(), getViewFilePath(record));
		if (status != 0) {
			String operationName = MessageCatalog.getMsg("UndoOperation.Name"); //$NON-NLS-1$
			throw new AMNativeException(MessageCatalog.getMsg("OperationFailed.Msg", //$NON-NLS-1$
					operationName), status, record.recId);
		}
	}

	public void importSchema(String productName, String productVersion, String schemaName, String uncSchemaFilePath,
			String destDatabase) throws AMException {
		// Schema changes go through a SchemaHelper made for each call; the map cache is cleared
		// only after a successful import, and the helper is closed either way.
		SchemaHelper schemaHelper = new SchemaHelper(server);
		try {
			schemaHelper.importSchema(productName, productVersion, schemaName, uncSchemaFilePath, destDatabase);
			mapCache.clear();
		} finally {
			schemaHelper.close();
		}
	}

	public void deleteSchema(ProductInfo prodInfo) throws AMException {
		SchemaHelper schemaHelper = new SchemaHelper(server);
		try {
			schemaHelper.deleteSchema(prodInfo);
			mapCache.clear();
		} finally {
			schemaHelper.close();
		}
	}

	public String[] getGroupNames() throws AMException {
		// Reads through dbAccess rather than the proxy and copies the names into an array in list
		// order; an empty list yields an empty array.
		List<GroupRecord> groupRecords = dbAccess.getGroupRecords();
		String[] groupNames = new String[groupRecords.size()];
		for (int i = 0; i < groupNames.length; i++) {
			groupNames[i] = groupRecords.get(i).getName();
		}
		return groupNames;
	}

	public void addGroup(ConfigGroup newGroup) throws AMException {
		// Group edits use a GroupHelper over dbAccess, and the map cache is cleared afterwards so
		// later name lookups rebuild from the database. If the helper throws, the clear is skipped
		// and the cache stays as it was.
		new GroupHelper(server, dbAccess).addGroup(newGroup);
		mapCache.clear();
	}

	public void updateGroup(ConfigGroup updatedGroup) throws AMException {
		new GroupHelper(server, dbAccess).updateGroup(updatedGroup);
		mapCache.clear();
	}

	public void deleteGroup(int productInstanceId, int groupId) throws AMException {
		new GroupHelper(server, dbAccess).deleteGroup(productInstanceId, groupId);
		mapCache.clear();
	}

	public Map<Integer, String> getGroupIdToNameMap() throws AMException {
		return dbAccessProxy.getGroupIdToNameMap();
	}

	/**
	 * DTIException is wrapped so callers handle only AMException; the no-argument overload passes
	 * the connected server's name.
	 */
	public List<DatabaseInfo> getDatabases(String serverName) throws AMException {
		try {
			return DTIUtil.getDatabases(serverName);
		} catch (DTIException e) {
			throw new AMException(e);
		}
	}

	/**
	 * Throws once close has run, since isClosed tests only whether the proxy is null.
	 */
	public void checkClosed() throws AMSystemInterfaceClosedException {
		if (isClosed()) {
			throw new AMSystemInterfaceClosedException();
		}
	}
	
	public boolean isClosed() {
		return (dbAccessProxy == null);
	}

	/*
	 * Closes this object. After this point, it can't be used anymore.
	 */
	public void close() {
		// A second call does nothing, because the proxy is nulled after it is closed.
		if (dbAccessProxy != null) {
			dbAccessProxy.close();
			dbAccessProxy = null;
		}
	}
	
	public User getConnectedUser() {
		return connectedUser;
	}

	public String getServerName() {
		return server.getName();
	}
	
	public boolean hasAdminRights(String username) throws AMException {
		// Admin methods first check the rights the connected user got at login, then act on the
		// target user, so a non-admin caller gets AMException before any database call.
		checkAdminRights();

		return dbAccessProxy.hasAdminRights(username);
	}
	
	public void addUser(User user, String password) throws AMException {
		checkAdminRights();

		dbAccessProxy.addUser(user, password);
	}

	public List<User> getUsers() throws AMException {
		checkAdminRights();

		return dbAccessProxy.getUsers();
	}

	public void removeUser(User user) throws AMException {
		checkAdminRights();

		dbAccessProxy.removeUser(user);
	}

	public void updateUserPwd(String username, String oldPassword, String newPassword)
		throws LoginException, AMException {
		
		// Only the logged-in user may change their own password; the name comparison is
		// case-sensitive, unlike the server lookup.
		if (!username.equals(connectedUser.getName())) {
			throw new AMException(MessageCatalog.getMsg("UserNotLoggedInError.Msg")); //$NON-NLS-1$
		}
		dbAccessProxy.updateUserPwd(username, oldPassword, newPassword);
	}
	
	public AuditRecord[] executeQuery(String[] queryFiles, String queryString) throws AMException {
		// Both paths come from the AMMON PATHS config group. The query helper also gets init data
		// decrypted from the stored prop, which is null when connect was given null.
		String configPath = getConfigKeyValue(AMMON_PATHS, CONFIG_PATH);
		String archivePath = getConfigKeyValue(AMMON_PATHS, ARCHIVE_PATH);
		return new QueryExecutionHelper(configPath, archivePath,
				createInitData(prop))
			.executeQuery(queryFiles, queryString);
	}

	public List<OpRecord> getOpRecords() throws AMException {
		return dbAccessProxy.getOpRecords();
	}
	
	public void enableOpCode(String opName, int opId, boolean enable) throws AMException {
		dbAccessProxy.enableOpCode(opName, opId, enable);
	}
	
	public List<OpRecord> getOpRecordsForKey(String key) throws AMException {
		return dbAccessProxy.getOpRecordsForKey(key);
	}
	
	public List<OpContextRecord> getOpContextRecords() throws AMException {
		return dbAccessProxy.getOpContextRecords();
	}
	
	public List<OpContextRecord> getOpContextRecordsForKey(String key) throws AMException {
		return dbAccessProxy.getOpContextRecordsForKey(key);
	}
	
	public List<String> getQueryNames(String opContext) throws AMException {
		return dbAccessProxy.getQueryNames(opContext);
	}
	
	public List<QueryRecord> getQueryRecords(String opContext) throws AMException {
		return dbAccessProxy.getQueryRecords(opContext);
	}
	
	public void addQuery(String opContext, String queryName, String queryText) throws AMException {
		dbAccessProxy.addQuery(opContext, queryName, queryText);
	}

	public void updateQuery(String opContext, String queryName, String queryText) throws AMException {
		dbAccessProxy.updateQuery(opContext, queryName, queryText);
	}
	
	public void renameQuery(String opContext, String oldQueryName, String newQueryName) throws AMException {
		dbAccessProxy.renameQuery(opContext, oldQueryName, newQueryName);
	}

	public String getLastQuery(String opContext) throws AMException {
		return dbAccessProxy.getLastQuery(opContext);
	}

	public void updateLastQuery(String opContext, String queryName) throws AMException {
		dbAccessProxy.updateLastQuery(opContext, queryName);
	}
	
	public void deleteQuery(String opContext, String queryName) throws AMException {
		dbAccessProxy.deleteQuery(opContext, queryName);
	}
	
	public List<String> getMachineNamesInFile(BaseFile file) throws AMException {
		// Any BaseFile that is not an ArchiveFile is treated as the current view: archive names
		// are read from the physical file, and current-view names come from the amview data
		// through the proxy.
		return (file instanceof ArchiveFile) ? 
				getArchiveMachineNames((ArchiveFile)file) :
				getAMViewMachineNames();
	}
	
	public List<String> getUserNamesInFile(BaseFile file) throws AMException {
		return (file instanceof ArchiveFile) ? 
				getArchiveUserNames((ArchiveFile)file) :
				getAMViewUserNames();
	}
	
	public List<String> getProcessNamesInFile(BaseFile file) throws AMException {
		return (file instanceof ArchiveFile) ? 
				getArchiveProcessNames((ArchiveFile)file) :
				getAMViewProcessNames();
	}
	

	public List<String> getAMViewUserNames() throws AMException {
		return dbAccessProxy.getAMViewUserNames();
	}
	
	public List<String> getAMViewMachineNames() throws AMException {
		return dbAccessProxy.getAMViewMachineNames();
	}
	
	public List<String> getAMViewProcessNames() throws AMException {
		return dbAccessProxy.getAMViewProcessNames();
	}
	
	/**
	 * @return a Date array whose first element is the first record timestamp of the amview file
	 * and whose second element is the last record timestamp, or null
	 */
	public Date[] getAMViewDateRange() throws AMException {
		return dbAccessProxy.getAMViewDateRange();
	}
	
	public long getAMViewFirstRecordId() throws AMException {
		return dbAccessProxy.getAMViewFirstRecordId();
	}
	
	public int getAMViewNumRecords() throws AMException {
		return dbAccessProxy.getAMViewNumRecords();
	}
	
	public CurrentViewFile getAMViewStats() throws AMException {
		// Builds the stats from separate queries, and both dates stay unset when the range is
		// null. Size is in whole kilobytes by integer division, so 5000 bytes gives 4, and a
		// missing amview file has length 0.
		CurrentViewFile file = new CurrentViewFile();
		Date[] dateRange = getAMViewDateRange();
		if (dateRange != null) {
			file.setFirstRecordDate(dateRange[0]);
			file.setLastRecordDate(dateRange[1]);
		}
		file.setNumRecords(getAMViewNumRecords());
		long length = new File(server.getUncDataPath(), "amview").length();
		file.setSize(length / 1024);
		file.setFirstRecordId(dbAccessProxy.getAMViewFirstRecordId());
		return file;
	}
	
	public List<GroupRecord> getGroupRecords() throws AMException {
		return dbAccessProxy.getGroupRecords();
	}
	
	public String getGroupNameForId(int groupId) throws AMException {
		return dbAccessProxy.getGroupNameForId(groupId);
	}
	
	public int addTableRecord(int prodInstId, String tableName, String description) throws AMException {
		return dbAccessProxy.addTableRecord(prodInstId, tableName, description);
	}
	
	public List<TableRecord> getTableRecords() throws AMException {
		return dbAccessProxy.getTableRecords();
	}
	
	public List<TableRecord> getTableRecordsForProduct(int productInstanceId) throws AMException {
		return dbAccessProxy.getTableRecordsForProduct(productInstanceId);
	}
	
	public List<TableInfo> getTableInfoListForProduct(int productInstanceId, String productVersion)
		throws AMException {
		return dbAccessProxy.getTableInfoListForProduct(productInstanceId, productVersion);
	}
	
	public TableRecord getTableRecordForId(int tableId) throws AMException {
		return dbAccessProxy.getTableRecordForId(tableId);
	}
	
	public List<TableConfigRecord> getTableConfigRecords() throws AMException {
		return dbAccessProxy.getTableConfigRecords();
	}
	
	public List<TableConfigRecord> getTableConfigRecordsForProdInstId(int prodInstId) throws AMException {
		return dbAccessProxy.getTableConfigRecordsForProdInstId(prodInstId);
	}
	
	public List<TableConfigRecord> getTableConfigRecordsForProdGroup(int prodInstId, int groupId)
		throws AMException {
		return dbAccessProxy.getTableConfigRecordsForProdGroup(prodInstId, groupId);
	}
	
	public void updateAllTabStatuses(short tabStatus) throws AMException {
		dbAccessProxy.updateAllTabStatuses(tabStatus);
	}
	
	public TableConfigRecord getTableConfigRecordForTable(int tableId) throws AMException {
		return dbAccessProxy.getTableConfigRecordForTable(tableId);
	}
	
	public List<TableDefRecord> getTableDefRecords() throws AMException {
		return dbAccessProxy.getTableDefRecords();
	}
	
	public void addTableDefRecord(int tableId, String tableName, int versionNumber, String JDBFileName, String description)
		throws AMException {
		dbAccessProxy.addTableDefRecord(tableId, tableName, versionNumber, JDBFileName, description);
	}
	
	public TableDefRecord getTableDefRecordForTable(TableInfo table) throws AMException {
		return dbAccessProxy.getTableDefRecordForTable(table);
	}
	
	public Map<Integer, String> getTableIdToNameMap() throws AMException {
		// The id-to-name maps come from mapCache, which schema and group changes clear; the other
		// lookups go straight to the proxy.
		return mapCache.getTableIdToNameMap();
	}
	
	public Map<String, String> getTableIdTableDefToNameMap() throws AMException {
		return mapCache.getTableIdTableDefToNameMap();
	}
	
	public void addTableVersionRecord(int tableVersionId, String tableName, int versionNumber, String VTLFileName) 
		throws AMException {
		dbAccessProxy.addTableVersionRecord(tableVersionId, tableName, versionNumber, VTLFileName);
	}
	
	public List<TableVersionRecord> getTableVersionRecords() throws AMException {
		return dbAccessProxy.getTableVersionRecords();
	}
	
	public List<ProductRecord> getProductRecords() throws AMException {
		return dbAccessProxy.getProductRecords();
	}
	
	public Map<Integer, String> getProductIdToNameMap() throws AMException {
		return mapCache.getProductIdToNameMap();
	}
	
	public List<ProductInfo> getProductInfoList() throws AMException {
		return dbAccessProxy.getProductInfoList();
	}
	
	public List<CompRecord> getCompRecords() throws AMException {
		return dbAccessProxy.getCompRecords();
	}
	
	public Map<Integer, String> getCompIdToNameMap() throws AMException {
		return mapCache.getCompIdToNameMap();
	}
	
	public List<CompInfo> getCompInfoListForProduct(ProductInfo productInfo) throws AMException {
		return dbAccessProxy.getCompInfoListForProduct(productInfo);
	}
	
	public List<CompConfigRecord> getCompConfigRecords() throws AMException {
		return dbAccessProxy.getCompConfigRecords();
	}
	
	public CompConfigRecord getCompConfigRecordForComp(int compId, String productVersion) throws AMException {
		return dbAccessProxy.getCompConfigRecordForComp(compId, productVersion);
	}
	
	public List<CompVersionRecord> getCompVersionRecords() throws AMException {
		return dbAccessProxy.getCompVersionRecords();
	}
	public CompVersionRecord getCompVersionRecordForComp(int compId) throws AMException {
		return dbAccessProxy.getCompVersionRecordForComp(compId);
	}
	
	public List<CompVersionRecord> getCompVersionRecordsForProduct(ProductInfo productInfo)
		throws AMException {
		return dbAccessProxy.getCompVersionRecordsForProduct(productInfo);
	}
	
	public List<ServerConfigRecord> getServerConfigRecords() throws AMException {
		return dbAccessProxy.getServerConfigRecords();
	}
	
	public String getConfigKeyValue(String group, String key) throws AMException {
		return dbAccessProxy.getConfigKeyValue(group, key);
	}
	
	public void updateConfigValue(String group, String key, String value) throws AMException {
		dbAccessProxy.updateConfigValue(group, key, value);
	}
	
	public List<DatFldRecord> getDatFldRecords() throws AMException {
		return dbAccessProxy.getDatFldRecords();
	}
	
	public List<DatFldRecord> getDatFldRecordsForTabId(int tabId) throws AMException {
		return dbAccessProxy.getDatFldRecordsForTabId(tabId);
	}
	
	public List<DatFldRecord> getDatFldRecordsForTab(int tabId, String tableName) throws AMException {
		return dbAccessProxy.getDatFldRecordsForTab(tabId, tableName);
	}
	
	public List<DatFldRecord> getDatFldRecordsForTabIdTabDefId(int tabId, int tabDefId) throws AMException {
		return dbAccessProxy.getDatFldRecordsForTabIdTabDefId(tabId, tabDefId);
	}

    public List<TriggerRecord> getTriggers() throws AMException {
        return dbAccessProxy.getTriggers();
    }

    public TriggerRecord getTrigger(int triggerId) throws AMException {
        return dbAccessProxy.getTrigger(triggerId);
    }

    public TriggerRecord createTrigger(String name, String sqlQuery, boolean enabled, String description) throws AMException {
        // Each trigger operation builds its own TriggerHelper with the proxy, the configured
        // config path and decrypted init data, so every call reads the config path again.
        return new TriggerHelper(dbAccessProxy,
                getConfigKeyValue(AMMON_PATHS, CONFIG_PATH),
                createInitData(prop))
            .createTrigger(name, sqlQuery, enabled, description);
    }

    public void updateTrigger(TriggerRecord triggerRecord) throws AMException {
        new TriggerHelper(dbAccessProxy,
                getConfigKeyValue(AMMON_PATHS, CONFIG_PATH),
                createInitData(prop))
            .updateTrigger(triggerRecord);
    }

    public void deleteTrigger(int triggerId) throws AMException {
        new TriggerHelper(dbAccessProxy,
                getConfigKeyValue(AMMON_PATHS, CONFIG_PATH),
                createInitData(prop))
            .deleteTrigger(triggerId);
    }
    
    /**
     * Disables the audit monitor
     * @throws AMException
     */
    public void disableMonitor() throws AMException {
    	// Enabling, disabling and the disabled check are static calls on MonitorHelper that take
    	// no server; only the status query passes the connected server.
    	MonitorHelper.disableMonitor();
    }

	public void fixSessionsAfterMonitorDisabled() {
		// Runs through executeQuery over the current view only, so it also reads the config paths
		// and decrypts the init data; even Error subclasses are caught, so this method never
		// throws.
		try {
			// runs a query on the current view file with a dummy user name value; failures are ignored
			executeQuery(new String[]{"amview"},
				"where ( idx 7 values [ { \"XXXXXXXXX\" } ] )"); //$NON-NLS-1$
		} catch (Throwable ignore) {
		}
	}
	
    /**
     * Tells the audit monitor to enable itself
     * @throws AMException
     */
    public void enableMonitor() throws AMException {
    	MonitorHelper.enableMonitor();
    }
    
    /**
     * Gets the current status of the Audit Monitor
     * @return one of the MONITOR_STATUS... values
     * @throws AMException
     */
    public synchronized int getMonitorStatus() throws AMException {
    	// Synchronized on this instance, so concurrent status polls through one interface run one
    	// at a time.
    	return MonitorHelper.getMonitorStatus(server);
    }
    
    /**
     * Checks whether the audit monitor is disabled
     * @return true if auditing has been disabled. false otherwise
     */
    public boolean isMonitorDisabled() {
    	return MonitorHelper.isMonitorDisabled();
    }
    
	private User authenticate(String dsnName, String username, String password)
			throws LoginException, AMException 
	{
		// The level returned by the database is stored in the User, and checkAdminRights later
		// reads it through hasAdminRights.
		int authLevel = dbAccessProxy.authenticate(username, password);
		return new User(username, authLevel);
	}

	private void connectToDB(Server server, Object initData) throws AMException {
		try {
			// Init data is decrypted once and shared by the JDBC and JCL helpers; null stays null.
			String decryptedInitData = createInitData(initData);
			dbAccess = new DatabaseAccess(
					new JDBCHelper(server, decryptedInitData),
					new JCLHelper(decryptedInitData));

			DatabaseAccessHandler handler = new DatabaseAccessHandler(dbAccess);
			// Callers use the proxy rather than dbAccess, so every IDatabaseAccess call passes
			// through DatabaseAccessHandler.
			dbAccessProxy = (IDatabaseAccess) Proxy.newProxyInstance(
					DatabaseAccessHandler.class.getClassLoader(),
					new Class[] { IDatabaseAccess.class }, 
					handler);
		} catch (Exception e) {
			// An AMException from the helpers passes through unchanged, and any other exception is
			// wrapped, so callers see only AMException.
			if (e instanceof AMException) {
				throw (AMException) e;
			} else {
				throw new AMException(e);
			}
		}
	}

	private void checkAdminRights() throws AMException {
		if (!connectedUser.hasAdminRights()) {
			throw new AMException(MessageCatalog
					.getMsg("UserPermissionError.Msg")); //$NON-NLS-1$
		}
	}

	private String getViewFilePath(AuditRecord record) throws AMException {
		// Current-view records map to amview under the data path. Other records are found under
		// the configured archive path by their view file name, joined with no separator, so that
		// path must end in one.
		if (CurrentViewFile.isCurrentView(record.viewFile)) {
			return server.getUncDataPath() + "amview";
		} else {
			return getConfigKeyValue(AMMON_PATHS, ARCHIVE_PATH) +
				record.viewFile;
		}
	}
	
	private File getArchiveFile(ArchiveFile file) throws AMException {
		File archiveDir = getArchiveDir(file);
		// The suffix letter is appended to the bare name: a compressed file named X resolves to XZ
		// in the compress directory, and an uncompressed one to XV in the archive directory.
		int fileExtension = file.isCompressed() ? 'Z' : 'V';
		return new File(archiveDir, file.getName() + (char)fileExtension);
	}

	private File getArchiveDir(ArchiveFile file) throws AMException {
		String archiveDirPath = null;
		if (file.isCompressed()) {
			archiveDirPath = getConfigKeyValue(AMMON_PATHS, COMPRESS_PATH);
		} else {
			archiveDirPath = getConfigKeyValue(AMMON_PATHS, ARCHIVE_PATH);
		}
		return new File(archiveDirPath);
	}

	/**
	 * Decrypts the fixed data table with the given key, which must be a byte array; a key of
	 * another type fails the cast and is wrapped like any cipher error. The transformation names
	 * only the algorithm, so the provider's default mode and padding apply, and the text is built
	 * with the platform default charset.
	 */
	private String createInitData(Object key) throws AMException {
		if (key == null) {
			return null;
		} else {
			SecretKeySpec keySpec = null;
			try {
				byte[] keyArray = (byte[]) key;
				keySpec = new SecretKeySpec(keyArray, "Blowfish"); //$NON-NLS-1$
				Cipher cipher = Cipher.getInstance("Blowfish"); //$NON-NLS-1$
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
				byte[] decrypted = cipher.doFinal(data);
				return new String(decrypted);
			} catch (Exception e) {
				throw new AMException(e);
			}
		}
	}

	/**
	 * Set by connect after authentication and read by the admin and password checks; it stays null
	 * on the temporary instance made by addServer.
	 */
	private User connectedUser;
	private DatabaseAccess dbAccess;
	/**
	 * Null means closed; most instance methods call through it, so they fail once close has run.
	 */
	private IDatabaseAccess dbAccessProxy;
	private Server server;
	/**
	 * The raw key given to connect, kept so that queries, triggers and reconnects can derive the
	 * init data again.
	 */
	private Object prop;
	/**
	 * Built over the proxy by connect and reestablishConnection; schema and group changes clear
	 * it.
	 */
	private MapCache mapCache;
	
    /**
     * Group and key names used to look up paths in the server config.
     */
    private static final String AMMON_PATHS   = "AMMON PATHS";
    private static final String CONFIG_PATH   = ConfigKey.CONFIG_PATH.getName();
    private static final String ARCHIVE_PATH  = ConfigKey.ARCHIVE_PATH.getName();
    private static final String COMPRESS_PATH = ConfigKey.COMPRESS_PATH.getName();
    
    /**
     * Private, so instances come only from connect and addServer.
     */
    private AMSystemInterface() {
    }
}
