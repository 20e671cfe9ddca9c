/*
 * Acts as a clickable, non-editable link in a results table row. Pressing it shows View for an
 * item row, or View All on the catch word colour for a heading row. Releasing inside it opens that
 * item, or every item under the heading, through ViewLauncher on a background thread in the
 * application's thread group. The row is read from rowBeingEdited, which must hold the clicked row
 * index when the mouse events arrive.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * A link-like field that opens the item of a row, or all items of a catch word row
 */
public class LinkingJTextField extends JTextField
{
  public int rowBeingEdited;
  final ViewLauncher viewLauncher;

  public LinkingJTextField(final ResultsTableModel rtm, final Component parent)
  {
    viewLauncher = new ViewLauncher();

    setEditable(false);
    setBackground(Color.white);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));

    addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent me)
      {
        setForeground(Color.darkGray);

        Object row = rtm.getRowAt(rowBeingEdited);
        if(row instanceof EbayItem)
        {
          setBackground(Color.white);
          setText("View");
        }
        else
        {
          setBackground(ResultsTable.catchWordRowBGColor);
          setText("View All");
        }
      }

      @Override
      public void mouseReleased(MouseEvent me)
      {
        setForeground(Color.blue);
        // Releasing outside the field cancels the click, so dragging off it opens nothing; the
        // colour is restored first either way.
        if(!contains(me.getPoint()))
          return;

        Object row = rtm.getRowAt(rowBeingEdited);

        if(row instanceof EbayItem)
        {
          final EbayItem ebayItem = (EbayItem)row;
          if(ebayItem.titleContains("tsoj"))
            JOptionPane.showMessageDialog(AuctionSieve.ui, "Playing Barry Manillow... Mwu ha ha ha ha ha ha.... Hello fellow Acaeum forum members!");
          Runnable runnable = new Runnable()
          {
            public void run()
            {
              AuctionSieveOptions.instance.viewClicks += 1;
              viewLauncher.showSingleEbayItem(ebayItem);
            }};
          Thread backgroundThread = new Thread(AuctionSieve.myThreadGroup, runnable);
          backgroundThread.start();
        }
        else
        {
          final ArrayList ebayItems = rtm.getCatchWordRows(rowBeingEdited);
          // With the warning option on, more than 8 items (e.g. 9) ask for confirmation first; 8
          // or fewer open straight away, and a refusal opens nothing.
          if(AuctionSieveOptions.instance.warnLotsOfLinks && ebayItems.size() > 8)// ask before opening many items
          {
            if(!new WarnLotsOfLinksDialog().showAndGetConfirmation(parent, ebayItems.size()))
            {
              return;
            }
          }

          Runnable runnable = new Runnable()
          {
            public void run()
            {
              // viewClicks grows by the number of items opened, not by one.
              AuctionSieveOptions.instance.viewClicks += ebayItems.size();
              viewLauncher.showMultipleEbayItems(ebayItems);
            }};
          Thread backgroundThread = new Thread(AuctionSieve.myThreadGroup, runnable);
          backgroundThread.start();
        }
      }
    });
  }
}
