/*
 * Holds the single list of watched items, loaded through WatchListEbayItemDB, with the inherited
 * id set blocking duplicates. Adding items first asks once about end-of-auction notifications and
 * scrapes them with EbayItemScraper; each successful scrape notifies listeners, and an item whose
 * final scrape is done is passed to PriceHistory. getEndedItems picks out items that have ended,
 * had their final scrape, or already appear in PriceHistory.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayItemScraper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Records a list of eBay items that have been stored in the watchlist.txt file
 */
public class WatchList extends EbayItemList {

    // shared instance
    public final static WatchList instance = new WatchList();

    /**
     * The database must be assigned before initialise, which loads the saved items from it.
     */
    private WatchList() {
        ebayItemDB = garrara.auctionsieve.itemdb.WatchListEbayItemDB.getInstance();
        // load the saved watchlist items
        initialise();
    }

    public void addEbayItem(EbayItem itemToBeAdded) {
        // ids.add returns false for an id already present, so a duplicate gets no dialog, no
        // scrape and no notification.
        if (ids.add(itemToBeAdded.id)) {
            // ask about notifications the first time, then scrape it before we add it
            askAboutNotification();
            refreshItem(itemToBeAdded);
            // ebayInvalidItem is read only after refreshItem has run the scraper on this item, so
            // the question reflects what the scrape found.
            if (itemToBeAdded.ebayInvalidItem) {
                String title = "Invalid Item";
                String optionPaneString = "Item <" + itemToBeAdded.id + "> is invalid according to eBay\n" + "Add to Watchlist anyway?";
                int confirmation = JOptionPane.showConfirmDialog(AuctionSieve.ui, optionPaneString, title, JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
                // if user says no, don't add the item
                if (confirmation == JOptionPane.NO_OPTION) {
                    ids.remove(itemToBeAdded.id);
                    return;
                }
            }
            // add to our ebay item list
            ebayItems.add(itemToBeAdded);
            // tell the listeners the list has changed
            notifyListChanged();
        }
    }

    public void addEbayItems(Collection<EbayItem> itemsToBeAdded) {
        // The notification question comes before the loop; new items are added and listeners told
        // before any scraping, so they appear at once, and the refresh with false then skips items
        // whose final scrape is done.
        askAboutNotification();
        // double check there are no duplicates by checking our id set before actually adding them
        for (EbayItem thisItem : itemsToBeAdded) {
            if (ids.add(thisItem.id)) {
                ebayItems.add(thisItem);
            }
        }
        // tell the listeners the list has changed
        notifyListChanged();
        refreshItems(itemsToBeAdded, false);
    }

    private void askAboutNotification() {
        // only ask once
        AuctionSieveOptions options = AuctionSieveOptions.instance;

        // doneFirstAddToWatchlist is set at the end of this method, so once the dialog has been
        // answered later calls return here.
        if (options.doneFirstAddToWatchlist) {
            return;
        }
        // ask them if they want to be notified and if so, how many minutes before the end
        JLabel minutes = new JLabel("Do you want to be notified ");
        final JTextField minutesTextField = new JTextField(3);
        minutesTextField.setText(Integer.toString(options.minutesBeforeItemEndNotification));
        JLabel except = new JLabel(" minutes before Watchlist items end? (AuctionSieve must be running)");

        JPanel allTheStuff = new JPanel();
        allTheStuff.add(minutes);
        allTheStuff.add(minutesTextField);
        allTheStuff.add(except);

        boolean goodMinutesInteger = false;
        boolean yesNotifyMe = false;
        int newNum = options.minutesBeforeItemEndNotification;

        int option;
        // Repeats only after Yes with a minutes value that is not a whole number: Yes with "ten"
        // shows an error and asks again, Yes with " 10 " parses to 10 after the trim, and No ends
        // the loop whatever the text.
        while (true) {
            option = JOptionPane.showConfirmDialog(AuctionSieve.ui, allTheStuff, "Ending Auction Notifications", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
            yesNotifyMe = option == JOptionPane.YES_OPTION;
            try {
                newNum = Integer.parseInt(minutesTextField.getText().trim());
                goodMinutesInteger = true;
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(AuctionSieve.ui, "Number of minutes must be a whole number", "Number of minutes invalid", JOptionPane.PLAIN_MESSAGE);
                goodMinutesInteger = false;
            }
            if (!yesNotifyMe || goodMinutesInteger) {
                break;
            }
        }

        // On No the saved minutes are left alone, notification is switched off and
        // WatchListNotifier is told to stop watching.
        options.notifyUserBeforeItemEnd = yesNotifyMe;
        if (yesNotifyMe) {
            options.minutesBeforeItemEndNotification = newNum;
        } else {
            WatchListNotifier.instance.stopWatching();
        }
        options.doneFirstAddToWatchlist = true;
    }

    public void refreshItems(Collection<EbayItem> workingItems, boolean scrapeAnyway) {
        for (Iterator<EbayItem> it = workingItems.iterator(); it.hasNext();) {
            // see if a user has pushed the stop button during the scrape
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            EbayItem workingItem = it.next();
            if (!scrapeAnyway && workingItem.doneFinalScrape) {
                // skip this one
                continue;
            }

            boolean refreshItem = refreshItem(workingItem);

            // something went wrong. maybe internet connection error? should we continue
            if (!refreshItem && it.hasNext() && userSaysWeShouldStop(workingItem)) {
                break;
            }
        }
    }

    /**
     * Returns true if the scrape succeeded.
     */
    public boolean refreshItem(EbayItem itemToBeRefreshed) {
        // scrape all their details
        EbayItemScraper watchlistItemScraper = new EbayItemScraper(itemToBeRefreshed);
        // now run it
        boolean success = watchlistItemScraper.scrape();
        // no success if returns false
        if (!success) {
            return false;
        }
        // let any on-screen displays know (and update to show this new stuff)
        notifyItemRefreshed(itemToBeRefreshed);

        // Once the final scrape is done the item is also added to PriceHistory; this method does
        // not remove it from the watchlist.
        if (itemToBeRefreshed.doneFinalScrape) {
            // it is time to move our item to the price history
            PriceHistory.instance.addEbayItem(itemToBeRefreshed);
        }
        return true;
    }

    /**
     * Example: an item that has not ended and has no final scrape still counts as ended when its
     * id is already in PriceHistory.
     */
    public Set<EbayItem> getEndedItems() {
        Set<EbayItem> result = new HashSet<EbayItem>();
        for (EbayItem item : ebayItems) {
            if (item.hasEnded()) {
                result.add(item);
            } else {
                if (item.doneFinalScrape) {
                    result.add(item);
                } else {
                    boolean priceHistoryContainsItem = PriceHistory.instance.isIdAlreadyInList(item.id);
                    if (priceHistoryContainsItem) {
                        result.add(item);
                    }
                }

            }
        }
        return result;
    }
}
