/*
 * Creates SSL listening sockets for RMI exports. Each constructor loads the default SSL setup
 * through SSLUtil once and keeps its server socket factory. createServerSocket then opens a socket
 * with the backlog from ServerSettings, on either the port RMI requests or a fixed port given at
 * construction.
 */
package com.sollavik.focus.common.rmi;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.util.SSLUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

import javax.net.ssl.SSLServerSocket;

public class SSLServerSocketFactory implements RMIServerSocketFactory {

    private javax.net.ssl.SSLServerSocketFactory sslServerSocketFactory = null;
    /**
     * The value -1 means no override, so RMI's requested port is used; any other value replaces
     * that port on every call.
     */
    private int overridePort = -1;

    public SSLServerSocketFactory() {
        SSLUtil sslUtil = new SSLUtil();
        if (sslUtil.loadDefault()) {
            this.sslServerSocketFactory = sslUtil.getServerSocketFactory();
        }
    }

    public SSLServerSocketFactory(int port) {
        this.overridePort = port;
        SSLUtil sslUtil = new SSLUtil();
        if (sslUtil.loadDefault()) {
            this.sslServerSocketFactory = sslUtil.getServerSocketFactory();
        }
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        int portNumber = port;
        if (overridePort != -1) {
            portNumber = overridePort;
        }
        // Stays null when loadDefault failed in the constructor; in that case no socket is opened
        // and null is returned.
        SSLServerSocket localSSLServerSocket = null;
        if (this.sslServerSocketFactory != null) {
            localSSLServerSocket = (SSLServerSocket) this.sslServerSocketFactory.createServerSocket(portNumber, ServerSettings.getServerSocketBacklog());
        }
        return localSSLServerSocket;
    }
}
