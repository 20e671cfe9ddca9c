/*
 * Tabbed pane whose selection falls back to the previous index when the requested one is out of
 * range.
 */
package garrara.ui;

import javax.swing.JTabbedPane;

public class SaferJTabbedPane extends JTabbedPane
{

    public SaferJTabbedPane()
    {

    }

    @Override
    public void setSelectedIndex(int index)
    {
        try
        {
            super.setSelectedIndex(index);
        }
        catch (IndexOutOfBoundsException e)
        {
            // With three tabs, asking for index 3 selects index 2; if index-1 is also out of
            // range, this second call throws.
            super.setSelectedIndex(index - 1); // fall back to the previous tab
        }
    }

}
