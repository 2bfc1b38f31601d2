package com.sollavik.focus.director.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Simple key listener. Used to process modifier keys in the data formats dialog.
 */
final class ModifierKeyListener extends KeyAdapter {

    final DataFormatsDialog dialog;
    /**
     * Both flags are kept so that releasing one modifier can restore the label of the other if it
     * is still held.
     */
    boolean ctrlDown = false;
    boolean shiftDown = false;

    ModifierKeyListener(DataFormatsDialog d) {
        dialog = d;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // when ctrl key is pressed, change "Enable All" button label to "Disable All"
        // when shift key is pressed, change "Enable All" button label to "Toggle All"
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            ctrlDown = true;
            // The label follows the most recently pressed modifier. For example, pressing Ctrl
            // then Shift shows "Toggle All".
            dialog.enableAllButton.setText(DirectorSettings.getUIStrings().getText("DisableAllLabel"));
        } else if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = true;
            dialog.enableAllButton.setText(DirectorSettings.getUIStrings().getText("ToggleAllLabel"));
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // when a modifier key is released, show the label of the other modifier if it is still down, else the default
        if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
            ctrlDown = false;
            dialog.enableAllButton.setText(DirectorSettings.getUIStrings().getText(shiftDown ? "ToggleAllLabel" : "EnableAllLabel"));
        } else if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
            shiftDown = false;
            // For example, holding Ctrl and Shift and then releasing Shift brings back "Disable
            // All".
            dialog.enableAllButton.setText(DirectorSettings.getUIStrings().getText(ctrlDown ? "DisableAllLabel" : "EnableAllLabel"));
        }
    }
}
