/*
 * Static helpers that place a frame centred over another component, and that run code once a
 * component first gets an ancestor or becomes visible.
 */
package garrara.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class UIUtils
{
    /**
     * Uses the frame's current size, so the frame should be packed or sized first.
     */
    public static void positionWindow(JFrame myWindow, Component relativeTo)
    {
        centerWindow(myWindow, relativeTo, myWindow.getWidth(), myWindow.getHeight());
    }

    public static void positionWindow(JFrame myWindow, Component relativeTo, int width, int height)
    {
        myWindow.setSize(width, height);

        centerWindow(myWindow, relativeTo, width, height);
    }

    private static void centerWindow(JFrame myWindow, Component relativeTo, int width, int height)
    {
        // Over an 800x600 component at (100, 50), a 200x100 frame goes to (400, 300). A frame
        // larger than the component ends up left of or above the component's origin.
        myWindow.setLocation(((relativeTo.getWidth() - width) / 2) + relativeTo.getX(),
            ((relativeTo.getHeight() - height) / 2) + relativeTo.getY());
    }

    public static void runWhenVisibleOnScreen(final JComponent componentToWatch, final Runnable runnable)
    {
        componentToWatch.addAncestorListener(new AncestorListener()
        {
            public void ancestorAdded(AncestorEvent event)
            {
                // Removing the listener before running makes the runnable fire only on the first
                // ancestorAdded event.
                componentToWatch.removeAncestorListener(this);
                runnable.run();
            }

            public void ancestorMoved(AncestorEvent event)
            {
            }

            public void ancestorRemoved(AncestorEvent event)
            {
            }
        });

    }
}
