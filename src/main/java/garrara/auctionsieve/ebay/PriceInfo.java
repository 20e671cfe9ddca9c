/*
 * The price and Buy It Now price of an item, as the text eBay shows, plus what is worked out from
 * the price: its amount in cents and the currency text in front of it. displayPrice is kept up to
 * date for the tables. Prices are stored as plain text (no tags, entities, tabs or line breaks).
 */
package garrara.auctionsieve.ebay;

import garrara.util.StringUtils;

public class PriceInfo
{
	private String price = "";
	private String buyItNowPrice = "";

	public boolean hasBuyItNow;

	/** The amount of the price times 100, 0 if there is no price or it cannot be read */
	public int priceInCents;

	/** The amount of the Buy It Now price times 100, 0 if there is none */
	public int buyItNowPriceInCents;

	/** The currency text of the price, such as "US $" or "EUR " */
	public String currencyPrefix = "";

	/** The price, followed by the Buy It Now price in brackets if there is one */
	public String displayPrice = "";

	public void setPrice(String text)
	{
		price = normalise(text);
		String amount = getAmount(price);
		priceInCents = toCents(amount);
		int amountStart = price.indexOf(amount);
		currencyPrefix = price.substring(0, amountStart);
		if (amountStart == 0 && amount.length() > 0) {
			// currency after the amount, as in "12,50 EUR"
			String after = price.substring(amount.length()).trim();
			currencyPrefix = after.length() == 0 ? "" : after + " ";
		}
		updateDisplayPrice();
	}

	public String getPrice()
	{
		return price;
	}

	/** A blank or null text means there is no Buy It Now price */
	public void setBuyItNowPrice(String text)
	{
		buyItNowPrice = normalise(text);
		hasBuyItNow = buyItNowPrice.length() > 0;
		buyItNowPriceInCents = toCents(getAmount(buyItNowPrice));
		updateDisplayPrice();
	}

	public String getBuyItNowPrice()
	{
		return buyItNowPrice;
	}

	/** For an item known to be Buy It Now: if no Buy It Now price was found, it is the price */
	public void ensureBuyItNowFilled()
	{
		if (buyItNowPrice.length() == 0 && price.length() > 0)
			setBuyItNowPrice(price);
	}

	public int comparePriceTo(PriceInfo other)
	{
		return Integer.compare(priceInCents, other.priceInCents);
	}

	/** Plain text from a scraped fragment, which may start with the '>' of the tag before it */
	private static String normalise(String text)
	{
		String s = StringUtils.removeHTML(text);
		if (s.startsWith(">"))
			s = s.substring(1).trim();
		return s;
	}

	/** The first number in s, such as "1,234.56"; "" if there is none */
	private static String getAmount(String s)
	{
		int start = 0;
		while (start < s.length() && !isDigit(s.charAt(start)))
			start++;
		int end = start;
		while (end < s.length() && (isDigit(s.charAt(end)) || ".,' ".indexOf(s.charAt(end)) != -1))
			end++;
		while (end > start && !isDigit(s.charAt(end - 1)))
			end--;
		return s.substring(start, end);
	}

	/**
	 * An amount in cents. A last '.' or ',' followed by one or two digits is the decimal point;
	 * other '.', ',', spaces and apostrophes group thousands ("1.234,56", "1'234.56").
	 */
	private static int toCents(String amount)
	{
		int point = Math.max(amount.lastIndexOf('.'), amount.lastIndexOf(','));
		String cents = "00";
		if (point != -1 && amount.length() - point <= 3) {
			cents = (amount.substring(point + 1) + "0").substring(0, 2);
			amount = amount.substring(0, point);
		}
		String whole = StringUtils.getDigits(amount);
		if (whole.length() == 0)
			return 0;
		return whole.length() > 9 ? Integer.MAX_VALUE
				: (int) Math.min(Integer.MAX_VALUE, Long.parseLong(whole) * 100 + Integer.parseInt(cents));
	}

	private static boolean isDigit(char c)
	{
		return c >= '0' && c <= '9';
	}

	private void updateDisplayPrice()
	{
		displayPrice = hasBuyItNow ? (price + " (" + buyItNowPrice + ")").trim() : price;
	}
}
