package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayItemScraper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * List of items for which we need to retrieve prices so we can see how the
 * prices of items we're interested in change over time.
 * <p/>
 * <p>{@link #addListener(EbayItemListListener) Register} an object for
 * notifications that the list has changed.
 */
public class PriceHistory extends EbayItemList {
  /**
   * Only instance of the <code>PriceHistory</code> object
   */
  public static final PriceHistory instance = new PriceHistory();

  /**
   * Private constructor for initialising singleton
   */
  private PriceHistory() {
    ebayItemDB = PriceHistoryEbayItemDB.getInstance();
    initialise();
  } // constructor PriceHistory()

  /**
   * Adds supplied item to the <code>Set</code>
   *
   * @param ebayItem the <code>EbayItem</code> to add to the <code>List</code>
   */
  public void addEbayItem(EbayItem ebayItem) {
    if (ids.add(ebayItem.id)) {
      ebayItems.add(ebayItem);
      notifyListChanged();
    }
  }

  /**
   * Adds all the supplied <code>EbayItem</code>s
   * <p>We only notify listeners once when we're done as opposed to each time
   * one of the new EbayItems is added, so this should typically be used in
   * preference to a series of single {@link #addEbayItem} calls.
   *
   * @param ebayItemsToAdd <code>EbayItem</code>s to add to the <code>List</code>
   */
  public void addEbayItems(Collection<EbayItem> ebayItemsToAdd) {
    boolean added = false;
    for (EbayItem ebayItem : ebayItemsToAdd) {
      if (ids.add(ebayItem.id)) {
        added = true;
        ebayItems.add(ebayItem);
      }
    }
    if (added) // only notify if at least one item wasn't already on the list
      notifyListChanged();
  }

  public void refreshAll() {
    refreshItems(ebayItems);
  }

  /**
   * Refreshes details for all supplied items that are still in the price
   * history when their turn comes.
   *
   * @param ebayItemsToRefresh the <code>EbayItem</code>s to refresh
   * @param force              if true, refresh every item, no matter if doneFinalScrape
   *                           is true or not
   */
  public void refreshItems(Collection<EbayItem> ebayItemsToRefresh, boolean force) {
    // iterate over a copy so the collection can change while we're scraping
    Iterator<EbayItem> ebayItemIterator =
        new ArrayList<EbayItem>(ebayItemsToRefresh).iterator();

    while (ebayItemIterator.hasNext()) {
      if (Thread.currentThread().isInterrupted()) break;

      EbayItem ebayItem = ebayItemIterator.next();
      if (ebayItems.contains(ebayItem) &&
          (!ebayItem.doneFinalScrape || force)) {
        boolean refreshed = refreshItem(ebayItem);
        if (!refreshed && ebayItemIterator.hasNext() &&
            userSaysWeShouldStop(ebayItem)) {
          break;
        } // just keep going
      }
    } // iterate through ebayItemsToRefresh
  }

  /**
   * Refresh the supplied items if they still exist in the pricehistory
   *
   * @param ebayItemsToRefresh items to refresh
   */
  public void refreshItems(Collection<EbayItem> ebayItemsToRefresh) {
    refreshItems(ebayItemsToRefresh, false);
  }

  /**
   * Scrapes data for the specified <code>EbayItem</code> from the appropriate
   * eBay site.
   *
   * @param ebayItem the <code>EbayItem</code> to get the information for
   *                 and to store the information in
   * @return true if the details were retrieved, else false
   */
  public boolean refreshItem(EbayItem ebayItem) {
    EbayItemScraper ebayItemScraper = new EbayItemScraper(ebayItem);
    boolean success = ebayItemScraper.scrape();

    if (!success) {
      return false;
    }

    notifyItemRefreshed(ebayItem);
    return true;
  }
} // class PriceHistory
