package com.sollavik.focus.director.servicecontrol;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * CenterWindowTask is an internal Runnable class that will assist in positioning the GUI window.
 */
final class CenterWindowTask implements Runnable {

	public void run() {
		Dimension dim;
		dim = Toolkit.getDefaultToolkit().getScreenSize();

		DirectorServiceControl.uniqueInstance.setResizable(false);
		// Only the vertical position is centred; the left edge is placed at the screen midpoint.
		// Example: on a 1920x1080 screen a 200-pixel-high window goes to (960, 440).
		DirectorServiceControl.uniqueInstance.setLocation(dim.width / 2, (dim.height - DirectorServiceControl.uniqueInstance.getSize().height) / 2);
		// The GUI timer starts only after the window has been positioned.
		DirectorServiceControl.uniqueInstance.initGUITimer();

	}

}
