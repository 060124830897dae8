package com.dornenor.audit.systemaccess.util;

import com.altevio.core.os.HKeyEnum;
import com.altevio.core.os.OSException;
import com.altevio.core.os.RegistryKey;
import com.dornenor.audit.systemaccess.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Reads the product values of the installed audit server from the registry and keeps the list of
 * servers the Control Center works with. The registry can only be read (RegistryKey), so the
 * server list is kept in the user preferences.
 */
public class RegistryUtil {

	private static final String PRODUCT_KEY = "SOFTWARE\\Dornenor\\AuditMaster"; //$NON-NLS-1$
	private static final String VERSION_VALUE = "Version"; //$NON-NLS-1$
	private static final String DOCS_PATH_VALUE = "DocsPath"; //$NON-NLS-1$
	private static final String MONITOR_PATH_32_VALUE = "MonitorPath32"; //$NON-NLS-1$
	private static final String MONITOR_PATH_64_VALUE = "MonitorPath64"; //$NON-NLS-1$
	private static final String HOOK_INSTALLED_VALUE = "HookInstalled"; //$NON-NLS-1$

	private static final String SERVERS_NODE = "servers"; //$NON-NLS-1$
	private static final String UNC_DATA_PATH = "uncDataPath"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$

	/**
	 * Cannot be instantiated.
	 */
	private RegistryUtil() {
	}

	/**
	 * @return The servers added to the Control Center; an empty list if there are none.
	 */
	public static List<Server> readServers() {
		List<Server> servers = new ArrayList<Server>();
		Preferences serversNode = getServersNode();
		try {
			String[] names = serversNode.childrenNames();
			Arrays.sort(names);
			for (String name : names) {
				Preferences serverNode = serversNode.node(name);
				servers.add(new Server(name, serverNode.get(UNC_DATA_PATH, null), serverNode.get(DESCRIPTION, null)));
			}
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
		return servers;
	}

	/**
	 * Adds the server to the list of servers.
	 * @param server Server with its name and UNC data path (ending with '\').
	 */
	public static void addServer(Server server) {
		Preferences serverNode = getServersNode().node(server.getName());
		serverNode.put(UNC_DATA_PATH, server.getUncDataPath());
		if (server.getDescription() != null) {
			serverNode.put(DESCRIPTION, server.getDescription());
		}
		flush();
	}

	/**
	 * Removes the server from the list of servers.
	 * @param server
	 */
	public static void removeServer(Server server) {
		try {
			getServersNode().node(server.getName()).removeNode();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
		flush();
	}

	/**
	 * @param engineBitness Bitness of the database engine (32 or 64).
	 * @return The path of the monitor (Btrieve hook) for an engine of that bitness.
	 */
	public static String getPathToMonitor(int engineBitness) {
		return getProductValue(engineBitness == 64 ? MONITOR_PATH_64_VALUE : MONITOR_PATH_32_VALUE);
	}

	/**
	 * @return true if the Btrieve monitor hook is installed, that is the monitor is enabled.
	 */
	public static boolean isHookInstalled() {
		return "1".equals(getProductValue(HOOK_INSTALLED_VALUE)); //$NON-NLS-1$
	}

	/**
	 * @return The directory that holds the documentation (amug.chm).
	 */
	public static String getPathToDocs() {
		return getProductValue(DOCS_PATH_VALUE);
	}

	/**
	 * @return The version text of the product.
	 */
	public static String getProductVersion() {
		return getProductValue(VERSION_VALUE);
	}

	/* Returns the product value of the given name, or null if it cannot be read. */
	private static String getProductValue(String valueName) {
		try {
			return new RegistryKey(HKeyEnum.HKEY_CONFIG, PRODUCT_KEY).getValueString(valueName);
		} catch (OSException e) {
			return null;
		}
	}

	private static Preferences getServersNode() {
		return Preferences.userNodeForPackage(RegistryUtil.class).node(SERVERS_NODE);
	}

	private static void flush() {
		try {
			getServersNode().flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException(e);
		}
	}
}
