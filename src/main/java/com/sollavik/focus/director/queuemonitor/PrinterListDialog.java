/*
 * Non-modal printer-list window owned by a QueueMonitor; on closing it clears the monitor's
 * printerListDialog field, then hides and disposes itself, so later printer-list updates stop
 * rebuilding a dialog nobody sees.
 */
package com.sollavik.focus.director.queuemonitor;

class PrinterListDialog extends javax.swing.JDialog {
    private static final long serialVersionUID = 1L;

    final QueueMonitor monitor;

    public PrinterListDialog(QueueMonitor monitor, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        this.monitor = monitor;
    }

    @Override
    public void processWindowEvent(java.awt.event.WindowEvent e) {
        if (e.getID() == java.awt.event.WindowEvent.WINDOW_CLOSING) {
            this.monitor.printerListDialog = null;
            setVisible(false);
            dispose();
        }
        super.processWindowEvent(e);
    }
}
