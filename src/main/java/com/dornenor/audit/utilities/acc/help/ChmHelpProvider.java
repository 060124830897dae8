/*
 * Maps help-context strings to chm topic ids and opens those topics by starting the keyhh viewer
 * as an external process. The map is static and is built once when the class loads. The
 * constructor finds the chm file under the docs path and disables the provider if the file is
 * absent. isHelpAvailable and showHelp both read the shared map, and every launch from showHelp is
 * recorded in procList so that close can destroy those processes later.
 */
package com.dornenor.audit.utilities.acc.help;

import com.dornenor.audit.systemaccess.util.RegistryUtil;
import com.dornenor.audit.utilities.acc.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of <code>HelpProvider</code> for displaying Microsoft
 * Compiled Help (chm) files.
 * <p>
 * <code>showHelp(String helpString)</code> looks up the <code>String</code>
 * argument as a context key in a Map that provides topic ids that are exec'd
 * as an external process via keyhh.
 */
public class ChmHelpProvider implements HelpProvider {
	/**
	 * Shared by all instances and filled only by the static initializer, so it is never null once
	 * the class has loaded. Several keys can map to the same topic; for example, six views all map
	 * to "500203".
	 */
	private static Map<String, String> contextIdToTopicIdMap;
	
	/**
	 * Set only when the file exists, so it stays null whenever disabled is true.
	 */
	private String chmFilePath;
	private boolean disabled;
	/**
	 * Gains one entry per successful launch and is never pruned, so close destroys every process
	 * started since construction.
	 */
	List<Process> procList = new ArrayList<Process>();
	
	static {
		buildContextMap();
	}
	
	/**
	 * Constructor
	 * 
	 * @param chmFileName
	 */
	public ChmHelpProvider(String chmFileName) {
		// The file name is resolved against the registry-supplied docs directory, not the working
		// directory.
		File chmFile = new File(RegistryUtil.getPathToDocs(),chmFileName);
		// A missing file disables the provider instead of throwing, so callers must check
		// isDisabled before relying on help.
		if (!chmFile.exists()) {
			Logger.INSTANCE.logError("Missing amug.chm - Help documention is unavailable.");
			disabled = true;
		} else {
			this.chmFilePath = chmFile.getAbsolutePath();
		}
	}

	/* (non-Javadoc)
	 * @see com.dornenor.audit.utilities.acc.help.HelpProvider#isDisabled()
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/* (non-Javadoc)
	 * @see com.dornenor.audit.utilities.acc.help.HelpProvider#isHelpAvailable(java.lang.String)
	 */
	public boolean isHelpAvailable(String helpString) {
		if (disabled)
			return false;
		else
			return contextIdToTopicIdMap.containsKey(helpString);
	}

	/* (non-Javadoc)
	 * @see com.dornenor.audit.utilities.acc.help.HelpProvider#showHelp(java.lang.String)
	 */
	public void showHelp(String helpString) {
		// The lookup runs before the disabled check, and an unknown key yields null. Either case
		// returns without launching anything.
		String topicId = contextIdToTopicIdMap.get(helpString);
		if (disabled || (topicId == null))
			return;
		else
			try {
				// A numeric id opens the topic by map id. For example, "500300" runs keyhh -amcc
				// -#mapid 500300 followed by the chm path.
				int id = Integer.parseInt(topicId);
				execHelp(new String[] { "keyhh", "-amcc", "-#mapid", String.valueOf(id), this.chmFilePath });
			} catch (NumberFormatException e) {
				// non-numeric topic ids are treated as a page path inside the chm
				execHelp(new String[] { "keyhh", "-amcc", this.chmFilePath + "::/" + topicId });
			}
	}

	public void close() {
		for (Process p : procList)
			p.destroy();
	}
	
	/**
	 * exec's the given command and arguments as an external process
	 * 
	 * @param cmdArray
	 */
	private void execHelp(String[] cmdArray) {
		try {
			// The array form passes each element as its own argument, so a chm path containing
			// spaces stays intact. The process is not waited on, so showHelp returns at once.
			Process p = Runtime.getRuntime().exec(cmdArray);
			// The process is recorded only after exec succeeds. A failed launch adds nothing for
			// close to destroy.
			procList.add(p);
		} catch (IOException e) {
			// failures to launch the help viewer are ignored
			return;
		} 
	}
	
	/**
	 * builds a Map of context id keys to topic id values
	 */
	private static void buildContextMap() {
		
		// AMWorkstationHelp
		contextIdToTopicIdMap = new HashMap<String, String>();
		// Every value put into the map is a numeric string, so these entries always take the
		// map-id branch in showHelp.
		contextIdToTopicIdMap.put(HelpContexts.CTX_HELP_MENU_CONTENTS, "500000");
		contextIdToTopicIdMap.put(HelpContexts.CTX_GETTING_STARTED, "500002");
		contextIdToTopicIdMap.put(HelpContexts.CTX_USING_AMCC, "500003");
		contextIdToTopicIdMap.put(HelpContexts.CTX_QUERY_AUDIT_RECORD, "500004");
		contextIdToTopicIdMap.put(HelpContexts.CTX_AMIN_AUDIT_MASTER, "500005");
		
		// AmccViewsHelp
		contextIdToTopicIdMap.put(HelpContexts.CTX_SERVERS_VIEW, "500203");
		contextIdToTopicIdMap.put(HelpContexts.CTX_QUERY_RECORDS_VIEW, "500203");
		contextIdToTopicIdMap.put(HelpContexts.CTX_RECORD_DETAILS_TABLE_VIEW , "500203");
		contextIdToTopicIdMap.put(HelpContexts.CTX_RECORD_DETAILS_BINARY_VIEW , "500203");
		contextIdToTopicIdMap.put(HelpContexts.CTX_AUDIT_CONFIG_TABLES_VIEW, "500203");
		contextIdToTopicIdMap.put(HelpContexts.CTX_AUDIT_CONFIG_BTRIEVE_VIEW, "500203");
		contextIdToTopicIdMap.put(HelpContexts.CTX_STATUS_LOG_VIEW, "500604");
		
		// DialogHelp
		contextIdToTopicIdMap.put(HelpContexts.CTX_LOGIN_DIALOG, "500100");
		contextIdToTopicIdMap.put(HelpContexts.CTX_CHANGE_PWD_DIALOG, "500001");
		contextIdToTopicIdMap.put(HelpContexts.CTX_AUDIT_GROUP_DIALOG, "500201");
		contextIdToTopicIdMap.put(HelpContexts.CTX_ARCHIVE_MANAGER_DIALOG, "500251");
		contextIdToTopicIdMap.put(HelpContexts.CTX_ADD_SERVER_DIALOG, "500200");
		contextIdToTopicIdMap.put(HelpContexts.CTX_IMPORT_SCHEMA_DIALOG, "500202");
		
		contextIdToTopicIdMap.put(HelpContexts.CTX_QUERY_DIALOG, "500300");
		contextIdToTopicIdMap.put(HelpContexts.CTX_QUERY_ADVANCED_PAGE, "500301");
		contextIdToTopicIdMap.put(HelpContexts.CTX_SAVE_QUERY_DIALOG, "500302");
		contextIdToTopicIdMap.put(HelpContexts.CTX_SAVED_QUERY_SELECTION_DIALOG, "500303");
		
		contextIdToTopicIdMap.put(HelpContexts.CTX_ALERTS_MANAGER_DIALOG, "500400");
		
		contextIdToTopicIdMap.put(HelpContexts.CTX_SEARCH_TABLE_DIALOG, "500601");
		contextIdToTopicIdMap.put(HelpContexts.CTX_EXPORT_TABLE_DIALOG, "500603");
		contextIdToTopicIdMap.put(HelpContexts.CTX_USER_ADMIN_DIALOG, "500605");
		
		contextIdToTopicIdMap.put(HelpContexts.CTX_SERVER_PROPS_DIALOG, "500900");
		contextIdToTopicIdMap.put(HelpContexts.CTX_SERVER_PROPS_AUTO_ARCHIVE_PAGE, "500903");
		contextIdToTopicIdMap.put(HelpContexts.CTX_SERVER_PROPS_ERRORS_AUDIT_PAGE, "500904");
		contextIdToTopicIdMap.put(HelpContexts.CTX_SERVER_PROPS_AUDIT_OPS_PAGE, "500905");

		// Context ids with no entry here, such as CTX_QUERY_WHO_PAGE, make isHelpAvailable return
		// false, and showHelp does nothing for them.
		contextIdToTopicIdMap.put(HelpContexts.CTX_USER_PREFS_DIALOG, "500260");
			
	}
}
