/*
 * Paints a two-pixel etched rule across the top of its component and reserves exactly that space,
 * with no insets on the other sides.
 */
package com.sollavik.focus.common.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.EtchedBorder;

/**
 * Etched line along the top edge only, drawn under the title of a settings section.
 */
public class EtchedTopLineBorder extends EtchedBorder {

	private static final long serialVersionUID = 1L;

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The shadow row goes on top and the highlight row just below, which gives the sunken
		// look; the 2 in the insets matches these two rows.
		g.setColor(getShadowColor(c));
		g.drawLine(x, y, x + width - 1, y);
		g.setColor(getHighlightColor(c));
		g.drawLine(x, y + 1, x + width - 1, y + 1);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(2, 0, 0, 0);
		return insets;
	}
}
