package com.sollavik.focus.director.queuemonitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Triangle arrow shown in a sorted column header; a higher depth draws a smaller arrow.
 */
class SortIcon
    implements Icon
{
    private boolean ascending;

    // The size of the icon in pixels (width and height)
    private int size;
    private int depth;

    // __________________________________________________________

    public SortIcon(boolean ascending, int size, int depth)
    {
        this.ascending = ascending;
        this.size = size;
        this.depth = depth;
    }

    // __________________________________________________________

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // x and y are the top-left corner of the icon.
        Color color = (c == null) ? Color.GRAY : c.getBackground();

        // size is halved with integer division before scaling. Example: size 16, depth 1 gives 8 *
        // 0.8 = 6.4, truncated to 6; depth 0 gives 8.
        int adjustedSize = (int) (size / 2 * Math.pow(0.8, depth));
        int dir = ascending ? 1 : -1;
        int h = (ascending ? adjustedSize : -adjustedSize);
        // Both directions cover the same pixel rows. With size 16 and arrow 6, the base offset is
        // 13: ascending starts at y+7 with its point at y+13 (pointing down), and descending has
        // its base at y+13 and its point at y+7.
        y += 5 * size / 6 + (ascending ? -h : 0);

        // Moves the origin to the arrow's base; the translate is undone at the end so the caller's
        // Graphics is left at its own origin.
        g.translate(x, y);

        // Then paint the arrow accordingly.
        // "bright" is to the right or bottom. "dark" is to the left or top.
        g.setColor(color.darker());
        g.drawLine(adjustedSize / 2, h, 0, 0);
        // Each side is drawn twice, one pixel apart in the arrow's direction, to make it two
        // pixels thick.
        g.drawLine(adjustedSize / 2, h + dir, 0, dir);
        g.setColor(color.brighter());
        g.drawLine(adjustedSize / 2, h, adjustedSize, 0);
        g.drawLine(adjustedSize / 2, h + dir, adjustedSize, dir);
        // The base line is shaded darker for ascending and lighter for descending, which gives the
        // bevel its direction.
        if (ascending)
            g.setColor(color.darker().darker());
        else
            g.setColor(color.brighter().brighter());
        g.drawLine(adjustedSize, 0, 0, 0);
        g.setColor(color);
        g.translate(-x, -y);
    }

    // __________________________________________________________

    @Override
    public int getIconWidth()
    {
        return size;
    }

    @Override
    public int getIconHeight()
    {
        return size;
    }
}
