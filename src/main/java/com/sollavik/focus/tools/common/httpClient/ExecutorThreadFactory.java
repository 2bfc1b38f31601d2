/*
 * Makes daemon threads named Executor-thread-0, -1 and so on, counting separately in each factory
 * instance.
 */
package com.sollavik.focus.tools.common.httpClient;

import java.util.concurrent.ThreadFactory;

class ExecutorThreadFactory implements ThreadFactory {

	private long threadCount;
	final HttpClientPipelineFactory pipelineFactory;
	
	ExecutorThreadFactory(HttpClientPipelineFactory pipelineFactory) {
		this.pipelineFactory = pipelineFactory;
		threadCount = 0;
	}
			
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setName("Executor-thread-" + threadCount++);
		// Daemon threads do not keep the JVM running once all non-daemon threads end.
		t.setDaemon(true);
		return t;
	}
}
