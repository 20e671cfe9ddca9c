/*
 * Icon that draws an 8 by 8 outlined triangle, pointing up for ascending and down for descending.
 * Its edges use lighter and darker shades of the component background, and NONE paints nothing.
 */
package garrara.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Draws a little triangle. For use in TableHeaders to indicate sorting.
 */
public class SortArrowIcon implements Icon
{

    public final static SortArrowIcon DESCENDING = new SortArrowIcon(false);

    public final static SortArrowIcon ASCENDING = new SortArrowIcon(true);

    /**
     * Constructed the same way as ASCENDING, but paintIcon() skips it by identity.
     */
    public final static SortArrowIcon NONE = new SortArrowIcon(true);

    private final boolean isAscending;

    // arrow size:

    protected final int width = 8;

    protected final int height = 8;

    /**
     * Creates a new SortArrowIcon
     * 
     * @param isAscending
     *            determines whether the arrow points up or down
     */
    public SortArrowIcon(boolean isAscending)
    {
        this.isAscending = isAscending;
    }

    public int getIconWidth()
    {
        return width;
    }

    public int getIconHeight()
    {
        return height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if (this == NONE)
            return;

        final Color bg = c.getBackground(), left = bg.brighter(), right = bg
            .darker();

        final int w = width;
        final int h = height;
        final int m = w / 2;

        if (isAscending)
        {
            // The apex is at (x+4, y) and the base runs along y+8; the left edge is in the darker
            // shade, the base and the right edge in the lighter one.
            g.setColor(right);
            g.drawLine(x + m, y, x, y + h);
            g.setColor(left);
            g.drawLine(x, y + h, x + w, y + h);
            g.drawLine(x + m, y, x + w, y + h);
        }
        else
        {
            // The base runs along the top at y and the apex is at (x+4, y+8); the top and left
            // edges are darker, the right edge is lighter.
            g.setColor(right);
            g.drawLine(x, y, x + w, y);
            g.drawLine(x, y, x + m, y + h);
            g.setColor(left);
            g.drawLine(x + w, y, x + m, y + h);
        }

    }

}
