/*
 * The "Create New Sieve" dialog: shows the SieveDialog panel and, on Ok, makes the sieve from its
 * entries and saves it. A sieve made here (File > New Sieve...) is also added to the sieve list and
 * the Sieves menu. FirstTimeNewSieveDialog leaves that to AuctionSieve, as there is no window yet.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.Sieve;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class NewSieveDialog extends SieveDialog
{
	public NewSieveDialog(final JFrame parent)
	{
		super(parent);
	}

	/**
	 * This constructor of Sieve opens both word lists, which copyWordLists needs in
	 * StandardNewSieveDialog.
	 */
	protected Sieve createNewSieve()
	{
		final Sieve sieve = new Sieve(getSieveName().trim(), getCategories());
		sieve.searchGetters = new ArrayList<>(getSearchGetters());
		sieve.save();
		return sieve;
	}

	/**
	 * Returns null on Cancel or when the window is closed.
	 */
	public Sieve showAndGetNewSieve()
	{
		if (show() != JOptionPane.OK_OPTION)
			return null;

		final Sieve sieve = createNewSieve();
		AuctionSieve.ui.sieveCreated(sieve);
		return sieve;
	}
}
