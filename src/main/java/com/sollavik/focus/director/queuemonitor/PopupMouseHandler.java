/*
 * Mouse listener that opens the monitor's context popup on the platform's popup trigger, testing
 * both press and release because platforms differ in which of them triggers.
 */
package com.sollavik.focus.director.queuemonitor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseHandler extends MouseAdapter {

    final QueueMonitor monitor;

    PopupMouseHandler(QueueMonitor monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        showPopup(e);
    }

    private void showPopup(MouseEvent e)
    {
        if (e.isPopupTrigger()) {
            int row = QueueMonitor.documentTable.rowAtPoint(e.getPoint());
            // An unselected row under the pointer becomes the only selected row so the popup acts
            // on it; a row already selected keeps the whole selection, and a click below the rows
            // (row -1) leaves the selection unchanged.
            if (row >= 0 && !QueueMonitor.documentTable.isRowSelected(row))
                QueueMonitor.documentTable.setRowSelectionInterval(row, row);
            monitor.popup.show(e.getComponent(), e.getX(), e.getY());
        }
        monitor.updateJobCountDisplay();
    }
}
