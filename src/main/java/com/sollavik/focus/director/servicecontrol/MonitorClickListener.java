/*
 * Handles Monitor clicks: a Ctrl-click calls startMonitorRQM and a plain click calls startMonitor.
 * Each call is wrapped in a wait cursor that is reset to the default afterwards.
 */
package com.sollavik.focus.director.servicecontrol;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MonitorClickListener implements ActionListener {
  final DirectorServiceControl control;

  MonitorClickListener(DirectorServiceControl control){
      this.control=control;
    }

             public void actionPerformed(ActionEvent e) {
                      if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                             // The default cursor comes back only after the start call returns, so
                             // the wait cursor covers the whole call.
                             control.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                             control.startMonitorRQM();
                             control.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                     } else {
                             control.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                             control.startMonitor();
                             control.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                     }
                 }
         }
