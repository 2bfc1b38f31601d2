/*
 * Supplies socket implementations that never exist: createSocketImpl always throws, so every
 * socket requested through this factory fails as it is created.
 */
package com.sollavik.focus.tools.common.httpClient;

import java.net.SocketImpl;
import java.net.SocketImplFactory;

/**
 * The socket factory HttpClientJDK would install when its socketFactoryInstalled flag starts out
 * false; the flag starts out true, so it is never installed. Java 17 offers no public way to
 * create or wrap the platform's socket implementation, so this factory refuses to make sockets.
 */
class FocusSocketImplFactory implements SocketImplFactory {

	@Override
	public SocketImpl createSocketImpl() {
		// The exception is unchecked, so it reaches the caller without a throws clause, and its
		// message is the only detail given.
		throw new UnsupportedOperationException("The platform socket implementation cannot be wrapped");
	}
}
