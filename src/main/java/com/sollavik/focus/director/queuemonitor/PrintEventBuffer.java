package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.director.event.PrintEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Daemon thread that batches print events, so the table is redrawn at most once per bufferInterval
 * instead of once per event. Being a daemon, it does not keep the JVM running.
 */
class PrintEventBuffer
    extends Thread
{

    final QueueMonitor monitor;
    
    public PrintEventBuffer(QueueMonitor monitor)
    {
        this.monitor = monitor;
        setName("QueueMonitorPrintEventHandler"); //$NON-NLS-1$
        setDaemon( true );
        events = Collections.synchronizedList( new LinkedList<PrintEvent>() );
        lock = new Object();
    }

    /**
     * Add an event to the processing queue.
     */
    public void enqueue(PrintEvent event)
    {
        synchronized ( events )
        {
            // Events are queued in arrival order and handled in that order.
            events.add( event );
        }
        // Notify the processing thread there is something to do.
        synchronized ( lock )
        {
            // Waking the loop does not force a flush: if less than bufferInterval has passed, it
            // waits out the remainder.
            lock.notifyAll();
        }
    }

        @Override
    public void run()
    {
        // Checked once per pass, so stopping can take up to one wait to take effect.
        while ( !stopped )
        {
            // lastFlush starts at 0, so the first pass always flushes.
            long nextCheckIn = monitor.bufferInterval;
            // If the last flush action was performed at least "bufferInterval" millis ago, then we
            // need to flush this buffer.
            if ( System.currentTimeMillis() - lastFlush >= monitor.bufferInterval )
            {
                int tableChangeCount = 0;
                // Events are handled while the list's lock is held, so enqueue calls on other
                // threads block until the whole batch is done.
                synchronized ( events )
                {
                    // Fire off a job table update if there are possibly any jobs to update.  If
                    // any print events come in between now and the next check interval, the table
                    // update will happen when the next set of results comes in.
                    PrintEvent currentEvent = null;
                    while ( events.size() > 0 )
                    {
                        currentEvent = (PrintEvent) events.remove( 0 );
                        // Null entries are dropped and not counted.
                        if ( currentEvent != null )
                        {
                            monitor.handlePrintEvent(currentEvent);
                            ++tableChangeCount;
                        }
                    }
                }
                lastFlush = System.currentTimeMillis();
                // The table is redrawn only when an event was handled, but the job count is
                // refreshed on every flush.
                if ( tableChangeCount > 0 )
                {
                    monitor.updateJobTable();
                }
                monitor.updateJobCountDisplay();
            }
            else
            {
                // Adjust the "next check" interval so that we check just when the next set of
                // messages should be flushed.
                nextCheckIn = monitor.bufferInterval - (System.currentTimeMillis() - lastFlush);
            }
            // Wait until we have to do something again.  This will be woken up if new
            // events come in, or if it times out.
            synchronized ( lock )
            {
                // The floor of 5 also avoids wait(0), which would wait with no timeout. It covers
                // a bufferInterval of zero or less too.
                try
                {
                    // Wait() requires a positive value; use minimum of 5 ms to be safe.
                    lock.wait( Math.max( 5, nextCheckIn ) );
                }
                catch ( InterruptedException e )
                {
                    // doesn't matter
                }
            }
        }
    }

    private final List<PrintEvent> events;
    private final Object lock;
    private long lastFlush = 0;
    public boolean stopped = false;
}
