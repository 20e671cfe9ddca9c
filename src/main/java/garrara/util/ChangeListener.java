/*
 * Told when the object it is registered with has changed (used by the filters). Not Swing's
 * ChangeListener: there is no event argument.
 */
package garrara.util;

public interface ChangeListener
{
	public void objectChanged();
}
