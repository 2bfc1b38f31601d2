/*
 * Timer task that, while not flagged cancelled, submits a KeepAliveSender for its client to the
 * web server executor on each run.
 */
package com.sollavik.focus.common.notification;

import com.sollavik.focus.common.webserver.WebServerControl;

import java.util.TimerTask;

public class KeepAliveTask extends TimerTask
{
    public boolean cancelled = false;
    final NotificationClient client;

    public KeepAliveTask(NotificationClient client)
    {
        this.client = client;
    }

    @Override
    public void run()
    {
        if (!this.cancelled)
        {
            // Use the thread pool
            WebServerControl.getInstance().getExecutor().submit(new KeepAliveSender(this));
        }
    }

    public void cancelKeepAlive()
    {
        // The flag stops further submissions; the cancel applies to the client's current task
        // field, which may be another instance.
        cancelled = true;
        if (client.keepAliveTask != null)
        {
            client.keepAliveTask.cancel();
        }
    }
}
