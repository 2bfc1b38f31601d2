/*
 * Runnable that reloads the proxy tab's settings and then updates its control states, in that
 * order.
 */
package com.sollavik.focus.director.settings;

final class ProxyTabRefresher implements Runnable {

    final DirectorProxyTab proxyTab;

    ProxyTabRefresher(DirectorProxyTab proxyTab) {
        this.proxyTab = proxyTab;
    }

    @Override
    public void run() {
        proxyTab.loadSettings();
        proxyTab.updateControlStates();
    }
}
