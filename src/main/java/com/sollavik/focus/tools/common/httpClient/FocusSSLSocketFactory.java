/*
 * Builds one TLS context in the constructor and forwards every SSLSocketFactory method to that
 * context's socket factory, so the cipher suites and sockets all come from that single context.
 */
package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.tools.common.util.TrustAllManagers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS socket factory whose trust managers come from TrustAllManagers when all certificates are
 * to be trusted, and from the platform defaults otherwise.
 */
public class FocusSSLSocketFactory extends SSLSocketFactory {
	private final SSLSocketFactory factory;

	public FocusSSLSocketFactory(boolean trustAllCertificates) {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered. Null trust managers make
			// SSLContext use the platform default ones.
			sslContext.init(null, trustAllCertificates ? TrustAllManagers.createTrustAllManagers() : null, new SecureRandom());
			factory = sslContext.getSocketFactory();
		} catch (GeneralSecurityException e) {
			// Callers get an unchecked exception, so a setup failure surfaces at the point where
			// the factory is created.
			throw new IllegalStateException("Unable to construct the TLS context", e);
		}
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket for callers that connect it themselves.
		return factory.createSocket();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over a socket that is already connected. autoClose decides whether closing
		// the TLS socket also closes s.
		return factory.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return factory.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return factory.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return factory.createSocket(address, port, localAddress, localPort);
	}
}
