package garrara.auctionsieve.ebay;

import garrara.util.FieldStringTokenizer;
import garrara.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EbayItemPage {
	private String rawHtml;
	private EbayItem ebayItem = new EbayItem();
	private boolean isInvalid = false;
	private static final String INVALID_TITLE_1 = "invalid, still pending, or no longer in our database";
	private static final String INVALID_TITLE_2 = "<title>Invalid Item</title>";
	private static final String INVALID_TEXT = "item is not available";

	public EbayItemPage(String rawHtml, String ebayNumber) {
		this.rawHtml = StringUtils.cleanup(rawHtml);
		this.ebayItem.id = ebayNumber;
		scrape();
	}

	/** Scrapes the page into an existing item. */
	public EbayItemPage(String rawHtml, EbayItem ebayItem) {
		this.rawHtml = StringUtils.cleanup(rawHtml);
		this.ebayItem = ebayItem;
		scrape();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////

	public EbayItem getEbayItem() {
		return ebayItem;
	}

	public boolean isInvalid() {
		return isInvalid;
	}
	public void setInvalid(boolean isInvalid) {
		this.isInvalid = isInvalid;
	}

	public void scrape() {
		rawHtml = rawHtml.replaceAll("\u00ef\u00bf\u00bd", " ");

		// Convert eBay's high space characters
		rawHtml = StringUtils.convertHighSpaces(rawHtml);

		FieldStringTokenizer st;

		setInvalid(containsInvalidHeading());

		// Invalid ebay items are marked as finished
		if (isInvalid()) {
			ebayItem.ebayInvalidItem = true;
			ebayItem.doneFinalScrape = true;

			return;
		}

		if (rawHtml.contains("vi-it-itHd")) {
			// ebay motors design
			scrape2010ebayMotors();
			return;
		}
		if (rawHtml.contains("vi-is-lblp")) {
			scrape2008New();
			return;
		}

		if (rawHtml.contains("vi-is1-titleH1") && rawHtml.contains("id=\"i_vv4-")) {
			scrape2009();
			return;
		}

		if (rawHtml.contains("vi-is1-titleH1") && rawHtml.contains("id=\"i_v4-23")) {
			// Variant identified by the id string "i_v4-23"
			scrape2010();
			return;
		}

		if (rawHtml.contains("vi-is1-titleH1")) {
			scrape2008NewWeird();
			return;
		}

		int hd = rawHtml.indexOf("Begin Description");

		if (hd != -1) {
			// Only scrape the part before the description
			st = new FieldStringTokenizer(rawHtml.substring(0, hd));
		} else {
			st = new FieldStringTokenizer(rawHtml);
		}

		// Get title
		String t = "";
		if (st.seek("srcId: ViewItem--><head>")) {
			st.seek("title");
			t = StringUtils.removeHTML(st.getField(" - ", "</title"));
		} else if (st.seek("span class=\"pagetitle\"")) {
			t = StringUtils.removeHTML(st.getField(">", "<"));
		} else {
			st.seek("itemTitle\"");
			t = StringUtils.removeHTML(st.getField(">", "<"));
			if (t.length() == 0) {
				st.seek("itemTitle\"");
				t = StringUtils.removeHTML(st.getField(">", "<"));
			}
		}
		if (t.length() == 0) {
			setInvalid(true);
			return;
		}
		ebayItem.setTitle(t);

		// Has picture?
		if (rawHtml.contains("ebayphotohosting")) {
			ebayItem.hasPicture = true;
		}

		// Get current price or Sold price
		if (st.seek("Sold for:")) {
			ebayItem.priceInfo.setPrice(st.getField("<b>", "<"));
		} else if (st.seek("bid:")) {
			// Price is where it says "Current bid: US $0.32"
			ebayItem.priceInfo.setPrice(st.getField("<b>", "<"));
		}

		// Buy It Now price?
		st.setMark();
		if (st.seek("rice:")) {
			ebayItem.priceInfo.setBuyItNowPrice(st.getField("<b>", "<"));
		}
		st.goToMark();

		String end = null;
		boolean done = false;

		// Get time left or Ending time
		if (st.seek("Ended:")) {
			st.seek("<td");
			end = st.getField(">", "</td");

			try {
				// Get date as a string
				String s = StringUtils.convertHighSpaces(StringUtils.removeTags(end));
				SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yy HH:mm:ss zzz");
				Date date = sdf.parse(s);
				ebayItem.setEndingTimeInMillis(date.getTime());
				Date now = new Date();

				if (date.before(now)) {
					done = true;
				}
			} catch (ParseException e) {
				// Not a date; treat the item as ended
				ebayItem.setTimeLeftAsEnded();
				done = true;
			}
		} else if (st.seek("Time left")) {
			ebayItem.setTimeLeft(st.getField("<b>", "<"));
		} else if (st.seek("End time")) {
			String etl = st.getField("<b>", "</b");

			if (etl.contains(":")) {
				// Use the time in brackets instead
				etl = st.getField("(", ")");
			}

			ebayItem.setTimeLeft(etl);
		} else if (ebayItem.priceInfo.hasBuyItNow) {
			// No timeleft on live BIN
		} else {
			// Otherwise the item is over
			done = true;

			ebayItem.setTimeLeftAsEnded();
		}

		// Number of bids made; assume none until found
		ebayItem.setBids("-");

		// Get the high bidder if there is one
		if (st.seek("History:")) {
			// Find the '#_bids' before the first space after the greater-than symbol.
			st.seek("<a");
			String s = st.getField(">", " ");

			if (s.contains("Purc")) {
				ebayItem.setBids("-");
			} else {
				ebayItem.setBids(s);

				if (ebayItem.bidsInt != 0) {
					if (st.seek("bidder:")) {
						s = st.getField("<", "/tr");

						// A linked bidder name (<a ...>user*id</a>)
						if (s.contains("<a")) {
							st.rewind();
							st.seek("<a");
							ebayItem.setHighBidder(st.getField(">", "<"));
						} else if (s.contains("private")) {
							ebayItem.setHighBidder("Private");
						}
					} else if (st.seek("Buyer:")) {
						// Item bought, shown on a 'Buyer:' line
						st.seek("<a");
						ebayItem.setHighBidder(st.getField(">","<"));
					}
				}
			}
		}

		// Get the seller
		st.seek("Seller info");
		st.seek("Seller:");
		ebayItem.setSeller(st.getField("userid=", new String[]{"&", "\""}));

		ebayItem.setLastUpdated();

		ebayItem.doneFinalScrape = done;

		// Check for a closed listing now that we've
		// done as much scraping as possible
		if (rawHtml.contains("This listing has ended")) {
			ebayItem.doneFinalScrape = true;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////

	public void scrape2010ebayMotors() {
		scrape2008New("vi-it-itHd", "vv4-40_a");
	}

	public void scrape2008New() {
		scrape2008New("pgHeading-l", "ItemPreviewBox_img");
	}

	public void scrape2008NewWeird() {
		scrape2008New("vi-is1-titleH1", "viss-previewarea");

	}

	public void scrape2009() {
		scrape2008New("vi-is1-titleH1", "id=\"i_vv4-");
	}

	public void scrape2010() {
		scrape2008New("vi-is1-titleH1", "id=\"i_v4-23");
	}

	private void scrape2008New(String title, String picture) {
		boolean done = false;
		String time = ""; // time "left" or a date string
		int end = rawHtml.indexOf("Seller's description");
		int recs = rawHtml.indexOf("vi-recs");
		FieldStringTokenizer st;
		if (end != -1) {
			st = new FieldStringTokenizer(rawHtml.substring(0, end));
		} else if (recs != -1) {
			st = new FieldStringTokenizer(rawHtml.substring(0, recs));
		} else {
			st = new FieldStringTokenizer(rawHtml);
		}

		// Get title
		st.seek(title); // <td class="pgHeading-l">
		String t = StringUtils.removeHTML(st.getField(">", "</"));
		if (t.length() == 0) {
			setInvalid(true);
			return;
		}
		ebayItem.setTitle(t);

		// Has picture?
		if (rawHtml.contains(picture) && !rawHtml.contains("imgNoImg.gif")) {
			ebayItem.hasPicture = true;
		}

		if (st.seek("Ended:")) {
			st.seek("<td");

			// Get date as a string
			String date = st.getField(">", "</span");
			String as = st.getField(">", "</span");

			// Now convert
			Date d = parseFullDate(date + " " + as);
			if (d != null) {
				ebayItem.setEndingTimeInMillis(d.getTime());

				Date now = new Date();
				if (d.before(now)) {
					done = true;
				}
			} else {
				// end time cannot be parsed; treat the item as ended
				ebayItem.setTimeLeftAsEnded();
				done = true;
			}
		} else if (st.seek("Time left")) {
			time = st.getField(">", "/tr>");
			if (time.contains("(")) {
				st.rewind();
				Date d = parseFullDate(st.getField("(", ")"));
				if (d != null) {
					ebayItem.setEndingTimeInMillis(d.getTime());
				}
			} else if (time.contains("[")) {
				st.rewind();
				time = st.getField(">", "[");

				ebayItem.setTimeLeft(StringUtils.removeHTML(time));
			} else {
				ebayItem.setTimeLeft(StringUtils.removeHTML(time));
			}
		} else if (st.seek("End time")) {
			String etl = st.getField("<b>", "</b");

			if (etl.contains(":")) {
				// Use the time in brackets instead
				etl = st.getField("(", ")");
			}

			ebayItem.setTimeLeft(etl);
		}

		// Find out if is has bids yet
		ebayItem.setBids("-");
		st.setMark();
		if (st.seek("vi-is-tes") || st.seek("history:")) {
			String s = StringUtils.removeHTML(st.getField(">", ">Bid"));
			if (s.length() == 0) {
				s = StringUtils.removeHTML(st.getField(">", ">bid"));
			}

			if (s.contains("sold")) {
				// Items sold rather than bids
				ebayItem.setBids("-");
			} else {
				ebayItem.setBids(s);
				if (ebayItem.bidsInt != 0) {
					if (st.seek("bidder:")) {
						s = st.getField("<", "/tr");

						// A linked bidder name (<a ...>user*id</a>)
						if (s.contains("<a")) {
							st.rewind();
							st.seek("<a");
							ebayItem.setHighBidder(st.getField(">", "<"));
						} else if (s.contains("private")) {
							ebayItem.setHighBidder("Private");
						}
					} else if (st.seek("Buyer:")) {
						// Item bought, shown on a 'Buyer:' line
						st.seek("<a");
						ebayItem.setHighBidder(st.getField(">", "<"));
					}
				}
			}
		} else if (st.seek("ViewBids")) {
			ebayItem.setBids(StringUtils.getLeadingDigits(st.getField(">", "<")));
		}
		st.goToMark();

		// Get the Buy It Now price, if set
		if (st.seek("rice:<")) {
			ebayItem.priceInfo.setBuyItNowPrice(StringUtils.removeHTML(st.getField(">", "</span")));
		}
		st.goToMark();

		// Get BID price
		if (st.seek("bid:<")) {
			ebayItem.priceInfo.setPrice(StringUtils.removeHTML(st.getField(">", "</td")));
		} else if (st.seek("bid:")) {
			ebayItem.priceInfo.setPrice(StringUtils.removeHTML(st.getField(">", "</span")));
		} else {
			if (st.seek("Sold for:")) {
				ebayItem.priceInfo.setPrice(st.getField(">", "</td"));
			} else if (st.seek("Sold For:")) {
				ebayItem.priceInfo.setPrice(st.getField(">", "</td"));
			}
		}
		// Get BIN price?
		if (!ebayItem.priceInfo.hasBuyItNow) {
			if (st.seek("Buy It Now")) {
				ebayItem.priceInfo.setBuyItNowPrice(StringUtils.removeHTML(st.getField("/td>", "</span")));
			}
		}

		// Seller
		st.seek("\"s-content");
		String ss = st.getField("<b>", "</b");
		ebayItem.setSeller(ss);

		ebayItem.setLastUpdated();

		// In the case this item is over anyway
		ebayItem.doneFinalScrape = done;
	}

	/** @return null if cannot parse */
	private Date parseFullDate(String text) {
		String s = StringUtils.cleanup(StringUtils.removeTags(text, true));
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss zzz");
		Date d = null;
		try {
			d = sdf.parse(s);
			return d;
		} catch (ParseException e) {
			// Ignore for now
		}

		// try again - AM/PM
		sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa zzz");
		try {
			d = sdf.parse(s);
			return d;
		} catch (ParseException e) {
			// Ignore for now
		}

		// Day before month
		sdf = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss zzz");
		try {
			d = sdf.parse(s);
			return d;
		} catch (ParseException e) {
			// Ignore for now
		}

		return null;
	}

	/** @return true if the page contains string identifying a invalid item */
	private boolean containsInvalidHeading() {
		return StringUtils.containsAtLeastOneOf(rawHtml, new String[]{INVALID_TITLE_1, INVALID_TITLE_2, INVALID_TEXT});
	}
}

// End EbayItemPage.java
