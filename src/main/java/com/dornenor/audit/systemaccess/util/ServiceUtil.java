package com.dornenor.audit.systemaccess.util;

import com.altevio.core.os.Service;
import com.dornenor.audit.systemaccess.Server;
import com.dornenor.audit.utilities.acc.util.AMUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the services the audit server needs: the audit server service and the database engine.
 */
public class ServiceUtil {

	// Names of the services, in the order they are stopped (they are started in reverse order)
	private static final String[] SERVICE_NAMES = { "AuditMasterServer", "PsqlEngine" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Cannot be instantiated.
	 */
	private ServiceUtil() {
	}

	/**
	 * @param serverName
	 * @return true if the server name is the name of the local host.
	 */
	public static boolean isLocalServer(String serverName) {
		return AMUtil.isLocalServer(serverName);
	}

	/**
	 * @return true if services are installed on this machine and all of them are running.
	 */
	public static boolean areInstalledServicesRunning() {
		Service[] services = getInstalledServices();
		if (services.length == 0) {
			return false;
		}
		for (Service service : services) {
			if (!service.isServiceRunning()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The services of another machine cannot be queried (Service controls local services only),
	 * so they are taken to be running; the message API ping then tells whether the server answers.
	 * @param server
	 * @return true
	 */
	public static boolean areRemoteServerServicesRunning(Server server) {
		return true;
	}

	/**
	 * @return The services installed on this machine, in the order they are to be stopped. A service
	 * is installed if it is either running or stopped.
	 */
	public static Service[] getInstalledServices() {
		List<Service> services = new ArrayList<Service>();
		for (String name : SERVICE_NAMES) {
			Service service = new Service(name);
			if (service.isServiceRunning() || service.isServiceStopped()) {
				services.add(service);
			}
		}
		return services.toArray(new Service[services.size()]);
	}
}
