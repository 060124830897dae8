package com.dornenor.audit.utilities.acc.util.statusop;

import com.dornenor.audit.systemaccess.AMSystemInterfaceClosedException;
import com.dornenor.audit.utilities.acc.util.MessageDialogs;
import com.dornenor.ui.util.MessageCatalog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * StatusOperationExecutor can asynchronously run {@link com.dornenor.audit.utilities.acc.util.statusop.StatusOperationTask}
 * s. The executor has an input queue of tasks which it processes one at a time. When all status operations are complete, any 
 * {@link com.dornenor.audit.utilities.acc.util.statusop.OperationCompletedListener}s are fired on the UI thread. Any exception that occur 
 * with the task during execution are shown to the user on the UI thread (if they are not {@link com.dornenor.audit.systemaccess.AMSystemInterfaceClosedException}
 * s, which typically means the system interface was closed out from underneath the session).
 * 
 */
public class StatusOperationExecutor {

	/** The input queue of tasks. */
	private ArrayBlockingQueue<FacetOperationTask>	queue = new ArrayBlockingQueue<FacetOperationTask>(200);

	
	/** The waiting tasks instance.*/
	private List<FacetOperationTask>				waitingTasks = new ArrayList<FacetOperationTask>();

	/** The consumer thread to process the tasks. */
	private Consumer								consumer;

	/** The thread working for the consumer. */
	private Thread									consumerThrd;

	/** The singleton instance for the OperationStatusMonitor. */
	private OperationStatusMonitor					monitor = OperationStatusMonitor.INSTANCE;

	/**
	 * Constructs a StatusOperationExecutor with the given name. Starts the executor thread.
	 * 
	 * @param execName the name of the executor.
	 */
	public StatusOperationExecutor(String execName) {
		consumer = new Consumer();
		consumerThrd = new Thread(new Consumer(), "Operation Executor (" + execName + ")");
		consumerThrd.setDaemon(true);
		consumerThrd.start();
	}

	/**
	 * Called to stop the executor.
	 */
	public void stop() {
		consumer.stop();
	}

	/**
	 * Gets the number of tasks that are waiting for status update.
	 * 
	 * @return the number of waiting tasks.
	 */
	public int getActiveTaskCount() {
		int waiting = 0;
		synchronized (waitingTasks) {
			waiting = waitingTasks.size();
		}
		return waiting;
	}

	/**
	 * Checks if there are any tasks currently waiting for status update.
	 * 
	 * @return <code>true</code> if there is at least one task waiting for
	 *         status.
	 */
	public boolean areTasksWaiting() {
		boolean areThere;
		synchronized (waitingTasks) {
			areThere = !waitingTasks.isEmpty();
		}
		return areThere;
	}

	/**
	 * Checks if there are any tasks in the queue waiting to be processed.
	 * 
	 * @return <code>true</code> if there are queued tasks.
	 */
	public boolean areTasksQueued() {
		return !queue.isEmpty();
	}

	/**
	 * Enqueues a task in the task queue for execution on the executor thread.
	 * 
	 * @param task
	 *            the task to execute.
	 */
	public synchronized void executeTask(FacetOperationTask task) {
		// Starting
		task.getFacet().setUpdating(true, MessageCatalog.getMsg("StatusOperationQueuedDecoration.Text"));
		queue.add(task);
	}

	/**
	 * Consumer implements the executor thread and an
	 * {@link OperationCompletedListener} for completing the tasks.
	 */
	class Consumer implements Runnable, OperationCompletedListener {

		/** <code>true</code> if the consumer has stopped. */
		boolean stopped = false;

		/**
		 * Stops the consumer thread.
		 */
		synchronized void stop() {
			stopped = true;
			consumerThrd.interrupt();
		}

		/**
		 * Signals the executor thread waiting for the task to complete.
		 */
		@Override
		public void operationCompleted(StatusOperationTask task) {
			task.lock.lock();
			task.cond.signalAll();
			task.lock.unlock();
		}

		/**
		 * Performs the following logic in a loop:
		 *  - Takes a task off the queue.
		 *  - Uses a TaskOperationExecutor to do the work of the task.
		 *    -- Sets the facet as updating.
		 *  - Registers the task with the OperationStatusMonitor.
		 *  - Waits for the task to complete (depends on the monitor to get there).
		 *  - Sets the facet as not updating.
		 *  - Shows any error in an error dialog. 
		 *  - Performs any completion logic.
		 *  - Removes the task from the waiting tasks list. 
		 */
		@Override
		public void run() { 
			while (!checkStopped()) {
				FacetOperationTask task;
				try {
					task = queue.take();				
					TaskOperationExecutor toe = new TaskOperationExecutor(task);
					if (!toe.doOperation()) {
						setUpdating(task, false, null);
						continue;
					}
					setUpdating(task, true, task.getOperDesc());
					task.lock = new ReentrantLock();
					task.cond = task.lock.newCondition();
					task.lock.lock();
					task.addOperationCompletedListener(0, this);
					monitor.monitorOperation(task);
					synchronized (waitingTasks) {
						waitingTasks.add(task);
					}
					task.cond.await();
					setUpdating(task, false, null);
					if (task.getSuccess()) {
						doTaskCompleted(task);
						setUpdating(task, false, null);					
					} else {
						handleTaskFailure(task);
					}
					synchronized (waitingTasks) {
						waitingTasks.remove(task);
					}
				} catch (InterruptedException e) {
					stopped = true;
				}
			}
		}

		private synchronized boolean checkStopped() {
			return stopped;
		}

		/**
		 * Handles when a task failure occurs and is not due to the system interface
		 * being closed. In this case, the error is shown to the user.
		 * 
		 * @param task the failed task. 
		 */
		private void handleTaskFailure(FacetOperationTask task) {
			if (task.getError() != null) {
				if (!(task.getError() instanceof AMSystemInterfaceClosedException)) {
					MessageDialogs.showErrorDialogAndLog(task.getError());
				}
			} else {
				if (task.getTimedOut()) {
					MessageDialogs.showErrorDialog(
							MessageCatalog.getMsg("StatusOperationCompletionTimeoutDialog.Title"),
							MessageCatalog.getMsg("StatusOperationCompletionTimeoutDialog.Msg", task.getOperDesc(),
									task.getFacet().getName()));
				}
			}
		}
		
		/**
		 * Sets up a Runnable UI task to mark the facet as updating or not.
		 * 
		 * @param task the task being run for the facet.
		 * @param updating <code>true</code> if updating.
		 * @param updatingText the text to show when updating.
		 */
		private void setUpdating(final FacetOperationTask task, final boolean updating, final String updatingText) {
			task.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					task.getFacet().setUpdating(updating, updatingText);
				}
			});
		}

		/**
		 * Sets up a Runnable UI task to run the completion logic (doCompleted) for the task. 
		 * @param task the task to complete.
		 */
		private void doTaskCompleted(final StatusOperationTask task) {
			task.getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					task.doCompleted();
				}
			});			
		}

		/**
		 * TaskOperationExecutor is a utility class for the executor that ensures
		 * that task operations are run on the UI thread.
		 * 
		 */
		class TaskOperationExecutor {

			/** The task to perform the operation for.	 */
			private StatusOperationTask task;

			/** <code>true</code> if the operation succeeds. */
			private boolean success = false;

			/**
			 * Constructs a TaskOperationExecutor for the given task.
			 * 
			 * @param task the task to perform the operation on.
			 */
			TaskOperationExecutor(StatusOperationTask task) {
				this.task = task;
			}

			/**
			 * Called to run the doOperation method on the task.
			 * @return <code>true</code> if the operation succeeds.
			 */
			boolean doOperation() {
				task.getDisplay().syncExec(new Runnable() {
					@Override
					public void run() {
						try {
							task.doOperation();
							success = true;
						} catch (AMSystemInterfaceClosedException e) {
							// quietly ignore when the system interface is closed
						} catch (Throwable t) {
							MessageDialogs.showErrorDialogAndLog(t);
						}
					}
				});
				return success;
			}

		} // TaskOperationExecutor
	} // Consumer
}
