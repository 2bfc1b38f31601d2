package com.sollavik.focus.director.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that applies the settings of the Director log tab.
 */
final class LogTabApplyListener implements ActionListener {

    final DirectorLogTab tab;
    
    LogTabApplyListener(DirectorLogTab tab) {
        this.tab = tab;
    }
    
    /**
     * This method will update logging configuration immediately.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Calls apply, not save; LogTabSaveListener is the one that calls save.
        tab.apply();
    }
}
