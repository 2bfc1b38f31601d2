/*
 * Holds connection settings for a server: an active flag, a host, a port and credentials, with
 * plain getters and setters. The no-argument constructor gives an inactive entry with empty
 * strings and port 80, while the full constructor stores its arguments as given, nulls included.
 */
package com.sollavik.focus.tools.common;

public class ServerSettings {
	private boolean active;
	private String host;
	private int port;
	private String username;
	private String password;
	private String domain;

	public ServerSettings() {
		active = false;
		host = "";
		port = 80;
		username = "";
		password = "";
		domain = "";
	}

	public ServerSettings(boolean active, String host, int port, String username, String password, String domain) {
		this.active = active;
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.domain = domain;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean val) {
		this.active = val;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String val) {
		this.password = val;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String val) {
		this.username = val;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int val) {
		this.port = val;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String val) {
		this.host = val;
	}

	/**
	 * Clears the active flag; any Throwable inside is swallowed, so the call never fails.
	 */
	public void deactivate() {
		try {
			active = false;
			if (active) {
			}
		} catch (Throwable unused) {
		}
	}

}
