/*
 * Presents a non-editable "View" text field with a hand cursor that acts as a link. Items are
 * queued by addEbayItemToBeViewed; each mouse release takes the oldest queued item, or the last
 * one added once the queue is empty, and, if the pointer is still over the field, shows it through
 * ViewLauncher on a maximum-priority thread. Pressing darkens the text and releasing turns it
 * blue.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Looks like a normal uneditable JTextField but does use a custom cursor to indicate that you can
 * click on it.
 */
public class ViewJTextField extends JTextField {

    /**
     * First-in first-out queue: getNextEbayItemToBeViewed always takes index 0.
     */
    public final ArrayList<EbayItem> ebayItemsToBeViewed = new ArrayList<EbayItem>();
    final ViewLauncher viewLauncher = new ViewLauncher();
    /**
     * Stays set after the queue empties, so further clicks show this item again; null until the
     * first add.
     */
    private EbayItem lastEbayItemClicked;

    public ViewJTextField() {
        super();
        setEditable(false);
        setBackground(Color.white);
        setText("View");
        // set the hand cursor to show when the user is hovering over the "View" link
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));

        // change colour while pressed, and view the item when released over the link
        addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                // darker colour while the user clicks
                setForeground(Color.darkGray);
                setBackground(Color.white);
            }

            public void mouseReleased(MouseEvent e) {
                // Taken before the bounds check, so a release outside the field still uses up a
                // queued item.
                final EbayItem ebayItemToBeViewed = getNextEbayItemToBeViewed();
                // back to the blue link colour
                setForeground(Color.blue);
                // this listener is notified when the user releases the mouse after pressing on this field
                // we only want to respond if they actually release it when over the View link
                boolean overTheView = contains(e.getPoint());
                if (!overTheView) {
                    return;
                }
                Runnable r = new Runnable() {
                    public void run() {
                        // The view click count is incremented on the new thread, just before the
                        // item is shown.
                        AuctionSieveOptions.instance.viewClicks++;
                        viewLauncher.showSingleEbayItem(ebayItemToBeViewed);
                    }
                };
                Thread viewThread = new Thread(AuctionSieve.myThreadGroup, r);
                // make sure it runs ASAP
                viewThread.setPriority(Thread.MAX_PRIORITY);
                viewThread.start();
            }
        });
    }

    public void addEbayItemToBeViewed(EbayItem ebayItemToBeViewed) {
        ebayItemsToBeViewed.add(ebayItemToBeViewed);
        lastEbayItemClicked = ebayItemToBeViewed;
    }

    /**
     * Example: after adding A then B, the first release shows A, the second B, and a third B again
     * through lastEbayItemClicked.
     */
    private EbayItem getNextEbayItemToBeViewed() {

        if (ebayItemsToBeViewed.size() == 0) {
            return lastEbayItemClicked;
        }

        EbayItem nextEbayToView = ebayItemsToBeViewed.get(0);
        ebayItemsToBeViewed.remove(0);
        return nextEbayToView;
    }
}
