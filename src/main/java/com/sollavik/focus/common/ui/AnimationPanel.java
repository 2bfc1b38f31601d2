/*
 * A panel with one centred label that swaps between two icons. startAnimation and stopAnimation
 * set the state flag, and start() redraws the label from that flag, so an icon set afterwards
 * shows only at the next of these three calls.
 */
package com.sollavik.focus.common.ui;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows the active (animated) icon while the service works and the inactive one otherwise.
 */
public class AnimationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel label = new JLabel();
	private ImageIcon activeIcon;
	private ImageIcon inactiveIcon;
	private boolean animating;

	public AnimationPanel() {
		super(new BorderLayout());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		add(label, BorderLayout.CENTER);
	}

	public void setActiveIcon(ImageIcon icon) {
		activeIcon = icon;
	}

	public void setInactiveIcon(ImageIcon icon) {
		inactiveIcon = icon;
	}

	/** Shows the icon of the current state. */
	public void start() {
		// When the chosen icon is null, the label shows no image.
		label.setIcon(animating ? activeIcon : inactiveIcon);
	}

	public void startAnimation() {
		animating = true;
		start();
	}

	public void stopAnimation() {
		animating = false;
		start();
	}
}
