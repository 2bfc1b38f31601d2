package com.sollavik.focus.director.settings;

/**
 * Load all known settings of the QoS settings object into the GUI.
 */
final class QoSSettingsLoadTask implements Runnable
{
   final QoSTab tab;
   final DirectorSettings settings;

   QoSSettingsLoadTask(QoSTab tab, DirectorSettings settings)
   {
      this.tab = tab;
      this.settings = settings;
   }

   @Override
   public void run()
   {
      tab.enableQoSCheckBox.setSelected(settings.enableQoSFeature);
      tab.qosUpdateIntervalField.setIntValue(settings.qosUpdateInterval);
      // A stored URL other than the default is shown as the custom one, so it is kept.
      if (!settings.qosURL.equals(tab.getDefaultQoSURL()))
      {
         // URL is custom and not default
         tab.customQoSURLRadioButton.setSelected(true);
      }
      else
      {
         // URL field is default
         tab.defaultQoSURLRadioButton.setSelected(true);
      }
      // The field always shows the stored URL, whichever radio button is selected.
      tab.customURLField.setText(settings.qosURL);
      tab.enablePrinterStatusReportingCheckBox.setSelected(settings.enablePrinterStatusReporting);
      // Runs last, so the enabled state follows the values just loaded.
      tab.updateEnabledState();
   }
}
