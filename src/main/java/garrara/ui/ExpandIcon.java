/*
 * Icon that paints two stacked chevrons in the host component's background colour darkened twice.
 * Shared constants cover the pointing-down, pointing-up and empty cases.
 */
package garrara.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Draws a small expand bullet
 */
public class ExpandIcon implements Icon
{

    public final static ExpandIcon COLLAPSING = new ExpandIcon(false);

    public final static ExpandIcon EXPANDING = new ExpandIcon(true);

    /**
     * Built the same way as EXPANDING, but paintIcon() recognises it by identity and draws nothing
     * for it.
     */
    public final static ExpandIcon NONE = new ExpandIcon(true);

    private final boolean isExpanding;

    // bullet size:

    protected final int width = 6;

    protected final int height = 3;

    /**
     * Creates a new ExpandIcon
     * 
     * @param isExpanding
     *            determines whether the chevrons point down or up
     */
    public ExpandIcon(boolean isExpanding)
    {
        this.isExpanding = isExpanding;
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

        final Color color = c.getBackground().darker().darker();

        final int w = width;
        final int h = height;
        final int m = w / 2;

        if (isExpanding)
        {
            g.setColor(color);
            // With w 6, h 3 and m 3, the upper chevron runs from y-2 down to its tip at (x+3,
            // y+1).
            g.drawLine(x, y - 2, x + m, y - 2 + h);
            g.drawLine(x + w, y - 2, x + m, y - 2 + h);

            // The second chevron repeats the first three pixels lower, from y+1 to y+4; the else
            // branch swaps tip and ends so both point up.
            g.drawLine(x, y + 1, x + m, y + 1 + h);
            g.drawLine(x + w, y + 1, x + m, y + 1 + h);
        }
        else
        {
            g.setColor(color);
            g.drawLine(x + m, y - 2, x, y - 2 + h);
            g.drawLine(x + m, y - 2, x + w, y - 2 + h);

            g.drawLine(x + m, y + 1, x, y + 1 + h);
            g.drawLine(x + m, y + 1, x + w, y + 1 + h);
        }

    }

}
