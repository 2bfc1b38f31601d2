package com.sollavik.focus.director.settings;

/**
 * Puts the QoS settings from the QoS tab into a DirectorSettings object.
 * 
 */
final class QoSSettingsCollector implements Runnable {

    final QoSTab tab;
    final DirectorSettings settings;

    QoSSettingsCollector(QoSTab tab, DirectorSettings settings) {
        this.tab = tab;
        this.settings = settings;
    }

    /**
     * Copy data from the tab to the settings instance.
     */
    @Override
    public void run() {
        settings.enableQoSFeature = tab.enableQoSCheckBox.isSelected();
        settings.qosUpdateInterval = tab.qosUpdateIntervalField.getIntValue();
        // When the default radio button is selected, the tab's default URL is stored and any text
        // in the custom field is ignored.
        if (tab.defaultQoSURLRadioButton.isSelected()) {
            settings.qosURL = tab.getDefaultQoSURL();
        } else {
            settings.qosURL = tab.customURLField.getText();
        }

        settings.enablePrinterStatusReporting = tab.enablePrinterStatusReportingCheckBox.isSelected();
    }

}
