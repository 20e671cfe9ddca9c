/*
 * Compares each item's price in cents with a price typed by the user. isValid(String) parses the
 * text and stores the cents that the three match methods compare against.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JOptionPane;

public class PriceFilter extends ComparativeFilter
{
  /** The price entered, converted into cents */
  private int priceInCents;

  public boolean isValid(String priceStr)
  {
    try
    {
      // Uses the default locale's number format, so separators follow that locale, and only the
      // leading number is read. For example, "12.5" parses to 12.5, which times 100 and rounded is
      // 1250 cents.
      double priceInDollars = NumberFormat.getNumberInstance().parse(priceStr)
          .doubleValue();
      priceInCents = (int) Math.round(priceInDollars * 100);
    }
    catch (ParseException e)
    {
      // On failure priceInCents keeps its earlier value, and the dialog quotes the text that could
      // not be read.
      JOptionPane.showMessageDialog(AuctionSieve.ui, "Problem with "
          + "Price Filter : I couldn't figure out what you mean "
          + "by <" + priceStr + ">");
      return false;
    }
    return true;
  }

  public String getLabelText() { return "Price"; }
  public boolean matchesGreaterThan(EbayItem item) { return item.priceInfo.priceInCents >  this.priceInCents; }
  public boolean matchesLessThan   (EbayItem item) { return item.priceInfo.priceInCents <  this.priceInCents; }
  public boolean matchesEqualTo    (EbayItem item) { return item.priceInfo.priceInCents == this.priceInCents; }

  public static String getName() { return "Price"; }
  public static String getDescription() { return "the price is less than, greater than, or equal to an amount you specify."; }
}
