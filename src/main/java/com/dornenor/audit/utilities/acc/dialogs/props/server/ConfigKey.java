/*
 * Enumerates server configuration keys, each with a plain name, a display string looked up from
 * the message catalog, and the section it belongs to. The display string is resolved once, when
 * the enum is initialised, so MessageCatalog must be usable by then and later catalog changes are
 * not picked up. Pages such as the common-settings page pass a constant to the model to read or
 * update a value and use its presentation text as the field label.
 */
package com.dornenor.audit.utilities.acc.dialogs.props.server;

import com.dornenor.ui.util.MessageCatalog;

public enum ConfigKey {
	// AMMON PATHS
	ARCHIVE_PATH("Archive Path", "ServerArchivePath.Text", "AMMON PATHS"),
	COMPRESS_PATH("Compress Path", "ServerCompressPath.Text", "AMMON PATHS"),
	CONFIG_PATH("Config Path", "ServerConfigPath.Text", "AMMON PATHS"),
	EMPTY_PATH("Empty Path", "ServerEmpptyPath.Text", "AMMON PATHS"),
	LOG_PATH("Log Path", "ServerLogPath.Text", "AMMON PATHS"),
	ROOT_PATH("Root Path", "ServerRootPath.Text", "AMMON PATHS"),
	VIEW_PATH("View Path", "ServerViewPath.Text", "AMMON PATHS"),
	DATA_PATH("Data Path", "ServerDataPath.Text", "AMMON PATHS"),

	// AMMON SETTINGS
	ARCHIVES_TO_KEEP("Archives To Keep", "ServerArchivesToKeep.Text", "AMMON SETTINGS"),
	ARCHIVE_THRESHOLD("Archive Threshold", "ServerArchiveThreshhold.Text", "AMMON SETTINGS"),
	ARCHIVE_DATETIME("Archive DateTime", "ServerArchiveDataTime.Text", "AMMON SETTINGS"),
	MAPPER_THRESHOLD("Mapper Threshold", "ServerMapperThreshold.Text", "AMMON SETTINGS"),
	ERRORS_TO_LOG("Btrieve Errors To Log", "ServerErrorToLog.Text", "AMMON SETTINGS"),

	// COMMON SETTINGS
	ARCHIVE_DISK_LIMIT("Archive Disk Limit", "ServerArchiveDiskLimit.Text", "COMMON SETTINGS"),
	MAX_STATUS_LOG_SIZE("MaxStatusLogSize", "ServerMaxStatusLogSize.Text", "COMMON SETTINGS"),
	STATUS_LOG_FILE("StatusLogFile", "ServerStatusLogFile.Text", "COMMON SETTINGS"),

	// TNBTMON PATHS
	TNB_CONFIG_PATH("Config Path", "ServerConfigPath.Text", "TNBTMON PATHS");

	private final String name;
	private final String presentation;
	private final String section;

	private ConfigKey(String name, String pStr, String section) {
		this.name = name;
		this.presentation = getPresentStr(pStr);
		this.section = section;
	}

	public String getName() {
		return name;
	}

	public String getPresentation() {
		return presentation;
	}

	public String getSection() {
		return section;
	}

	private String getPresentStr(String key) {
		return MessageCatalog.getMsg(key);
	}
}
