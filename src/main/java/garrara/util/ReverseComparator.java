/*
 * Sorts in the opposite order to the comparator it wraps.
 */
package garrara.util;

import java.util.Comparator;

public class ReverseComparator<T> implements Comparator<T>
{
	private final Comparator<T> comparator;

	public ReverseComparator(Comparator<T> comparator)
	{
		this.comparator = comparator;
	}

	public int compare(T a, T b)
	{
		return comparator.compare(b, a);
	}
}
