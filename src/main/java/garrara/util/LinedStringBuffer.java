/*
 * Collects text one line at a time, for the diagnostics shown in text areas and sent by mail.
 */
package garrara.util;

public class LinedStringBuffer
{
	private final StringBuilder buffer = new StringBuilder();

	public void addLine(String line)
	{
		buffer.append(line).append('\n');
	}

	@Override
	public String toString()
	{
		return buffer.toString();
	}
}
