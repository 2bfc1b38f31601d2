/*
 * Callers hand maps to submit, and the run loop writes them through the owning ConfigWriter's
 * doWrite. flush writes on the caller's thread, and shutdown ends the loop, which then writes once
 * more. pending is guarded by pendingLock, and waits and wakeups go through waitLock. writePending
 * locks the thread object, so the loop and flush never write at the same time.
 */
package com.sollavik.focus.common.config;

import java.io.IOException;
import java.util.Map;

/**
 * Background thread that writes only the latest submitted map, no more often than every DELAY ms
 * unless flushed. It is a daemon, so it does not keep the JVM alive.
 */
class DelayedWriter extends Thread {

    // -------------------------------------------------------------------

    private static final long DELAY = 5000;

    /**
     * Holds only the latest submitted map; submit replaces it, and writePending takes and clears
     * it.
     */
    private Map<String,String> pending = null;
    private Object pendingLock = new Object();
    /**
     * Starts at 0 and changes only after a successful write, so the first write, or one after a
     * long quiet spell, runs at the next wakeup.
     */
    private long lastWriteTime = 0;
    private Object waitLock = new Object();

    private volatile boolean writing = false;
    private volatile boolean stopped = false;

    final ConfigWriter writer;

    // -------------------------------------------------------------------

    public DelayedWriter(ConfigWriter writer) {
        super();

        this.writer = writer;
        pending = null;
        setName("DelayedWriterThread");
        setDaemon(true);
        setPriority(NORM_PRIORITY + 1);
    }

    /**
     * This method and writePending lock the same object, so a submit made during a write waits for
     * that write to finish; the notify wakes the loop early so it can check the delay.
     */
    public synchronized void submit(Map<String,String> map) {
        synchronized(pendingLock) {
            pending = map;
        }

        synchronized(waitLock) {
            waitLock.notifyAll();
        }
    }

    /**
     * Writes the pending map on the caller's thread, so it is in the file when this returns.
     */
    public void flush() {
        writer.log("Flush requested...");
        writePending();
        writer.log("... flush request handling completed.");
    }

    @Override
    public void run() {
        long sinceLastWrite;
        long toWait = DELAY;

        while (! stopped) {
            synchronized(waitLock) {
                try {
                    waitLock.wait(toWait);
                }
                catch (InterruptedException ie) {/* Do nothing. */}
            }

            sinceLastWrite = timeSinceLastWrite();

            if (sinceLastWrite >= DELAY) {
                // Runs even with nothing pending, in which case it does nothing and the next wait
                // is a full DELAY.
                writePending();
                toWait = DELAY;
            }
            else {
                // Example of an early wakeup from submit: with the last write at 0 ms and a submit
                // at 2000 ms, sinceLastWrite is 2000 and the next wait is 3000 ms, so the map is
                // written at about 5000 ms. The minimum of 1 avoids wait(0), which would wait
                // until notified.
                toWait = Math.max(1, DELAY - sinceLastWrite);
            }
        }

        // Final write, on this thread, of anything submitted before shutdown.
        writePending();
    }

    private long timeSinceLastWrite() {
        return (System.currentTimeMillis() - lastWriteTime);    
    }

    private synchronized void writePending() {
        if (writing)
            return;

        writing = true;
        Map<String,String> map = null;

        synchronized(pendingLock) {
            if (null != pending) {
                map = pending;
                pending = null;
            }
        }

        // On IOException the map is not put back and lastWriteTime is unchanged, so only a later
        // submit gets written.
        if (null != map) {
        	try {
        		writer.doWrite(map);
        		map = null;
        		lastWriteTime = System.currentTimeMillis();
        	}
        	catch (IOException ioe) {
                writer.log("While attempting to doWrite(), caught IOException: " + ioe.getClass().getName() + " - " + ioe.getMessage());
        	}
        }

        writing = false;
    }

    void shutdown() {
        // Returns without waiting for the loop's final write; flush is the way to get data on disk
        // before continuing.
        stopped = true;

        synchronized(waitLock){
            waitLock.notifyAll();
        }
    }
}
