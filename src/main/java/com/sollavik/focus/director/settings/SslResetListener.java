/*
 * Action listener that calls applySettings on its DirectorSSLTab when an action fires, the same
 * call SslApplyListener makes.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SslResetListener implements ActionListener {

    final DirectorSSLTab tab;

    SslResetListener(DirectorSSLTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        tab.applySettings();
    }
}
