package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that refreshes the log view of the Director log tab.
 */
final class LogTabRefreshListener implements ActionListener {

    final DirectorLogTab tab;

    LogTabRefreshListener(DirectorLogTab tab) {
        this.tab = tab;
    }

    /**
     * Simple method that updates the contents of the log WYSIWYG pane.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Same action as LogTabUpdateListener; it calls refreshLog and keeps no state.
        tab.refreshLog();
    }
}
