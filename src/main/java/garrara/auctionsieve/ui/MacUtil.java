/*
 * Hooks the Mac application menu's Quit and About items to the program's own actions, through
 * java.awt.Desktop. Only called when running on a Mac.
 */
package garrara.auctionsieve.ui;

import java.awt.Desktop;

public class MacUtil
{
	/**
	 * The quit itself is cancelled: the handler may ask for confirmation, and exits the program
	 * by itself when the user goes ahead.
	 */
	public static void addQuitHandler(final Runnable quitHandler)
	{
		Desktop.getDesktop().setQuitHandler((event, response) ->
		{
			quitHandler.run();
			response.cancelQuit();
		});
	}

	public static void addAboutHandler(final Runnable aboutHandler)
	{
		Desktop.getDesktop().setAboutHandler(event -> aboutHandler.run());
	}
}
