package com.sollavik.focus.common.task;

/**
 * Receives the progress and the end of an asynchronous task.
 */
public interface TaskListener {

    /**
     * Called by the task while it runs, when its progress or status message has changed.
     * 
     * @param task the reporting task.
     */
    void taskUpdate(AsynchronousTask task);

    /**
     * Called by the task when it ends, whether it succeeded, failed or was stopped.
     * 
     * @param task the reporting task.
     */
    void taskComplete(AsynchronousTask task);
}
