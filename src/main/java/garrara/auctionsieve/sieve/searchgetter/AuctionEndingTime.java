/*
 * A fixed set of named time windows, each holding a display label and a span in minutes. They are
 * used to filter eBay items by how soon they end and to set sort parameters on a category URL. The
 * constants below are the only instances, so `==` comparisons single out the special cases
 * END_TODAY, NEW_TODAY and ALL. `get` maps a stored label back to its constant, and
 * `isInTimeFrame` compares an item's remaining minutes against the span.
 */
package garrara.auctionsieve.sieve.searchgetter;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayUrl;

public class AuctionEndingTime {
    private final String displayName;
    /**
     * Span in minutes: HOUR is 60, so END_2 holds 120. NEW_TODAY and ALL hold 0 because
     * `isInTimeFrame` decides them before any comparison with this value.
     */
    private final int timeframe;
    private static final int HOUR = 60;
    private static final int DAY = HOUR * 24;
    /**
     * 60 * 24 * 10 gives 14400 minutes, the same span END_10D builds as HOUR * 240.
     */
    public static final int TEN_DAYS = DAY * 10;

    public static final AuctionEndingTime END_5M = new AuctionEndingTime("End in 5 minutes", 5);
    public static final AuctionEndingTime END_10M = new AuctionEndingTime("End in 10 minutes", 10);
    public static final AuctionEndingTime END_15M = new AuctionEndingTime("End in 15 minutes", 15);
    public static final AuctionEndingTime END_30M = new AuctionEndingTime("End in 30 minutes", 30);
    public static final AuctionEndingTime GOING    = new AuctionEndingTime("Gone in 1 hour", HOUR);
    public static final AuctionEndingTime END_2    = new AuctionEndingTime("End in 2 hours", HOUR * 2);
    public static final AuctionEndingTime END_3    = new AuctionEndingTime("End in 3 hours", HOUR * 3);
    public static final AuctionEndingTime END_4    = new AuctionEndingTime("End in 4 hours", HOUR * 4);
    public static final AuctionEndingTime END_5    = new AuctionEndingTime("End in 5 hours", HOUR * 5);
    public static final AuctionEndingTime END_6    = new AuctionEndingTime("End in 6 hours", HOUR * 6);
    public static final AuctionEndingTime END_12   = new AuctionEndingTime("End in 12 hours", HOUR * 12);
    public static final AuctionEndingTime END_TODAY = new AuctionEndingTime("End today", HOUR * 24);
    public static final AuctionEndingTime END_28   = new AuctionEndingTime("End in 28 hours", HOUR * 28);
    public static final AuctionEndingTime END_36   = new AuctionEndingTime("End in 36 hours", HOUR * 36);
    public static final AuctionEndingTime END_2D   = new AuctionEndingTime("End in 2 days", HOUR * 48);
    public static final AuctionEndingTime END_3D   = new AuctionEndingTime("End in 3 days", HOUR * 72);
    public static final AuctionEndingTime END_4D   = new AuctionEndingTime("End in 4 days", HOUR * 96);
    public static final AuctionEndingTime END_5D   = new AuctionEndingTime("End in 5 days", HOUR * 120);
    public static final AuctionEndingTime END_7D   = new AuctionEndingTime("End in 7 days", HOUR * 168);
    public static final AuctionEndingTime END_10D   = new AuctionEndingTime("End in 10 days", HOUR * 240);
    public static final AuctionEndingTime NEW_TODAY = new AuctionEndingTime("New today", 0);
    public static final AuctionEndingTime ALL      = new AuctionEndingTime("All", 0);
    /**
     * `get` searches this array in order. Every label here is distinct, so the first match is the
     * only one.
     */
    public static final AuctionEndingTime[] allEndingTimes = new AuctionEndingTime[] {
        END_5M, END_10M, END_15M, END_30M, GOING, END_2, END_3, END_4, END_5, END_6, END_12, END_TODAY, END_28, END_36, 
        END_2D, END_3D, END_4D, END_5D, END_7D, END_10D, NEW_TODAY, ALL
    };
    
    /**
     * Private, so the static constants are the only instances, which is what lets the methods
     * below tell them apart with `==`.
     */
    private AuctionEndingTime(String displayName, int timeframe) {
        this.displayName = displayName;
        this.timeframe = timeframe;
    }

    /**
     * END_TODAY and NEW_TODAY both set sotime=1 and differ in sotr and in sort order and property
     * (1 against 2). Every other window sets sotr=4 with order and property 1 and no sotime.
     */
    public void addNewCategoryURLParameters(EbayUrl url) {
        if (this == END_TODAY) {
                
            url.setParameter("sotime", "1");
            url.setParameter("sotr", "3");
            url.setParameter("sosortorder", "1");
            url.setParameter("sosortproperty", "1");
        } else if (this == NEW_TODAY) {
            url.setParameter("sotime", "1");
            url.setParameter("sotr", "2");
            url.setParameter("sosortorder", "2");
            url.setParameter("sosortproperty", "2");
            
        } else {
            
            url.setParameter("sotr", "4");
            url.setParameter("sosortorder", "1");
            url.setParameter("sosortproperty", "1");
            
        }
    }

    public int getTimeframe() {
        return timeframe;
    }
    
    public boolean isInTimeFrame(EbayItem item) {
        if (this == ALL) {
            return true;
        }
        if (this == NEW_TODAY) {
            return item.isNew;
        }
        // The bound is inclusive: with END_30M an item with exactly 30 minutes left passes, and
        // one with 31 does not.
        if (item.timeLeftInMinutes <= timeframe) {
            return true;
        }
        return false;
    }
    
    @Override
    public String toString() {
        return displayName;
    }
    
    /**
     * Matching is exact and case sensitive. An unknown label, or null (`equals(null)` is false),
     * falls back to GOING, the one-hour window.
     */
    public static AuctionEndingTime get(String str) {
        for (int i = 0; i < allEndingTimes.length; i++) {
            AuctionEndingTime aet = allEndingTimes[i];
            if (aet.displayName.equals(str)) {
                return aet;
            }
        }
        return GOING;
    }

}
