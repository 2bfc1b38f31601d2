/*
 * On any mouse release, marks the dialog's update button as selected, whatever the button or
 * position of the release.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class UpdateButtonMouseAdapter extends MouseAdapter {
	
	final PrinterListUpdateExportDialog dialog;
	
	UpdateButtonMouseAdapter(PrinterListUpdateExportDialog dialog) {
		this.dialog = dialog;
	}
	
	public void mouseReleased(MouseEvent event) {
		this.dialog.updateButton.setSelected(true);
	}
}
