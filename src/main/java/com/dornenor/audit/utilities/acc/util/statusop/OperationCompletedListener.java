package com.dornenor.audit.utilities.acc.util.statusop;

/**
 * OperationCompletedListener is implemented by clients that wish to be notified
 * when an operation monitored by an
 * {@link com.dornenor.audit.utilities.acc.util.statusop.OperationStatusMonitor}
 * is complete.
 * 
 */
public interface OperationCompletedListener {

	/**
	 * This is called when the operation this listener is associated with is
	 * completed.
	 * 
	 * @param task
	 *            the task that completed.
	 */
	public void operationCompleted(StatusOperationTask task);
}
