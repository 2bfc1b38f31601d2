package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that shows the secondary log contents of the Director log tab.
 */
final class LogTabSecondaryListener implements ActionListener {

    final DirectorLogTab tab;

    LogTabSecondaryListener(DirectorLogTab tab) {
        this.tab = tab;
    }

    /**
     * Show secondary log contents.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Calls refreshSecondary rather than refreshLog, so only the secondary log view changes.
        tab.refreshSecondary();
    }
}
