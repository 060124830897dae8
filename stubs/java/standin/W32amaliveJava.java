/*
 * Stand-in for the native library w32amaliveJava: the auditing server's monitor status.
 */
package standin;

import java.io.File;

public final class W32amaliveJava {

	/* monitor states */
	private static final int RUNNING = 1;
	private static final int INVALID = 2;
	private static final int DISABLED = 3;
	private static final int NO_SERVICES = 4;

	private W32amaliveJava() {
	}

	/** isAlive[0]: 2 when the data directory holds no amserver, 3 when the hook is not installed, 4 when the services are not running, else 1. */
	public static int IsAliveEx(String ServerName, int[] isAlive) {
		if (!new File(StandIn.toLocal(ServerName), "amserver").isFile()) {
			isAlive[0] = INVALID;
		} else if (!AuditServer.hookInstalled()) {
			isAlive[0] = DISABLED;
		} else if (!AuditServer.servicesRunning()) {
			isAlive[0] = NO_SERVICES;
		} else {
			isAlive[0] = RUNNING;
		}
		return 0;
	}
}
