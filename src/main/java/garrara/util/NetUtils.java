/*
 * URL helpers: form-encoding of parameter values and making a whole URL safe to hand to a browser.
 */
package garrara.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class NetUtils
{
	/** Form-encodes s as UTF-8 (a space becomes '+'); null gives "" */
	public static String urlEncode(String s)
	{
		return URLEncoder.encode(StringUtils.ensureNotNull(s), StandardCharsets.UTF_8);
	}

	/**
	 * Percent-encodes the characters a URL may not contain (spaces, control characters, non-ASCII
	 * and " < > { } | ^ `), leaving the URL's own syntax and any '\' as they are.
	 */
	public static String replaceURLInvalidCharacters(String url)
	{
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 127 && "\"<>{}|^`".indexOf(c) == -1) {
				sb.append(c);
				continue;
			}
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			for (byte b : url.substring(i, end).getBytes(StandardCharsets.UTF_8))
				sb.append('%').append(String.format("%02X", b & 0xFF));
			i = end - 1;
		}
		return sb.toString();
	}
}
