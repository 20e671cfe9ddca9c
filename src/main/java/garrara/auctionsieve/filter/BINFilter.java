/*
 * Compares each item's Buy It Now price in cents with a price typed by the user, parsed as
 * PriceFilter parses its price. Items without a Buy It Now price never match.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JOptionPane;

public class BINFilter extends ComparativeFilter
{
	/** The Buy It Now price entered, converted into cents */
	private int binInCents;

	public boolean isValid(String priceStr)
	{
		try
		{
			double priceInDollars = NumberFormat.getNumberInstance().parse(priceStr)
					.doubleValue();
			binInCents = (int) Math.round(priceInDollars * 100);
		}
		catch (ParseException e)
		{
			JOptionPane.showMessageDialog(AuctionSieve.ui, "Problem with "
					+ "Buy It Now Filter : I couldn't figure out what you mean "
					+ "by <" + priceStr + ">");
			return false;
		}
		return true;
	}

	public String getLabelText() { return "Buy It Now price"; }
	public boolean matchesGreaterThan(EbayItem item) { return item.priceInfo.hasBuyItNow && item.priceInfo.buyItNowPriceInCents >  binInCents; }
	public boolean matchesLessThan   (EbayItem item) { return item.priceInfo.hasBuyItNow && item.priceInfo.buyItNowPriceInCents <  binInCents; }
	public boolean matchesEqualTo    (EbayItem item) { return item.priceInfo.hasBuyItNow && item.priceInfo.buyItNowPriceInCents == binInCents; }

	public static String getName() { return "Buy It Now price"; }
	public static String getDescription() { return "the Buy It Now price is less than, greater than, or equal to an amount you specify."; }
}
