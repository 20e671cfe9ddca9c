/*
 * Builds the watchlist tab: a vertical split with the full watchlist table on top and a
 * subset-results panel below, joined by the table's highlight listener. The panel and its table
 * model both listen to WatchList; on each list change the panel updates the summary label and tab
 * title and flips a card layout between an empty-list label and the table. Construction also
 * starts a low-priority thread that syncs the model, adds ended items to the price history, may
 * start the end-of-auction notifier, and refreshes items and the price history after fixed delays.
 * The buttons act on checked rows, and refreshes run off the event thread.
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
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

/**
 * The pane that displays the watchlist.
 */
public class WatchListPanel extends JPanel implements EbayItemListListener {
	/**
	 * Assigned inside createAllResultsPanel, so anything that uses the table must run after that
	 * call.
	 */
	WatchListTableModel watchListTableModel;
	WatchListTable watchListTable;

	JLabel watchlistSummaryLabel;
	private static final String NO_ITEMS_LABEL = "NoItemsLabel";
	private static final String RESULTS_TABLE = "ResultsTable";
	JPanel tablePanel;
	CardLayout cardLayout;
	public JSplitPane resultsPane;

	public WatchListPanel() {
		super(new BorderLayout());
		this.add(createWatchlistResultsPane(), BorderLayout.CENTER);
	}

	private JSplitPane createWatchlistResultsPane() {
		// The divider is placed before the components exist; the resize weight then gives the top
		// pane two thirds of any later extra space.
		resultsPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		ASUIUtils.setDividerSize(resultsPane);
		int watchlistAndSubresultsPaneDividerLocation = AuctionSieveOptions.instance.watchlistAndSubresultsPaneDividerLocation;
		resultsPane.setResizeWeight(0.67);
		// -1 means no saved position, so the divider falls back to 67% of the height; any other
		// value is a stored pixel position.
		if (watchlistAndSubresultsPaneDividerLocation == -1) {
			resultsPane.setDividerLocation(.67);
		} else {
			resultsPane.setDividerLocation(watchlistAndSubresultsPaneDividerLocation);
		}

		JPanel allResultsPanel = createAllResultsPanel();

		resultsPane.setTopComponent(allResultsPanel);
		final SubsetResultsPanel subsetResultsPanel = new SubsetResultsPanel();
		// Must follow createAllResultsPanel at the line above it, which assigns watchListTable;
		// setHighlightListener also installs the title cell editor, so title selections reach the
		// lower panel.
		watchListTable.setHighlightListener(subsetResultsPanel.highlightListener);
		resultsPane.setBottomComponent(subsetResultsPanel.getPanel());
		return resultsPane;
	}

	/**
	 * Display all the results, not just those from one subset.
	 * @return a panel containing the table with all the ebay items
	 */
	private JPanel createAllResultsPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		watchListTableModel = new WatchListTableModel(WatchListTableModel.trialColumnNames, 8);
		// The model registers as its own WatchList listener, separate from this panel at the later
		// addListener call, so row data and the label/card state are kept current by two
		// listeners.
		WatchList.instance.addListener(watchListTableModel);
		watchListTable = new WatchListTable(watchListTableModel, new WatchListTableColumnModel(watchListTableModel), WatchList.instance);
		// The model receives the table only after the table has been built around it, since each
		// needs the other.
		watchListTableModel.setJtable(watchListTable);
		JScrollPane watchListTableScrollPane = new JScrollPane(watchListTable);
		panel.setBackground(Color.white);

		// a cardlayout shows the label while the table is empty and the results otherwise
		JLabel noItemsLabel = new JLabel("There are no items in your watchlist");
		noItemsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		cardLayout = new CardLayout();
		tablePanel = new JPanel(cardLayout);
		tablePanel.add(noItemsLabel, NO_ITEMS_LABEL);
		tablePanel.add(watchListTableScrollPane, RESULTS_TABLE);
		// Starts on the empty card; the ebayItemListChanged call further down switches it when the
		// watchlist already holds items.
		cardLayout.show(tablePanel, NO_ITEMS_LABEL);

		panel.add(tablePanel, BorderLayout.CENTER);
		panel.add(createTitlePane(), BorderLayout.NORTH);
		// createTitlePane, called just above, creates watchlistSummaryLabel, so it must run before
		// ebayItemListChanged, which writes to that label.
		WatchList.instance.addListener(this);
		//just in case the watchlist currently contains some items
		ebayItemListChanged(WatchList.instance.getEbayItems());

		//----- add ended items to the price history and start a thread to notify the user before
		//----- an item ends.

		Thread t = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				// Repeats the model sync off the event thread before feeding ended items to the
				// price history.
				watchListTableModel.ebayItemListChanged(WatchList.instance.getEbayItems());
				Set<EbayItem> endedItems = WatchList.instance.getEndedItems();
				PriceHistory.instance.addEbayItems(endedItems);

				// startWatching is synchronized and only starts a thread when none is flagged as
				// running, so repeated calls do not stack notifier threads.
				if (!AuctionSieveOptions.instance.doneFirstAddToWatchlist || AuctionSieveOptions.instance.notifyUserBeforeItemEnd) {
					WatchListNotifier.instance.startWatching();
				}
				if (AuctionSieveOptions.instance.refreshWatchlistOnStartup) {
					try {
						// An interrupt here ends the whole thread, so the price-history refresh
						// below is skipped as well.
						Thread.sleep(3000L);
					} catch (InterruptedException ignored) {
						// the thread has stopped.
						return;
					}

				// Passes false, like Refresh all; the per-selection Refresh passes true.
				WatchList.instance.refreshItems(watchListTableModel.getAllItems(), false);
				}
				// wait another three seconds before refreshing the price history
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException ignored) {
					// the thread has stopped.
					return;
				}
				// Runs three seconds after the previous step, so six seconds after start when the
				// startup refresh is enabled and three seconds otherwise.
				PriceHistory.instance.refreshAll();

			}
		});
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		return panel;
	}

	private JPanel createTitlePane() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createLoweredBevelBorder());

		JPanel fillerPanel = new JPanel(new BorderLayout());
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Placeholder text; the first ebayItemListChanged call replaces it and clears the tooltip.
		watchlistSummaryLabel = new JLabel("No items being watched");
		watchlistSummaryLabel.setToolTipText("Select some auctions from the sieve results and click 'Add to watchlist'");

		JButton refreshAllButton = new JButton("Refresh all");
		refreshAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs in the application thread group so the network-bound refresh of every model
				// row does not block the event thread.
				Thread thread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
					public void run() {
						WatchList.instance.refreshItems(watchListTableModel.getAllItems(), false);
					}
				});
				thread.start();
			}
		});

		labelPanel.add(watchlistSummaryLabel);
		labelPanel.add(refreshAllButton);

		fillerPanel.add(labelPanel, BorderLayout.WEST);
		panel.add(fillerPanel, BorderLayout.WEST);

		JPanel actionPanel = createActionPane();
		panel.add(actionPanel, BorderLayout.EAST);

		return panel;
	}

	/**
	 * A panel of buttons that activate on selecting one or more items.
	 * @return the panel containing all the buttons.
	 */
	private JPanel createActionPane() {
		// The label and buttons are final so the count listener below can update them.
		final JLabel numberSelectedLabel = new JLabel();

		JButton clearSelectionButton = new JButton("Clear");
		clearSelectionButton.setToolTipText("Untick all the checkboxes");
		clearSelectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				watchListTableModel.setAllCheckboxes(false);
				watchListTable.getTableHeader().repaint();
			}
		});

		final JButton viewItemButton = new JButton("View");
		viewItemButton.setToolTipText("View the selected items");
		viewItemButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<EbayItem> items = watchListTableModel.getCheckedItems();
				new ViewLauncher().showMultipleEbayItems(items);
			}
		});

		final JButton removeItemButton = new JButton("Remove");
		removeItemButton.setToolTipText("Remove the selected items from the watchlist");
		removeItemButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList<EbayItem> items = watchListTableModel.getCheckedItems();
				WatchList.instance.removeEbayItems(items);
			}
		});

		final JButton refreshItemButton = new JButton("Refresh");
		refreshItemButton.setToolTipText("Refresh the selected items in the watchlist");
		refreshItemButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The checked items are captured on the event thread before the worker starts, so
				// later ticks do not change what is refreshed.
				final ArrayList<EbayItem> items = watchListTableModel.getCheckedItems();
				Thread t = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
					public void run() {
						WatchList.instance.refreshItems(items, true);
					}
				});
				t.start();
			}
		});

		// The model reports the number of checked rows; ASUIUtils.updateItemsSelected updates the
		// label and the four buttons from that count.
		CountListener listener = new CountListener() {
			public void updateCount(int count) {
				ASUIUtils.updateItemsSelected(numberSelectedLabel, count, new JComponent[] { refreshItemButton, removeItemButton, clearSelectionButton, viewItemButton });
			}
		};
		watchListTableModel.setCountListener(listener);
		// Applies the zero-selection state at once, before any checkbox has been ticked.
		listener.updateCount(0);

		JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
		actionPanel.add(numberSelectedLabel);
		actionPanel.add(refreshItemButton);
		actionPanel.add(removeItemButton);
		actionPanel.add(clearSelectionButton);
		actionPanel.add(viewItemButton);

		return actionPanel;
	}

	/**
	 * Example: with 3 items the label reads "3 items being watched", the tab "Watchlist (3)", and
	 * the table card is shown; with 0 items the empty label card is shown instead.
	 */
	public void ebayItemListChanged(Collection<EbayItem> items) {
		watchlistSummaryLabel.setText(items.size() + " items being watched");
		watchlistSummaryLabel.setToolTipText("");
		// Skipped while AuctionSieve.uiConstructed is false, as during the initial call from
		// createAllResultsPanel.
		if (AuctionSieve.uiConstructed) {
			AuctionSieve.ui.updateTabTitle(WatchListPanel.this, "Watchlist (" + items.size() + ")");
		}
		if (items.size() == 0) {
			cardLayout.show(tablePanel, NO_ITEMS_LABEL);
		} else {
			cardLayout.show(tablePanel, RESULTS_TABLE);
		}
	}

	public void ebayItemListItemRefreshed(EbayItem newItem) {
		// not needed in the watchlist
	}

}
