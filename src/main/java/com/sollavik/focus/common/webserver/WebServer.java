/*
 * Base for a server bound to one port. It keeps the port number and whether SSL is used, and
 * subclasses supply start and stop.
 */
package com.sollavik.focus.common.webserver;

/**
 * A web site the Director serves on one port of its own (the remote queue monitor on LocalPort),
 * started and stopped by the Director's timer task.
 */
public abstract class WebServer {

	protected final int port;
	protected final boolean secure;

	protected WebServer(int port, boolean secure) {
		this.port = port;
		this.secure = secure;
	}

	public abstract void start();

	public abstract void stop();
}
