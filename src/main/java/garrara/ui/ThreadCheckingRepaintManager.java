/*
 * Repaint manager that checks each invalidation and dirty-region request. For showing components
 * handled off the event dispatch thread, it prints a message and a stack trace, then carries on as
 * normal.
 */
package garrara.ui;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

public class ThreadCheckingRepaintManager extends RepaintManager
{
    @Override
    public synchronized void addInvalidComponent(JComponent component)
    {
        checkThread(component);
        super.addInvalidComponent(component);
    }

    private void checkThread(JComponent component)
    {
        // Components that are not yet showing are skipped, so building a UI off the event thread
        // is not reported.
        if (!SwingUtilities.isEventDispatchThread() && component.isShowing())
        {
            System.out.println("Wrong Thread");
            Thread.dumpStack();
        }

    }

    @Override
    public synchronized void addDirtyRegion(JComponent c, int x, int y, int w, int h)
    {
        checkThread(c);
        super.addDirtyRegion(c, x, y, w, h);
    }

}
