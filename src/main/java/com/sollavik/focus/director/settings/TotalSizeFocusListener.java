package com.sollavik.focus.director.settings;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener that keeps the total log size field consistent with the file size field.
 */
final class TotalSizeFocusListener extends FocusAdapter {

    final DirectorLogTab tab;

    TotalSizeFocusListener(DirectorLogTab tab) {
        this.tab = tab;
    }

    /**
     * If the size of a single log file is increased, check the total maximum size of all
     * log file set is appropriately increased as well.
     */
    @Override
    public void focusLost(FocusEvent e) {
        // Temporary focus losses are ignored, so the total is adjusted only when focus really
        // leaves the field.
        if (!e.isTemporary()) {
            int fileSize = ((Integer) Integer.valueOf(tab.fileSizeField.getText())).intValue();
            int totalSize = ((Integer) Integer.valueOf(tab.totalSizeField.getText())).intValue();
            // The file size is divided by 1024, rounding up. Example: 1500 gives 2, so a total of
            // 1 becomes 2 and a total of 5 stays.
            fileSize = (int) Math.ceil(fileSize / 1024.d);
            int size = Math.max(fileSize, totalSize);
            String sizeText = (new Integer(size)).toString();
            tab.totalSizeField.setText(sizeText);
        }
    }
}
