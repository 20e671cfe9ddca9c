/*
 * A cursor over one String, used to pick fields out of eBay's HTML. Forward searches start at the
 * cursor (inclusive). A search that fails returns false or null and leaves the cursor where it was,
 * so callers can retry alternatives from the same place. rewind undoes the last getField that found
 * its field, and cutFromEnd hides the end of the text from every later search.
 */
package garrara.util;

import java.util.HashMap;

public class FieldStringTokenizer
{
	/** When set, getField reports the fields it cannot find to System.err */
	public boolean complain;

	private String text;
	private int cursor;
	private int rewindPosition;
	private int mark;

	/** Length of the string indexOfFirst found */
	private int matchLength;

	public FieldStringTokenizer(String text)
	{
		this.text = text;
	}

	/** Moves the cursor to the start of the next occurrence of s */
	public boolean seek(String s)
	{
		return seek(s, false);
	}

	/** Moves the cursor to the start of the next occurrence of s, or just past it with skipPast */
	public boolean seek(String s, boolean skipPast)
	{
		int i = text.indexOf(s, cursor);
		if (i == -1)
			return false;
		cursor = skipPast ? i + s.length() : i;
		return true;
	}

	/** Moves the cursor to the start of the last occurrence of s that starts before it */
	public boolean seekBackwards(String s)
	{
		int i = text.lastIndexOf(s, cursor - 1);
		if (i == -1)
			return false;
		cursor = i;
		return true;
	}

	/** The text between the next start and the end after it; the cursor moves past the end */
	public String getField(String start, String end)
	{
		return getField(start, new String[] { end });
	}

	/** As getField(String, String), with the field ending at whichever of ends comes first */
	public String getField(String start, String[] ends)
	{
		int i = text.indexOf(start, cursor);
		if (i != -1) {
			i += start.length();
			int j = indexOfFirst(ends, i);
			if (j != -1) {
				rewindPosition = cursor;
				cursor = j + matchLength;
				return text.substring(i, j);
			}
		}
		if (complain)
			System.err.println("FieldStringTokenizer: no field after \"" + start + "\"");
		return null;
	}

	/** Index of the first of strings at or after from, or -1; sets matchLength */
	private int indexOfFirst(String[] strings, int from)
	{
		int first = -1;
		for (String s : strings) {
			int i = text.indexOf(s, from);
			if (i != -1 && (first == -1 || i < first)) {
				first = i;
				matchLength = s.length();
			}
		}
		return first;
	}

	/** Goes back to where the cursor was before the last getField that found its field */
	public void rewind()
	{
		cursor = rewindPosition;
	}

	public void setMark()
	{
		mark = cursor;
	}

	public void goToMark()
	{
		cursor = mark;
	}

	public void gotoEnd()
	{
		cursor = text.length();
	}

	/** Drops the last occurrence of marker and everything after it */
	public void cutFromEnd(String marker)
	{
		int i = text.lastIndexOf(marker);
		if (i != -1)
			text = text.substring(0, i);
	}

	/**
	 * The text from the closest of starts up to (not including) the next end. The cursor stops on the
	 * end, so an end that is also a start is found again by the next call.
	 */
	public String getClosestField(String[] starts, String end)
	{
		int i = indexOfFirst(starts, cursor);
		if (i == -1)
			return null;
		int j = text.indexOf(end, i + matchLength);
		if (j == -1)
			return null;
		cursor = j;
		return text.substring(i, j);
	}

	/**
	 * The text from the closest of starts up to the closeToken that balances it, skipping nested
	 * openToken/closeToken pairs. The cursor moves past that closeToken.
	 */
	public String getClosestFieldAtSameLevel(String[] starts, String openToken, String closeToken)
	{
		int i = indexOfFirst(starts, cursor);
		if (i == -1)
			return null;
		int depth = 0;
		int pos = i + matchLength;
		while (true) {
			int close = text.indexOf(closeToken, pos);
			if (close == -1)
				return null;
			int open = text.indexOf(openToken, pos);
			if (open != -1 && open < close) {
				depth++;
				pos = open + openToken.length();
			} else if (depth > 0) {
				depth--;
				pos = close + closeToken.length();
			} else {
				cursor = close + closeToken.length();
				return text.substring(i, close);
			}
		}
	}

	/** Everything from the next start to the end; the cursor goes to the end */
	public String getRest(String start)
	{
		int i = text.indexOf(start, cursor);
		if (i == -1)
			return null;
		cursor = text.length();
		return text.substring(i);
	}

	/**
	 * The next tagName element at or after the cursor: the attributes of its start tag and the text
	 * up to its end tag. The cursor moves past the element.
	 */
	public SimpleElement getNextElement(String tagName)
	{
		int i = StringUtils.indexOfTag(text, "<" + tagName, cursor);
		if (i == -1)
			return null;
		HashMap<String, String> attributes = new HashMap<String, String>();
		int p = i + tagName.length() + 1;
		while (p < text.length() && text.charAt(p) != '>') {
			int nameStart = p;
			while (p < text.length() && !endsAttributeName(text.charAt(p)))
				p++;
			if (p == nameStart) {
				p++; // a space, '/' or a stray '='
				continue;
			}
			String name = text.substring(nameStart, p);
			String value = "";
			if (p < text.length() && text.charAt(p) == '=') {
				p++;
				char quote = p < text.length() ? text.charAt(p) : ' ';
				int valueEnd;
				if (quote == '"' || quote == '\'') {
					p++;
					valueEnd = text.indexOf(quote, p);
					if (valueEnd == -1)
						valueEnd = text.length();
					value = text.substring(p, valueEnd);
					p = Math.min(valueEnd + 1, text.length());
				} else {
					valueEnd = p;
					while (valueEnd < text.length() && text.charAt(valueEnd) != '>' && !Character.isWhitespace(text.charAt(valueEnd)))
						valueEnd++;
					value = text.substring(p, valueEnd);
					p = valueEnd;
				}
			}
			attributes.put(name, value);
		}
		int bodyStart = Math.min(p + 1, text.length());
		int bodyEnd = StringUtils.indexOfTag(text, "</" + tagName, bodyStart);
		if (bodyEnd == -1) {
			cursor = bodyStart;
			return new SimpleElement(attributes, "");
		}
		cursor = bodyEnd + tagName.length() + 2;
		return new SimpleElement(attributes, text.substring(bodyStart, bodyEnd));
	}

	private static boolean endsAttributeName(char c)
	{
		return c == '=' || c == '>' || c == '/' || Character.isWhitespace(c);
	}
}
