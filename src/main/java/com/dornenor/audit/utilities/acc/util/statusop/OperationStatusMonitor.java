package com.dornenor.audit.utilities.acc.util.statusop;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * OperationStatusMonitor is a singleton that clients use to be notified when an asynchronous
 * operation has completed. {@link com.dornenor.audit.utilities.acc.util.statusop.StatusOperationTask}
 * s are registered with the monitor which sets up a Timer to wait before
 * checking if the status object updated as a result. If not, it will retry the check until a retry
 * limit has been reached or the operation has completed. In either case, any  
 * {@link com.dornenor.audit.utilities.acc.util.statusop.OperationCompletedListener} s registered for
 * the operation will be fired.  
 * 
 */
public class OperationStatusMonitor {

	/** The singleton instance of the monitor.	 */
	public static final OperationStatusMonitor	INSTANCE = new OperationStatusMonitor();

	/** The amount of time to wait for successive attempts to check if an operation is complete. */
	private static final long DELAY_RETRY_INCR = 200; // ms
	
	/** The map of tasks to their registered operation listeners. */
	private Map<StatusOperationTask, List<OperationCompletedListener>> listenerMap = 
		new HashMap<StatusOperationTask, List<OperationCompletedListener>>();

	/** The timer instance for waiting for tasks. */
	private Timer timer;
	
	private boolean canceled;
	
	private Object cancelLock = new Object();

	/**
	 * Creates the singleton instance.
	 */
	private OperationStatusMonitor() {
		timer = new Timer("Operation Completion Tracker", true);
	}

	/**
	 * Cancel the operation monitor.
	 */
	public void cancel() {
		if (canceled) {
			return;
		}
		timer.cancel();
		synchronized (cancelLock) {
			canceled = true;
		}
	}
	
	/**
	 * Called to register a new task for tracking. Schedules
	 * it for work and adds its listeners.
	 * 
	 * @param task the task to monitor.
	 */
	public void monitorOperation(StatusOperationTask task) {
		OperationTimerTask otmr;
		synchronized (listenerMap) {
			listenerMap.put(task, task.getOperationCompletedListeners());
		}
		otmr = new OperationTimerTask(task, task.getInitialDelay());
		timer.schedule(otmr, task.getInitialDelay());
	}
	
	/**
	 * If not canceled, reschedules an operation to attempt to check if it is
	 * complete.
	 * 
	 * @param task the task.
	 * @param delay the amount of time to wait before the next tick.
	 */
	private void reschedule(StatusOperationTask task, long delay) {
		synchronized (cancelLock) {
			if (canceled) {
				return;
			}
		}
		delay += DELAY_RETRY_INCR;
		OperationTimerTask otmr = new OperationTimerTask(task, delay);
		timer.schedule(otmr, delay);
	}

	/**
	 * Fires all listeners on the UI thread when a client's operation has completed.
	 * 
	 * @param task the task that completed.
	 */
	private void fireTasksDone(StatusOperationTask task) {
		synchronized (cancelLock) {
			if (canceled) {
				return;
			}
		}
		synchronized (listenerMap) {
			final List<OperationCompletedListener> listeners = listenerMap.get(task);
			listenerMap.remove(task);
			task.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					for (OperationCompletedListener listener : listeners) {
						listener.operationCompleted(task);
					}
				}});
		}
	}

	/**
	 * Timer task for checking the operation status of a task.
	 */
	class OperationTimerTask extends TimerTask {
		
		/** The task associated with this timer. */
		private StatusOperationTask task;
		
		/** The delay before the next check.	 */
		private long delay = 1000; // ms

		/**
		 * Creates a timer task with the associated task and delay time.
		 * 
		 * @param task the task.
		 * @param delay the amount of time to wait before the next tick.
		 */
		OperationTimerTask(StatusOperationTask task, long delay) {
			this.task = task;
			this.delay = delay;
		}

		@Override
		public void run() {
			boolean done = false;
			try {
				done = task.checkCompleted();
				if (done) {
					task.completed = true;					
				} else {
					task.numTries++;
					if (task.numTries >= task.getMaxRetries()) {
						done = true;
					}
				}
			} catch (Throwable e) {
				task.error = e;
				done = true;
			}
			if (done) {
				fireTasksDone(task);
			} else {
				reschedule(task, delay);
			}
		}
		
	}
}
