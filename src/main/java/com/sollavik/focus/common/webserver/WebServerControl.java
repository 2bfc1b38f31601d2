/*
 * Keeps at most one server per port in a map, and the synchronized methods are where servers are
 * created, started and stopped. startAll reads each configured port's number, active flag and SSL
 * flag and hands them to startRunning. startRunning registers a server before starting it and
 * takes it out again if the start fails, while stopRunning removes a server before stopping it.
 * The timer, the executor, the lazily started notification registry and the current
 * ReplicateJobsCommand are shared by all connections for the life of the instance.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.commands.ReplicateJobsCommand;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.notification.NotificationRegistry;
import com.sollavik.focus.common.util.NamedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

/**
 * Starts and stops the IPP/HTTP servers on the ports the configuration names (DefaultPort,
 * Port1 and Port2, each with its active and SSL flags) and holds what their connections share:
 * the timeout timer, a task executor and the notification registry.
 */
public class WebServerControl
{
    /**
     * Created on the first call to getInstance. That method is synchronized, so concurrent first
     * calls still build only one instance.
     */
    private static WebServerControl instance = null;

    private final Map<Integer, BaseWebServer> servers = new ConcurrentHashMap<Integer, BaseWebServer>();
    private final Timer timer = new HashedWheelTimer();
    /**
     * The threads are daemons, so tasks that are still running do not keep the JVM alive. The
     * cached pool grows with demand and reuses idle threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool( r -> {
        Thread t = new Thread( r, "WebServerTask" );
        t.setDaemon( true );
        return t;
    } );
    private NotificationRegistry notificationRegistry = null;
    private ReplicateJobsCommand replicateJobsCommand = null;
    /**
     * Set when the singleton is built, so getUptime counts from the first getInstance call and not
     * from when a port started.
     */
    private final long startMillis = System.currentTimeMillis();

    private WebServerControl()
    {
    }

    public static synchronized WebServerControl getInstance()
    {
        if( instance == null )
        {
            instance = new WebServerControl();
        }
        return instance;
    }

    /**
     * Starts a server on each configured port that is active.
     *
     * @return true when every active port has a running server
     */
    public synchronized boolean startAll()
    {
        boolean ok = true;
        // Each entry holds three setting keys: port number, active flag and SSL flag. An inactive
        // port leaves ok unchanged, so with no active ports the result is true.
        for( NamedItem[] port : configuredPorts() )
        {
            try
            {
                ConfigSettings settings = Config.getService();
                if( settings.getBoolean( port[1] ) )
                {
                    startRunning( settings.getInt( port[0] ), settings.getBoolean( port[2] ) );
                    // startRunning logs bind failures and does not throw them, so success is
                    // judged by whether the port ended up in the map. A port that already had a
                    // server counts as running.
                    ok &= isRunning( settings.getInt( port[0] ) );
                }
            }
            catch( Throwable t )
            {
                // Any failure reading one port's settings marks the result false, and the loop
                // goes on to the next port.
                Logger.log( Level.FINE, "Could not read the settings of " + port[0].name + ": " + t.getMessage() );
                ok = false;
            }
        }
        return ok;
    }

    private static List<NamedItem[]> configuredPorts()
    {
        List<NamedItem[]> ports = new ArrayList<NamedItem[]>( 3 );
        ports.add( new NamedItem[] { ConfigSettings.defaultPort, ConfigSettings.defaultPortEnabled, ConfigSettings.defaultPortSslEnabled } );
        ports.add( new NamedItem[] { ConfigSettings.port1, ConfigSettings.port1Active, ConfigSettings.port1SslEnabled } );
        ports.add( new NamedItem[] { ConfigSettings.port2, ConfigSettings.port2Active, ConfigSettings.port2SslEnabled } );
        return ports;
    }

    public synchronized void stopAll()
    {
        // Iterates over a copy of the keys because stopRunning removes entries from the map.
        for( Integer port : new ArrayList<Integer>( servers.keySet() ) )
        {
            stopRunning( port );
        }
    }

    /**
     * Starts a server on the port unless one runs there already. A port that cannot be bound
     * is logged and left stopped.
     */
    public synchronized void startRunning( int port, boolean useSSL )
    {
        if( servers.containsKey( port ) )
        {
            return;
        }
        IppWebServer server = new IppWebServer( port, useSSL, false, false );
        // Registered before it starts, so its first connections find it.
        servers.put( port, server );
        try
        {
            server.start();
            Logger.log( Level.FINE, "Web server started on port " + port + ( useSSL ? " (SSL)" : "" ) );
        }
        catch( Throwable t )
        {
            Logger.log( Level.WARNING, "Unable to start the web server on port " + port + ": " + t.getMessage() );
            // Removed before stop2, so a later startRunning on the same port can try again.
            servers.remove( port );
            server.stop2();
        }
    }

    public synchronized void stopRunning( int port )
    {
        // Removed first, so requests still arriving on the port are refused.
        BaseWebServer server = servers.remove( port );
        if( server != null )
        {
            server.stop2();
            Logger.log( Level.FINE, "Web server on port " + port + " stopped." );
        }
    }

    public boolean isRunning()
    {
        return !servers.isEmpty();
    }

    public boolean isRunning( int port )
    {
        return servers.containsKey( port );
    }

    public BaseWebServer getHandler( int port )
    {
        return servers.get( port );
    }

    /**
     * Removes the notification clients registered through the port.
     */
    public void disconnectClients( int port )
    {
        NotificationRegistry registry;
        // Only the read of the field is locked. removeClientsForPort runs outside the lock, so it
        // does not hold up startRunning or stopRunning, and no registry is created here.
        synchronized( this )
        {
            registry = notificationRegistry;
        }
        if( registry != null )
        {
            registry.removeClientsForPort( port );
        }
    }

    public Timer getTimer()
    {
        return timer;
    }

    public ExecutorService getExecutor()
    {
        return executor;
    }

    /**
     * The registry of long-poll notification clients, created and started on first use.
     */
    public synchronized NotificationRegistry getNotificationRegistry()
    {
        // Created and started once under the instance lock, so concurrent first callers share one
        // started registry.
        if( notificationRegistry == null )
        {
            notificationRegistry = new NotificationRegistry();
            notificationRegistry.start();
        }
        return notificationRegistry;
    }

    public boolean isNotificationEnabled()
    {
        try
        {
            return Config.getService().getBoolean( ConfigSettings.enableClientNotificationServer );
        }
        catch( Throwable t )
        {
            // On any configuration error the setting's default value is used. The cast expects
            // that default to be a Boolean.
            return (Boolean) ConfigSettings.enableClientNotificationServer.defaultValue;
        }
    }

    public synchronized ReplicateJobsCommand getReplicateJobsCommand()
    {
        return replicateJobsCommand;
    }

    /**
     * ReplicateJobsRunnable calls this just before running its command; each call replaces the
     * previous command.
     */
    synchronized void setReplicateJobsCommand( ReplicateJobsCommand command )
    {
        replicateJobsCommand = command;
    }

    /**
     * Seconds since the web servers were first set up.
     */
    public long getUptime()
    {
        // Integer division drops the partial second, so 2,999 ms gives 2.
        return ( System.currentTimeMillis() - startMillis ) / 1000;
    }
}
