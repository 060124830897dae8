package com.dornenor.audit.utilities.acc.help;

/**
 * lists ACC context ids
 */
public class HelpContexts {
	
	//
	// Workstation Help //
	// ****************** //
	
	public static final String CTX_HELP_MENU_CONTENTS = "helpMenuContents";
	public static final String CTX_GETTING_STARTED = "gettingStarted";
	public static final String CTX_USING_AMCC = "usingAMCC";
	public static final String CTX_QUERY_AUDIT_RECORD = "queryAuditRecords";
	public static final String CTX_AMIN_AUDIT_MASTER = "adminAuditMaster";

	//
	// Views //
	// ****** //
	
	/**
	 * Servers view
	 */
	public static final String CTX_SERVERS_VIEW = "serversView";
	
	/**
	 * Query Results list table view
	 */
	public static final String CTX_QUERY_RECORDS_VIEW = "queryRecordsView";

	/**
	 * Record Details table view
	 */
	public static final String CTX_RECORD_DETAILS_TABLE_VIEW = "recordsDetailsTableView";

	/**
	 * Record Details Binary Details page
	 */
	public static final String CTX_RECORD_DETAILS_BINARY_VIEW = "recordsDetailsBinaryView";

	/**
	 * Audit Configuration Tables list table view
	 */
	public static final String CTX_AUDIT_CONFIG_TABLES_VIEW = "auditConfigTablesView";

	/**
	 * Audit Configuration Btreive Files list table view
	 */
	public static final String CTX_AUDIT_CONFIG_BTRIEVE_VIEW = "auditConfigBtrieveView";

	/**
	 * Status Log list table view
	 */
	public static final String CTX_STATUS_LOG_VIEW = "statusLogView";

	//
	// Main Dialogs //
	// ************ //
	
	/**
	 * Login Dialog
	 */
	public static final String CTX_LOGIN_DIALOG = "loginDialog";
	
	/**
	 * Change Password Dialog
	 */
	public static final String CTX_CHANGE_PWD_DIALOG = "changePwdDialog";

	/**
	 * New | Edit Audit Group Dialog
	 */
	public static final String CTX_AUDIT_GROUP_DIALOG = "auditGroupDialog";

	/**
	 * Archive Manager Dialog
	 */
	public static final String CTX_ARCHIVE_MANAGER_DIALOG = "archiveManagerDialog";

	/**
	 * Add Server Dialog
	 */
	public static final String CTX_ADD_SERVER_DIALOG = "addServerDialog";

	/**
	 * Import Schema Dialog
	 */
	public static final String CTX_IMPORT_SCHEMA_DIALOG = "importSchemaDialog";
	
	//
	// Query Dialogs //
	// ************* //

	/**
	 * Query Tab Folder dialog
	 */
	public static final String CTX_QUERY_DIALOG = "queryDialog";
	
	/**
	 * Query Tab Folder | Who page
	 */
	public static final String CTX_QUERY_WHO_PAGE = "queryWhoPage";
	
	/**
	 * Query Tab Folder | Did What page
	 */
	public static final String CTX_QUERY_DID_WHAT_PAGE = "queryDidWhatPage";
	
	/**
	 * Query Tab Folder | From Where page
	 */
	public static final String CTX_QUERY_FROM_WHERE_PAGE = "queryFromWherePage";
	
	/**
	 * Query Tab Folder | When page
	 */
	public static final String CTX_QUERY_WHEN_PAGE = "queryWhenPage";
	
	/**
	 * Query Tab Folder | How page
	 */
	public static final String CTX_QUERY_HOW_PAGE = "queryHowPage";
	
	/**
	 * Query Tab Folder | Files page
	 */
	public static final String CTX_QUERY_FILES_PAGE = "queryFilesPage";
	
	/**
	 * Query Tab Folder | Advanced page
	 */
	public static final String CTX_QUERY_ADVANCED_PAGE = "queryAdvancedPage";
	
	/**
	 * Save Query Dialog
	 */
	public static final String CTX_SAVE_QUERY_DIALOG = "saveQueryDialog";
	
	/**
	 * Saved Query Selection Dialog
	 */
	public static final String CTX_SAVED_QUERY_SELECTION_DIALOG = "saveQuerySelectionDialog";
	
	//
	// Manage Alerts Dialogs //
	// ******************** //
	
	/**
	 * Manage Alerts Dialog
	 */
	public static final String CTX_ALERTS_MANAGER_DIALOG = "alertsManagerDialog";

	/**
	 * New Alert Dialog
	 */
	public static final String CTX_NEW_ALERT_DIALOG = "newAlertDialog";

	
	//
	// Status Log Dialogs //
	// ****************** //

	/**
	 * Log Filter Dialog
	 */
	public static final String CTX_LOG_FILTER_DIALOG = "logFilterDialog";
	
	//
	// Additional Main Dialogs //
	// *********************** //
	
	/**
	 * Search Table Dialog
	 */
	public static final String CTX_SEARCH_TABLE_DIALOG = "searchTableDialog";

	/**
	 * Export Table Dialog
	 */
	public static final String CTX_EXPORT_TABLE_DIALOG = "exportTableDialog";

	/**
	 * User Administration Dialog
	 */
	public static final String CTX_USER_ADMIN_DIALOG = "userAdminDialog";

	/**
	 * Server Properties Dialog
	 */
	public static final String CTX_SERVER_PROPS_DIALOG = "serverPropsDialog";
	
	/**
	 * Server Properties Ammon Paths page
	 */
	public static final String CTX_SERVER_PROPS_AMMON_PATHS_PAGE = "serverPropsAmmonPathsPage";

	/**
	 * Server Properties Ammon Settings page
	 */
	public static final String CTX_SERVER_PROPS_AMMON_SETTINGS_PAGE = "serverPropsAmmonSettingPage";

	/**
	 * Server Properties Audit Operation page
	 */
	public static final String CTX_SERVER_PROPS_AUDIT_OPS_PAGE = "serverPropsAuditOpsPage";

	/**
	 * Server Properties Auto Archive page
	 */
	public static final String CTX_SERVER_PROPS_AUTO_ARCHIVE_PAGE = "serverPropsAutoArchivePage";

	/**
	 * Server Properties Common Settings page
	 */
	public static final String CTX_SERVER_PROPS_COMMON_SETTINGS_PAGE = "serverPropsCommonSetttingsPage";

	/**
	 * Server Properties Errors/Audit Files page
	 */
	public static final String CTX_SERVER_PROPS_ERRORS_AUDIT_PAGE = "serverPropsErrorsAuditPage";

	/**
	 * Server Properties TNB Mon Path page
	 */
	public static final String CTX_SERVER_PROPS_TNB_MON_PATH_PAGE = "serverPropsTnbMonPathPage";

	/**
	 * User Preferences Dialog
	 */
	public static final String CTX_USER_PREFS_DIALOG = "userPrefsDialog";

	/**
	 * User Preferences Archives page
	 */
	public static final String CTX_USER_PREFS_ARCHIVES_PAGE = "userPrefsArchivesPage";

	/**
	 * User Preferences Table Layout page
	 */
	public static final String CTX_USER_PREFS_TABLE_LAYOUT_PAGE = "userPrefsTableLayoutPage";

}
