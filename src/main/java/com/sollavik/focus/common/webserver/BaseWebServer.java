/*
 * Abstract contract of a web server: start and stop2, its port, whether it is secure, and
 * registering connections so that stopping closes them.
 */
package com.sollavik.focus.common.webserver;

/**
 * A web server on one port, as WebServerControl starts and stops it.
 */
public abstract class BaseWebServer
{
    public abstract void start();

    /**
     * Stops accepting, disconnects the clients and releases the server's resources.
     */
    public abstract void stop2();

    public abstract int getPort();

    public abstract boolean isSecure();

    /**
     * Registers a connection of this server, so stopping the server closes it.
     */
    public abstract void addChannel( Object channel );
}
