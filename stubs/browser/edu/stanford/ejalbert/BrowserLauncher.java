/*
 * Stand-in for edu.stanford.ejalbert.BrowserLauncher, the BrowserLauncher library the program
 * falls back on when java.awt.Desktop can't browse. The BrowserLauncher2 jar on Maven Central
 * can't do the work (it lacks the config files it loads on every call), so this small replacement
 * offers just the one member the program calls: it hands the address to the system's browser
 * command (xdg-open on Linux, open on a Mac, the URL handler of url.dll on Windows).
 */
package edu.stanford.ejalbert;

import java.io.IOException;

public class BrowserLauncher
{
	public static void openURL(String url) throws IOException
	{
		String osName = System.getProperty("os.name").toLowerCase();
		String[] command;
		if (osName.startsWith("windows"))
			command = new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
		else if (osName.startsWith("mac"))
			command = new String[] { "open", url };
		else
			command = new String[] { "xdg-open", url };
		// The command's output goes to the program's own, so it can never fill a pipe and stall.
		new ProcessBuilder(command).inheritIO().start();
	}
}
