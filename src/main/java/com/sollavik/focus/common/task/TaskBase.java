/*
 * Abstract thread base that the task classes extend to supply their own run method.
 */
package com.sollavik.focus.common.task;

/**
 * Thread that a task runs on; the task classes build on it.
 */
public abstract class TaskBase
        extends Thread {

    protected TaskBase() {
        super();
    }
}
