/*
 * Turns the HTML of one search-results row into an EbayItem by choosing a layout-specific scraper.
 * The constructor converts the HTML once and stores it. scrapeItem sets the picture and new flags
 * from marker substrings, then tests layout markers in a fixed order and hands off to one doScrape
 * method, or falls through to the oldest layout, which it handles inline. Each scraper builds its
 * own FieldStringTokenizer over the stored HTML and writes id, category, title, bids, prices and
 * time left into the item and its PriceInfo. scrapeNewUK carries on with the tokenizer already
 * positioned by doScrapeItalian2008.
 */
package garrara.auctionsieve.ebay;

import garrara.util.FieldStringTokenizer;
import garrara.util.SimpleElement;
import garrara.util.StringUtils;

public class EbayResultsPageItem
{
	/**
	 * Set only in the constructor; every scraper and every marker check reads this converted text.
	 */
	private final String itemRawHtml;

	public EbayResultsPageItem(String itemRawHtml)
	{
		// The conversion runs once here, so the marker checks and tokenizers below all see the
		// converted text, not the raw argument.
		this.itemRawHtml = StringUtils.convertHighSpaces(itemRawHtml);
	}

	public EbayItem scrapeItem()
	{
		EbayItem item = new EbayItem();

		// hasPicture is set only when no spacer marker is present; isDefaultPicture is only ever
		// cleared here, so otherwise it keeps whatever value EbayItem starts with.
		if (!hasCameraSpacer()) {
			item.hasPicture = true;
			if (!hasDefaultCameraPicture())
				item.isDefaultPicture = false;
		}
		item.isNew = hasNewIcon();

		// First match wins, so the order of these layout tests matters. Inside the "title
		// standard" layout, a time div selects the 20070201 scraper; otherwise the 20061026 one
		// runs.
		if (itemRawHtml.contains("div class=\"title standard\"")) {
			// new results page (Oct. 26, 2006)
			if (itemRawHtml.contains("div class=\"time"))
				doScrape20070201(item);
			else
				doScrape20061026(item);
			return item;
		}

		if (itemRawHtml.contains("class=\"pic ctr lt")) {
			// newer results page (October 2007)
			doScrape20071022(item);
			return item;
		}

		// Any one of these five title markers routes the row to doScrapeItalian2008, which also
		// covers the "psc" UK variant.
		if (StringUtils.containsAtLeastOneOf(itemRawHtml, new String[] { "class=\"ttl\"", "class=\"details ttl\"", "class=\"dtl ttl\"", "lv-title-box", "rsittlref" } )) {
			doScrapeItalian2008(item);
			return item;
		}

		// old results page

		FieldStringTokenizer tok = new FieldStringTokenizer(itemRawHtml);
		tok.complain = true;

		String item_id;
		String category_id;

		tok.seek("coitem", true);
		// With a picture, the cursor first moves past the next "item" and ">" so the id lookup
		// starts after that point.
		if (item.hasPicture) {
			tok.seek("item");
			tok.seek(">");
		}

		boolean isContentZ = false;
		// Two id encodings are tried: a query parameter ending at a quote, then an itemZ field
		// ending at QQ. isContentZ records which one matched so the category is read in the same
		// encoding.
		item_id = tok.getField("&amp;item=", "\"");
		if (item_id == null) {
			item_id = tok.getField("itemZ", "QQ");
			isContentZ = true;
		}
		item.id = StringUtils.getLeadingDigits(item_id);
		// Rewinding lets the category search start from the top; otherwise it could begin after
		// the id's position.
		tok.rewind();

		if (isContentZ)
			category_id = tok.getField("categoryZ", "QQ");
		else
			category_id = tok.getField("&amp;category=", "\"");

		item.categoryId = StringUtils.getLeadingDigits(category_id);

		tok.seek("ebcTtl");
		item.setTitle(StringUtils.removeHTML(tok.getField(">", "</a")));

		tok.seek("<td", true);

		PriceInfo priceInfo = item.priceInfo;

		// Price lookup falls back from the ebcPr span to the first bold text, then to an
		// inline-styled span.
		String price = StringUtils.cleanupWithTagRemoval(tok.getField("ebcPr\">", "</span"));
		if (price.equals("")) {
			price = StringUtils.cleanupWithTagRemoval(tok.getField("<b>", "</b"));
			if (price.equals(""))
				price = StringUtils.cleanupWithTagRemoval(tok.getField("font-weight:bold;color:#000000;\">", "</span"));
		}
		priceInfo.setPrice(price);

		if (hasBuyItNowImage()) {
			// With no visible price, the buy-it-now amount is read from a cell found by seeking to
			// the logo and stepping back two "<td" markers.
			if (price.length() == 0) {
				// price is sometimes hidden under the buy-it-now logo
				tok.seek("bin_15x54");
				tok.seek("logoBinBo_70x20");
				tok.seekBackwards("<td");
				tok.seekBackwards("<td");
				priceInfo.setBuyItNowPrice(tok.getField("\">", "</td"));
			} else {
				priceInfo.setBuyItNowPrice(StringUtils.removeTags(tok.getField(">", "</td")));
			}
			// Tags are stripped again whichever branch ran before the buy-it-now value is filled
			// in.
			priceInfo.setBuyItNowPrice(StringUtils.removeTags(priceInfo.getBuyItNowPrice()));
			priceInfo.ensureBuyItNowFilled();
		}
		// The bid cell is found by searching forward for ebcBid, then backward, and failing both
		// by taking the next cell.
		if (!tok.seek("ebcBid") && !tok.seekBackwards("ebcBid"))
			tok.seek("<td");
		item.setBids(tok.getField(">", "<"));

		String time = null;
		// Without an ebcTim marker, the last cell of the row is read as the time left.
		if (!tok.seek("ebcTim")) {
			tok.gotoEnd();
			tok.seekBackwards("<td");
		}
		time = StringUtils.removeTags(tok.getField(">", "</td"));

		if (time.trim().length() <= 1) {
			// time left is sometimes in an earlier cell, try there
			tok.seekBackwards("<td");
			tok.seekBackwards("<td");
			time = StringUtils.removeTags(tok.getField(">", "</td"));
			item.setTimeLeft(StringUtils.removeHTML(time));

			if (item.timeLeftInMinutes == 0) {
				// didn't work, go back one more cell
				tok.seekBackwards("<td");
				tok.seekBackwards("<td");
				time = StringUtils.removeTags(tok.getField(">", "</td"));
			}
		}
		item.setTimeLeft(StringUtils.removeHTML(time));

		return item;
	}

	/**
	 * Reads the itemZ and categoryZ fields, the title, the bids span, the price up to the closing
	 * td of the bid section, and the time cell.
	 */
	private void doScrape20061026(EbayItem item)
	{
		FieldStringTokenizer tok = new FieldStringTokenizer(itemRawHtml);
		tok.complain = true;

		item.id = StringUtils.getLeadingDigits(tok.getField("itemZ", "QQ"));
		tok.rewind();
		item.categoryId = StringUtils.getLeadingDigits(tok.getField("categoryZ", "QQ"));

		tok.seek("div class=\"title standard\"");
		item.setTitle(StringUtils.removeHTML(tok.getField(">", "</a")));

		item.setBids(tok.getField("span class=\"bids\">", "</span"));

		tok.seek("class=\"basics");
		tok.seek("class=\"bid section");
		String price = StringUtils.cleanupWithTagRemoval(tok.getField(">", "</td"));
		PriceInfo priceInfo = item.priceInfo;
		priceInfo.setPrice(price);

		if (hasBuyItNowImage()) {
			tok.seek("class=\"bin section");
			priceInfo.setBuyItNowPrice(tok.getField(">", "</td"));
			priceInfo.ensureBuyItNowFilled();
		}
		item.setTimeLeft(StringUtils.removeHTML(StringUtils.removeTags(tok.getField("td class=\"time\">", "</td"))));
	}

	/**
	 * Same as the 20061026 layout, except that the price is set only when a bid section exists and
	 * is read up to the closing span, and the time falls back to a time span.
	 */
	private void doScrape20070201(EbayItem item)
	{
		FieldStringTokenizer tok = new FieldStringTokenizer(itemRawHtml);
		tok.complain = true;

		item.id = StringUtils.getLeadingDigits(tok.getField("itemZ", "QQ"));
		tok.rewind();
		item.categoryId = StringUtils.getLeadingDigits(tok.getField("categoryZ", "QQ"));

		tok.seek("div class=\"title standard\"");
		item.setTitle(StringUtils.removeHTML(tok.getField(">", "</a")));

		item.setBids(tok.getField("span class=\"bids\">", "</span"));

		PriceInfo priceInfo = item.priceInfo;

		tok.seek("class=\"basics");
		if (tok.seek("class=\"bid section"))
			priceInfo.setPrice(StringUtils.cleanupWithTagRemoval(tok.getField(">", "</span")));

		if (hasBuyItNowImage()) {
			tok.seek("class=\"bin section");
			priceInfo.setBuyItNowPrice(tok.getField(">", "</span"));
			priceInfo.ensureBuyItNowFilled();
		}

		String time = StringUtils.removeTags(tok.getField("td class=\"time\">", "</td"));
		if (StringUtils.isEmpty(time))
			time = StringUtils.removeTags(tok.getField("span class=\"time\">", "</span"));

		item.setTimeLeft(StringUtils.removeHTML(time));
	}

	/**
	 * This layout has no category field, so categoryId is set to an empty string, and bids are
	 * reduced to leading digits.
	 */
	private void doScrape20071022(EbayItem item)
	{
		FieldStringTokenizer tok = new FieldStringTokenizer(itemRawHtml);
		tok.complain = true;

		item.id = StringUtils.getLeadingDigits(tok.getField("itemZ", "QQ"));
		tok.rewind();
		item.categoryId = "";

		tok.seek("div class=\"ttl g-std\"");
		item.setTitle(StringUtils.removeHTML(tok.getField(">", "</a")));

		item.setBids(StringUtils.getLeadingDigits(StringUtils.cleanupWithTagRemoval(tok.getField("td class=\"bids ctr\">", "</td"))));

		PriceInfo priceInfo = item.priceInfo;

		tok.seek("class=\"prices ctr");
		if (tok.seek("class=\"g-b"))
			priceInfo.setPrice(StringUtils.cleanupWithTagRemoval(tok.getField(">", "</div")));

		if (hasBuyItNowImage()) {
			if (tok.seek("class=\"bin section"))
				priceInfo.setBuyItNowPrice(tok.getField(">", "</span"));
			priceInfo.ensureBuyItNowFilled();
		}

		String time = StringUtils.removeTags(tok.getField("td class=\"time ctr rt\">", "</td"));
		if (StringUtils.isEmpty(time))
			time = StringUtils.removeTags(tok.getField("span class=\"time\">", "</span"));

		item.setTimeLeft(StringUtils.removeHTML(time));
	}

	private void doScrapeItalian2008(EbayItem item)
	{
		FieldStringTokenizer tok = new FieldStringTokenizer(itemRawHtml);
		tok.complain = true;

		String itemZTag = tok.getField("itemZ", "QQ");
		tok.rewind();

		// The mark sits at the start of the row, so the id fallbacks and the title search below
		// can each restart from it.
		tok.setMark();

		String item_id = itemZTag;
		// Id fallbacks in order: the itemZ field, the path segment before "?cmd=ViewItem", the one
		// before "?pt=", then the last path segment of the first http link, ending at "?" or the
		// closing quote. For example, ".../1234567?pt=x" gives "1234567".
		if (item_id == null && tok.seek("?cmd=ViewItem") && tok.seekBackwards("/"))
			item_id = tok.getField("/", "?");
		if (item_id == null && tok.seek("?pt="))
			if (tok.seekBackwards("/"))
				item_id = tok.getField("/", "?");
		if (item_id == null && tok.seek("href=\"http", true)) {
			if (tok.seek("?")) {
				if (tok.seekBackwards("/"))
					item_id = tok.getField("/", "?");
			} else {
				if (tok.seek("\""))
					if (tok.seekBackwards("/"))
						item_id = tok.getField("/", "\"");
			}
		}

		// Such a row keeps only the picture and new flags set in scrapeItem.
		if (item_id == null)
			return; // items without an id are skipped

		item.id = StringUtils.getLeadingDigits(item_id);
		item.categoryId = "";

		tok.goToMark();
		tok.seek("div class=\"ittl\""); // wrapper div
		tok.seek("div class=\"ttl\""); // title div

		// The cursor moves through each known title wrapper. The link's title attribute is
		// preferred, its body is used when that attribute is empty, and a plain field read is used
		// when no anchor element is found.
		tok.seek("class=\"details ttl\"");
		tok.seek("class=\"dtl ttl\"");
		tok.seek("lv-title-box");
		String title = null;
		SimpleElement titleElement = tok.getNextElement("a");
		if (titleElement != null) {
			title = StringUtils.removeHTML(titleElement.getAttributeValue("title"));
			if ("".equals(title))
				title = StringUtils.removeHTML(titleElement.body);
		}
		if (title == null)
			title = StringUtils.removeHTML(tok.getField(">", "</a"));
		item.setTitle(title);

		tok.goToMark();

		// Rows with a "psc" block are finished by scrapeNewUK, starting from that marker.
		if (tok.seek("class=\"psc\"")) { // new UK
			scrapeNewUK(item, tok);
			return;
		}

		// Resetting the mark here makes every later goToMark return to this point.
		tok.setMark();

		PriceInfo priceInfo = item.priceInfo;

		// The price markup variants are tried in order and the first match wins.
		tok.seek("class=\"prices");
		if (tok.seek("prices g-b"))
			priceInfo.setPrice(StringUtils.cleanupWithTagRemoval(tok.getField(">", "</td")));
		else if (tok.seek("prc g-b"))
			priceInfo.setPrice(StringUtils.cleanupWithTagRemoval(tok.getField(">", "</td")));
		else if (tok.seek("class=\"g-b"))
			priceInfo.setPrice(StringUtils.cleanupWithTagRemoval(tok.getField(">", "</div")));
		else if (tok.seek("t1 prc"))
			priceInfo.setPrice(tok.getField("prc\">", "</b"));
		else if (tok.seek("lv-ps\"")) { // two-row result listings
			tok.seek("lv-pb5");
			priceInfo.setPrice(tok.getField("b>", "</b"));
		}

		tok.goToMark();

		String bids = tok.getField("td class=\"bids\">", "</td");
		if (bids == null) {
			bids = tok.getField("td class=\"bids \">", "</td");
			if (bids == null) {
				bids = tok.getField("td class=\"bids bin1\">", "</td");
				if (bids == null) {
					bids = tok.getField("td class=\"lv-bds\">", "</td");
					if (bids == null) {
						// two-row result listings
						bids = tok.getField("/b>", "<b");
					}
				}
			}
		}
		// For example, bid text "12 bids" becomes "12" after cleanup and leading-digit extraction.
		bids = StringUtils.getLeadingDigits(StringUtils.cleanupWithTagRemoval(bids));
		item.setBids(bids);

		tok.goToMark();

		boolean hasBuyItNowForSure = false;
		// An empty class attribute found after a g-b element counts as proof of a buy-it-now
		// price.
		if (tok.seek("class=\"g-b")) {
			hasBuyItNowForSure = tok.seek("class=\"\"");
			tok.goToMark();
		}

		boolean haveToScrapePrices = false;
		// ensureNotNull lets a null bids value count as empty, which forces buy-it-now scraping.
		if (StringUtils.ensureNotNull(bids).trim().length() == 0)
			// no bids, must be a buy-it-now item
			haveToScrapePrices = true;

		// The buy-it-now variants are tried in order; in the g-b and bin1 forms, tagged ship-fee
		// text is removed from the field.
		if (hasBuyItNowForSure || hasBuyItNowImage() || haveToScrapePrices) {
			tok.seek("class=\"prices");
			if (tok.seek("class=\"bin section"))
				priceInfo.setBuyItNowPrice(tok.getField(">", "</span"));
			else if (tok.seek("class=\"binc")) // two-row result listings
				priceInfo.setBuyItNowPrice(tok.getField(">", "</b"));
			else if (tok.seek("class=\"g-b")) {
				String buyNowField = tok.getField("</div>", "</td");
				if (buyNowField != null)
					priceInfo.setBuyItNowPrice(StringUtils.removeTagWithAttribute(StringUtils.removeTagWithAttribute(buyNowField, "tfsp"), "ship fee"));
			}
			else if (tok.seek("conprices g-b"))
				priceInfo.setBuyItNowPrice(tok.getField("</div>", "</td"));
			else if (tok.seek("g-std nb"))
				priceInfo.setBuyItNowPrice(tok.getField("nb\">", "</"));
			else if (tok.seek("bin1"))
				if (tok.seek("prc \""))
					priceInfo.setBuyItNowPrice(tok.getField("prc \">", "</td"));
				else {
					String buyNowField = tok.getField("prc\">", "</td");
					if (buyNowField != null)
						priceInfo.setBuyItNowPrice(StringUtils.removeTagWithAttribute(buyNowField, "tfsp")); // removes "Ship fee" strings
					else {
						// fallback for single-quoted attribute values
						String buyNowFallbackField = tok.getField("prc'>", "</td");
						if (buyNowFallbackField != null)
							priceInfo.setBuyItNowPrice(StringUtils.removeTagWithAttribute(buyNowFallbackField, "tfsp")); // removes "Ship fee" strings
					}
				}
			// two-row result listings
			else if (tok.seek("lv-bp"))
				priceInfo.setBuyItNowPrice(tok.getField(">", "<"));

			priceInfo.ensureBuyItNowFilled();
		}

		// The cursor is not reset between these attempts, so each one searches forward from
		// wherever the previous one stopped. Only the last fallback returns to the mark and
		// searches after "hidlb".
		String time = StringUtils.removeTags(tok.getField("time alert\">", "</span"));
		if (StringUtils.isEmpty(time)) {
			time = StringUtils.removeTags(tok.getField("class=\"time\">", "</span"));
			if (StringUtils.isEmpty(time)) {
				time = StringUtils.removeTags(tok.getField("class=\"lv-tl\">", "</td"));
				if (StringUtils.isEmpty(time)) {
					time = StringUtils.removeTags(tok.getField("class=\"lv-tl lv-ls\">", "</td"));
					if (StringUtils.isEmpty(time)) {
						time = StringUtils.removeTags(tok.getField("time rt\">", "</td"));
						if (StringUtils.isEmpty(time)) {
							time = StringUtils.removeTags(tok.getField("time alert rt\">", "</td"));
							if (StringUtils.isEmpty(time)) {
								time = StringUtils.removeTags(tok.getField("alert\">", "</td"));
								if (StringUtils.isEmpty(time)) {
									time = StringUtils.removeTags(tok.getField("alert\">", "</span"));
									if (StringUtils.isEmpty(time)) {
										time = StringUtils.removeTags(tok.getField("span class=\"time\">", "</span"));
										if (StringUtils.isEmpty(time)) {
											time = StringUtils.removeTags(tok.getField("span class=\"tlft\">", "</span"));
											if (StringUtils.isEmpty(time)) {
												if (tok.seek("tme rt"))
													time = StringUtils.removeTags(tok.getField("span>", "</span"));

												if (StringUtils.isEmpty(time)) {
													tok.goToMark();
													if (tok.seek("hidlb")) {
														time = StringUtils.removeTags(tok.getField("span class=\"tlft\">", "</span"));
														if (StringUtils.isEmpty(time))
															time = StringUtils.removeTags(tok.getField("span>", "</span"));
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		item.setTimeLeft(StringUtils.removeHTML(time));
	}

	/**
	 * Reads the first bold text after "psc" as the price, the first span as bids reduced to
	 * digits, and the bin span as the buy-it-now price. It fills that price in only when a
	 * buy-it-now image exists or there are no bids, and strips parentheses from the time left.
	 */
	private void scrapeNewUK(EbayItem item, FieldStringTokenizer tok)
	{
		PriceInfo priceInfo = item.priceInfo;

		tok.seek("<b");
		String price = tok.getField(">", "</b");
		priceInfo.setPrice(price);

		String bids = tok.getField("<span>", "</span>");
		item.setBids(StringUtils.getDigits(StringUtils.removeHTML(bids)));

		priceInfo.setBuyItNowPrice(tok.getField("class=\"bin\"", "</span"));

		boolean haveToScrapePrices = false;
		if (StringUtils.ensureNotNull(bids).trim().length() == 0)
			// no bids, must be a buy-it-now item
			haveToScrapePrices = true;
		if (hasBuyItNowImage() || haveToScrapePrices)
			priceInfo.ensureBuyItNowFilled();

		item.setTimeLeft(StringUtils.removeParentheses(StringUtils.removeHTML(StringUtils.removeTags(tok.getField("tlft\">", "</span")))));
	}

	/**
	 * Each marker check returns true when any one of its substrings appears anywhere in the row's
	 * HTML.
	 */
	protected boolean hasCameraSpacer()
	{
		return StringUtils.containsAtLeastOneOf(itemRawHtml, new String[] { "____64x15.gif", "ebcPic\"> </td", "ebcPic_noComp\"> </td>" } );
	}
	protected boolean hasNewIcon()
	{
		return StringUtils.containsAtLeastOneOf(itemRawHtml, new String[] { "iconNew", "new.gif", "/s.gif" } );
	}
	protected boolean hasDefaultCameraPicture()
	{
		return StringUtils.containsAtLeastOneOf(itemRawHtml, new String[] { "_p__64x15.gif", "iconPic_20x20.gif" });
	}
	/**
	 * Every scraper calls this, so it lists buy-it-now markers from all the layouts.
	 */
	protected boolean hasBuyItNowImage()
	{
		return StringUtils.containsAtLeastOneOf(itemRawHtml, new String[] { "bin_15x54.gif", "logoBinBo_70x20", "<div class=\"bin1\">", "class=\"lv-bi\"", "class=\"lv-cbin\"", "class=\"binc\"" });
	}
}
