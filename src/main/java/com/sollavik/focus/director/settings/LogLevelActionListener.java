package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.ServerSettings;
import com.sollavik.focus.common.config.Config;
import com.sollavik.focus.common.config.ConfigSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Action listener that stores the log level selected in the Director log tab.
 */
final class LogLevelActionListener implements ActionListener {

    final DirectorLogTab tab;

    LogLevelActionListener(DirectorLogTab tab) {
        this.tab = tab;
    }

    /**
     * Listener for when log level is changed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String logDirectory = ServerSettings.getLogDirectory();

        // ignore if the current log directory does not exist
        if (!(new File(logDirectory)).exists()) {
            return;
        }

        String selectedItem = tab.levelComboBox.getSelectedItem().toString();

        // Any failure while reading or writing the setting is swallowed, so the stored level may
        // differ from the selection.
        try {
            // The level is written only when it differs from the stored value.
            if (!selectedItem.equals(Config.getService().getString(ConfigSettings.logLevel))) {
                Config.getService().setString(ConfigSettings.logLevel, selectedItem);
            }
        } catch (Throwable t) {
            // ignored
        }
    }
}
