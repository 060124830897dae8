/*
 * Stand-in for the native library pvswcore (com.altevio.core.os.OS): Windows services, network (UNC)
 * paths, the registry, encodings and error message texts. Service states are kept in the stand-in home's
 * services.properties (name = running | stopped), registry values in its registry.properties
 * (<subKey>\<valueName> = value; the hive is ignored, names match ignoring case). A service's startup
 * policy is kept where Windows keeps it: registry SYSTEM\CurrentControlSet\Services\<name>\Start
 * (2 automatic, 3 manual, 4 disabled).
 */
package standin;

import java.util.Properties;
import java.util.Set;

public final class Pvswcore {

	private static final String SERVICES = "services.properties";
	private static final String REGISTRY = "registry.properties";
	private static final String SERVICE_KEY = "SYSTEM\\CurrentControlSet\\Services\\";

	/* OS.Services policies and the registry Start values they stand for */
	private static final int[] POLICY_START = { 4, 3, 2 };

	/* Windows error codes */
	private static final int ERROR_FILE_NOT_FOUND = 2;
	private static final int ERROR_SERVICE_DOES_NOT_EXIST = 1060;

	private Pvswcore() {
	}

	// OS.Services

	public static int startService(String serviceName) {
		return setServiceState(serviceName, "running");
	}

	public static int stopService(String serviceName) {
		return setServiceState(serviceName, "stopped");
	}

	public static int isServiceRunning(String serviceName) {
		return "running".equals(serviceState(serviceName)) ? 1 : 0;
	}

	public static int isServiceStopped(String serviceName) {
		return "stopped".equals(serviceState(serviceName)) ? 1 : 0;
	}

	public static int getStartupPolicy(String serviceName) {
		if (serviceState(serviceName) == null) {
			return -1;
		}
		String start = registryValue(SERVICE_KEY + serviceName + "\\Start");
		for (int policy = 0; policy < POLICY_START.length; policy++) {
			if (String.valueOf(POLICY_START[policy]).equals(start)) {
				return policy;
			}
		}
		return 2;
	}

	public static int setStartupPolicy(String serviceName, int policy) {
		if (serviceState(serviceName) == null) {
			return ERROR_SERVICE_DOES_NOT_EXIST;
		}
		setRegistryValue(SERVICE_KEY + serviceName + "\\Start", String.valueOf(POLICY_START[policy]));
		return 0;
	}

	private static String serviceState(String serviceName) {
		Properties services = StandIn.load(SERVICES);
		String name = find(services, serviceName);
		return name == null ? null : services.getProperty(name).trim();
	}

	private static int setServiceState(String serviceName, String state) {
		Properties services = StandIn.load(SERVICES);
		String name = find(services, serviceName);
		if (name == null) {
			return ERROR_SERVICE_DOES_NOT_EXIST;
		}
		services.setProperty(name, state);
		StandIn.store(SERVICES, services);
		return 0;
	}

	// OS.NetworkPath

	public static int convertPathToUnc(String pathToConvert, String[] uncPath) {
		uncPath[0] = pathToConvert.startsWith("\\\\") ? pathToConvert : StandIn.toUnc(pathToConvert);
		return 0;
	}

	public static int isLocal(String uncPath, boolean[] results) {
		if (uncPath.startsWith("\\\\")) {
			String host = uncPath.substring(2);
			int end = host.indexOf('\\');
			results[0] = (end < 0 ? host : host.substring(0, end)).equalsIgnoreCase(StandIn.hostName());
		} else {
			results[0] = true;
		}
		return 0;
	}

	// OS.OSUtils: there is no file system redirection to turn off

	public static int disableWow64FsRedirection() {
		return 0;
	}

	public static int revertWow64FsRedirection() {
		return 0;
	}

	// OS.Registry

	public static int getValue(long hkey, String subKey, String valueName, String[] retEntry) {
		String value = registryValue(subKey + "\\" + valueName);
		if (value == null) {
			return ERROR_FILE_NOT_FOUND;
		}
		retEntry[0] = value;
		return 0;
	}

	public static int getSubKeys(long hkey, String subKey, Set<Object> retSubKeys) {
		return listKey(subKey, retSubKeys, true);
	}

	public static int getValues(long hkey, String subKey, Set<Object> retValues) {
		return listKey(subKey, retValues, false);
	}

	/* Adds the bare names of the sub-keys, or of the values, directly under a key. */
	private static int listKey(String subKey, Set<Object> names, boolean subKeys) {
		String prefix = subKey + "\\";
		boolean found = false;
		for (String name : StandIn.load(REGISTRY).stringPropertyNames()) {
			if (name.length() > prefix.length() && name.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
				found = true;
				String rest = name.substring(prefix.length());
				int idx = rest.indexOf('\\');
				if (subKeys && idx >= 0) {
					names.add(rest.substring(0, idx));
				} else if (!subKeys && idx < 0) {
					names.add(rest);
				}
			}
		}
		return found ? 0 : ERROR_FILE_NOT_FOUND;
	}

	/** A registry value (<subKey>\<valueName>), or null when there is none. */
	public static String registryValue(String path) {
		Properties registry = StandIn.load(REGISTRY);
		String name = find(registry, path);
		return name == null ? null : registry.getProperty(name);
	}

	/** Sets a registry value (<subKey>\<valueName>). */
	public static void setRegistryValue(String path, String value) {
		Properties registry = StandIn.load(REGISTRY);
		String name = find(registry, path);
		registry.setProperty(name == null ? path : name, value);
		StandIn.store(REGISTRY, registry);
	}

	private static String find(Properties props, String name) {
		for (String candidate : props.stringPropertyNames()) {
			if (candidate.equalsIgnoreCase(name)) {
				return candidate;
			}
		}
		return null;
	}

	// OS.Encoding: the Windows code pages of a few plain encodings

	private static final String[] ENCODING_NAMES = { "US-ASCII", "ISO-8859-1", "UTF-8" };
	private static final int[] ENCODING_IDS = { 20127, 28591, 65001 };

	public static int getNumEncodings(int[] numEncodings) {
		numEncodings[0] = ENCODING_NAMES.length;
		return 0;
	}

	public static int getEncodings(String[] names, int[] id) {
		for (int i = 0; i < names.length && i < ENCODING_NAMES.length; i++) {
			names[i] = ENCODING_NAMES[i];
			id[i] = ENCODING_IDS[i];
		}
		return 0;
	}

	// OS.ErrorMessages: the engine's message texts are not there; the text names the key

	public static String getMessage(String errorKey) {
		return "Message " + errorKey;
	}
}
