package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.AppContext;

import javax.swing.JOptionPane;

/**
 * Checks the QoS URL entered on the QoS tab and records whether it is valid.
 * 
 */
class QoSUrlValidator implements Runnable {

    final QoSTab tab;
    private boolean valid;

    /**
     * Constructor.
     * 
     * @param tab the QoS tab to check
     */
    QoSUrlValidator(QoSTab tab) {
        this.tab = tab;
        // Starts false, so isValid reports invalid until run has completed once without finding a
        // problem.
        this.valid = false;
    }

    /**
     * When the QoS feature is enabled and the URL is not valid, shows an error, selects the QoS tab and puts the focus on the custom URL field.
     * 
     */
    @Override
    public void run() {

        // The URL is checked only while the QoS feature is enabled; with the feature off, any URL
        // passes.
        if (tab.enableQoSCheckBox.isSelected() && tab.isQoSURLValid() == false) {
            JOptionPane.showMessageDialog(DirectorSettingsDialog.getInstance(), DirectorSettings.getUIStrings().getText("BadQoSURLErr"), AppContext.getPdsName(),
                    JOptionPane.ERROR_MESSAGE);
            AdvancedSettingsTab.getInstance().selectTab(tab);
            // The custom choice is selected so that the field receiving focus is the one in use.
            tab.customQoSURLRadioButton.setSelected(true);
            tab.customURLField.requestFocus();
            tab.customURLField.selectAll();
            valid = false;
            return;
        }

        // No more fields to validate on this tab.
        valid = true;

    }

    public boolean isValid() {
        return valid;
    }
}
