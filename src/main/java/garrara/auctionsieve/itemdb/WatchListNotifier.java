package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayItemScraper;
import garrara.auctionsieve.ebay.ui.ViewLauncher;

import java.awt.Toolkit;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Checks the watchlist for items about to end soon.
 * 
 * <p>This is launched as another thread in AuctionSieve.
 */
public class WatchListNotifier implements Runnable {
	public static final WatchListNotifier instance = new WatchListNotifier();
	private volatile boolean keepWatching;
	private final Set<EbayItem> itemsNotifiedAbout = new HashSet<EbayItem>();
	private final static int itemEndPollingSleepTime = 30000; // ms

	private WatchListNotifier() {
		/* singleton */
	}

	/**
	 * True if thread is working.
	 */
	public volatile boolean validThreadRunning;

	public synchronized void startWatching() {
		keepWatching = true;
		if (!validThreadRunning) {
			this.validThreadRunning = true;
			Thread t = new Thread(AuctionSieve.myThreadGroup, this);
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}

	public void stopWatching() {
		this.keepWatching = false;
	}

	public void run() {
		while (this.keepWatching) {
			try {
				Thread.sleep(itemEndPollingSleepTime);
			} catch (InterruptedException ex) {
				// this thread has been stopped
				this.keepWatching = false;
				return;
			}
			if (!this.keepWatching || Thread.currentThread().isInterrupted() == true) {
				continue;
			}

			//---- update price history
			WatchList wl = WatchList.instance;
			Set<EbayItem> endedItems = wl.getEndedItems();
			PriceHistory.instance.addEbayItems(endedItems);

			//------ alert the user to items about to end
			Set<EbayItem> itemsWatched = wl.getEbayItems();

			try {
				boolean hasBeeped = false;
				for (final EbayItem ebayItem : itemsWatched) {
					if (ebayItem.isEndingInXMinutes() && !itemsNotifiedAbout.contains(ebayItem)) {
						if (!hasBeeped) {
							Toolkit.getDefaultToolkit().beep();
							hasBeeped = true;
						}
						Thread t = new Thread(new Runnable() {
							public void run() {
								askUser(ebayItem);
							}
						});
						t.start();
						itemsNotifiedAbout.add(ebayItem);
					}
				}

				//----- if an item has ended then in can be viewed in the price history
				boolean addedToPriceHistory = false;
				for (EbayItem ebayItem : itemsWatched) {
					if (ebayItem.hasEnded()) {
						if (!ebayItem.doneFinalScrape) {
							new EbayItemScraper(ebayItem).scrape();
							addedToPriceHistory = true;
						}
						PriceHistory.instance.addEbayItem(ebayItem);
					}
				}
				if (addedToPriceHistory) {
					PriceHistory.instance.notifyListChanged();
				}
			} catch (ConcurrentModificationException ignoreSometimesIHopeToGoodness) {
			}
		}
		this.validThreadRunning = false;
	}

	/**
	 * Modal dialog box asking if they want to view an item
	 * @param ebayItem
	 */
	private void askUser(final EbayItem ebayItem) {
		String question = "\"" + ebayItem.title + "\" is ending in " + ebayItem.getTimeLeftInMinutes() + " minutes. Do you want to view it?";
		if (JOptionPane.showConfirmDialog(AuctionSieve.ui, question, "Auction about to end", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			new ViewLauncher().showSingleEbayItem(ebayItem);
		}
	}

}
