package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.common.util.HostResolver;
import com.sollavik.focus.common.webserver.ProxyDiscovery;
import com.sollavik.focus.director.SettingsHolder;
import com.sollavik.focus.director.servicecontrol.DirectorServiceControl;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

final class ProxyDiscoverListener implements ActionListener {

	ProxyDiscoverListener(DirectorProxyTab argTab) {
		this.proxyTab = argTab;
	}

	final DirectorProxyTab proxyTab;

	@Override
	public void actionPerformed(ActionEvent evt) {
		proxyTab.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		// Apply the pending proxy edits for the discovery
		SettingsHolder pendingEditsChecker = DirectorServiceControl.getInstance().getPendingEditsChecker();
		pendingEditsChecker.saveProxyChanges();

		ProxyDiscovery disco = ProxyDiscovery.getInstance();

		disco.refresh();
		List<HostResolver> destinations = new ArrayList<HostResolver>();
		Set<String> proxies = new HashSet<String>();

		try {

			// Build the destination list
			String prefix = AppContext.getInstance().getHelpPrefix();
			if (prefix.length() > 0) {
				prefix += "-";
			}

			destinations.add(new HostResolver("http://" + prefix + "www.vendor.example"));
			destinations.add(new HostResolver("https://" + prefix + "secure1.vendor.example"));
			destinations.add(new HostResolver("https://" + prefix + "spool1.spoolhost.example"));

			// Step through all destinations and collect the proxies found for each
			Set<HostResolver> foundProxies = new HashSet<HostResolver>();
			for (HostResolver rURL : destinations) {
				Logger.log(Level.CONFIG, "Attempting to locate proxy for destination: " + rURL.getUrlString());

				String proxyURLs = disco.findProxyForURL(rURL.getUrlString(), rURL.getHost());
				List<String> proxyURLsList = ProxyDiscovery.parseProxyList(proxyURLs);
				for (String proxyURL : proxyURLsList) {
					// DIRECT, in any letter case, means no proxy for that destination and is
					// skipped.
					if (!"DIRECT".equalsIgnoreCase(proxyURL)) {
						proxies.add(proxyURL);

						try {
							foundProxies.add(new HostResolver("http://" + proxyURL));
						} catch (Exception e) {
							try {
								foundProxies.add(new HostResolver(proxyURL));
							} catch (Exception e2) {
							}
						}
					}
				}
			}

			if (foundProxies.size() > 0) {
				Logger.log(Level.CONFIG, "Located " + foundProxies.size() + ((foundProxies.size() == 1) ? " proxy." : " (apparently unique) proxies."));

				for (HostResolver foundProxy : foundProxies) {
					Logger.log(Level.CONFIG, "Candidate proxy: " + foundProxy.getUrlString());
				}
			} else {
				Logger.log(Level.CONFIG, "No proxies were located; this may mean that a transparent proxy is active on your network or that a proxy is not required.");
			}

			if (foundProxies.size() > 0) {
				// HashSet order is unspecified, so when several proxies are found, any one of them
				// may fill the fields.
				HostResolver rProxy = foundProxies.iterator().next();
				proxyTab.proxyURLField.setText(rProxy.getHost());
				// A port of -1 means the entry named none, and 80 is used instead.
				proxyTab.proxyPortField.setText(rProxy.getPort() == -1 ? "80" : Integer.toString(rProxy.getPort()));
				proxyTab.userNameField.setText("");
				proxyTab.password1Field.setText("");
				proxyTab.password2Field.setText("");

				StringBuilder proxiesString = new StringBuilder();
				for (HostResolver proxy : foundProxies) {
					proxiesString.append(proxy.getUrlString() + "\n");
				}

				// The cursor is reset before each modal box so it does not stay busy while the box
				// is open.
				proxyTab.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), proxyTab.uistrings.getText((foundProxies.size() > 1) ? "SuccessfullyLocatedProxiesMessage" : "SuccessfullyLocatedProxyMessage") + proxiesString.toString(), AppContext.getPdsName(), JOptionPane.INFORMATION_MESSAGE);
			} else {
				proxyTab.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
				JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), proxyTab.uistrings.getText("UnableToLocateProxyWarning"), AppContext.getPdsName(), JOptionPane.WARNING_MESSAGE);
			}

		} catch (Exception e) {
		}

		// Restore the pending edits
		pendingEditsChecker.revertProxyChanges();
		// This runs after any Exception from the try block because the catch above ignores it.
		proxyTab.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
	}
}
