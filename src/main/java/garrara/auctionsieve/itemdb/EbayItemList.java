package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

public class EbayItemList {
  /**
   * Items we're retrieving price information for
   */
  protected Set<EbayItem> ebayItems = new HashSet<EbayItem>();

  /**
   * <code>Set</code> containing all the ids in <code>ebayItems</code>.
   * Used to quickly see if we're already watching an id.
   */
  protected final Set<String> ids = new HashSet<String>();

  protected EbayItemDB ebayItemDB;

  private final ArrayList<EbayItemListListener> ebayItemListListeners =
      new ArrayList<EbayItemListListener>();

  protected void initialise() {
    ebayItems = ebayItemDB.ebayItemSet;
    fillIds();
  } // initialise()

  /**
   * Fills <code>ids</code> with the ids of the items now in this list.
   */
  private void fillIds() {
    ids.clear();
    for (EbayItem ebayItem : ebayItems) {
      ids.add(ebayItem.id);
    }
  }

  /**
   * Returns <code>Set</code> of items in this list
   *
   * @return items in this list
   */
  public Set<EbayItem> getEbayItems() {
    return ebayItems;
  }

  /**
   * Sets the items in this list and notifies listeners.
   *
   * @param ebayItems the items to set this list to
   */
  public void setEbayItems(Set<EbayItem> ebayItems) {
    this.ebayItems = ebayItems;
    if (ebayItemDB != null) {
      ebayItemDB.ebayItemSet = ebayItems;
    }
    fillIds();

    notifyListChanged();
  }

  /**
   * Write data items to disk.
   */
  public void itemsChanged() {
    if (ebayItemDB != null) {
      ebayItemDB.writeOut();
    }
  }

  /**
   * Notify listeners that the <code>Set</code> of <code>EbayItem</code>s has
   * changed
   */
  protected void notifyListChanged() {
    itemsChanged();
    synchronized (ebayItemListListeners) {
      for (EbayItemListListener listener : ebayItemListListeners) {
        listener.ebayItemListChanged(ebayItems);
      }
    }
  }

  protected void notifyItemRefreshed(EbayItem ebayItem) {
    itemsChanged();
    synchronized (ebayItemListListeners) {
      for (EbayItemListListener listener : ebayItemListListeners) {
        listener.ebayItemListItemRefreshed(ebayItem);
      }
    }
  }

  /**
   * Adds supplied <code>EbayItemListListener</code> to list of listeners
   * that want to know when the list changes
   *
   * @param listener the <code>EbayItemListListener</code> to add
   */
  public void addListener(EbayItemListListener listener) {
    synchronized (ebayItemListListeners) {
      ebayItemListListeners.add(listener);
    }
  }

  /**
   * Removes all listeners
   */
  public void removeListeners() {
    synchronized (ebayItemListListeners) {
      ebayItemListListeners.clear();
    }

  }

  /**
   * Returns number of items in the <code>EbayItem</code> <code>Set</code>
   *
   * @return number of items in the <code>EbayItem</code> <code>Set</code>
   */
  public int getCount() {
    return ebayItems.size();
  }

  /**
   * If there is a refresh error on one item, ask the user if we should stop
   * refreshing items or keep going.
   *
   * @param ebayItem the <code>EbayItem</code> we can't seem to refresh
   *                 (this is primarily so we can report its item id or title)
   * @return true if we should stop, false if we should keep going
   */
  protected boolean userSaysWeShouldStop(EbayItem ebayItem) {
    String identifier = ebayItem.title;
    if (identifier.length() == 0) identifier = ebayItem.id;
    return
        JOptionPane.showConfirmDialog(AuctionSieve.ui,
            "I couldn't retrieve the details for item <" + identifier +
                ">. Do you want to keep going?",
            "Keep going?", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) ==
            JOptionPane.NO_OPTION;
  } // userSaysWeShouldStop()

  /**
   * Remove the supplied <code>EbayItem</code> from this list
   *
   * @param ebayItem the <code>EbayItem</code> to remove
   */
  public void removeEbayItem(EbayItem ebayItem) {
    ebayItems.remove(ebayItem);
    ids.remove(ebayItem.id);
    notifyListChanged();
  }

  /**
   * Remove multiple items from this list
   *
   * @param ebayItemsToRemove list of items to remove
   */
  public void removeEbayItems(Collection<EbayItem> ebayItemsToRemove) {
    ebayItems.removeAll(ebayItemsToRemove);
    for (EbayItem ebayItem : ebayItemsToRemove) {
      ids.remove(ebayItem.id);
    }
    notifyListChanged();
  }

  /**
   * Returns true if the supplied item id is already in this list
   *
   * @param id the id of the item to check
   * @return true if the supplied item id is already in this list
   */
  public boolean isIdAlreadyInList(String id) {
    return ids.contains(id);
  }
}
