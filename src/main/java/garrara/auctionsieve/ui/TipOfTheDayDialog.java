/*
 * Shows one tip at a time, starting from options.tipNumber, which each shown tip advances; at
 * start-up tips are shown only until every tip has been seen once (AuctionSieve checks tipNumber
 * against tips.length). "Next tip" shows the following one, and the check box sets whether tips
 * appear on startup. The options are saved when the dialog closes.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TipOfTheDayDialog
{
	public static final String[] tips = {
		"Select a word in an auction title, then press \"Add to Catch Words\" or \"Add to Trash words\".<br>"
				+ "Catch Words group the auctions you want; Trash words hide the ones you don't.",
		"Press Ctrl-T (Cmd-T on a Mac) to start a new sieve in its own tab.",
		"Right-click a sieve's tab to close or delete it. A middle-click on the tab closes it.",
		"Copy an eBay item number and AuctionSieve offers to add it to your Watchlist,<br>"
				+ "and can warn you before watched auctions end.",
		"Tabs > \"Get Auctions! for all open sieves\" gets auctions for every open sieve at once.",
		"Give a sieve menu tags in its properties (File menu) to group it in the Sieves menu.",
		"When a title holds several Catch Words, the heaviest one decides its group.<br>"
				+ "See Help > Catch Word weighting help."
	};

	final static Object[] optionNames = { "Next tip", "Close" };

	public void show()
	{
		final AuctionSieveOptions options = AuctionSieveOptions.instance;

		final JLabel tipLabel = new JLabel();
		tipLabel.setBorder(BorderFactory.createEmptyBorder(10, 5, 15, 5));
		final JCheckBox showOnStartupCheckBox = new JCheckBox("Show tips on startup", options.showTipsOnStartup);

		final JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(tipLabel, BorderLayout.CENTER);
		mainPanel.add(showOnStartupCheckBox, BorderLayout.SOUTH);

		int option;
		do
		{
			tipLabel.setText("<html>" + tips[options.tipNumber % tips.length] + "</html>");
			options.tipNumber++;
			option = JOptionPane.showOptionDialog(AuctionSieve.ui, mainPanel, "Tip of the Day", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, optionNames, optionNames[1]);
		}
		while (option == 0);

		options.showTipsOnStartup = showOnStartupCheckBox.isSelected();
		options.save();
	}
}
