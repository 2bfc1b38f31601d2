/*
 * Copies the text in the tab's personality field back into the shared DirectorSettings object, the
 * reverse of ApplyPersonalityRunnable. The two FINER log lines bracket the copy.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

final class CollectPersonalityRunnable implements Runnable {


  final ImportSettingsTab tab;
  final DirectorSettings settings;


  CollectPersonalityRunnable(final ImportSettingsTab tab, final DirectorSettings settings) {
    this.tab = tab;
    this.settings = settings;
  }



  @Override
  public void run() {

    Logger.log(Level.FINER, "This is ImportSettingsTab.collect()");

    settings.personality = tab.personalityTextField.getText();

    Logger.log(Level.FINER, "... ImportSettingsTab.collect() is completing.");

  }

}
