/*
 * Names each handler-pool thread after the server's port with a rising counter, for example
 * IppServer4(631)-thread-0, and makes it a daemon so it cannot keep the JVM alive.
 */
package com.sollavik.focus.common.webserver;

import java.util.concurrent.ThreadFactory;

class ServerThreadFactory implements ThreadFactory
{
    private long   threadCounter;
    final IppWebServer server;

    ServerThreadFactory( IppWebServer server )
    {
        this.server = server;
        this.threadCounter = 0;
    }

    @Override public Thread newThread( Runnable r )
    {
        Thread retVal = new Thread( r );

        retVal.setName( "IppServer4(" + this.server.port + ")-thread-" + this.threadCounter++ );
        retVal.setDaemon( true );

        return retVal;
    }
}
