/*
 * A running mean of the values added to it.
 */
package garrara.util;

public class Average
{
	private long total;
	private int count;

	public void add(int value)
	{
		total += value;
		count++;
	}

	/** The mean of the values added, 0 if there are none */
	public double getAverage()
	{
		return count == 0 ? 0 : (double) total / count;
	}
}
