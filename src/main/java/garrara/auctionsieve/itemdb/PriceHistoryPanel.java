/*
 * Builds the Price History tab as a vertical split: the top holds a checkbox table over every
 * PriceHistory item with Refresh, Remove, Clear and View buttons, and the bottom holds a
 * SubsetResultsPanel that searches the same items by title word. The panel and its top table model
 * both register as PriceHistory listeners, so a list change reaches the table, the summary label,
 * the tab title and the choice of card. The top table's highlight listener is wired to the bottom
 * panel, so a word highlighted above becomes the search word below. createAllResultsPanel must run
 * before that wiring, because it is what creates watchListTable.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.util.CountListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Shows the Price History: watched items whose auctions have ended.
 *
 * The top half of the split pane shows all the Price History items. The user can tick one or more
 * of them and refresh, remove or view them.
 *
 * The bottom half of the split pane shows the Price History items whose titles match a search word,
 * together with their average price.
 */
public class PriceHistoryPanel extends JPanel implements EbayItemListListener {

    /**
     * Created in createAllResultsPanel before createTitlePane runs, because the button listeners
     * built in createActionPane read the model and table.
     */
    WatchListTableModel watchListTableModel;
    WatchListTable watchListTable;
    JLabel watchlistSummaryLabel;

    /**
     * Card names that cardLayout uses to swap, inside tablePanel, between the "no items" label and
     * the scrolling table.
     */
    private static final String NO_ITEMS_LABEL = "NoItemsLabel";
    private static final String RESULTS_TABLE = "ResultsTable";
    JPanel tablePanel;
    CardLayout cardLayout;

    public JSplitPane resultsPane;

    public PriceHistoryPanel() {
        super(new BorderLayout());
        add(createPriceResultsPane(), BorderLayout.CENTER);
    }

    private JSplitPane createPriceResultsPane() {

        // create the JSplitPanel that will divide top half and bottom half of this window
        resultsPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        ASUIUtils.setDividerSize(resultsPane);

        // get the divider location from the options if it is present
        int pricehistoryAndSubresultsPaneDividerLocation = AuctionSieveOptions.instance.pricehistoryAndSubresultsPaneDividerLocation;

        // divide the panes more in favour of the price history pane
        resultsPane.setResizeWeight(0.67);
        // -1 in the options means no saved position, so the divider is placed as a proportion, 67%
        // of the height; any other value is taken as a pixel position. The resize weight of 0.67
        // separately gives the top pane two thirds of any extra space when the window grows.
        if (pricehistoryAndSubresultsPaneDividerLocation == -1) {
            resultsPane.setDividerLocation(0.67);
        } else {
            resultsPane.setDividerLocation(pricehistoryAndSubresultsPaneDividerLocation);
        }

        // Must come before the highlight listener is set below, since createAllResultsPanel is
        // what assigns watchListTable.
        JPanel watchListPanel = createAllResultsPanel();
        resultsPane.setTopComponent(watchListPanel);

        SubsetResultsPanel subsetResultsPanel = new SubsetResultsPanel();

        // Hands the bottom panel's highlightListener to the top table, so a highlighted word fills
        // the bottom search field and recomputes the matching subset.
        watchListTable.setHighlightListener(subsetResultsPanel.highlightListener);

        resultsPane.setBottomComponent(subsetResultsPanel.getPanel());

        return resultsPane;
    }

    private JPanel createAllResultsPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // the table containing the watchlist items. We set it up to use the price history columns.
        watchListTableModel = new WatchListTableModel(WatchListTableModel.priceHistoryColumnNames, 1);
        // The model listens to PriceHistory on its own, apart from this panel's listener, and the
        // table is also given PriceHistory.instance as the list behind its checkboxes.
        garrara.auctionsieve.itemdb.PriceHistory.instance.addListener(watchListTableModel);
        watchListTable = new WatchListTable(watchListTableModel,
                new WatchListTableColumnModel(watchListTableModel),
                garrara.auctionsieve.itemdb.PriceHistory.instance);
        watchListTableModel.setJtable(watchListTable);

        JScrollPane scrollPane = new JScrollPane(watchListTable);

        panel.setBackground(Color.white);

        // handles showing of a table or a message saying "no items yet"
        JLabel noItemsLabel = new JLabel("Watchlist items will appear here after auctions end");
        noItemsLabel.setHorizontalAlignment(JLabel.CENTER);
        cardLayout = new CardLayout();
        tablePanel = new JPanel(cardLayout);
        // the two possibilities for what to draw
        tablePanel.add(noItemsLabel, NO_ITEMS_LABEL);
        tablePanel.add(scrollPane, RESULTS_TABLE);

        // Starts on the message card; the ebayItemListChanged call further down switches to the
        // table when PriceHistory already holds items.
        cardLayout.show(tablePanel, NO_ITEMS_LABEL);
        // add our two cards / no items yet, and table with items in it
        panel.add(tablePanel, BorderLayout.CENTER);

        // add a title bar to the results window
        panel.add(createTitlePane(), java.awt.BorderLayout.NORTH);

        // the label will change depending on how many items there are
        PriceHistory.instance.addListener(this);

        // Called directly once so the label, card and tab title match the items already loaded
        // instead of waiting for the next list change; createTitlePane has already created the
        // label it writes to.
        ebayItemListChanged(PriceHistory.instance.getEbayItems());

        // fill the table in a low priority background thread
        Thread updateColumnsThread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
            public void run() {
                watchListTableModel.ebayItemListChanged(PriceHistory.instance.getEbayItems());
            }
        });

        updateColumnsThread.setPriority(Thread.MIN_PRIORITY);
        updateColumnsThread.start();

        return panel;
    }

    private JPanel createTitlePane() {

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        JPanel summaryPanel = new JPanel(new BorderLayout());

        JPanel summaryLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Placeholder text; the first ebayItemListChanged call overwrites it with the item count
        // and clears the tooltip.
        watchlistSummaryLabel = new JLabel("No items in Price History");
        watchlistSummaryLabel.setToolTipText("When an auction for a watched item finishes, it will be moved here");
        summaryLabelPanel.add(watchlistSummaryLabel);

        summaryPanel.add(summaryLabelPanel, BorderLayout.WEST);

        topPanel.add(summaryPanel, BorderLayout.WEST);
        topPanel.add(createActionPane(), BorderLayout.EAST);

        return topPanel;
    }

    private JPanel createActionPane() {
        // a label to show the number of items selected
        final JLabel numberOfItemsSelected = new JLabel();

        // all the buttons that operate on the table selection
        final JButton clearSelectionButton = new JButton("Clear");
        clearSelectionButton.setToolTipText("Untick all the checkboxes");
        clearSelectionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                watchListTableModel.setAllCheckboxes(false);
                watchListTable.getTableHeader().repaint();
            }
        });

        final JButton viewButton = new JButton("View");
        viewButton.setToolTipText("View the selected items");
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getCheckedItems gives the rows ticked at the moment of the click, and
                // ViewLauncher shows them together.
                ArrayList<EbayItem> itemsToReview = watchListTableModel.getCheckedItems();
                ViewLauncher viewLauncher = new ViewLauncher();
                viewLauncher.showMultipleEbayItems(itemsToReview);
            }
        });

        final JButton removeButton = new JButton("Remove");
        removeButton.setToolTipText("Remove the selected items from the Price History");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ArrayList<EbayItem> itemsToRemove = watchListTableModel.getCheckedItems();
                // Removal goes through PriceHistory rather than the table model, so every listener
                // registered on PriceHistory sees the same list.
                PriceHistory.instance.removeEbayItems(itemsToRemove);
            }
        });

        final JButton refreshButton = new JButton("Refresh");
        refreshButton.setToolTipText("Refresh the selected items in the Price History");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The ticked list is captured on the event thread before the scrape thread starts,
                // so ticks changed afterwards do not alter this refresh; the scrape itself runs in
                // AuctionSieve.myThreadGroup off the event thread.
                final ArrayList<EbayItem> itemsToRefresh = watchListTableModel.getCheckedItems();
                new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                    public void run() {
                        garrara.auctionsieve.itemdb.PriceHistory.instance.refreshItems(itemsToRefresh, true);
                    }
                }).start();
            }
        });

        // updates the label and buttons when items get checked and unchecked
        CountListener countListener = new CountListener() {
            // The model reports the number of ticked rows here; the label and all four buttons are
            // passed to ASUIUtils.updateItemsSelected together, and the call with zero below sets
            // their starting state before anything is ticked.
            public void updateCount(int count) {
                ASUIUtils.updateItemsSelected(numberOfItemsSelected, count,
                        new JComponent[]{refreshButton, removeButton, clearSelectionButton, viewButton});
            }
        };
        watchListTableModel.setCountListener(countListener);
        // update all the labels etc as if zero items were currently selected
        countListener.updateCount(0);

        // now bundle up all the buttons together and return
        JPanel actionPane = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        actionPane.add(numberOfItemsSelected);
        actionPane.add(refreshButton);
        actionPane.add(removeButton);
        actionPane.add(clearSelectionButton);
        actionPane.add(viewButton);

        return actionPane;
    }

    /* updates the summary label, the tab title and whether the table or the
    "no items" message is shown */
    public void ebayItemListChanged(Collection<garrara.auctionsieve.ebay.EbayItem> items) {
        // For example three items give "3 items in your Price History" and a tab titled "Price
        // History (3)"; the tooltip is cleared so the hint set in createTitlePane no longer shows.
        watchlistSummaryLabel.setText(items.size() + " items in your Price History");
        watchlistSummaryLabel.setToolTipText("");
        // The first call comes while this panel is still being built, so the tab title is only
        // touched once AuctionSieve.uiConstructed is true.
        if (AuctionSieve.uiConstructed) {
            AuctionSieve.ui.updateTabTitle(this, "Price History (" + items.size() + ")");
        }
        // An empty Price History shows the message card; any other count shows the table card.
        if (items.size() == 0) {
            cardLayout.show(tablePanel, NO_ITEMS_LABEL);
        } else {
            cardLayout.show(tablePanel, RESULTS_TABLE);
        }
    }

    public void ebayItemListItemRefreshed(EbayItem item) {
        // this is here just to comply with the interface. It isn't important to us.
    }
}
