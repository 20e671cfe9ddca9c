/*
 * Callback that receives the text to highlight now.
 */
package garrara.ui;

public interface HighlightListener
{
    public void highlightChanged(String toHighlight);
}
