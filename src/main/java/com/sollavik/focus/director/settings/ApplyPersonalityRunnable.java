/*
 * Copies the personality value from DirectorSettings into the tab's text field, then asks the tab
 * to refresh its panel.
 */
package com.sollavik.focus.director.settings;

final class ApplyPersonalityRunnable implements Runnable {


  final ImportSettingsTab tab;
  final DirectorSettings settings;


  ApplyPersonalityRunnable(final ImportSettingsTab tab, final DirectorSettings settings) {
    this.tab = tab;
    this.settings = settings;
  }



  @Override
  public void run() {

    tab.personalityTextField.setText(settings.personality);
    tab.refreshPanel();

  }

}
