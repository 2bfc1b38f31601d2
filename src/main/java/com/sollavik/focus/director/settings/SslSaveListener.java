/*
 * Action listener that forwards each action event to applySettings on the DirectorSSLTab passed to
 * its constructor.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SslSaveListener implements ActionListener {

    final DirectorSSLTab tab;

    SslSaveListener(DirectorSSLTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tab.applySettings();
    }
}
