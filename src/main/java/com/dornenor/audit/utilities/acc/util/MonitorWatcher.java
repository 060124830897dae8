package com.dornenor.audit.utilities.acc.util;

import com.dornenor.audit.systemaccess.AMSystemInterface;
import com.dornenor.audit.utilities.acc.Controller;
import com.dornenor.audit.utilities.acc.model.AMServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * A class that runs a {@link Timer} on a separate thread to monitor the status of the server monitor process service.
 *
 */
public class MonitorWatcher {
	// This is a static rate for retrieving monitor status changes for all watched servers
	private static final int INTERVAL_MILLIS = 10000;

	private Timer timer;
	private List<AMServer> servers = new ArrayList<AMServer>();
	private List<IPropertyChangeListener> propertyChangeListeners = new ArrayList<IPropertyChangeListener>();
	private Map<AMServer,TimerTask> serverTimerTaskMap = new HashMap<AMServer,TimerTask>();
	
	/**
	 * Creates a new instances and starts the timer running as a daemon.
	 */
	public MonitorWatcher() {
		timer = new Timer("Monitor Watcher", true); //$NON-NLS-1$
	}
	
	/**
	 * Stops and removes the timer.
	 */
	public void cancel() {
		timer.cancel();
	}
	
	/**
	 * Adds an AMS server to the list of servers that are monitored for status changes.
	 * 
	 * @param server	the server to add
	 */
	public void addServer(AMServer server) {
		// Thread-safe check for existing server instance
		synchronized (servers) {
			if (!servers.contains(server)) {
				servers.add(server);
				MonitorTask task = new MonitorTask(server);
				serverTimerTaskMap.put(server, task);
				timer.schedule(task, 0, INTERVAL_MILLIS);
			}
		}
	}
	
	/**
	 * Remove the specified server from the list of servers that are monitored for status changes.
	 * 
	 * @param server	the server to remove
	 */
	public void removeServer(AMServer server) {
		// Thread-safe check for existing server instance
		synchronized (servers) {
			// Fire off a status change too - the caller doesn't need to do this
			firePropertyChangeEvent(server, -1);
			servers.remove(server);
			TimerTask task = serverTimerTaskMap.remove(server);
			if (task != null) {
				task.cancel();
			}
		}
	}
	

	/**
	 * Immediately check the monitor service status for the specified AMServer.
	 * 
	 * @param server	the AMS server instance
	 */
	public void checkStatusNow(AMServer server) {
		TimerTask task = serverTimerTaskMap.get(server);
		if (task == null) {
			return;
		}
		task.run();
	}
	
	/**
	 * Adds a {@link IPropertyChangeListener} to the list of listeners that get notified of server status changes.
	 * 
	 * @param listener	the listener to be notified
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		// Thread-safe check for existing listener instance
		synchronized (propertyChangeListeners) {
			if (!propertyChangeListeners.contains(listener)) {
				propertyChangeListeners.add(listener);
			}
		}
	}
	
	/**
	 * Remove the specified listener from the list of listeners to notify of server status changes.
	 * 
	 * @param listener	the listener to be removed
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		// Thread-safe check for existing listener instance
		synchronized (propertyChangeListeners) {
			propertyChangeListeners.remove(listener);
		}
	}

	/**
	 * These property change events are generated when the monitor status changes.
	 */
	private void firePropertyChangeEvent(AMServer server, int newMonitorStatus) {
		// ensure thread safe while the listeners are notified
		synchronized (propertyChangeListeners) {
			// Store the old value, set the new value, fire off the old value and the new value.
			int oldMonitorStatus = server.getMonitorStatus();
			server.setMonitorStatus(newMonitorStatus);
			PropertyChangeEvent pce = new PropertyChangeEvent(server, "monitor_status", oldMonitorStatus, newMonitorStatus);
			for (IPropertyChangeListener listener : propertyChangeListeners) {
				listener.propertyChange(pce);
			}
		}
	}
	
	/**
	 * TimerTask which runs on a background thread and checks the status monitor service.
	 */
	class MonitorTask extends TimerTask {
		private AMServer server;
		private AMSystemInterface sysInf;
		
		MonitorTask(AMServer server) {
			this.server = server;
			this.sysInf = Controller.INSTANCE.getAMSystemInterface(server);
		}
		
		/**
		 * Uses the systems interface to check the status and fires a property change event if the status is different
		 * from the prior status.
		 */
		@Override
		public synchronized void run() {
			try {
				int monitorStatus = sysInf.getMonitorStatus();
				if (monitorStatus != server.getMonitorStatus()) {
	 				firePropertyChangeEvent(server, monitorStatus);
				}
			}
			catch (Exception e) {
				// Only log the error: this is background work, and showing a dialog on every failed check would be annoying for the user.
				Logger.INSTANCE.logError(e);
			}
		}
	}
}
