package com.sollavik.focus.director;

/**
 * Tasks track Status, <br>
 * TaskState data which is not implemented here.
 */
public class TaskBase {

    /**
     * The current Status of the Task.
     */
    protected int status = -1;

    /**
     * Constructs a new task.
     */
    protected TaskBase() {
        super();
    }

    /**
     * Returns the current Status.
     * 
     * @return The current Status.
     */
    public int getStatus() {
        // Stays -1 until a subclass assigns a status code.
        return status;
    }
}
