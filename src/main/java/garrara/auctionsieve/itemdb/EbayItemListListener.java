package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;

import java.util.Collection;

/**
 * Objects that implement this interface want to know when changes occur to an
 * <code>EbayItemList</code>
 */
public interface EbayItemListListener {
  /**
   * Called after changes to <code>Set</code> of <code>EbayItem</code>'s
   * occurs (eg. after adding or removing item(s))
   *
   * @param ebayItems the resulting <code>EbayItem</code>s
   */
  void ebayItemListChanged(Collection<EbayItem> ebayItems);

  void ebayItemListItemRefreshed(EbayItem item);
}
