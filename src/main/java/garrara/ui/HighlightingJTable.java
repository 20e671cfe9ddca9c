/*
 * JTable that tints the row under the mouse on every mouse-motion event by painting straight onto
 * its graphics, and then lets normal event handling go on.
 */
package garrara.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class HighlightingJTable extends JTable
{

    /**
     * Row that was tinted last; -1 means none.
     */
    private int highLightedRow = -1;

    /**
     * Area of the last tint; it is repainted to erase that tint before a new row is tinted.
     */
    private Rectangle dirtyRegion = null;

    public static Color lineHighlightColor = new Color(150, 150, 100, 255);

    public static Color fillHighlightColor = new Color(150, 150, 100, 20);

    public static boolean justLines = false;

    public HighlightingJTable(TableModel model)
    {
        super(model);
    }

    public HighlightingJTable(TableModel model, TableColumnModel columnModel)
    {
        super(model, columnModel);
    }

    protected void processMouseMotionEvent(MouseEvent e)
    {

        // rowAtPoint gives -1 when the pointer is past the last row; the old tint is then erased
        // and no new one is drawn.
        int eventRow = rowAtPoint(e.getPoint());

        Graphics gImageGraphics = getGraphics();
        {
            if (highLightedRow != eventRow)
            {

                if (dirtyRegion != null)
                {
                    // revert the old graphics
                    paintImmediately(dirtyRegion);
                }
                // The loop only finds a match when eventRow is a valid row index.
                for (int row = 0, rowNo = getRowCount(); row < rowNo; row++)
                    if (eventRow == row)
                    {

                        // One rectangle spanning the first column to the last covers the whole
                        // row.
                        dirtyRegion = getCellRect(eventRow, 0, false).union(
                            getCellRect(eventRow, getColumnCount() - 1, false));

                        // An alpha of 20 out of 255 leaves the cell contents visible through the
                        // fill, and any ordinary repaint of the row later wipes the tint.
                        gImageGraphics.setColor(fillHighlightColor);
                        gImageGraphics.fillRect((int) dirtyRegion.getX(), (int) dirtyRegion.getY(), (int) dirtyRegion
                            .getWidth(), (int) dirtyRegion.getHeight());
                    }
                highLightedRow = eventRow;
            }
        }
        gImageGraphics.dispose();
        super.processMouseMotionEvent(e);
    }

}
