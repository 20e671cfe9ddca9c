/*
 * Eagerly created singleton EbayItemDB tied to the file name watchlist.txt and reached through
 * getInstance; getDescription gives a readable name for that file.
 */
package garrara.auctionsieve.itemdb;

/**
 * Allows access to the watchlist.txt text file from AuctionSieve
 */
public class WatchListEbayItemDB extends EbayItemDB {

    private static final String watchListFileName = "watchlist.txt";
    private static final WatchListEbayItemDB ourInstance = new WatchListEbayItemDB();

    public static WatchListEbayItemDB getInstance() {
        return ourInstance;
    }

    private WatchListEbayItemDB() {
        super(watchListFileName);
    }

    protected String getDescription() {
        return "watchlist.txt file";
    }
}
