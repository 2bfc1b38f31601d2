/*
 * Handles tasks that a ThreadPoolExecutor refuses by writing a single FINER log line.
 */
package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handler for task requests rejected by the ThreadPoolExecutor; it only logs the rejection.
 */
class NotificationRejectedHandler implements RejectedExecutionHandler {
	
	final NotificationRegistry registry;
	
	NotificationRejectedHandler(NotificationRegistry registry) {
		this.registry = registry;
	}
	
	/**
	 * The rejected task r is neither run nor retried, and no exception is thrown, so the
	 * submitting call returns normally.
	 */
	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		Logger.log(Level.FINER, "NotificationRejectedHandler.rejectedExecution() called.");
	}
}
