/*
 * Told the new count whenever a count changes (the number of checked items in a table).
 */
package garrara.util;

public interface CountListener
{
	public void updateCount(int count);
}
