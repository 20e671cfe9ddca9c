/*
 * Fetches an item's page and fills the shared EbayItem from it. scrape2 does one fetch with the
 * current URL prefix, saves a copy of the page to a temp file, and hands the HTML to EbayItemPage,
 * which writes straight into the item. scrape retries on other eBay hosts while the page marks the
 * item invalid.
 */
package garrara.auctionsieve.ebay;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;
import garrara.auctionsieve.net.ProxyManager;
import garrara.util.FileUtils;
import garrara.util.StringUtils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class EbayItemScraper {
	/** lock for writing example files to disk */
	private static final Object lock = new Object();

	static final String urlPrefix = "http://cgi.ebay.com/ws/eBayISAPI.dll?ViewItem&item=";
	/**
	 * Starts at the US host; scrape overwrites it before each retry, so later calls on this
	 * instance reuse the last host tried.
	 */
	private String myUrlPrefix =  "http://cgi.ebay.com/ws/eBayISAPI.dll?ViewItem&item=";

	private final EbayItem ebayItem;

	public EbayItemScraper(EbayItem eitem) {
		ebayItem = eitem;
	}

	/** @return false if the page could not be fetched */
	public boolean scrape() {
		boolean result = scrape2();
		// The invalid flag is cleared before each retry so that the next page alone decides it;
		// the returned result comes from the last attempt only.
		if (ebayItem.ebayInvalidItem) {
			ebayItem.ebayInvalidItem = false;
			myUrlPrefix = "http://cgi." + EbaySite.UK.getHostName() + "/ws/eBayISAPI.dll?ViewItem&item=";
			result = scrape2();
		}
		if (ebayItem.ebayInvalidItem) {
			ebayItem.ebayInvalidItem = false;
			myUrlPrefix = "http://cgi." + EbaySite.AUSTRALIA.getHostName() + "/ws/eBayISAPI.dll?ViewItem&item=";
			result = scrape2();
			EbaySite site = ebayItem.ebaySite;
			// The item's own site is tried only if it is not one of the three hosts already tried.
			if (ebayItem.ebayInvalidItem && !site.equals(EbaySite.US) && !site.equals(EbaySite.UK) && !site.equals(EbaySite.AUSTRALIA)) {
				ebayItem.ebayInvalidItem = false;
				myUrlPrefix = "http://cgi." + site.getHostName() + "/ws/eBayISAPI.dll?ViewItem&item=";
				result = scrape2();
			}
		}

		return result;
	}

	public boolean scrape2() {
		String url = myUrlPrefix + ebayItem.id + "&optout";
		String rawHtml = null;
		try {
			rawHtml = ProxyManager.instance().getRawHtml(url);
		} catch (IOException e) {
			String itemTitle = ebayItem.title;
			if (StringUtils.isEmpty(itemTitle)) {
				itemTitle = ".";
			} else {
				itemTitle = "\n<" + itemTitle + ">";
			}
			String message = "Failed to connect to eBay getting details for item " + ebayItem.id + itemTitle +
							 "\nPerhaps try again later.\n" + e;

			JOptionPane.showMessageDialog(AuctionSieve.ui, message, "Network connection failed", JOptionPane.ERROR_MESSAGE);
		}

		if (rawHtml == null) {
			return false;
		}

		writeExampleFile(rawHtml, url);

		// The constructor scrapes into ebayItem directly; the page object itself is not kept.
		new EbayItemPage(rawHtml, ebayItem);

		return true;
	}

	/** Stores a copy of the last page scraped, followed by its URL, as a file */
	protected void writeExampleFile(String html, String url) {
		// The lock is static because every instance writes to the same file.
		synchronized (lock) {
			try {
				String file = AuctionSieveEnvironment.getInstance().auctionSieveTmpDir +
						FileUtils.FILE_SEPARATOR + "ebayitem.html";
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				bw.write(html);
				bw.write('\n');
				bw.write(url);
				bw.flush();
				bw.close();
			} catch (IOException e) {
				AuctionSieve.showGenericExceptionMessage("writing the ebayitem file", e);
			}
		}
	}
}

// End EbayItemScraper.java
