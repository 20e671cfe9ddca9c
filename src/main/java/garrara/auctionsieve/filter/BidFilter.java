/*
 * Compares each item's number of bids with a whole number typed by the user. isValid(String)
 * parses the text and stores the number that the three match methods compare against.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;

import javax.swing.JOptionPane;

public class BidFilter extends ComparativeFilter
{
	/** The number of bids entered */
	private int bids;

	public boolean isValid(String bidsStr)
	{
		try
		{
			bids = Integer.parseInt(bidsStr);
		}
		catch (NumberFormatException e)
		{
			JOptionPane.showMessageDialog(AuctionSieve.ui, "Problem with "
					+ "Bid Filter : I couldn't figure out what you mean "
					+ "by <" + bidsStr + ">");
			return false;
		}
		return true;
	}

	public String getLabelText() { return "Bids"; }
	public boolean matchesGreaterThan(EbayItem item) { return item.bidsInt >  this.bids; }
	public boolean matchesLessThan   (EbayItem item) { return item.bidsInt <  this.bids; }
	public boolean matchesEqualTo    (EbayItem item) { return item.bidsInt == this.bids; }

	public static String getName() { return "Bids"; }
	public static String getDescription() { return "the number of bids is less than, greater than, or equal to a number you specify."; }
}
