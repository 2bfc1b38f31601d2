/*
 * Applies the Enable All button's current action to every data format entry except the
 * octet-stream one. It chooses to enable, disable or toggle by matching the button label against
 * the UI strings, then repaints the table.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.DocumentHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

/**
 * Simple action listener. Used to process "Enable All" clicks.
 */
final class EnableAllActionListener implements ActionListener {

    final DataFormatsDialog dialog;

    EnableAllActionListener(DataFormatsDialog d) {
        dialog = d;
    }

    /**
     * Enables, disables or toggles all items, depending on the current button label.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Iterator<PriorityEntry> entries = dialog.dataFormatsTableModel.getEntries().iterator();
        while (entries.hasNext()) {
            PriorityEntry thisEntry = entries.next();
            if (thisEntry != null && thisEntry.rank != DocumentHelper.FORMAT_OCTET_STREAM) {
                // The label is read for each entry; if it matches none of the three labels, no
                // entry changes.
                String text = dialog.enableAllButton.getText();
                if (text.equals(DirectorSettings.getUIStrings().getText("EnableAllLabel"))) {
                    thisEntry.enabled = true;
                } else if (text.equals(DirectorSettings.getUIStrings().getText("DisableAllLabel"))) {
                    thisEntry.enabled = false;
                } else if (text.equals(DirectorSettings.getUIStrings().getText("ToggleAllLabel"))) {
                    thisEntry.enabled = !thisEntry.enabled;
                }
            }
        }
        // Entries are changed in place with no table model event fired, so this repaint is what
        // shows the new values.
        dialog.dataFormatsTable.repaint();
    }
}
