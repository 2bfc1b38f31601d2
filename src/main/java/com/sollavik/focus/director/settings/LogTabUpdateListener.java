package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that refreshes the log view of the Director log tab.
 */
final class LogTabUpdateListener implements ActionListener {

    final DirectorLogTab tab;

    LogTabUpdateListener(DirectorLogTab tab) {
        this.tab = tab;
    }

    /**
     * Refresh the logging tab, using new settings.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Same action as LogTabRefreshListener; it calls refreshLog and keeps no state.
        tab.refreshLog();
    }
}
