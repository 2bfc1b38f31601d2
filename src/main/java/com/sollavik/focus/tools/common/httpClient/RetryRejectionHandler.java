package com.sollavik.focus.tools.common.httpClient;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Class RetryRejectionHandler implements the RejectedExecutionHandler so that
 * when a task is not able to be executed, it is put back on the executor's
 * queue, waiting until there is room for it, instead of throwing an exception.
 */
final class RetryRejectionHandler implements RejectedExecutionHandler {
	final HttpClientApacheHandler handler;

	RetryRejectionHandler(HttpClientApacheHandler handler) {
		this.handler = handler;
	}

	@Override
	public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
		try {
			// put() blocks the submitting thread until the queue has room for the task.
			executor.getQueue().put(task);
		}
		catch (InterruptedException interrupt) {
			// Restores the interrupt flag; the task is then dropped and no exception reaches the
			// submitter.
			Thread.currentThread().interrupt();
		}
	}
}
