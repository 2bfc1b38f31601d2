/*
 * Handles the Stop radio button. It marks stopClick, checks collector status and reloads config.
 * Only when Start is selected does it call stopCollector, updating startRadioSelected from the
 * result.
 */
package com.sollavik.focus.director.servicecontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StopClickListener implements ActionListener {
  final DirectorServiceControl control;

  StopClickListener(DirectorServiceControl control) {
             this.control = control;
         }

                 public void actionPerformed(ActionEvent e) {

                         // While stopClick is set, SettingsClickListener ignores clicks; the flag
                         // is cleared at the end.
                         control.stopClick = true;
            // Check the collector status
            DirectorServiceControl.checkCollectorStatus(control);

            control.loadConfig();

                         // If stop request, and the radio button is currently "START", then
                         // User wishes to stop the Collector!
                         if (control.startRadioSelected) {

                                 // Stop the collector
                                 if (control.stopCollector() == false) {
                                         // If stopCollector fails, Start is reselected and
                                         // startRadioSelected stays true, so a later Stop click
                                         // retries.
                                         control.startRadio.setSelected(true);
                                         control.startRadioSelected = true;
                                 } else {
                                         control.startRadioSelected = false;
                                 }
                         }
                         control.stopClick = false;
                 }
         }
