package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that saves the settings of the Director log tab.
 */
final class LogTabSaveListener implements ActionListener {

    final DirectorLogTab tab;
    
    LogTabSaveListener(DirectorLogTab tab) {
        this.tab = tab;
    }

    /**
     * This method will update logging configuration.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Calls save, not apply; LogTabApplyListener is the one that calls apply.
        tab.save();
    }
}
