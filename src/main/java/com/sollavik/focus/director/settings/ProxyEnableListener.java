/*
 * Handles actions on the proxy tab's enable check box. Turning it on requires Yes in a
 * confirmation dialog; on any other answer, the box is cleared and proxyEnabledChanged is not
 * called. Turning it off always notifies the tab through proxyEnabledChanged.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ProxyEnableListener implements ActionListener {

    final DirectorProxyTab proxyTab;

    ProxyEnableListener(DirectorProxyTab proxyTab) {
        this.proxyTab = proxyTab;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        if (proxyTab.enableProxyCheckBox.isSelected()) {
            // Ask for confirmation before enabling the proxy.
            if (JOptionPane.showConfirmDialog(proxyTab.getDialogParent(), proxyTab.uistrings.getText(
                "ConfirmProxyFeature"), AppContext.getPdsName(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                proxyTab.enableProxyCheckBox.setSelected(false);
                return;
            }
        }

        proxyTab.proxyEnabledChanged();
    }
}
