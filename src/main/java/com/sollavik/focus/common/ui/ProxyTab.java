/*
 * Holds the proxy controls that a subclass builds and lays out, and turns their contents into
 * checks and settings. The constructor runs the subclass's string, layout and listener steps in
 * that order. loadSettings and applySettings move values through the subclass's load and collect,
 * while the check, restart, settings and test methods read the fields directly. The password is
 * always taken from the first password field; the second serves only the match check.
 */
package com.sollavik.focus.common.ui;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;
import com.sollavik.focus.common.util.Base64Codec;
import com.sollavik.focus.common.util.UIStrings;

import java.awt.Component;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Base of a settings dialog's proxy tab: the proxy on/off box, address, port, user name and
 * password (entered twice), and a test through the proxy. The subclass lays the controls out and
 * moves the values between them and the settings.
 */
public abstract class ProxyTab extends JPanel {
	public static final long serialVersionUID = 1L;

	public UIStrings uistrings;
	public String serviceControlName;

	public JCheckBox enableProxyCheckBox;
	public JLabel proxyURLLabel;
	public JTextField proxyURLField;
	public JLabel proxyPortLabel;
	public JTextField proxyPortField;
	public JLabel userNameLabel;
	public JTextField userNameField;
	public JLabel password1Label;
	public JPasswordField password1Field;
	public JLabel password2Label;
	public JPasswordField password2Field;
	public JButton testButton;

	private ServerSettings loadedSettings = null;

	/**
	 * These run inside the superclass constructor, before any field initializer of the subclass,
	 * so the overrides must not rely on subclass fields; buildLayout must create the controls that
	 * everything else here uses.
	 */
	protected ProxyTab() {
		initStrings();
		buildLayout();
		addListeners();
	}

	protected abstract void initStrings();

	protected abstract void buildLayout();

	protected abstract void addListeners();

	protected abstract void updateControlStates();

	public abstract void load(ServerSettings settings);

	public abstract void collect(ServerSettings settings);

	protected abstract void showTab(JPanel panel);

	protected abstract JDialog getDialog();

	protected abstract UIStrings getStrings();

	/**
	 * Shows the given settings.
	 */
	public void loadSettings(ServerSettings settings) {
		// Only the reference is kept, so a later loadSettings() shows this object as it is then,
		// including any changes made to it since.
		loadedSettings = settings;
		load(settings);
	}

	/**
	 * Shows the settings last loaded again.
	 */
	public void loadSettings() {
		if (loadedSettings != null) {
			load(loadedSettings);
		}
	}

	/**
	 * Puts the tab's values into the given settings.
	 */
	public void applySettings(ServerSettings settings) {
		collect(settings);
	}

	public Component getDialogParent() {
		return getDialog();
	}

	public void proxyEnabledChanged() {
		updateControlStates();
	}

	/**
	 * Whether the proxy as entered differs from the given settings, which the running service
	 * takes on only when it restarts.
	 */
	public boolean isRestartRequired(ServerSettings old) {
		// An unreadable port falls back to the old one, so text such as "abc" never counts as a
		// change by itself; with old port 8080 and field "8081" the result is true.
		int port = old.httpProxyPort;
		try {
			port = Integer.parseInt(proxyPortField.getText().trim());
		} catch (NumberFormatException e) {
		}
		// Text fields are compared trimmed and the password as typed; old's URL, user name and
		// password must not be null, since equals is called on them.
		return (old.httpProxyEnabled != enableProxyCheckBox.isSelected()) || !old.httpProxyURL.equals(proxyURLField.getText().trim())
				|| (old.httpProxyPort != port) || !old.httpProxyUserName.equals(userNameField.getText().trim())
				|| !old.httpProxyPassword.equals(new String(password1Field.getPassword()));
	}

	/**
	 * The proxy as entered.
	 */
	public ProxySettings getProxySettings() {
		ProxySettings settings = new ProxySettings();
		settings.setHttpProxyEnabled(enableProxyCheckBox.isSelected());
		settings.setProxyHost(proxyURLField.getText().trim());
		try {
			// When the port is not a number, it is left as a new ProxySettings holds it.
			settings.setProxyPort(Integer.parseInt(proxyPortField.getText().trim()));
		} catch (NumberFormatException e) {
		}
		settings.setProxyUser(userNameField.getText().trim());
		settings.setProxyPassword(new String(password1Field.getPassword()));
		return settings;
	}

	/**
	 * Requests the vendor's web site (or, for https, its transaction server) through the proxy as
	 * entered, and returns the HTTP response code, or -1 when no response came.
	 */
	public int testConnection(boolean https) {
		ProxySettings settings = getProxySettings();
		try {
			String url = Config.getService().getString(https ? ConfigSettings.authorizeUrl : ConfigSettings.serialNumberUrl);
			// The entered host and port are used as given; a port outside 0 to 65535 makes
			// InetSocketAddress throw, which ends in -1 like any other failure.
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.getProxyHost(), settings.getProxyPort()));
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Credentials are sent only when a user name is entered, as Basic proxy authorization
			// of "user:password" encoded from UTF-8.
			if (settings.getProxyUser().length() > 0) {
				String auth = settings.getProxyUser() + ":" + settings.getProxyPassword();
				connection.setRequestProperty("Proxy-Authorization", "Basic " + Base64Codec.encode(auth));
			}
			// Any HTTP status counts as a response, so a 407 from the proxy or a 404 from the
			// server is returned as that code rather than -1.
			int code = connection.getResponseCode();
			connection.disconnect();
			return code;
		} catch (Throwable t) {
			return -1;
		}
	}

	/**
	 * With the proxy on and set by hand, the address must be filled, the port must lie in 1 to
	 * 65535 and the two passwords must match; otherwise a message is shown and false returned.
	 */
	public boolean validateSettings() {
		if (!enableProxyCheckBox.isSelected() || !proxyURLField.isEnabled()) {
			return true;
		}
		JTextField badField = null;
		String message = null;
		// -1 stands for an unreadable port, so "abc" and "" fail the range check just as "0" and
		// "70000" do.
		int port = -1;
		try {
			port = Integer.parseInt(proxyPortField.getText().trim());
		} catch (NumberFormatException e) {
		}
		// Only the first failing check is reported, in the order address, port, passwords.
		if (proxyURLField.getText().trim().length() == 0) {
			badField = proxyURLField;
			message = getStrings().getText("InvalidProxyAddressErr");
		} else if ((port < 1) || (port > 65535)) {
			badField = proxyPortField;
			message = AppContext.getFormattedString("ProxyPortRangeErr").toString();
		} else if (!new String(password1Field.getPassword()).equals(new String(password2Field.getPassword()))) {
			badField = password2Field;
			message = getStrings().getText("ProxyPasswordsMismatch");
		}
		if (badField == null) {
			return true;
		}
		JOptionPane.showMessageDialog(this, message, serviceControlName, JOptionPane.WARNING_MESSAGE);
		// The tab is brought forward before focusing, so the selected field is one the user can
		// see.
		showTab(this);
		badField.requestFocus();
		badField.selectAll();
		return false;
	}
}
