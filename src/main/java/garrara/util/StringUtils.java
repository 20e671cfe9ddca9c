/*
 * Static String helpers for the page parsers and the rest of the program. Every method that maps a
 * String to a String turns null into "". Searches are plain and case-sensitive.
 */
package garrara.util;

public final class StringUtils
{
	/** Named entities removeHTML decodes, in name and text pairs */
	private static final String[] ENTITIES = { "amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'",
		"nbsp", " ", "pound", "\u00A3", "euro", "\u20AC", "yen", "\u00A5" };

	private StringUtils()
	{
	}

	public static String ensureNotNull(String s)
	{
		return s == null ? "" : s;
	}

	/** True for null, empty or blank */
	public static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/** Turns every run of whitespace into one space and trims */
	public static String cleanup(String s)
	{
		s = ensureNotNull(s);
		StringBuilder sb = new StringBuilder(s.length());
		boolean space = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c <= ' ') {
				space = true;
			} else {
				if (space && sb.length() > 0)
					sb.append(' ');
				space = false;
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String cleanupWithTagRemoval(String s)
	{
		return cleanup(removeTags(s));
	}

	public static String removeTags(String s)
	{
		return removeTags(s, false);
	}

	/**
	 * Removes markup tags; with tagsToSpaces each tag becomes a space, so text on either side stays
	 * apart. A tag left open at the end is dropped as well. Entities are left alone.
	 */
	public static String removeTags(String s, boolean tagsToSpaces)
	{
		s = ensureNotNull(s);
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '<' && i + 1 < s.length() && isTagStart(s.charAt(i + 1))) {
				int end = s.indexOf('>', i);
				if (end == -1)
					break;
				if (tagsToSpaces)
					sb.append(' ');
				i = end + 1;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isTagStart(char c)
	{
		return Character.isLetter(c) || c == '/' || c == '!' || c == '?';
	}

	/** Plain display text from an HTML fragment: tags removed, entities decoded, whitespace cleaned up */
	public static String removeHTML(String s)
	{
		s = removeTags(s);
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semicolon = c == '&' ? s.indexOf(';', i) : -1;
			String decoded = semicolon != -1 && semicolon - i <= 10 ? decodeEntity(s.substring(i + 1, semicolon)) : null;
			if (decoded != null) {
				sb.append(decoded);
				i = semicolon + 1;
			} else {
				sb.append(c);
				i++;
			}
		}
		return cleanup(sb.toString());
	}

	/** The text for an entity name such as "amp" or "#163", null if it is not one */
	private static String decodeEntity(String name)
	{
		try {
			if (name.startsWith("#x") || name.startsWith("#X"))
				return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
			if (name.startsWith("#"))
				return new String(Character.toChars(Integer.parseInt(name.substring(1))));
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (int i = 0; i < ENTITIES.length; i += 2) {
			if (ENTITIES[i].equals(name))
				return ENTITIES[i + 1];
		}
		return null;
	}

	/** Replaces no-break spaces, also when read as the two characters of their UTF-8 form */
	public static String convertHighSpaces(String s)
	{
		return ensureNotNull(s).replace("\u00C2\u00A0", " ").replace('\u00A0', ' ');
	}

	public static boolean containsAtLeastOneOf(String s, String[] strings)
	{
		if (s == null)
			return false;
		for (String string : strings) {
			if (s.contains(string))
				return true;
		}
		return false;
	}

	/** The digits at the start of s, after any leading whitespace: "123&amp;x" gives "123" */
	public static String getLeadingDigits(String s)
	{
		s = ensureNotNull(s).trim();
		int i = 0;
		while (i < s.length() && isDigit(s.charAt(i)))
			i++;
		return s.substring(0, i);
	}

	/** All digits in s, joined: "1,234" gives "1234" */
	public static String getDigits(String s)
	{
		s = ensureNotNull(s);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (isDigit(s.charAt(i)))
				sb.append(s.charAt(i));
		}
		return sb.toString();
	}

	private static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	/**
	 * Removes every element whose start tag contains attributeText, from its start tag through its
	 * matching end tag (only the start tag if there is none).
	 */
	public static String removeTagWithAttribute(String html, String attributeText)
	{
		html = ensureNotNull(html);
		int from = 0;
		while (true) {
			int start = html.indexOf('<', from);
			int startEnd = start == -1 ? -1 : html.indexOf('>', start);
			if (startEnd == -1)
				break;
			int nameEnd = start + 1;
			while (nameEnd < startEnd && Character.isLetterOrDigit(html.charAt(nameEnd)))
				nameEnd++;
			if (nameEnd == start + 1 || !html.substring(start, startEnd).contains(attributeText)) {
				from = start + 1;
				continue;
			}
			String name = html.substring(start + 1, nameEnd);
			int end = startEnd + 1;
			int depth = 0;
			int pos = end;
			while (true) {
				int close = indexOfTag(html, "</" + name, pos);
				if (close == -1)
					break;
				int open = indexOfTag(html, "<" + name, pos);
				if (open != -1 && open < close) {
					depth++;
					pos = open + 1;
				} else if (depth > 0) {
					depth--;
					pos = close + 1;
				} else {
					int closeEnd = html.indexOf('>', close);
					end = closeEnd == -1 ? html.length() : closeEnd + 1;
					break;
				}
			}
			html = html.substring(0, start) + html.substring(end);
			from = start;
		}
		return html;
	}

	/** Index of prefix (such as "<a") at or after from where no letter or digit follows it, or -1 */
	static int indexOfTag(String s, String prefix, int from)
	{
		int i = s.indexOf(prefix, from);
		while (i != -1) {
			int after = i + prefix.length();
			if (after >= s.length() || !Character.isLetterOrDigit(s.charAt(after)))
				return i;
			i = s.indexOf(prefix, i + 1);
		}
		return -1;
	}

	/** Removes "(...)" groups and trims; if that leaves nothing, removes only the parenthesis characters */
	public static String removeParentheses(String s)
	{
		s = ensureNotNull(s);
		StringBuilder sb = new StringBuilder(s.length());
		int depth = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth = Math.max(0, depth - 1);
			else if (depth == 0)
				sb.append(c);
		}
		String result = cleanup(sb.toString());
		if (result.length() == 0)
			result = cleanup(s.replace("(", "").replace(")", ""));
		return result;
	}
}
