/*
 * Handles the print mode combo box. While the monitor is listening, it maps the selected display
 * text to a print mode key and switches to automatic when that key matches the "Automatic" key,
 * otherwise to manual.
 */
package com.sollavik.focus.director.queuemonitor;

import com.sollavik.focus.common.util.LocaleUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintModeListener implements ActionListener {
	final QueueMonitor monitor;

	PrintModeListener(QueueMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (monitor.listening) {
			String modeItem = (String) monitor.printModeComboBox
					.getSelectedItem();
			modeItem = LocaleUtil.getPrintModeKey(modeItem);
			monitor.switchMode(modeItem.equalsIgnoreCase(LocaleUtil.getPrintModeKey("Automatic")), true);
		}
	}
}
