package com.sollavik.focus.common;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.proxy.ProxyInfo.ProxyType;

/**
 * Simple class to wrap the "real" XMPPConnection object from SMACK, allowing our applications to provide a simpler XMPP interface.
 */
public class XmppClient {

	/**
	 * Defaults used by the no-argument constructor. getConnection() and buildConfiguration() read
	 * host, port and reconnectionAllowed at connect time, so setters only take effect if called
	 * before connect().
	 */
	String host = "xmpp.acme.example";
	int port = 5222;
	String accountId = null;
	String password = null;
	boolean reconnectionAllowed = true;
	boolean deleteAccountOnDisconnect = false;

	XMPPConnection connection = null;
	PacketListener packetListener = null;
	CollectorListener callback = null;

	/**
	 * Default constructor
	 */
	public XmppClient() {
		configure();
	}

	/**
	 * Alternate constructor;
	 * 
	 * @param host
	 *            Hostname or IPAddress of the XMPP server
	 * @param port
	 *            Port Number upon which the XMPP server is listening.
	 * @param accountId
	 *            The XMPP account name (jabber ID) to use to log in
	 * @param password
	 *            the XMPP account's password
	 * @param callback
	 *            a CollectorListener instance (the XMPPClient object will invoke this object to handle incoming XMPP messages)
	 */
	public XmppClient(String host, int port, String accountId, String password, CollectorListener callback) {
		this.host = host;
		this.port = port;
		this.accountId = accountId;
		this.password = password;
		this.callback = callback;
		configure();
	}

	private void configure() {
		// Send "heartbeats" every 60 seconds:
		SmackConfiguration.setKeepAliveInterval(60 * 1000);
		// SmackConfiguration settings are static, so every XmppClient constructed changes them for
		// all Smack connections in the JVM: a 60000 ms keep-alive and a 15000 ms reply timeout.
		SmackConfiguration.setPacketReplyTimeout(15 * 1000);
	}

	/**
	 * Sets the XMPP host (the server to which we will connect).
	 * 
	 * @param host
	 *            Hostname or IP address of the XMPP host server.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets the XMPP TCP port number upon which the host server is listening.
	 * 
	 * @param port
	 *            TCP Port number (5222 is default)
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Gets the account ID used by this instance of XMPPClient.
	 * 
	 * @return the account ID
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * Sets the account name (jabber ID) this instance of XMPPClient will use when logging in.
	 * 
	 * @param accountId
	 *            AccountID (account name)
	 */
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	/**
	 * Sets the password for this instance to use when logging in.
	 * 
	 * @param password
	 *            Password.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Indicates if this instance should delete the account when disconnecting. Defaults to false - set to true only when tearing down the system.
	 * 
	 * @param deleteAccountOnDisconnect
	 *            true to delete the account upon disconnect; false otherwise.
	 */
	public void setDeleteAccountOnDisconnect(boolean deleteAccountOnDisconnect) {
		this.deleteAccountOnDisconnect = deleteAccountOnDisconnect;
	}

	/**
	 * Sets whether or not we should automatically reconnect if there is a connection failure. Default is true; if you set this to false you will be responsible for coding a reconnection strategy.
	 * 
	 * @param reconnectionAllowed
	 *            true to allow XMPP library to build-in algorithm to automatically reconnect to failed connections.
	 */
	public void setReconnectionAllowed(boolean reconnectionAllowed) {
		this.reconnectionAllowed = reconnectionAllowed;
	}

	/**
	 * Indicates whether we are currently connected AND have completed the logon sequence. This method is a convenience method; internally it checks connection.isAuthenticated().
	 * 
	 * @return true if this instance of the XMPPClient is successfully connected to the host AND logged in; false otherwise.
	 */
	public boolean isAuthenticated() {
		// The connection is null before connect() and after disconnect(), and is reported as not
		// authenticated then.
		if (connection == null) {
			return false;
		}
		if (connection.isAuthenticated()) {
			return true;
		}
		return false;
	}

	/**
	 * Connect to the XMPPServer. This method must succeed BEFORE attempting to login!
	 * 
	 * @throws XMPPException
	 *             if there is a problem connecting to the XMPP server.
	 */
	public void connect() throws XMPPException {
		// If getConnection() throws, the assignment does not happen and the field keeps its
		// previous value.
		connection = getConnection();
	}

	/**
	 * Login to the XMPP Server using the account-id and password provided to the constructor. This method must succeed AFTER connect() and BEFORE any other method (other than registerPacketListener()) can be
	 * used! Convenience method; internally this method attempts the login with account creation allowed.
	 * 
	 * @throws XMPPException
	 *             if the server, for some reason, fails to acknowledge that the log-in was successful.
	 */
	public void login() throws XMPPException {
		// Always allows account creation; use loginAllowingAccountCreation(false) to get the
		// original login failure thrown without trying it.
		this.login(this.accountId, this.password);
	}

	/**
	 * Login to the XMPP Server using the account-id and password provided to the constructor. This method must succeed AFTER connect() and BEFORE any other method (other than registerPacketListener()) can be
	 * used!
	 * 
	 * @param allowAccountCreation
	 *            a boolean value indicating whether or not this method should attempt to create the XMPP account if the credentials provided do not succeed in logging in. Note: The XMPP server will only
	 *            permit account creation if its configuration allows it.
	 * 
	 * @throws XMPPException
	 *             if the server, for some reason, fails to acknowledge that the log-in was successful.
	 */
	public void loginAllowingAccountCreation(boolean allowAccountCreation) throws XMPPException {
		this.attemptLogin(this.accountId, this.password, allowAccountCreation);
	}

	private void login(String accountName, String newPassword) throws XMPPException {
		this.attemptLogin(accountName, newPassword, true);
	}
	
	private void attemptLogin(String accountName, String newPassword, boolean allowAccountCreation) throws XMPPException {
		if (accountName == null) {
			throw new XMPPException("No account name specified!");
		}
		if (connection == null || !connection.isConnected()) {
			throw new XMPPException("Not connected!");
		}
		// The chosen password is stored in the field, so later logins and account creation use it
		// too.
		if (newPassword == null) {
			throw new XMPPException("No password specified!");
		} else {
			password = newPassword;
		}
		try {
			Logger.log(Level.FINE, "Attempting to log in to remote XMPP server using accountID: " + accountId);
			connection.login(this.accountId, this.password);
			Logger.log(Level.FINE, "Login attempt succeeded.");
		} catch (XMPPException ex) {
			Logger.log(Level.FINE, "While logging in, caught XMPPException: " + ex.getClass().getName() + " : " + ex.getMessage());
			Logger.log(Level.FINE, "Login attempt failed.");
			// Without account creation, the original login failure reaches the caller.
			if (!allowAccountCreation) {
				throw ex;
			}

			if (connection.getAccountManager().supportsAccountCreation()) {
				Logger.log(Level.FINE, "XMPP Server claims to support account creation; about to try...");
                // The attribute names are only logged; account creation below sends just the name
                // and password.
                Iterator<String> iter = connection.getAccountManager().getAccountAttributes().iterator();
                while(iter.hasNext()) {
                	String attributeName = iter.next();
                	Logger.log(Level.FINER, "XMPP AccountManager reports an attribute name: " + attributeName);
                }
                
                
				try {
					// The failed connection is closed and cleared. createAccount opens its own
					// connections, and a fresh one is opened after it for the real login.
					connection.disconnect();
					connection = null;

					createAccount(accountId, password);
					Logger.log(Level.FINE, "XMPP account created OK.");

					// If this throws, the field stays null until the next connect().
					connection = getConnection();
				
					connection.login(accountId, password);
					Logger.log(Level.FINE, "Login attempt succeeded using newly created account.");
					
				} catch (XMPPException e) {
					Logger.log(Level.FINE, "Unable to create new account.");
				}
			} else {
				Logger.log(Level.FINE, "Server does not support account creation.");
			}

		}
		
		// A login that still failed, with or without account creation, reaches the caller as an
		// XMPPException; the connection may be null here if account creation failed after the
		// disconnect above.
		if (connection == null || !connection.isAuthenticated()) {
			Logger.log(Level.FINE, "Unable to login.");
			throw new XMPPException("Unable to login.");
		}

	}

	/**
	 * Indicates whether this instance of the XMPPClient is currently connected to the XMPP server. This method returns true if either connect() or login() have succeeded, and false if the instance of XMPPConnection is
	 * null or has not been marked as connected by the library
	 * 
	 * @return true if connected; false otherwise.
	 */
	public boolean isConnected() {
		if (connection == null) {
			return false;
		}
		return connection.isConnected();
	}

	/**
	 * Registers a listener for incoming XMPP messages that hands them to this instance's callback.
	 */
	public void registerPacketListener() {
		packetListener = new IncomingMessageListener(this);
		// Only messages of type normal reach the listener. Call this after connect(), since it
		// uses the current connection, which a later connect() or account creation replaces.
		connection.addPacketListener(packetListener, new MessageTypeFilter(Type.normal));
	}

	private XMPPConnection getConnection() throws XMPPException {

		Logger.log(Level.FINE, "XMPPClient.getConnection() using address: " + host + ":" + port + "...");

		XMPPConnection conn = null;

		try {

			Logger.log(Level.FINE, "Connecting to XMPP server at name: " + host);
			// getAllByName throws UnknownHostException rather than returning an empty array, so
			// each loop below runs at least once.
			InetAddress[] addrs = InetAddress.getAllByName(host);
			for (int i = 0; i < addrs.length; i++) {
				Logger.log(Level.FINE, "DNS reports XMPP server address (" + (i + 1) + " of " + addrs.length + "): " + addrs[i].getHostAddress());
			}

			// There are two different mechanisms we could use for
			// reconnection.
			// We can let the XMPP library handle it, in which case
			// we *connect* to the XMPP Server using its DNS name (not its IP
			// address).
			// OR, we can handle reconnection outside of the library, in which
			// case we cannot use DNS Name
			// but must connect using the XMPP Server's IP address.
			if (reconnectionAllowed) {
				Logger.log(Level.FINE, "We are using the XMPP library's built-in reconnection manager.");
				Logger.log(Level.FINE, "Since we are using the XMPP library's built-in reconnection manager," + " we need to connect via the XMPP Server's DNS name, not"
						+ " directly to its IP Address(es).");
				int addr = 0;
				// Every attempt uses the host name, and the loop stops after addrs.length attempts
				// because a failure at index addrs.length - 1 is rethrown. For example, 2 resolved
				// addresses give 2 attempts, not 6.
				while (addr < (addrs.length * 3)) {
					String serverName = host;
					try {
						Logger.log(Level.FINE, "Connecting to serverName: " + serverName);
						ConnectionConfiguration config = buildConfiguration(serverName);
						Logger.log(Level.FINE, "... constructing XMPPConnection object...");
						conn = new XMPPConnection(config);
						Logger.log(Level.FINE, "... constructed; about to connect...");
						conn.connect();
						Logger.log(Level.FINE, "... connected.");
						Logger.log(Level.FINE, "Connected to XMPP server at serverName: " + serverName);
						return conn;
					} catch (XMPPException ex) {
						Logger.log(Level.FINE, "... caught XMPPException: " + ex.getMessage());
						if (addr >= addrs.length - 1) {
							throw ex;
						}
					}
					addr += 1;
				}

			} else {
				Logger.log(Level.FINE, "We are not using the XMPP library's built-in reconnection manager.");
				Logger.log(Level.FINE, "Since we are not using the XMPP library's built-in reconnection manager," + " we need to connect via the XMPP Server's IP Address(es),"
						+ " not DNS Name.");
				int addr = 0;
				// One attempt per resolved address, in the order DNS returned them. The failure
				// from the last address reaches the caller.
				while (addr < addrs.length) {

					String serverName = addrs[addr].getHostAddress();

					try {
						Logger.log(Level.FINE, "Connecting to address: " + serverName);
						ConnectionConfiguration config = buildConfiguration(serverName);
						Logger.log(Level.FINE, "... constructing XMPPConnection object...");
						conn = new XMPPConnection(config);
						Logger.log(Level.FINE, "... constructed; about to connect...");
						conn.connect();
						Logger.log(Level.FINE, "... connected.");
						Logger.log(Level.FINE, "Connected to XMPP server at address: " + serverName);
						// Return when connection succeeds.
						return conn;
					} catch (XMPPException ex) {
						Logger.log(Level.FINE, "... caught XMPPException: " + ex.getMessage());
						// This address failed to connect; give up once all
						// available addresses have been tried.
						if (addr >= addrs.length - 1) {
							throw ex;
						}
					}
					addr += 1;
				}

			}
		} catch (UnknownHostException e) {
			Logger.log(Level.FINE, "During XMPPClient.getConnection(), caught " + e.getClass().getName() + " - " + e.getMessage());
			throw new XMPPException("Unknown Host Exception: " + e.getMessage());

		}

		if (conn == null) {
			throw new XMPPException("Not connected.");
		}
		return conn;
	}

	private ConnectionConfiguration buildConfiguration(String serverName) {

		/*
		 * The ConnectionConfiguration takes the address to connect to (DNS name or IP address) and, separately, the name of the
		 * XMPP service (domain); the configured host is always used as the service name.
		 */

		ConnectionConfiguration config;

		// Proxy settings are reloaded on every call, so each connection attempt uses the current
		// proxy configuration.
		ProxyInfo proxyInfo = getProxyInfo();
		if (proxyInfo == null) {
			proxyInfo = null;
			config = new ConnectionConfiguration(serverName, port, host);
		} else {
			config = new ConnectionConfiguration(serverName, port, host, proxyInfo);
		}
		config.setCompressionEnabled(true);
		config.setSASLAuthenticationEnabled(true);
		config.setSelfSignedCertificateEnabled(false);
		config.setNotMatchingDomainCheckEnabled(true);
		// This matches the branch taken in getConnection(), so library reconnection is only
		// enabled for connections made by host name.
		config.setReconnectionAllowed(reconnectionAllowed);
		config.setRosterLoadedAtLogin(false);

		return config;
	}

	/**
	 * Returns null when the HTTP proxy is disabled, which selects the constructor without a proxy.
	 */
	private ProxyInfo getProxyInfo() {

		ProxySettings proxySettings = new ProxySettings();
		proxySettings.loadSettings();
		if (proxySettings.isHttpProxyEnabled()) {
			return new ProxyInfo(ProxyType.HTTP, proxySettings.getProxyHost(), proxySettings.getProxyPort(), proxySettings.getProxyUser(), proxySettings.getProxyPassword());
		} else {
			return null;
		}

	}

	private void createAccount(String accountName, String accountPassword) throws XMPPException {
		// This local variable shadows the field, so account creation never touches the client's
		// own connection.
		XMPPConnection connection = null;

		try {
			boolean done = false;
			int tryCount = 0;
			// Makes up to 5 tries, each on a new connection. A failed createAccount or login is
			// swallowed, so the method also returns normally after 5 failures. Only a
			// getConnection() failure propagates.
			while (!done && tryCount < 5) {
				connection = getConnection();
				try {
					connection.getAccountManager().createAccount(accountName, accountPassword);
					connection.login(accountName, accountPassword);
					done = true;
				} catch (XMPPException ex) {
					try {
						// The back-off grows linearly: 2000, 4000, 6000, 8000 and 10000 ms, or 30
						// s in the worst case, including a wait after the last try.
						Thread.sleep((2000 * (tryCount + 1)));
					} catch (InterruptedException e) {
						/* Do nothing */
					}
				}
				tryCount++;
			}
		} catch (XMPPException e) {
			throw e;
		} finally {
			if (connection != null) {
				if (connection.isConnected()) {
					connection.disconnect();
				}
				connection = null;
			}
		}
	}

	/**
	 * Convenience method for sending messages; uses default XMPP options (Type.normal).
	 * 
	 * @param user
	 *            The user to whom the message will be delivered
	 * @param domain
	 *            The domain to which the receiving user is homed.
	 * @param message
	 *            The message body
	 * @return true if succeeds.
	 */
	public boolean sendMessage(String user, String domain, String message) {
		return this.sendMessage(user, domain, message, Message.Type.normal);
	}

	/**
	 * Send a message, overriding the XMPP <code>Type</code> of message delivered.
	 * 
	 * @param user
	 *            The user to whom the message will be delivered
	 * @param domain
	 *            The domain to which the receiving user is homed.
	 * @param message
	 *            The message body
	 * @param messageType
	 *            XMPP message type.
	 * @return true if succeeds.
	 */
	public boolean sendMessage(String user, String domain, String message, Message.Type messageType) {
		try {
			// The recipient JID is user@domain. Any failure is reported as false rather than
			// thrown, including a null connection before connect().
			Message msg = new Message(user + "@" + domain, messageType);
			msg.setBody(message);
			connection.sendPacket(msg);
		} catch (Exception e) {
			Logger.log(Level.FINE, "While attempting to deliver message, caught Exception: " + e.getClass().getName() + " : " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Disconnects from the XMPP server.
	 */
	public void disconnect() {
		try {
			if (connection == null) {
				return;
			}
			// The listener is removed first so the callback gets nothing during teardown.
			if (packetListener != null) {
				Logger.log(Level.FINE, "Removing PacketListener for XMPPClient with accountID: " + accountId + "...");
				connection.removePacketListener(packetListener);
				Logger.log(Level.FINE, accountId + " ... PacketListener removed.");
				packetListener = null;
			}

			// Deletion needs an authenticated connection, so it must come before the disconnect
			// loop. A deletion failure is logged and does not stop the disconnect.
			if (deleteAccountOnDisconnect == true && connection.isAuthenticated()) {
				Logger.log(Level.FINE, "About to delete the account...");
				connection.getAccountManager().deleteAccount();
				Logger.log(Level.FINE, "... account deleted.");
			}
		} catch (XMPPException e) {
			Logger.log(Level.FINE, "While attempting to delete account, caught XMPPException: " + e.getClass().getName() + " : " + e.getMessage());
		}

		Logger.log(Level.FINE, "About to disconnect " + accountId + "...");
		int count = 0;
		// Up to 10 attempts, sleeping 500 ms after each one that leaves the connection open, so
		// the wait is at most about 5000 ms. The field is cleared whether or not the disconnect
		// succeeded.
		while (count < 10 && connection.isConnected()) {
			if (count > 0) {
				Logger.log(Level.FINE, "Attempt #" + (count + 1) + " to disconnect " + accountId + "...");
			}
			connection.disconnect();
			if (connection.isConnected()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					/* Do nothing */
				}
			}
			count += 1;
		}
		if (connection.isConnected()) {
			Logger.log(Level.FINE, accountId + " ... unable to disconnect?!");
		} else {
			Logger.log(Level.FINE, accountId + " ... disconnected.");
		}
		connection = null;
	}
}
