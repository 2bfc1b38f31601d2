package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.DocumentHelper;
import com.sollavik.focus.common.config.Config;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Simple mouse listener. Used to process clicks on the data formats table of
 * the data formats dialog.
 */
final class DataFormatsMouseListener extends MouseAdapter {

    final DataFormatsDialog dialog;

    DataFormatsMouseListener(DataFormatsDialog d) {
        super();
        dialog = d;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Double-clicks are acted on only while the configuration is not read-only;
        // otherwise the click is ignored.
        if (e.getClickCount() == 2 && !Config.getService().isReadOnly()) {
            // double-clicking toggles the "Enabled" state, so find out which item is selected
            int selectedRow = dialog.dataFormatsTable.getSelectedRow();
            int colIndex = dialog.tableSorter.findColumn("Format Code");
            short code = Short.parseShort(dialog.tableSorter.getValueAt(selectedRow, colIndex).toString());

            // The octet-stream format is never toggled here, so its enabled state cannot be
            // changed by double-clicking.
            if (selectedRow == -1 || code == DocumentHelper.FORMAT_OCTET_STREAM)
                return;

            colIndex = dialog.tableSorter.findColumn("Enabled");
            Object o = dialog.tableSorter.getValueAt(selectedRow, colIndex);
            if (o instanceof Boolean) {
                Boolean b = (Boolean) o;
                dialog.tableSorter.setValueAt((b.booleanValue() ? Boolean.FALSE : Boolean.TRUE), selectedRow, colIndex);
                // The whole table is told its data changed so the sorted view redraws the new
                // Enabled value.
                dialog.tableSorter.fireTableDataChanged();
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        Point p = new Point(x, y);
        // rowAtPoint gives -1 when the pointer is outside every row; then nothing is selected.
        int row = dialog.dataFormatsTable.rowAtPoint(p);
        if (row != -1) {
            int col = dialog.tableSorter.findColumn("Mime Type");
            int enabledCol = dialog.tableSorter.findColumn("Enabled");
            Object entry = dialog.tableSorter.getValueAt(row, col);
            Object enabledEntry = dialog.tableSorter.getValueAt(row, enabledCol);
            System.out.println(entry.toString() + " - " + (((Boolean)enabledEntry).booleanValue() ? "Enabled" : "Disabled"));
            // The row under the pointer is selected on release, so a later double-click acts on
            // that row.
            dialog.dataFormatsTable.setRowSelectionInterval(row, row);
        }       
    }
}
