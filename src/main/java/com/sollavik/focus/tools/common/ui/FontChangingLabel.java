package com.sollavik.focus.tools.common.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Paints its text with a per-character font mix from createMixedFontString at 11 points,
 * regardless of the label's own font.
 */
public class FontChangingLabel extends JLabel
{
	private boolean isSelected = false;
	private boolean hasFocus = false;
	
	
	public FontChangingLabel()
	{
		super();
	}
	
	
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
	
	
	public void setHasFocus(boolean hasFocus)
	{
		this.hasFocus = hasFocus;
	}
	
	
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		
		// Paint the whole background white.
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, getWidth(), getHeight());
		
		// Size 11 matches sansSerifFont.
		AttributedString mixedFontString = UIUtilities.createMixedFontString(getText(), 11);
		
		Rectangle2D textBounds = UIUtilities.getTextBounds(g2d, mixedFontString);
		double textWidth = textBounds.getWidth();
		double textHeight = textBounds.getHeight();
		TextLayout theTextLayout = UIUtilities.createTextLayout(g2d, mixedFontString);
		float textDescent = theTextLayout.getDescent();
		
		
		Border theBorder = getBorder();
		if (theBorder == null)
		{
			theBorder = new EmptyBorder(0, 0, 0, 0);
		}
		
		int leftBorder = theBorder.getBorderInsets(this).left;
		int rightBorder = theBorder.getBorderInsets(this).right;
		int topBorder = theBorder.getBorderInsets(this).top;
		int bottomBorder = theBorder.getBorderInsets(this).bottom;
		int containerWidth = getWidth();
		int containerHeight = getHeight();
		
		
		int iconWidth = 0;
		int iconHeight = 0;
		int iconTextGap = 0;
		
		Icon icon = getIcon();
		if (icon != null)
		{
			iconWidth = icon.getIconWidth();
			iconHeight = icon.getIconHeight();
			iconTextGap = getIconTextGap();
		}
		
		float horizontalPosition = 0;
		if (getHorizontalAlignment() == JLabel.CENTER)
		{
			if (getWidth() > textWidth)
			{
				horizontalPosition = (float)
					(leftBorder +
					((getWidth() - textWidth) / 2.0d)
					+ iconWidth);
			}
		}
		else if (getHorizontalAlignment() == JLabel.RIGHT)
		{
			if (getWidth() > textWidth)
			{
				horizontalPosition = (float) (getWidth() - textWidth - rightBorder);
			}
		}
		else
		{
			horizontalPosition = leftBorder + iconWidth + iconTextGap;
		}


		// Place the text baseline just above the descent at the bottom of the label.
		float verticalPosition = (float) (containerHeight - topBorder - textDescent - 0.5);
		
		// Only the focus flag changes the painting; the selected flag has no effect here.
		if (hasFocus)
		{
			// Fill the background with the selection color.
			JTextField tf = new JTextField();
			
			g2d.setColor(tf.getSelectionColor());
			
			g2d.fillRect(leftBorder, topBorder, (int) (leftBorder + iconWidth + iconTextGap + textWidth), getHeight());
			
			g2d.setColor(tf.getSelectedTextColor());
		}
		else
		{
			g2d.setColor(Color.white);
			g2d.fillRect(0, 0, getWidth(), getHeight()); 

			g2d.setColor(Color.black);
		}
		
		
		if (icon != null)
		{
			// The icon is always drawn at the top-left corner, whatever the alignment or borders.
			icon.paintIcon(this, g, 0, 0);
		}

		
		// Draw the mixed font string.
		g2d.drawString(mixedFontString.getIterator(), horizontalPosition, verticalPosition);
	}


}
