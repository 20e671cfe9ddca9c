package garrara.auctionsieve.ui;

import edu.stanford.ejalbert.BrowserLauncher;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.util.NetUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class ASUIUtils {

	/**
	 * Indicates if we should use the old BrowserLauncher instead of the new Java 6 launcher. Once this is set to
	 * true, it won't go back to false while the program runs.
	 */
	public static boolean useOldLauncher = false;

	public static void setDividerSize(JSplitPane pane) {
		if ("Metal".equals(AuctionSieve.instance.auctionSieveOptions.lookAndFeel)) {
			pane.setDividerSize(pane.getDividerSize() / 2);
		}
	}

	public static void doUIStuff(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception e) {
				AuctionSieve.showGenericExceptionMessage("doing some UI operation", e);
			}
		}
	}

	/**
	 * Indicates how many items are selected.
	 * 
	 * @param componentsToEnable
	 *            Which components to enable if the selection count >0.
	 */
	public static void updateItemsSelected(JLabel resultsLabel, int selCount, JComponent[] componentsToEnable) {
		resultsLabel.setText(selCount + " item" + ((selCount == 1) ? "" : "s") + " selected");
		boolean isEnabled = selCount > 0;
		for (int i = 0; i < componentsToEnable.length; i++) {
			componentsToEnable[i].setEnabled(isEnabled);
		}
	}

	// ************************** Links ***********************************

	/**
	 * Returns a link-looking JLabel that opens up the given URL. The URL is displayed as the text for the label.
	 */
	public static JLabel createLinkJLabel(final String theURL) {
		return createLinkJLabel(theURL, theURL);
	}

	/**
	 * Returns a link-looking JLabel that opens up the given URL.
	 */
	public static JLabel createLinkJLabel(final String text, final String theURL) {
		final JLabel linkJLabel = new JLabel(text);
		linkJLabel.setForeground(Color.blue);
		linkJLabel.setCursor(Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));

		linkJLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				clickURL(linkJLabel, theURL);
			}
		});
		return linkJLabel;
	}

	/**
	 * Launches a browser to the given URL.
	 * 
	 * @param urlLabel
	 *            the label that was just clicked that needs to have its colour changed to indicate it's been visited.
	 * @param theURL
	 *            the URL.
	 */
	public static void clickURL(final JLabel urlLabel, final String theURL) {
		urlLabel.setForeground(new Color(64, 0, 128));

		Thread launcherThread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				try {
					launchBrowser(theURL);
				} catch (IOException e) {
					AuctionSieve.showGenericExceptionMessage("trying to load your browser", e);
				}
			}
		});
		launcherThread.start();
	}

	/**
	 * Opens up the given URL in a new browser.
	 * 
	 * @param theURL
	 *            the URL
	 */
	public static void launchBrowser(String theURL) throws IOException {
		AuctionSieveEnvironment env = AuctionSieveEnvironment.getInstance();
		boolean selectDesktopJ6Launcher = env.isAtLeastJava16 && (!env.isWindows());

		// The Java 6 launcher is tried on non-Windows Java 6+ systems, or where the Vista test passes.
		// If it fails, we fall back to BrowserLauncher from then on.

		if (!useOldLauncher() && (env.passesVistaTest || selectDesktopJ6Launcher)) {
			try {
				boolean isSuccessful = Java6Util.openURL(theURL);
				if (isSuccessful) {
					return;
				}
			} catch (IOException e) {
				AuctionSieve.showGenericExceptionMessage("trying to load your browser. Please send this error to me. I'll now use the older method to launch your browser.", e);
			} catch (URISyntaxException e) {
				AuctionSieve.showGenericExceptionMessage("trying to load your browser. Please send this error to me. I'll now use the older method to launch your browser.", e);
			}
			useOldLauncher = true;
		}
		BrowserLauncher.openURL(NetUtils.replaceURLInvalidCharacters(theURL));
	}

	/**
	 * Indicates if we should use the old BrowserLauncher, either because the options demand it or because the
	 * Java 6 launcher has already failed.
	 */
	private static boolean useOldLauncher() {
		return AuctionSieveOptions.getInstance().alwaysUseOldSkoolLauncher || useOldLauncher;
	}

}
