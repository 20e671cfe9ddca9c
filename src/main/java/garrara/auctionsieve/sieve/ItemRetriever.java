/*
 * Gets a sieve's auctions from eBay: every page of every getter in turn, until a getter's last
 * page or its first auction outside the time frame. Shows its progress in the sieve's control
 * panel and drops auctions already got through another getter. A stop request ends it early with
 * what it has got so far; it always returns, the caller displays the results.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayResultsPage;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.auctionsieve.sieve.ui.SieveControlPanel;
import garrara.auctionsieve.ui.ASUIUtils;

import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JOptionPane;

public class ItemRetriever
{
	/** more pages than this are worth a warning, if the user wants one */
	private static final int LOTS_OF_PAGES = 20;

	private final SieveControlPanel panel;
	private volatile boolean stopRequested;

	public ItemRetriever(SieveControlPanel panel)
	{
		this.panel = panel;
	}

	public void requestStop()
	{
		stopRequested = true;
	}

	public ArrayList<EbayItem> getItems(ArrayList<? extends Getter> getters, AuctionEndingTime endingTime)
	{
		AuctionSieveOptions options = AuctionSieveOptions.instance;
		ArrayList<EbayItem> items = new ArrayList<EbayItem>();
		HashSet<String> ids = new HashSet<String>();
		for (Getter getter : getters)
		{
			getter.calculateTheURLPrefix(endingTime);
			final String label = getter.getGettingLabel();
			ASUIUtils.doUIStuff(() -> panel.gettingWhatLabel.setText(label + " - "));
			panel.setTotalPagesText("", 0);
			try
			{
				int totalPages = 1;
				for (int page = 1; page <= totalPages; page++)
				{
					if (stopRequested || Thread.currentThread().isInterrupted())
					{
						return items;
					}
					panel.setGettingPageText("Page " + page, page);
					String html = ProxyManager.instance().getRawHtml(getter.getURL(page), getter.getForwardingHandler(page));
					EbayResultsPage resultsPage = new EbayResultsPage(html, page, getter.getEbaySite());
					if (!resultsPage.containsItems())
					{
						break;
					}
					if (page == 1)
					{
						totalPages = resultsPage.getTotalPageNumber();
						panel.setTotalPagesText(" of " + totalPages + " - ", totalPages);
						if (options.warnLotsOfPages && totalPages > LOTS_OF_PAGES && !confirmLotsOfPages(label, totalPages))
						{
							totalPages = 1;
						}
					}
					for (EbayItem item : resultsPage.getItems(endingTime))
					{
						if (ids.add(item.id))
						{
							items.add(item);
						}
					}
					final String count = "Auctions : " + items.size();
					ASUIUtils.doUIStuff(() -> panel.auctionCountRetrievedLabel.setText(count));
					if (options.displayResultsWhileDownloading)
					{
						panel.sievePanel.setIntermediateResults(new ArrayList<EbayItem>(items));
					}
					if (resultsPage.isLastPage())
					{
						break;
					}
				}
			}
			catch (Exception e)
			{
				// with the option off, keep going with the next getter
				if (options.displayErrorWhenRetrievalsFail)
				{
					AuctionSieve.showGenericExceptionMessage("getting auctions from eBay", e);
					return items;
				}
			}
		}
		return items;
	}

	private boolean confirmLotsOfPages(String label, int totalPages)
	{
		String message = label + " has " + totalPages + " pages of auctions.\n" +
			"Getting them all takes a while and may run out of memory.\n" +
			"Get all " + totalPages + " pages? (No gets just the first page)";
		return JOptionPane.showConfirmDialog(AuctionSieve.ui, message, "Lots of pages",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}
}
