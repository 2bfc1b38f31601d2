package com.sollavik.focus.director.settings;

/** Runnable that refreshes the SSL tab. */
final class SslTabRunnable implements Runnable {
	SslTabRunnable(DirectorSSLTab sslTab) {
		this.sslTab = sslTab;
	}

	final DirectorSSLTab sslTab;

	@Override
    public void run() {
		// Only calls refresh, so the tab can be handed to anything that takes a Runnable.
		sslTab.refresh();
    }
}
