package com.dornenor.audit.utilities.acc.util.statusop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.eclipse.swt.widgets.Display;

/**
 * StatusOperationTask is the abstract class used to register operations with an
 * {@link OperationStatusMonitor}. The monitor will call the method
 * checkCompleted() at the appropriate time to determine if the operation has
 * completed. Concrete subclasses must implement how this check is done and how
 * completion processing is done.
 * 
 */
public abstract class StatusOperationTask {

	/** The Display instance to use to run UI Runnables. */
	private Display	display;

	/** The description of the operation. */
	private String	opDesc;

	/** The initial delay in ms to wait before checking for operation completed. */
	private long	initialDelay = DEFAULT_INITIAL_DELAY_MS;

	/** The state of the operation. */
	int				state;

	/** <code>true</code> when operation has completed executing. */
	boolean			completed;

	/** The max number of retries before giving up. */
	private int		maxRetries = DEFAULT_MAX_RETRIES;

	/** The number of tries so far. */
	int				numTries;

	/** The error that may have occurred during execution. */
	Throwable		error;

	/** <code>Lock</code> for waiting for completion. */
	Lock			lock;

	/** <code>Condition</code> for waiting for completion. */
	Condition		cond;

	/** The list of completion listeners. */
	List<OperationCompletedListener>	listeners = new ArrayList<OperationCompletedListener>();

	private static final int DEFAULT_MAX_RETRIES = 50;
	private static final int DEFAULT_INITIAL_DELAY_MS = 1000;

	/**
	 * Abstract method to do the work of performing the operation in the task.
	 * 
	 * @throws Throwable if there is an error performing the operation.
	 */
	protected abstract void doOperation() throws Throwable;

	/**
	 * Abstract method to check the status object associated with the task to see if
	 * the operation has completed.
	 * 
	 * @return <code>true</code> if the operation is complete or <code>false</code> if not
	 * @throws Throwable if an error in checking occurs.
	 */
	protected abstract boolean checkCompleted() throws Throwable;

	/**
	 * This is called when the operation has completed successfully.
	 */
	protected abstract void doCompleted();

	/**
	 * Constructs a StatusOperationTask with the given operation description
	 * and initial delay, using the default retry count.
	 * 
	 * @param opDesc the description of the operation.
	 * @param initialDelay the amount of time to wait before the next check.
	 */
	public StatusOperationTask(String opDesc, long initialDelay) {
		this(opDesc, DEFAULT_MAX_RETRIES, initialDelay);
	}

	/**
	 * Constructs a StatusOperationTask with the given operation description,
	 * using a default initial delay = 1 second.
	 * @param opDesc <code>String</code>
	 */
	public StatusOperationTask (String opDesc) {
		this (opDesc, DEFAULT_MAX_RETRIES, DEFAULT_INITIAL_DELAY_MS);
	}

	/**
	 * Constructs a StatusOperationTask with the given operation description,
	 * retry count and delay factor.
	 *
	 * @param opDesc the description of the operation.
	 * @param maxRetries the max number of times to check for completion.
	 * @param initialDelay the amount of time to wait before the next check.
	 */
	public StatusOperationTask(String opDesc, int maxRetries, long initialDelay) {
		this.opDesc = opDesc;
		this.maxRetries = maxRetries;
		this.initialDelay = initialDelay;
		this.display = Display.getCurrent();
	}

	/**
	 * Adds an operation completed listener to the end of the list of completed
	 * listeners.
	 * 
	 * @param listener the listener to add.
	 */
	public void addOperationCompletedListener(OperationCompletedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Adds an operation completed listener to the list of completed listeners at the specified index.
	 * 
	 * @param index the index to add the listener at.
	 * @param listener the listener to add.
	 */
	public void addOperationCompletedListener(int index, OperationCompletedListener listener) {
		listeners.add(index, listener);
	}

	/**
	 * Gets the list of operation completed listeners.
	 * @return the list of operation completed listeners.
	 */
	public List<OperationCompletedListener> getOperationCompletedListeners() {
		return listeners;
	}

	/**
	 * Gets the initial delay to wait for checking operation status.
	 * 
	 * @return the initial delay in ms.
	 */
	public long getInitialDelay() {
		return initialDelay;
	}
	
	/**
	 * Gets the max number of retries.
	 * 
	 * @return the max number of retries.
	 */
	public int getMaxRetries() {
		return maxRetries;
	}

	/**
	 * Gets the Display instance to use for UI tasks.
	 * 
	 * @return the Display instance to use for UI tasks.
	 */
	public Display getDisplay() {
		return display;
	}

	/**
	 * Gets the description of the operation.
	 * 
	 * @return the description of the operation.
	 */
	public String getOperDesc() {
		return opDesc;
	}

	/**
	 * Checks if the operation has succeeded.
	 * 
	 * @return <code>true</code> if it has been determined that the operation has
	 *         succeeded.
	 */
	public boolean getSuccess() {
		// completed, no error, not timed out.
		return (hasCompleted() && error == null && !getTimedOut());
	}

	/**
	 * Checks if the operation has completed.
	 * 
	 * @return <code>true</code> if it has been determined that the operation has
	 *         completed.
	 */
	public boolean hasCompleted() {
		return completed;
	}
	
	/**
	 * Gets the error that occurred during execution from the operation associated with this 
	 * task to indicate abnormal completion
	 *  
	 * @return the error that occurred during execution using checkCompleted 
	 */
	public Throwable getError() {
		return error;
	}
	
	/**
	 * checks if operation timed out to complete after to many retries. 
	 * @return <code>true</code> if we had at least maxRetries attempts to check if the operation has completed. 
	 */
	public boolean getTimedOut() {
		return (numTries >= maxRetries);
	}

	/**
	 * Formats the task as a String.
	 * @return the formatted String.
	 */
	@Override
	public String toString() {
		return "StatusOperationTask [display=" + display + ", opDesc=" + opDesc + ", initialDelay=" + initialDelay
				+ ", completed=" + completed + ", maxRetries=" + maxRetries + ", numTries=" + numTries + ", error="
				+ error + ", lock=" + lock + ", cond=" + cond + ", listeners=" + listeners + "]";
	}
}
