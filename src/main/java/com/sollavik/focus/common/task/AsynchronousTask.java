/*
 * Base class for tasks that run on their own daemon thread, tracking a numeric status, timing and
 * retry state. initBeforeRun and updateDispatchTime stamp dispatchTime; until one of them runs,
 * dispatchTime is 0 and neither hasTimedOut nor isStale can report true. retry re-runs this same
 * object on a fresh thread and records it, so stopNicely can interrupt and wait for both that
 * worker and the task itself. getStatus and setStatus are synchronized on the task, and static
 * helpers classify and name the status codes.
 */
package com.sollavik.focus.common.task;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

/**
 * This class offers the structure, helper functions and base functionality for
 * an asychnronous task. The tasks can complete it's execution independent of
 * the creating thread. there can be many subclasses of this of the same
 * nature or different providing support for more than one type of task, such
 * as print, alert
 * 
 */
public abstract class AsynchronousTask
        extends TaskBase {

    /** The 'pending' status means that a task is waiting to be launched. **/
    public static final int STATUS_PENDING     = 0;

    /** The 'launching' status is a temporary status. **/
    public static final int STATUS_LAUNCHING   = 1;

    /** The 'in progress' status means that a task is currently running. **/
    public static final int STATUS_IN_PROGRESS = 2;

    /**
     * The 'done' status means we sent the information to the final destination
     * successfully.
     **/
    public static final int STATUS_DONE        = 3;

    /**
     * The 'failed' status means that there was an error trying to send the
     * information to the final destination.
     **/
    public static final int STATUS_FAILED      = 4;

    /** The 'timeout' status means that the task exceeds timeout. **/
    public static final int STATUS_TIMEOUT     = 5;

    /** The 'aborted' status means that the task was aborted. **/
    public static final int STATUS_ABORTED     = 6;

    /**
     * The maximum time beyond the timeout after which the status is deemed
     * stale.
     **/
    public static final int STALE_PERIOD       = 30000;

    protected TaskListener  taskListener;
    protected long          creationTime;
    /**
     * Zero until initBeforeRun or updateDispatchTime sets it; the timeout checks treat zero as
     * never dispatched.
     */
    protected long          dispatchTime;
    /**
     * Holds one of the STATUS_ codes above and starts at 0, which is PENDING.
     */
    protected int           status;
    protected String        statusMessage;
    /**
     * Not assigned in this class; nextTaskID produces the candidate values.
     */
    protected int           taskID;
    protected int           retryNumber;
    protected int           maxRetries;
    protected int           maxActiveCount;
    /**
     * In milliseconds. The checks below use its absolute value, and 0 disables timing out and
     * makes stopNicely stop waiting at once.
     */
    protected int           timeout;
    protected String        poolName;
    protected double        percentComplete      = 0;

    /**
     * Volatile so that stopNicely, running on another thread, sees the worker most recently
     * started by retry.
     */
    private volatile Thread retryThread;

    /**
     * Counter shared by all tasks through nextTaskID.
     */
    private static int      taskIDIndex          = 0;

    /**
     * Constructor.
     */
    protected AsynchronousTask() {
        super();
        setName("AsynchronousTask");
        this.taskListener = null;
        // Marked daemon so an unfinished task does not by itself keep the JVM from exiting.
        setDaemon(true);
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Constructor. A notification message will be sent to the 'taskListener'
     * object when the task is complete.
     * 
     * @param taskListener the object that will be sent a notificaiton when the
     *            task is complete.
     */
    protected AsynchronousTask(TaskListener taskListener) {
        super();
        setName("AsynchronousTask");
        this.taskListener = taskListener;
        setDaemon(true);
        this.creationTime = System.currentTimeMillis();
    }

    /**
     * Gets the task listener.
     * 
     * @return the task listener.
     */
    public TaskListener getTaskListener() {
        return taskListener;
    }

    /**
     * Gets the dispatch time.
     * 
     * @return the dispatch time.
     */
    public long getDispatchTime() {
        return this.dispatchTime;
    }

    /**
     * Gets the task status.
     * 
     * @return the task status.
     */
    public synchronized int getStatus() {
        return status;
    }

    /**
     * Sets the task status.
     * 
     * @param status the status to set for this task.
     */
    public synchronized void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gets the status message.
     * 
     * @return the status message.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Generates the next task id.
     * 
     * @return the next task ID.
     */
    protected synchronized int nextTaskID() {
        // The reset happens before the increment, so once the counter reaches Integer.MAX_VALUE
        // the next ID is 1 again. IDs therefore run from 1 to Integer.MAX_VALUE and are never 0 or
        // negative.
        if (taskIDIndex >= Integer.MAX_VALUE) {
            taskIDIndex = 0;
        }
        return ++taskIDIndex;
    }

    /**
     * Returns the task ID.
     * 
     * @return the taskID.
     */
    public int getTaskID() {
        return this.taskID;
    }

    /**
     * Returns the retry number.
     * 
     * @return the retryNumber.
     */
    public synchronized int getRetryNumber() {
        return retryNumber;
    }

    /**
     * Gets the maximum number of retries.
     * 
     * @return the maximum number of retries.
     */
    public int getMaxRetries() {
        return this.maxRetries;
    }

    /**
     * Gets the maximum number of active tasks.
     * 
     * @return the maximum number of active tasks.
     */
    public int getMaxActiveCount() {
        return this.maxActiveCount;
    }

    /**
     * Gets the name of the pool.
     * 
     * @return the name of the pool.
     */
    public String getPoolName() {
        return this.poolName;
    }

    /**
     * Gets the timeout for the task in milliseconds.
     * 
     * @return the timeout in milliseconds.
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Sets the timeout to the given timeout.
     * 
     * @param timeout the timeout to set.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Checks to see if the task exceeded it's timeout length or not.
     * 
     * @return true if task timed out
     */
    public boolean hasTimedOut() {
        // Example: a timeout of 5000 with dispatch 6000 ms ago gives true, and a timeout of -5000
        // behaves the same.
        if (this.dispatchTime != 0
                && this.timeout != 0
                && (System.currentTimeMillis() - this.dispatchTime) > Math.abs(this.timeout)) {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the task is stale or not.
     * 
     * @return true if the task is stale.
     */
    public boolean isStale() {
        // Example: with a timeout of 5000 the task becomes stale only after 35000 ms since
        // dispatch.
        if (this.dispatchTime != 0
                && this.timeout != 0
                && ((System.currentTimeMillis() - this.dispatchTime) > Math.abs(this.timeout) + STALE_PERIOD)) {
            return true;
        }
        return false;
    }

    /**
     * Retrieves the percentage completed for the current task.
     * 
     * @return the percentage completed.
     */
    public double getPercentComplete() {
        return percentComplete;
    }

    /**
     * Sets the percentage completed for the current task.
     * 
     * @param percentComplete the percentage completed to set for this task.
     */
    public void setPercentComplete(double percentComplete) {
        this.percentComplete = percentComplete;
    }

    /** Retry. **/
    public void retry() {
        // Update the retry number and then launch a new thread.
        this.retryNumber++;
        // Runs this same object's run() on a new thread, so status, dispatchTime and the other
        // fields are shared with any earlier run.
        Thread worker = new Thread(this);
        retryThread = worker;
        worker.start();
    }

    /** Tries to stop the task. If this doesn't stop it, there is no recourse. **/
    public void stopNicely() {
        // Logged at FINEST when the task already finished and at FINER otherwise, so stopping a
        // completed task stays quieter.
        Logger.log(((status == STATUS_DONE) ? Level.FINEST : Level.FINER),
                "Task with name: " + this.getName() + " being asked to stopNicely().");

        // Interrupts this task and any retry worker; code that ignores interrupts keeps running,
        // which is why the wait below is bounded.
        interrupt();
        Thread worker = retryThread;
        if (worker != null) {
            worker.interrupt();
        }

        // Polls every 10 ms until both threads have ended or the absolute timeout in ms has
        // passed. With a timeout of 0 the elapsed time (at least 0) already fails the check, so
        // the method returns at once.
        long timer = System.currentTimeMillis();
        while (isAlive() || (worker != null && worker.isAlive())) {
            if (elapsedTime(timer) < Math.abs(timeout)) {
                try {
                    sleep(10L);
                }
                catch (InterruptedException e) {
                    // An interrupt of the waiting thread is only logged, and polling continues
                    // until the time limit.
                    Logger.log(Level.FINEST, e.getMessage(), e);
                }
            }
            else {
                break;
            }
        }

        Logger.log(((status == STATUS_DONE) ? Level.FINEST : Level.FINER),
                "Task with name: " + this.getName() + " has completed stopNicely() call.");
    }

    /**
     * Determines the elapsed time for the specified start time.
     * 
     * @param since the start time to use to get the total elapsed time.
     * 
     * @return the elapsed time in milliseconds.
     */
    private long elapsedTime(long since) {
        return (System.currentTimeMillis() - since);
    }

    /**
     * Helper method to perform operations required before the {@code run()}
     * method can execute.
     */
    protected void initBeforeRun() {
        // This stamp is what enables hasTimedOut and isStale.
        dispatchTime = System.currentTimeMillis();
        status = STATUS_IN_PROGRESS;
    }

    /** Updates the dispatch time for the current task to now. **/
    public void updateDispatchTime() {
        dispatchTime = System.currentTimeMillis();
    }

    /**
     * Determines if a status is final or not.
     * 
     * @return true or false.
     */
    public synchronized boolean isFinalStatus() {
        return isFinalStatus(status);
    }

    /**
     * This method checks if the given status is one of the final states.
     * 
     * @param status the status to evaluate.
     * 
     * @return true if status provided is a final status.
     */
    public static boolean isFinalStatus(int status) {
        // PENDING, LAUNCHING and IN_PROGRESS are the non-final codes, and any unknown code is not
        // final either.
        if (status == STATUS_ABORTED || status == STATUS_DONE || status == STATUS_FAILED
                || status == STATUS_TIMEOUT) {
            return true;
        }
        return false;
    }

    /**
     * Gets the name of the status.
     * 
     * @return the status name.
     */
    public String getStatusName() {
        return getStatusName(status);
    }

    /**
     * Gets the status name for the status passed into the method.
     * 
     * @param status the status to get the name for.
     * 
     * @return the name of the status.
     */
    public static String getStatusName(int status) {
        // Default for codes outside 0 to 6; for example, 9 yields "UNKNOWN ( 9 )".
        String statusStr = "UNKNOWN ( " + status + " )";
        switch (status) {
            case AsynchronousTask.STATUS_PENDING:
                statusStr = "PENDING";
                break;
            case AsynchronousTask.STATUS_LAUNCHING:
                statusStr = "LAUNCHING";
                break;
            case AsynchronousTask.STATUS_IN_PROGRESS:
                statusStr = "IN_PROGRESS";
                break;
            case AsynchronousTask.STATUS_DONE:
                statusStr = "DONE";
                break;
            case AsynchronousTask.STATUS_FAILED:
                statusStr = "FAILED";
                break;
            case AsynchronousTask.STATUS_TIMEOUT:
                statusStr = "TIMEOUT";
                break;
            case AsynchronousTask.STATUS_ABORTED:
                statusStr = "ABORTED";
                break;
            default:
                break;
        }
        return statusStr;
    }
}
