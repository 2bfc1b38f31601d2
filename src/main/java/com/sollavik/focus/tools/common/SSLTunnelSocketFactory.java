/*
 * Produces TLS sockets that reach their target through an HTTP proxy. Each socket first connects
 * to the fixed proxy host and port, sends a CONNECT request, checks the proxy's reply and then
 * layers a TLS socket over that connection. The wrapped SSLSocketFactory is built from a fresh
 * SSLContext at construction and again whenever the trust-all setting changes, and all
 * createSocket overloads funnel into the layered variant. When proxy settings are supplied and
 * active, their user name and password are sent as Basic proxy authorization.
 */
package com.sollavik.focus.tools.common;

import com.sollavik.focus.tools.common.httpClient.HttpHelper;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.tools.common.util.TrustAllManagers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLTunnelSocketFactory extends SSLSocketFactory
{
	private SSLSocketFactory	socketFactory;
	private String				tunnelHost;
	private int					tunnelPort;
	private ServerSettings		proxySettings		= null;
	private boolean				trustAllCertificates = false;
	private static SecureRandom	secureRandom		= null;

	//--- constructor() ---.
	public SSLTunnelSocketFactory(String host, String port) {
		tunnelHost = host;
		// The port arrives as text, so a non-numeric value makes Integer.parseInt throw
		// NumberFormatException from the constructor.
		tunnelPort = Integer.parseInt(port);
		socketFactory = getSSLSocketFactory();
	}

	//--- constructor() ---.
	public SSLTunnelSocketFactory(String host, String port, ServerSettings proxySettings) {
		tunnelHost = host;
		tunnelPort = Integer.parseInt(port);
		this.proxySettings = proxySettings;
		socketFactory = getSSLSocketFactory();
	}

	//--- getTrustAllCertificates() ---.
	public boolean getTrustAllCertificates() {
		return trustAllCertificates;
	}

	//--- setTrustAllCertificates() ---.
	public void setTrustAllCertificates(boolean trustAllCertificates) {
		this.trustAllCertificates = trustAllCertificates;
		// Rebuilding here means the new setting applies only to sockets created afterwards.
		socketFactory = getSSLSocketFactory();
	}

	//--- getSSLSocketFactory() ---.
	private SSLSocketFactory getSSLSocketFactory() {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("TLS");
			if(sslContext == null) {
				sslContext = SSLContext.getInstance("SSL");
			}
			if(secureRandom == null) {
				secureRandom = new SecureRandom();
			}
			if(trustAllCertificates) {
				sslContext.init(null, TrustAllManagers.createTrustAllManagers(), secureRandom);
			} else {
				sslContext.init(null, null, secureRandom);
			}
		} catch(Exception ex) {
		}
		return sslContext == null ? null : sslContext.getSocketFactory();
	}

	//--- createSocket() ---.
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return createSocket(null, host, port, true);
	}

	//--- createSocket() ---.
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		// The local address and port are not used; the proxy connection is opened from a
		// system-chosen local address.
		return createSocket(null, host, port, true);
	}

	//--- createSocket() ---.
	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		// The InetAddress is turned back into a host name, which is what the CONNECT line and TLS
		// host checking receive.
		return createSocket(null, host.getHostName(), port, true);
	}

	//--- createSocket() ---.
	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return createSocket(null, address.getHostName(), port, true);
	}

	//--- createSocket() ---.
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// First create the client socket to the proxy.
		Socket tunnelSocket = new Socket(tunnelHost, tunnelPort);
		tunnelSocket.setReceiveBufferSize(4194304);
		tunnelSocket.setSendBufferSize(4194304);
		// The socket argument is never used; a new plain connection to the proxy is opened each
		// time, and TLS is layered on it only after the CONNECT succeeds.
		doTunnelHandshake(tunnelSocket, host, port);
		// Passing the target host and port makes TLS name and check the target rather than the
		// proxy; autoClose decides whether closing the TLS socket also closes the proxy
		// connection.
		SSLSocket sock = (SSLSocket) socketFactory.createSocket(tunnelSocket, host, port, autoClose);
		if(!trustAllCertificates) {
			SSLParameters sslParameters = sock.getSSLParameters();
			sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
			sock.setSSLParameters(sslParameters);
		}
		sock.setReceiveBufferSize(4194304);
		sock.setSendBufferSize(4194304);
		// The registered listener does nothing, and no handshake is started here, so the TLS
		// handshake begins on first use of the socket.
		sock.addHandshakeCompletedListener(new HandshakeCompletedListener() {
			@Override
			public void handshakeCompleted(HandshakeCompletedEvent ev) {
			}
		});
		return sock;
	}

	//--- doTunnelHandshake() ---.
	private void doTunnelHandshake(Socket sock, String host, int port) throws IOException {
		OutputStream output = sock.getOutputStream();
		StringBuilder request = new StringBuilder("CONNECT ");
		request.append(host);
		request.append(":");
		request.append(port);
		request.append(" HTTP/1.0\r\n");
		request.append("User-Agent: ");
		request.append(HttpHelper.getUserAgent());
		request.append("\r\n");

		String proxyUsername = null;
		String proxyPassword = null;
		if(proxySettings != null && proxySettings.isActive()) {
			proxyUsername = proxySettings.getUsername();
			proxyPassword = proxySettings.getPassword();
		}
		// Authorization is sent when either part is non-empty; for example, user "u" with a null
		// password is encoded from "u:".
		if((proxyUsername != null && proxyUsername.length() > 0) || (proxyPassword != null && proxyPassword.length() > 0)) {
			StringBuilder proxyAuthorization = new StringBuilder();
			if(proxyUsername != null) {
				proxyAuthorization.append(proxyUsername);
			}
			proxyAuthorization.append(":");
			if(proxyPassword != null) {
				proxyAuthorization.append(proxyPassword);
			}
			request.append("Proxy-Authorization: Basic ");
			request.append(Base64Codec.encode(proxyAuthorization.toString()));
			request.append("\r\n");
		}
		// The empty line ends the request, so a full request reads CONNECT host:443 HTTP/1.0, a
		// User-Agent line, an optional Proxy-Authorization line and then a blank line.
		request.append("\r\n");

		String tmpRequest = request.toString();
		byte[] reqData;
		try {
			// If the runtime does not recognise this charset name, the platform default encoding
			// is used instead.
			reqData = tmpRequest.getBytes("ASCII7");
		} catch(java.io.UnsupportedEncodingException uee) {
			reqData = tmpRequest.getBytes();
		}
		output.write(reqData);
		output.flush();

		byte[] responseLine = new byte[200];
		int newlineCount = 0;
		int responseLineLength = 0;
		boolean atStartOfResponse = true;
		InputStream input = sock.getInputStream();
		// The reply is read one byte at a time until two line feeds arrive with only carriage
		// returns between them, which is the blank line ending the reply headers. Only bytes
		// before the first line feed are kept, up to 200, forming the status line; single-byte
		// reads take nothing from the stream beyond the reply.
		while(newlineCount < 2) {
			int nextCh = input.read();
			if(nextCh < 0) {
				throw new IOException("Unexpected EOF from proxy");
			}
			if(nextCh == '\n') {
				atStartOfResponse = false;
				++newlineCount;
				continue;
			} else if(nextCh == '\r') {
				continue;
			}
			newlineCount = 0;
			if(atStartOfResponse && responseLineLength < responseLine.length) {
				responseLine[responseLineLength++] = (byte) nextCh;
			}
		}
		String responseDocument;
		try {
			responseDocument = new String(responseLine, 0, responseLineLength, "ASCII7");
		} catch(java.io.UnsupportedEncodingException uee) {
			responseDocument = new String(responseLine, 0, responseLineLength);
		}
		// The status line must contain this phrase in any letter case, so "HTTP/1.0 200 Connection
		// established" passes, while a reply such as "HTTP/1.1 200 OK" or a 407 raises an
		// IOException naming the proxy.
		if(responseDocument.toLowerCase().indexOf("200 connection established") == -1) {
			throw new IOException("Unable to tunnel through " + tunnelHost + ":" + tunnelPort + ".  Proxy returns \"" + responseDocument + "\"");
		}
	}

	//--- getDefaultCipherSuites() ---.
	@Override
	public String[] getDefaultCipherSuites() {
		return socketFactory.getDefaultCipherSuites();
	}

	//--- getSupportedCipherSuites() ---.
	@Override
	public String[] getSupportedCipherSuites() {
		return socketFactory.getSupportedCipherSuites();
	}
}
