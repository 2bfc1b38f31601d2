/*
 * Opens TLS connections that pass through an HTTP proxy. Every createSocket variant ends in the
 * four-argument layered form. That form connects a plain socket to the proxy host and port given
 * at construction, sends a CONNECT request for the target, and checks the proxy's status line.
 * Only then does it wrap the socket in TLS from the factory built in the constructor. Proxy
 * credentials come from the supplied ProxySettings, or from the global config when none is given,
 * and cipher suite queries go to the wrapped factory.
 */
package com.sollavik.focus.common.rmi;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.SSLUtil;
import com.sollavik.focus.exceptions.ConfigKeyException;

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
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL socket factory whose sockets are tunnelled through an HTTP proxy
 * using a CONNECT request.
 */
public class SSLTunnelSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory socketFactory;
    private String tunnelHost;
    private int tunnelPort;
    private ProxySettings proxySettings = null;
    /**
     * Shared by all instances and created on first use in getSSLSocketFactory.
     */
    private static SecureRandom secureRandom = null;
    private boolean trustAllCertificates = false;

    public SSLTunnelSocketFactory(String host, String port, ProxySettings proxySettings) {
        this.tunnelHost = host;
        // Throws NumberFormatException if port is not a decimal integer.
        this.tunnelPort = Integer.parseInt(port);
        this.proxySettings = proxySettings;
        this.socketFactory = getSSLSocketFactory();
    }

    public boolean getTrustAllCertificates() {
        return trustAllCertificates;
    }

    public void setTrustAllCertificates(boolean trustAllCertificates) {
        this.trustAllCertificates = trustAllCertificates;
    }

    /**
     * Builds a TLS context with the default key managers and the shared SecureRandom. When
     * trustAllCertificates is set, trust managers come from SSLUtil.trustAllManagers; otherwise
     * null selects the platform default trust. Any exception during setup is swallowed.
     */
    private SSLSocketFactory getSSLSocketFactory() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            if (sc == null) {
                sc = SSLContext.getInstance("SSL");
            }
            if (secureRandom == null) {
                secureRandom = new SecureRandom();
            }
            
            if (trustAllCertificates) {
                sc.init(null, SSLUtil.trustAllManagers(), secureRandom);
            } else {
                sc.init(null, null, secureRandom);
            }

        } catch (Exception e) {

        }
        return sc == null ? null : sc.getSocketFactory();
    }

    /**
     * All of these overloads ignore the local address and port, resolve an InetAddress to its host
     * name, and funnel into the layered form with no existing socket.
     */
    public Socket createSocket(String host, int port) throws IOException {
        // autoClose must be true so that the SSL tunnel is established.
        return createSocket(null, host, port, true);
    }

    public Socket createSocket(String arg0, int arg1, InetAddress arg2, int arg3) throws IOException {
        // autoClose must be true so that the SSL tunnel is established.
        return createSocket(null, arg0, arg1, true);
    }

    public Socket createSocket(InetAddress arg0, int arg1) throws IOException {
        // autoClose must be true so that the SSL tunnel is established.
        return createSocket(null, arg0.getHostName(), arg1, true);
    }

    public Socket createSocket(InetAddress arg0, int arg1, InetAddress arg2, int arg3) throws IOException {
        // autoClose must be true so that the SSL tunnel is established.
        return createSocket(null, arg0.getHostName(), arg1, true);
    }

    /**
     * arg0 is not used: a fresh socket to the proxy is always opened. The CONNECT exchange must
     * finish before the TLS layer is added, because TLS bytes sent earlier would go to the proxy
     * instead of the target. arg1 and arg2 name the target for both CONNECT and the TLS peer, and
     * arg3 makes closing the TLS socket close the proxy socket.
     */
    public Socket createSocket(Socket arg0, String arg1, int arg2, boolean arg3) throws IOException {
        Socket s = new Socket(tunnelHost, tunnelPort);
        doTunnelHandshake(s, arg1, arg2);
        SSLSocket ss = (SSLSocket) socketFactory.createSocket(s, arg1, arg2, arg3);
        ss.addHandshakeCompletedListener(new HandshakeCompletedListener() {

            public void handshakeCompleted(HandshakeCompletedEvent event) {
            }
        });
        return ss;
    }

    /**
     * Writes an HTTP/1.0 CONNECT request for host:port with a User-Agent header and an optional
     * Proxy-Authorization header. It then reads the reply up to the blank line and throws
     * IOException unless the status is 200. Reading exactly to that blank line leaves the stream
     * positioned where the TLS handshake must begin.
     */
    private void doTunnelHandshake(Socket tunnel, String host, int port) throws IOException {
        OutputStream out = tunnel.getOutputStream();
        StringBuilder sb = new StringBuilder("CONNECT ");
        sb.append(host);
        sb.append(":");
        sb.append(port);
        sb.append(" HTTP/1.0\r\n");

        // Add "User-Agent:" header.
        sb.append("User-Agent: ");
        sb.append(AppContext.getInstance().getPocDescription());
        sb.append("\r\n");

        String username = null;
        String password = null;

        // Explicit ProxySettings take precedence. Without them, credentials are read from config
        // only when the HTTP proxy is enabled there, and any lookup failure leaves both values
        // null, so no auth header is sent.
        if (proxySettings == null) {
            try {
                ConfigSettings config = Config.getService();
                if (config.getBoolean(ConfigSettings.httpProxyEnabled)) {
                    username = config.getString(ConfigSettings.proxyUserName);
                    password = config.getString(ConfigSettings.proxyPassword);
                }
            } catch (ConfigKeyException e) {
            } catch (Throwable e) {
            }
        } else {
            if (proxySettings.isHttpProxyEnabled()) {
                username = proxySettings.getProxyUser();
                password = proxySettings.getProxyPassword();
            }
        }

        if (((username != null) && (username.length() > 0)) || ((password != null) && (password.length() > 0))) {
            // If a user name or password has been set, build the BASIC
            // authorization from whichever parts are present.
            StringBuilder auth = new StringBuilder();
            if (username != null) {
                auth = auth.append(username);
            }
            // The colon is always written, so a user name alone gives "user:" and a password alone
            // gives ":pw" before Base64 encoding.
            auth = auth.append(":");
            if (password != null) {
                auth = auth.append(password);
            }

            sb.append("Proxy-Authorization: Basic ");
            sb.append(Base64Codec.encode(auth.toString()));
            sb.append("\r\n");
        }

        // End of headers.
        sb.append("\r\n");

        String connectString = sb.toString();
        byte[] connect = null;
        try {
            // If the JVM does not recognise this charset name, the platform default encoding is
            // used instead.
            connect = connectString.getBytes("ASCII7");
        } catch (UnsupportedEncodingException ex) {
            connect = connectString.getBytes();
        }

        out.write(connect);
        out.flush();

        // Read the proxy's response up to the blank line, keeping only the
        // status line.

        String retval = "";
        // Only the first 200 bytes of the status line are kept; a longer line is truncated, not
        // rejected.
        byte[] b = new byte[200];
        int i = 0;
        // j counts consecutive line feeds while carriage returns are skipped, so the loop stops at
        // the first empty line. eol turns true after the first line, so later header bytes are
        // read but discarded. Example: "HTTP/1.0 200 OK\r\nVia: x\r\n\r\n" stores "HTTP/1.0 200
        // OK" and exits on the final line feed.
        int j = 0;
        boolean eol = false;

        InputStream in = tunnel.getInputStream();
        while (j < 2) {
            int ch = in.read();
            if (ch < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            if (ch == '\n') {
                eol = true;
                ++j;
                continue;
            }
            if (ch == '\r') {
                continue;
            }
            j = 0;
            if (!eol && i < b.length) {
                b[i++] = (byte) ch;
            }
        }

        try {
            retval = new String(b, 0, i, "ASCII7");
        } catch (UnsupportedEncodingException ex) {
            retval = new String(b, 0, i);
        }

        // Matches any HTTP version and reason phrase, ignoring case, such as "HTTP/1.1 200
        // Connection established" or "http/2 200". A 407 or any other status throws here.
        if (!retval.trim().matches("(?i)HTTP/\\d+(\\.\\d+)?\\s+200(\\s.*)?")) {
            throw new IOException("Unable to tunnel through " + tunnelHost + ":" + tunnelPort
                    + ".  Proxy returns \"" + retval + "\"");
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return socketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return socketFactory.getSupportedCipherSuites();
    }

}
