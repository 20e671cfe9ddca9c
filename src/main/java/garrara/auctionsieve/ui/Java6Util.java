/*
 * The java.awt.Desktop calls (a Java 6 addition) used to hand addresses and files to the system's
 * browser. openURL returns false where browsing is not supported, so callers can fall back to
 * BrowserLauncher.
 */
package garrara.auctionsieve.ui;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class Java6Util
{
	public static boolean isDesktopSupported()
	{
		return Desktop.isDesktopSupported();
	}

	public static boolean isDesktopOpenSupported()
	{
		return Desktop.getDesktop().isSupported(Desktop.Action.OPEN);
	}

	public static boolean isDesktopBrowseSupported()
	{
		return Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
	}

	public static void openURLWithBrowseAction(String url) throws IOException, URISyntaxException
	{
		Desktop.getDesktop().browse(new URI(url));
	}

	/**
	 * Opens a "file:///" + absolute path address with the program the system has for that file.
	 * The prefix is cut off rather than parsed, as such addresses are not always valid URIs
	 * (backslashes on Windows, four slashes on Linux).
	 */
	public static void openURLWithOpenAction(String fileUrl) throws IOException
	{
		Desktop.getDesktop().open(new File(fileUrl.substring("file:///".length())));
	}

	/** Returns false, having done nothing, where the Desktop can't browse */
	public static boolean openURL(String url) throws IOException, URISyntaxException
	{
		if (!isDesktopSupported() || !isDesktopBrowseSupported())
			return false;
		openURLWithBrowseAction(url);
		return true;
	}
}
