/*
 * Keeps a window from being resized below a fixed minimum by growing it back whenever a resize
 * event shows it is too short or too narrow.
 */
package com.sollavik.focus.tools.PONTest;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class MinimumSizeEnforcer extends ComponentAdapter {
	
	final Window window;

	final Dimension minimumSize;

	MinimumSizeEnforcer(Window window, Dimension dimension) {
		this.window = window;
		this.minimumSize = dimension;
	}
	
	public void componentResized(ComponentEvent componentevent) {
		// Height and width are checked in turn, each using the size the window has at that point.
		// With a 400x300 minimum, a resize to 350x200 first becomes 350x300 and then 400x300.
		if(window.getHeight() < minimumSize.getHeight()) {
			window.setSize(window.getWidth(), (int)minimumSize.getHeight());
		}
		if(window.getWidth() < minimumSize.getWidth()) {
			window.setSize((int)minimumSize.getWidth(), window.getHeight());
		}
	}
}
