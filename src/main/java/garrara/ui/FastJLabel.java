/*
 * JLabel built for cheap repeated painting. It suppresses layout, repaint and most property-change
 * notifications, and it can report itself as non-opaque when its background already matches the
 * opaque container behind it.
 */
package garrara.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

public class FastJLabel extends JLabel
{

    /**
     * Holds the last setOpaque() argument so isOpaque() can tell an explicit opaque request from
     * the colour-matching case.
     */
    private boolean myopaque = true;

    public FastJLabel()
    {
        super();
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(true);
    }

    @Override
    public void setOpaque(boolean b)
    {
        super.setOpaque(b);
        myopaque = b;
    }

    @Override
    public boolean isOpaque()
    {
        if (myopaque)
        {
            return true;
        }

        // When not forced opaque, the label counts as transparent if its background equals that of
        // its grandparent and the grandparent is opaque; otherwise super decides.
        Color back = getBackground();
        Component p = getParent();
        if (p != null)
        {
            p = p.getParent();
        }
        // this could be null if the component hasn't been added to a container
        boolean colorMatch = (back != null) && (p != null) && back.equals(p.getBackground()) && p.isOpaque();
        return !colorMatch && super.isOpaque();
    }

    /**
     * Empty overrides: requests to validate or repaint this label do nothing.
     */
    @Override
    public void validate()
    {
    }

    @Override
    public void revalidate()
    {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height)
    {
    }

    @Override
    public void repaint(Rectangle r)
    {
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        // Strings get interned...
        if (propertyName == "text")
        {
            // Only text changes are forwarded, matched by reference against the literal. Every
            // other property change is dropped, and so is every boolean one below.
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue)
    {
    }

    protected void setValue(Object value)
    {
        // A null value shows as empty text, not as the word null.
        setText((value == null) ? "" : value.toString());
    }

    /**
     * Empty DefaultTableCellRenderer subclass that is tagged as a UIResource.
     */
    public static class UIResource extends DefaultTableCellRenderer implements javax.swing.plaf.UIResource
    {

    }

}
