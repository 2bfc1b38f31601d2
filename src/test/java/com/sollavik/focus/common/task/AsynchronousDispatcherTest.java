/*
 * Checks AsynchronousTask two ways. Dispatched through the shared AsynchronousDispatcher, a task
 * must run, report completion to its listener and then leave the queue. Started by retry(), a task
 * blocked in sleep must be interrupted by stopNicely. Latches and time-limited polling keep a
 * failing case from hanging.
 */
package com.sollavik.focus.common.task;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class AsynchronousDispatcherTest {

	@Test
	void dispatchedTaskRunsReportsCompletionAndLeavesTheQueue() throws Exception {
		CountDownLatch completed = new CountDownLatch(1);
		// A one-element array lets the anonymous listener hand the reported task back to the test.
		AsynchronousTask[] reported = new AsynchronousTask[1];
		TaskListener listener = new TaskListener() {
			public void taskUpdate(AsynchronousTask task) {
			}

			public void taskComplete(AsynchronousTask task) {
				reported[0] = task;
				completed.countDown();
			}
		};
		AsynchronousTask task = new AsynchronousTask(listener) {
			{
				// The instance initialiser fills the task's fields before dispatch: a fresh ID, a
				// pool of its own and at most one active task.
				taskID = nextTaskID();
				poolName = "DispatcherTest";
				maxActiveCount = 1;
			}

			public void run() {
				initBeforeRun();
				setStatus(STATUS_DONE);
				taskListener.taskComplete(this);
			}
		};

		AsynchronousDispatcher.getInstance().dispatch(task);

		assertTrue(completed.await(5, TimeUnit.SECONDS));
		assertSame(task, reported[0]);
		// Completion is reported from inside run, so the dispatcher may still list the task for a
		// moment; the loop polls for up to five seconds first.
		long end = System.currentTimeMillis() + 5000;
		while (AsynchronousDispatcher.getInstance().isQueued(task) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(AsynchronousDispatcher.getInstance().isQueued(task));
	}

	@Test
	void stopNicelyStopsTheWorkOfARetry() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		AtomicBoolean interrupted = new AtomicBoolean();
		AsynchronousTask task = new AsynchronousTask() {
			public void run() {
				started.countDown();
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					interrupted.set(true);
				}
			}
		};
		task.setTimeout(5000);

		task.retry();
		assertTrue(started.await(5, TimeUnit.SECONDS));
		task.stopNicely();
		// Checked right after stopNicely returns, so it passes only if stopNicely interrupts the
		// running thread and waits for run to handle it.
		assertTrue(interrupted.get());
	}
}
