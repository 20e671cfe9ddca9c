/*
 * The new-sieve dialog shown on the very first run, before the main window exists: no parent
 * frame, a welcome text under the usual entries, and no adding to the sieve list, which AuctionSieve
 * does itself once the window is built. Cancel returns null, and AuctionSieve then exits.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.sieve.Sieve;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class FirstTimeNewSieveDialog extends NewSieveDialog
{
	public FirstTimeNewSieveDialog()
	{
		super(null);

		title = "Welcome to AuctionSieve - create your first Sieve";

		final JLabel welcomeLabel = new JLabel("<html>Welcome! A sieve gets auctions from eBay and sorts them with your "
				+ "Catch and Trash words.<br>Enter a search term (or eBay category ids) and a name, then press Ok.</html>");
		welcomeLabel.setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 5));
		mainPanel.add(welcomeLabel, BorderLayout.SOUTH);
	}

	public Sieve showAndGetNewSieve()
	{
		if (show() != JOptionPane.OK_OPTION)
			return null;

		return createNewSieve();
	}
}
