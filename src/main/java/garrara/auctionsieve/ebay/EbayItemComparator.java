/*
 * Supplies sort orders for eBay items, each as a comparator built by a static factory method.
 * Every factory returns an anonymous subclass whose compareItems reads one field or calls a
 * compare method on the item, and compare simply forwards to compareItems.
 */
package garrara.auctionsieve.ebay;

import java.util.Comparator;

public abstract class EbayItemComparator implements Comparator<EbayItem>
{
    public int compare(EbayItem o1, EbayItem o2)
    {
        return this.compareItems(o1, o2);
    }
    /**
     * Private, so the factory methods' anonymous subclasses are the only implementations.
     */
    private EbayItemComparator()
    {}
    
    public abstract int compareItems(EbayItem o1, EbayItem o2);
    
    public static EbayItemComparator getIDComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                // IDs are compared as text, so "9" sorts after "10".
                return o1.id.compareTo(o2.id);
            }
        };
    }
    
    public static EbayItemComparator getPriceComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                return o1.comparePriceTo(o2);
            }
        };
    }
    
    public static EbayItemComparator getTitleComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                // Uses sortTitle (leading "the " dropped) or lowerCaseTitle, depending on the
                // ignoreTheWordTheForSorting option read at each call.
                return o1.compareTitleTo(o2);
            }
        };
    }
    
    public static EbayItemComparator getHighBidderComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                // Case-sensitive comparison; the setter trims the value and turns null into "".
                return o1.getHighBidder().compareTo(o2.getHighBidder());
            }
        };
    }

    public static EbayItemComparator getSellerComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                return o1.getSeller().compareTo(o2.getSeller());
            }
        };
    }

    public static EbayItemComparator getBidComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                // Items with no bids or an unreadable bid count both hold bidsInt 0 and sort
                // together.
                return o1.compareBidsTo(o2);
            }
        };
    }
    
    public static EbayItemComparator getTimeLeftComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                // Compares whole minutes of the ending time; an unknown ending (0) sorts before
                // any known one.
                return o1.compareEndingTimeTo(o2);
            }
        };
    }
    
    public static EbayItemComparator getLastUpdatedComparator()
    {
        return new EbayItemComparator()
        {
            public int compareItems(EbayItem o1, EbayItem o2)
            {
                // Arguments are swapped so the most recently updated item comes first.
                return Long.compare(o2.lastUpdated, o1.lastUpdated);
            }
        };
    }
}
