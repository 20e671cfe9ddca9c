/*
 * The one place the program reads the clock.
 */
package garrara.util;

public class TimeUtils
{
	/** The current time in milliseconds (System.currentTimeMillis) */
	public static long getCurrentTime()
	{
		return System.currentTimeMillis();
	}
}
