/*
 * Refreshes the holder's pending settings from the proxy tab and then the security tab;
 * hasProxyChanges runs it on the event thread before comparing proxy settings with the current
 * ones.
 */
package com.sollavik.focus.director;

import com.sollavik.focus.director.settings.DirectorProxyTab;
import com.sollavik.focus.director.settings.SecurityTab;

final class ApplyProxySecurityRunnable implements Runnable {
	final SettingsHolder owner;
	ApplyProxySecurityRunnable(SettingsHolder hostHolder) {
		owner = hostHolder;
	}
	
	@Override
	public void run() {
	    DirectorProxyTab.getInstance().applySettings(owner.pending);
	    SecurityTab.getInstance().collectSettings(owner.pending);
	}
}
