/*
 * Opens TLS client sockets directly to a host and waits for the handshake before returning them.
 * The socket factory and the trust-all flag are static, so every instance shares them. The factory
 * is built lazily from an SSLContext and dropped whenever the flag changes, which makes the next
 * createSocket rebuild it with the new trust setting. While a socket is created, the instance
 * registers itself as the handshake listener and uses signalObject to wake the waiting thread.
 */
package com.sollavik.focus.tools.common;

import com.sollavik.focus.tools.common.util.TrustAllManagers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLClientSocketFactory implements HandshakeCompletedListener
{
	private static SSLSocketFactory	sslSocketFactory	= null;
	private static boolean			trustAllCertificates = false;
	private Object					signalObject		= null;

	//--- getTrustAllCertificates() ---.
	public synchronized boolean getTrustAllCertificates() {
		return trustAllCertificates;
	}

	//--- setTrustAllCertificates() ---.
	public synchronized void setTrustAllCertificates(boolean trustAllCertificates) {
		// Only a real change drops the cached factory, so repeated calls with the same value keep
		// it.
		if(trustAllCertificates != SSLClientSocketFactory.trustAllCertificates) {
			sslSocketFactory = null;
		}
		SSLClientSocketFactory.trustAllCertificates = trustAllCertificates;
	}

	//--- createSocket() ---.
	public synchronized Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket socket = (SSLSocket) getSSLSocketFactory().createSocket(host, port);
		if(!trustAllCertificates) {
			SSLParameters sslParameters = socket.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(sslParameters);
		}
		// 4194304 bytes is 4 MiB for each direction.
		socket.setReceiveBufferSize(4194304);
		socket.setSendBufferSize(4194304);
		socket.addHandshakeCompletedListener(this);
		try {
			signalObject = new Object();
			// The lock is held from startHandshake until wait releases it, so a handshakeCompleted
			// call cannot notify before this thread is waiting; wait gives up after 15000 ms, and
			// the socket is returned either way.
			synchronized(signalObject) {
				socket.startHandshake();
				signalObject.wait(15000); // 15 second timeout for handshake to complete.
			}
			socket.removeHandshakeCompletedListener(this);
		} catch(SSLPeerUnverifiedException ex) {
			// With trust-all on, an unverified peer is tolerated and the socket is still returned.
			if(!trustAllCertificates) {
				throw ex;
			}
		} catch(IOException ex) {
			throw ex;
		} catch(InterruptedException ex) {
			// Ignore if for any reason the thread is interrupted.
		}
		return socket;
	}
	
	//--- handshakeCompleted() ---.
	@Override
	public void handshakeCompleted(HandshakeCompletedEvent event) {
		synchronized(signalObject) {
			signalObject.notifyAll();
		}
	}

	//--- getSSLSocketFactory() ---.
	private synchronized SSLSocketFactory getSSLSocketFactory() {
		if(sslSocketFactory == null) {
			sslSocketFactory = getSSLContext().getSocketFactory();
		}
		return sslSocketFactory;
	}

	//--- getSSLContext() ---.
	private SSLContext getSSLContext()  {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			if(sslContext == null) {
				sslContext = SSLContext.getInstance("SSL");
			}
			sslContext.init(null, trustAllCertificates ? TrustAllManagers.createTrustAllManagers() : null, new SecureRandom());
			return sslContext;
		} catch(Exception ex) {
			System.out.println("While constructing SSLContext, caught exception: " + ex.getClass().getName() + " - " + ex.getMessage());
		}
		return null;
	}
}
