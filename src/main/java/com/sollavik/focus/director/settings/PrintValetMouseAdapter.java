/*
 * On a double click, opens the tab's edit dialog for the selected model row, unless the
 * configuration service reports read-only mode.
 */
package com.sollavik.focus.director.settings;

import com.sollavik.focus.common.config.Config;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PrintValetMouseAdapter extends MouseAdapter {
	
	final PrintValetTab tab;
	
	PrintValetMouseAdapter(PrintValetTab tab) {
		this.tab = tab;
	}
	
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2 && !Config.getService().isReadOnly()) {
			this.tab.showEditDialog(this.tab.getSelectedModelRow());
		}
	}
}
