/*
 * On any mouse release, marks the dialog's export button as selected, whatever the button or
 * position of the release.
 */
package com.sollavik.focus.director.settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExportButtonMouseAdapter extends MouseAdapter {
	
	final PrinterListUpdateExportDialog dialog;
	
	ExportButtonMouseAdapter(PrinterListUpdateExportDialog dialog) {
		this.dialog = dialog;
	}
	
	public void mouseReleased(MouseEvent event) {
		this.dialog.exportButton.setSelected(true);
	}
}
