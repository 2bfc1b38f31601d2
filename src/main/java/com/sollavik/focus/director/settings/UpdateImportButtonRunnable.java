/*
 * Syncs the import settings tab's controls with config state: when the config service is
 * read-only, the info label and both buttons are disabled; otherwise they are enabled and the
 * import button's text is set.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;

final class UpdateImportButtonRunnable implements Runnable {


  final ImportSettingsTab tab;


  UpdateImportButtonRunnable(final ImportSettingsTab tab) {
    this.tab = tab;
  }


  @Override
  public void run() {
    if (Config.getService().isReadOnly()) {
      tab.customizationInfoLabel.setEnabled(false);
      tab.importButton.setEnabled(false);
      tab.resetButton.setEnabled(false);
    }
    else {
      tab.customizationInfoLabel.setEnabled(true);
      tab.importButton.setEnabled(true);
      tab.resetButton.setEnabled(true);
      // An empty serial number gives the first-time import label; any other value gives the
      // reimport label.
      if(SecurityTab.getInstance().isSerialNumberEmpty()) {
        tab.importButton.setText(DirectorSettings.getUIStrings().getText("ImportCustomizationFileButtonLabel"));
      }
      else {
        tab.importButton.setText(DirectorSettings.getUIStrings().getText("ReimportCustomizationFileButtonLabel"));
      }
    }
  }

}
