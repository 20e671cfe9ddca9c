/*
 * Callback that takes a progress count and a status message.
 */
package garrara.ui;

public interface ProgressListener
{
    public void update(int progress, String message);
}
