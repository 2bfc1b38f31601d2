package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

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
      // The custom radio is chosen only in dev or QA. Elsewhere the default radio is selected even
      // when the stored URL is not the default.
      if (!settings.qosURL.equals(tab.getDefaultQoSURL()) &&
            AppContext.getInstance().isDevOrQa())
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
