/*
 * Action listener that calls checkSettings on the DirectorSSLTab it was built with each time an
 * action fires.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SslCheckListener implements ActionListener {

    final DirectorSSLTab tab;

    SslCheckListener(DirectorSSLTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tab.checkSettings();
    }
}
