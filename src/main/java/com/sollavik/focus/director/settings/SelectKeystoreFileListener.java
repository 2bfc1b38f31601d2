/*
 * Action listener that opens a file chooser through UIUtilities.chooseFile, passing
 * DirectorSSLTab.parent, the tab's keystore text field and a localized title.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ui.UIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectKeystoreFileListener implements ActionListener {

    final DirectorSSLTab tab;

    SelectKeystoreFileListener(DirectorSSLTab tab) {
        this.tab = tab;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UIUtilities.chooseFile(DirectorSSLTab.parent, tab.keyStoreFileTextField, tab.uistrings.getText("SelectKeystoreFileTitle"));
    }
}
