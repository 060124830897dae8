package com.dornenor.audit.systemaccess;

import com.dornenor.audit.nativeaccess.amaliveJava;
import com.dornenor.audit.nativeaccess.amenablepvswJava;
import com.dornenor.audit.systemaccess.util.MessageCatalog;
import com.dornenor.audit.systemaccess.util.RegistryUtil;
import com.dornenor.audit.systemaccess.util.ServiceUtil;

/**
 * Provides the means for controlling a server's monitor.
 */
public class MonitorHelper {

    MonitorHelper() {
    }

    /**
     * Disables the monitor on a local server.
     *
     * @throws AMException
     */
    static void disableMonitor() throws AMException {

        final int result = amenablepvswJava.amenable_TurnOffBTMON();
        if (result != 0) {
            throw new AMNativeException(MessageCatalog.getMsg("OperationFailed.Msg", "amenable_TurnOffBTMON"), result);
        }
    }

    /**
     * Enables the monitor on a local server.
     *
     * @throws AMException
     */
    static void enableMonitor() throws AMException {

        final String pathToMonitor = RegistryUtil.getPathToMonitor(amenablepvswJava.amenable_GetEngineBitness());
        final int result = amenablepvswJava.amenable_TurnOnBTMON(pathToMonitor);
        if (result != 0) {
            throw new AMNativeException(MessageCatalog.getMsg("OperationFailed.Msg", "amenable_TurnOnBTMON"), result);
        }
    }

    /**
     * Returns true if we know the monitor is turned off , false otherwise.
     *
     * @return
     */
    static boolean isMonitorDisabled() {
    	// Hook installed =true means monitor enabled.
        return !RegistryUtil.isHookInstalled();
    }

    /**
     * Provides status information regarding the supplied server.
     *
     * @param server
     * @return The monitor status code.
     * @throws AMException
     */
    static int getMonitorStatus(Server server) throws AMException {

        int status = getInternalMonitorStatus(server.getUncDataPath());
        if (status != 0) {
        	// The internal status already reports a problem.
            return status;
        }

        if (ServiceUtil.isLocalServer(server.getName())) {
            if (isMonitorDisabled()) {
                // Hook not installed.
                status = 3;
            } else if (!ServiceUtil.areInstalledServicesRunning()) {
                // Services down.
                status = 4;
            } else if (MessageAPIHelper.pingMessageAPI(server.getUncDataPath()) == 0) { 
                // Success.
                status = 1;
            }
        } else {
            if (!ServiceUtil.areRemoteServerServicesRunning(server)) {
            	// Remote server services down.
                status = 4;
            } else if (MessageAPIHelper.pingMessageAPI(server.getUncDataPath()) == 0) {
            	// Success.
                status = 1;
            }
        }
        return status;
    }

    private static int getInternalMonitorStatus(final String dataPath) throws AMException {

        final int[] status = new int[] { 2 }; 
        final int result = amaliveJava.IsAliveEx(dataPath, status);
        if (result != 0) {
            throw new AMAliveException(MessageCatalog.getMsg("OperationFailed.Msg", "IsAliveEx"), result);
        }
        return status[0];
    }

}
