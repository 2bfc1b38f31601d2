/*
 * Runs one Netty NIO HTTP(S) server for IPP on a single port. start builds the boss and worker
 * pools, a bootstrap configured from ServerSettings, and an ordered handler pool wrapped in an
 * ExecutionHandler, then binds the port with an IppPipelineFactory. The server channel and client
 * channels added through addChannel are tracked in one channel group. stop2 works through the
 * shutdown in order: stop accepting, disconnect clients, wait briefly, force-close what remains,
 * stop the pools and release Netty resources. stop2 checks each of these for null.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;

public class IppWebServer extends BaseWebServer
{
    final int     port;
    private final boolean secure;
    private final boolean httpsDefault;
    private final boolean clientAuthRequired;

    private ChannelFactory channelFactory = null;
    private ExecutorService bossExecutor = null;
    private ExecutorService workerExecutor = null;
    private ServerBootstrap bootstrap = null;
    private ThreadPoolExecutor handlerExecutor = null;
    private ExecutionHandler   executionHandler = null;
    private Channel serverChannel = null;
    private ChannelGroup channelGroup = null;
    private String serverName = "IppServer4";

    public IppWebServer( int port, boolean secure, boolean httpsDefault, boolean clientAuth )
    {
        this.port = port;
        this.secure = secure;
        // True only for a secure server on port 443.
        this.httpsDefault = secure && (port == 443);
        this.clientAuthRequired = clientAuth;

        createChannelGroup( port );
    }

    private void createChannelGroup( int prt )
    {
        // The group name includes the port, for example "IppServer4( 631 )".
        channelGroup = new DefaultChannelGroup( serverName + "( " + prt + " )" );
    }

    @Override public void start()
    {
        // The NIO factory accepts connections on the boss pool and does socket I/O on the worker
        // pool. Both pools create threads on demand.
        bossExecutor = Executors.newCachedThreadPool();
        workerExecutor = Executors.newCachedThreadPool();

        channelFactory = new NioServerSocketChannelFactory( bossExecutor, workerExecutor );

        bootstrap = new ServerBootstrap( channelFactory );
        bootstrap.setOption( "backlog", ServerSettings.getServerSocketBacklog() );
        bootstrap.setOption( "connectTimeoutMillis", 5000 );
        // The setting is in megabytes, so 4 becomes 4194304 bytes. The int product stays valid
        // only below 2048 MB.
        bootstrap.setOption( "receiveBufferSize", ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 );
        bootstrap.setOption( "sendBufferSize", ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 );
        // tcpNoDelay is true when the setting disables Nagle's algorithm, so small responses are
        // sent without delay.
        bootstrap.setOption( "child.tcpNoDelay", ServerSettings.getDisableNagleAlgorithm() );
        bootstrap.setOption( "child.keepAlive", true );
        bootstrap.setOption( "child.receiveBufferSize", ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 );
        bootstrap.setOption( "child.sendBufferSize", ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 );

        Logger.log( (AppContext.isDirector() ? Level.FINER : Level.FINE), "Constructing " + serverName +
                " using tcpServerBufferSize: " + ServerSettings.getTcpServerBufferSizeMB() + " MB" );

        int writeHighWaterMark = 0;
        int writeLowWaterMark = 0;

        // With 4 MB, the high mark is 4194304 × 3 / 4 = 3145728 bytes and the low mark is 4194304
        // / 2 = 2097152 bytes. Netty marks a channel unwritable above the high mark and writable
        // again below the low mark.
        writeHighWaterMark = ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 * 3 / 4;
        writeLowWaterMark = ServerSettings.getTcpServerBufferSizeMB() * 1024 * 1024 / 2;

        bootstrap.setOption( "writeBufferHighWaterMark", writeHighWaterMark );
        bootstrap.setOption( "writeBufferLowWaterMark", writeLowWaterMark );

        Logger.log( (AppContext.isDirector() ? Level.FINER : Level.FINE), "Download buffer high water level: " + writeHighWaterMark + " bytes"  );
        Logger.log( (AppContext.isDirector() ? Level.FINER : Level.FINE), "Download buffer low water level : " + writeLowWaterMark + " bytes"  );

        int minHandlerThreads = ServerSettings.getMinThreads();
        int maxHandlerThreads = ServerSettings.getMaxThreads();
        int threadKeepAliveTimeout = ServerSettings.getSocketTimeout();

        // Events are ordered per channel, so each connection is handled in sequence while
        // different connections run in parallel. Queued events are capped at 65536 bytes per
        // channel and 262144 bytes in total. The socket timeout doubles as the idle time for
        // threads above the core size.
        handlerExecutor = new OrderedMemoryAwareThreadPoolExecutor( minHandlerThreads, 65536, 1024*256, threadKeepAliveTimeout,
                       TimeUnit.MILLISECONDS, new ServerThreadFactory( this ) );
        // Core threads never time out and are all started here, so the pool is ready before the
        // first connection arrives.
        handlerExecutor.setMaximumPoolSize( maxHandlerThreads );
        handlerExecutor.allowCoreThreadTimeOut( false );
        handlerExecutor.prestartAllCoreThreads();

        executionHandler = new ExecutionHandler( handlerExecutor );

        bootstrap.setPipelineFactory( new IppPipelineFactory( port, secure, clientAuthRequired, executionHandler ) );

        // bind blocks until the port is bound and throws if binding fails. Joining the group means
        // the group close in stop2 covers this channel too.
        serverChannel = bootstrap.bind( new InetSocketAddress( port ) );
        channelGroup.add( serverChannel );
    }

    @Override public void stop2()
    {
        Logger.log( Level.FINER, "This is " + serverName + "( " + port + " ).stop()." );

        // Closing the listening channel first stops new connections from arriving while existing
        // clients are shut down.
        if( serverChannel != null )
        {
            Logger.log( Level.FINER, serverName + "( " + port + " ) is about to stop the server channel..." );
            serverChannel.close().awaitUninterruptibly();
            Logger.log( Level.FINER, serverName + "( " + port + " ) has stopped the server channel." );
        }

        if( channelGroup == null )
        {
            Logger.log( Level.FINER, serverName + "( " + port + " ) channel group is null - no remote clients to stop." );
        }
        else
        {
            Logger.log( Level.FINER, serverName + "( " + port + " ) is about to disconnect remote clients..." );
            WebServerControl.getInstance().disconnectClients( port );
            Logger.log( Level.FINER, serverName + "( " + port + " ) has disconnected remote clients." );

            // Give remote clients some time before the socket channels are closed.
            try
            {
                Thread.sleep( Math.max( 250, ServerSettings.getSocketShutdownDelay() ) );
            }
            catch( Throwable ignore )
            {
            }

            // A DefaultChannelGroup removes channels as they close, so this loop ends early once
            // the group is empty. It polls for at most 20 × 50 ms = 1 second, after the first
            // sleep of at least 250 ms.
            for( int x = 0; (x < 20) && (!channelGroup.isEmpty()); x++ )
            {
                try
                {
                    Thread.sleep( 50 );
                }
                catch( Throwable ignore )
                {
                }
            }

            Logger.log( Level.FINER, serverName + "( " + port + " ) is about to close the socket channel(s)..." );
            // Closes any channel still in the group after the waits, and blocks until every close
            // has finished.
            channelGroup.close().awaitUninterruptibly();
            Logger.log( Level.FINER, serverName + "( " + port + " ) has closed the socket channel(s)." );
        }

        if( handlerExecutor != null )
        {
            handlerExecutor.shutdownNow();
        }
        if( bossExecutor != null )
        {
            // shutdown refuses new tasks, and shutdownNow then interrupts any tasks still running.
            bossExecutor.shutdown();
            bossExecutor.shutdownNow();
        }
        if( workerExecutor != null )
        {
            workerExecutor.shutdown();
            workerExecutor.shutdownNow();
        }

        if( channelFactory != null )
        {
            Logger.log( Level.FINER, serverName + "( " + port + " ) is about to release server socket channel factory external resources..." );
            channelFactory.releaseExternalResources();
            Logger.log( Level.FINER, serverName + "( " + port + " ) has released server socket channel factory external resources." );
        }
        if( bootstrap != null )
        {
            Logger.log( Level.FINER, serverName + "( " + port + " ) is about to release bootstrap external resources..." );
            bootstrap.releaseExternalResources();
            Logger.log( Level.FINER, serverName + "( " + port + " ) has released bootstrap external resources." );
        }
        if( executionHandler != null )
        {
            Logger.log( Level.FINER, serverName + "( " + port + " ) is about to release execution handler external resources..." );
            executionHandler.releaseExternalResources();
            Logger.log( Level.FINER, serverName + "( " + port + " ) has released execution handler external resources." );
        }
    }

    @Override public int getPort()
    {
        return port;
    }

    @Override public boolean isSecure()
    {
        return secure;
    }

    @Override public void addChannel( Object o )
    {
        // Objects that are not Channels are ignored. Added channels leave the group by themselves
        // when they close.
        if( o instanceof Channel )
        {
            channelGroup.add( (Channel) o );
        }
    }
}
