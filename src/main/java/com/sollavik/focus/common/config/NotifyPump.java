/*
 * Daemon thread that delivers queued PendingNotification objects to their observers away from the
 * caller's thread. enqueue adds to a synchronized queue and wakes the thread through lock; run
 * moves everything queued into a private batch under the queue's lock and calls each update
 * outside it. A throwing observer is skipped and the rest still run. Waits time out after 1000 ms,
 * so a wake-up sent just before waiting delays delivery by at most about a second; an interrupt
 * during the wait ends the thread.
 */
package com.sollavik.focus.common.config;

import com.sollavik.focus.common.util.Observable2;
import com.sollavik.focus.common.util.Observer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class NotifyPump extends Thread {
  private List<PendingNotification> queue = null;
  private List<PendingNotification> batch = null;
  private Object lock = null;
  boolean ready = false;

  final LocalConfigDelegate owner;

  public NotifyPump(LocalConfigDelegate owner) {
    super();
    this.owner = owner;

    queue = Collections.synchronizedList(new ArrayList<PendingNotification>());
    batch = new ArrayList<PendingNotification>();

    lock = new Object();

    this.setName("LocalConfigDelegateNotifyPump");
    this.setDaemon(true);
  }

  public synchronized void enqueue(PendingNotification n) {
    queue.add(n);

    synchronized (lock) {
      lock.notifyAll();
    }
  }

  @Override
  public void run() {
    int count = 0;
    Observer2 o;
    Observable2 s;
    Object a;

    ready = true;

    while (true) {
      synchronized (queue) {
        count = queue.size();
      }

      if (count == 0) {
        synchronized (lock) {
          try {
            lock.wait(1000);
          } catch (InterruptedException e) {
            return;
          }
        }
      }

      synchronized (queue) {
        batch.addAll(queue);
        queue.clear();
      }

      try {
        for (PendingNotification n : batch) {
          if (n == null) {
            continue;
          }

          o = n.listener;
          s = n.source;
          a = n.argument;

          try {
            if (o == null) {
              continue;
            }
            o.update(s, a);
          } catch (Throwable t) {
          }
        }
      } catch (Throwable t) {
      }

      // Emptied after each pass so each notification is delivered once.
      batch.clear();
    }
  }
}
