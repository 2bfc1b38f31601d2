/*
 * Handles the Start radio button. If a settings click is active, it reselects Stop and returns.
 * Otherwise it marks startClick, checks collector status and reloads config. When Start was not
 * already selected, it tries startCollector and keeps startRadioSelected in step with the result.
 */
package com.sollavik.focus.director.servicecontrol;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartClickListener implements ActionListener {
  final DirectorServiceControl control;

  StartClickListener (DirectorServiceControl control) {
             this.control = control;
         }

                 public void actionPerformed(ActionEvent e) {
                         if (control.settingsClick) {
                 control.stopRadio.setSelected(true);
                                 return;
                         }

                         control.startClick = true;

                         // Check the collector status
             DirectorServiceControl.checkCollectorStatus(control);

             control.loadConfig();

             // If start request, and the radio button is currently "STOP", then
                         // User wishes to start the Director!
                         if (!control.startRadioSelected) {

                                 // Start the collector
                                 if (control.startCollector() == false) {
                                         // A failed start puts the radio group back on Stop so the
                                         // selection matches startRadioSelected.
                                         control.stopRadio.setSelected(true);
                                         control.startRadioSelected = false;
                                 } else {
                                         control.startRadioSelected = true;
                                 }
                         }
                         // startClick is cleared last, so SettingsClickListener stays blocked for
                         // the whole handler.
                         control.startClick = false;
                 }
         }
