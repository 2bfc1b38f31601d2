/*
 * Creates the threads for a thread pool, giving each a sequential name and marking it as a daemon.
 */
package com.sollavik.focus.common.notification;

import java.util.concurrent.ThreadFactory;

/**
 * Provides named daemon Threads for the registry's thread pool.
 */
class NotificationThreadFactory implements ThreadFactory {
	
	private long threadNumber;
	
	final NotificationRegistry registry;
	
	NotificationThreadFactory(NotificationRegistry registry) {
		this.registry = registry;
		threadNumber = 0;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		// Names count from zero, so the first thread is NotificationRegistry-thread-0 and the next
		// is -1.
		thread.setName("NotificationRegistry-thread-" + threadNumber++);
		// Daemon threads do not keep the JVM alive, so idle pool threads won't block shutdown.
		thread.setDaemon(true);
		return thread;
	}

}
