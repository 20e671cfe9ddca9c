/*
 * Builds the sieve's filtered-results area: a title bar with a result-count label and actions on
 * checked rows, a card-switched centre that shows either a hint label or the scrollable results
 * table, and a footer holding the highlighted-word widget. The table model, table and scroll pane
 * are created first because the action pane's initial updateSelectedLabel call reads the model.
 * refilterMainResults takes the current AuctionResults from the sieve panel, resorts them by the
 * table's sort state, pushes them into the model and flips the card. The scroll helper then finds
 * a catch word's heading row in that refreshed model.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FilteredResultsPanel {
  private final JPanel panel;



  public ResultsTable filteredResultsTable;
  /**
   * Card names for tablePanel's CardLayout; the same strings must be used when adding and when
   * showing a card, because show() with an unknown name does nothing.
   */
  private static final String NO_ITEMS_LABEL = "NoItemsLabel";
  private static final String RESULTS_TABLE = "ResultsTable";
  JScrollPane filteredResultsMainPane;
  private JLabel noItemsLabel;
  JLabel filteredResultsLabel;
  JLabel numberSelectedLabel;
  private JButton clearSelectedButton;
  private JButton viewSelectedButton;
  private JButton addToWatchlistButton;
  private final SievePanel sievePanel;
  ResultsTableModel filteredResultsTableModel;
  CardLayout cardLayout;
  JPanel tablePanel;
  public final HighlightedWordPanel highlightedWordPanel;



  /**
   * Builds the regions in a fixed order: the centre table first, so that the title pane's action
   * buttons can read filteredResultsTableModel when they compute the initial selected count.
   */
  public FilteredResultsPanel(SievePanel sievePanel)
  {
    this.sievePanel = sievePanel;

    panel = new JPanel(new BorderLayout());
    panel.setOpaque(false);
    panel.setBackground(Color.white);

    JComponent compFilteredResultsMainPane = createFilteredResultsMainPane();
    panel.add(compFilteredResultsMainPane, BorderLayout.CENTER);

    JPanel compFilteredResultsTitlePane = createFilteredResultsTitlePane();
    panel.add(compFilteredResultsTitlePane, BorderLayout.NORTH);

    JPanel filteredResultsFooterPanel = new JPanel(new BorderLayout());
    // The footer panel only uses its SOUTH slot, which holds the highlighted-word widget sharing
    // this sieve panel.
    highlightedWordPanel = new HighlightedWordPanel(sievePanel);
    filteredResultsFooterPanel.add(highlightedWordPanel.getPanel(), BorderLayout.SOUTH);

    panel.add(filteredResultsFooterPanel, BorderLayout.SOUTH);
  }



  private JPanel createFilteredResultsTitlePane()
  {
    JPanel filteredResultsTitlePanel = new JPanel(new BorderLayout());
    filteredResultsTitlePanel.setBorder(BorderFactory.createLoweredBevelBorder());

    JPanel wrapper = new JPanel(new BorderLayout());

    JPanel resultsLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filteredResultsLabel = new JLabel("No current results");
    filteredResultsLabel.setToolTipText("There are currently no results. Click the Get Auctions button to get some auctions");
    resultsLabelPanel.add(filteredResultsLabel);
    wrapper.add(resultsLabelPanel, BorderLayout.WEST);

    filteredResultsTitlePanel.add(wrapper, BorderLayout.WEST);
    filteredResultsTitlePanel.add(createFilteredResultsActionPane(), BorderLayout.EAST);

    return filteredResultsTitlePanel;
  }



  /**
   * Asks the model how many rows are checked and lets ASUIUtils update the count label and the
   * three action buttons together; the model and all three buttons must already exist.
   */
  public void updateSelectedLabel()
  {
    int checkedItemCount = filteredResultsTableModel.getCheckedItemCount();
    ASUIUtils.updateItemsSelected(numberSelectedLabel, checkedItemCount
      , new JComponent[] {clearSelectedButton, viewSelectedButton, addToWatchlistButton});
  }



  private JPanel createFilteredResultsActionPane()
  {
    numberSelectedLabel = new JLabel();

    clearSelectedButton = new JButton("Clear");
    clearSelectedButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Unchecks every row in the model, then explicitly repaints the table header so it is
        // redrawn to match.
        filteredResultsTableModel.setAllCheckboxes(false);
        filteredResultsTable.getTableHeader().repaint();
      }});

    viewSelectedButton = new JButton("View");
    viewSelectedButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The checked items are read on the event thread when the button is clicked and handed to
        // a new ViewLauncher to open together.
        ArrayList itemsToShow = filteredResultsTableModel.getCheckedItems();
        ViewLauncher viewLauncher = new ViewLauncher();
        viewLauncher.showMultipleEbayItems(itemsToShow);
      }});

    addToWatchlistButton = new JButton("Add to Watchlist");
    addToWatchlistButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Fetched on the event thread before the background thread starts;
        // WatchList.instance.addEbayItems then runs in AuctionSieve.myThreadGroup so the UI does
        // not wait while items are added.
        final ArrayList checkedItems = filteredResultsTableModel.getCheckedItems();
        Runnable runnable = new Runnable() {
          public void run() {
            WatchList watchList = WatchList.instance;
            watchList.addEbayItems(checkedItems);
          }};
        Thread backgroundThread = new Thread(AuctionSieve.myThreadGroup, runnable);
        backgroundThread.start();

      }});

    // Sets the initial count text and button states, which is only possible once all three buttons
    // exist.
    updateSelectedLabel();

    JPanel actionPanel = new JPanel(new FlowLayout(
      FlowLayout.RIGHT, 5, 3));//^__ internal padding
    actionPanel.add(numberSelectedLabel);
    actionPanel.add(addToWatchlistButton);
    actionPanel.add(clearSelectedButton);
    actionPanel.add(viewSelectedButton);
    return actionPanel;
  }



  private JComponent createFilteredResultsMainPane()
  {
    // Model and table are shared fields used by the action listeners, refiltering and scrolling.
    filteredResultsTableModel = new ResultsTableModel(sievePanel);
    filteredResultsTable = new FilteredResultsTable(filteredResultsTableModel, sievePanel);
    filteredResultsMainPane = new JScrollPane(filteredResultsTable);
    filteredResultsMainPane.setOpaque(false);
    // The scroll pane and its viewport are made transparent so the panel behind shows through
    // around the table.
    filteredResultsMainPane.getViewport().setOpaque(false);

    // Show a label instead of the table while there are no results
    noItemsLabel = new JLabel("Click \"Get Auctions!\" to get results from eBay");
    noItemsLabel.setHorizontalAlignment(JLabel.CENTER);
    noItemsLabel.setOpaque(false);
    // On a first run the hint is drawn in red; refilterMainResults turns it black once results
    // have been shown.
    if(AuctionSieveOptions.instance.firstRun)
      noItemsLabel.setForeground(Color.red);

    cardLayout = new CardLayout();
    tablePanel = new JPanel(cardLayout);
    tablePanel.setOpaque(false);
    tablePanel.add(noItemsLabel, NO_ITEMS_LABEL);
    tablePanel.add(filteredResultsMainPane, RESULTS_TABLE);
    // Starts on the hint card; refilterMainResults switches to the table card when there are
    // results.
    cardLayout.show(tablePanel, NO_ITEMS_LABEL);
    return tablePanel;
  }



  /**
   * Same as refilterMainResults, but clears the model's cache first.
   */
  public void refilterMainResultsClearCache()
  {
    filteredResultsTableModel.clearCache();  
    refilterMainResults();
  }



  /**
   * Rebuilds the table from sievePanel.auctionResults; with null results it empties the model,
   * shows the hint card and resets the label.
   */
  public void refilterMainResults()
  {
    AuctionResults auctionResults = sievePanel.auctionResults;
    if(auctionResults != null)
    {
      filteredResultsLabel.setText("Filtering...");
      // Sorts by the column and direction the table currently records, so a refilter keeps the
      // user's chosen order.
      ArrayList sortedAuctions = auctionResults.resort(
          filteredResultsTable.sortedColumnIndex
        , filteredResultsTable.sortedAscending);

      int total = auctionResults.getAllAuctionsSize();
      // catch word heading rows are not auctions
      int filteredTotal = sortedAuctions.size()
        - auctionResults.catchWordHeadingCount;
      // For example, 120 retrieved auctions and 105 sorted rows, 5 of them catch word headings,
      // give filteredTotal 100, so the label reads 100 auctions (120 total - 20 filtered).
      String newLabel = "Sieve results - " + filteredTotal
        + " auctions (" + total + " total - " + (total-filteredTotal) + " filtered)";
      // When the ignore-seen filter is on, the number seen before is added inside the filtered
      // part of the label.
      if(auctionResults.ignoreSeenFilterBeingApplied)
      {
        int seen = auctionResults.getAuctionsSeenBeforeCount();
        newLabel = "Sieve results - " + filteredTotal
          + " auctions (" + total + " total - " + (total-filteredTotal)
          + " filtered ("+seen+" seen before))";
      }

      filteredResultsLabel.setText(newLabel);
      filteredResultsLabel.setToolTipText(total + " auctions were retrieved from eBay. After removing all the auctions with Trash words, there are " + filteredTotal + " auctions");

      // The model receives the sorted list including heading rows; invalidate and repaint make the
      // table redraw with the new row set.
      filteredResultsTableModel.setData(sortedAuctions);
      filteredResultsTable.invalidate();
      filteredResultsTable.repaint();

      cardLayout.show(tablePanel, RESULTS_TABLE);
        // The tab title shows the total retrieved count, e.g. a sieve named lamps with 120
        // auctions becomes lamps (120).
        sievePanel.updateTabTitle(sievePanel.sieve.name + " (" + total + ")");
        if(AuctionSieveOptions.instance.firstRun)
          noItemsLabel.setForeground(Color.black);
    }
    else
    {
      filteredResultsLabel.setText("No current results");
      filteredResultsLabel.setToolTipText("There are currently no results. Click the Get Auctions button to get some auctions");
      filteredResultsTableModel.setData(new ArrayList());
      cardLayout.show(tablePanel, NO_ITEMS_LABEL);
      if(AuctionSieve.uiConstructed)
        sievePanel.updateTabTitle(sievePanel.sieve.name + "    ");
    }
  }



  /**
   * Scrolls so the catch word's heading row sits at the top of the viewport when the table is
   * taller than the view, then selects that row; a catch word with no row (-1) is ignored.
   */
  public void ensureFilteredCatchWordIsVisible(CatchWord catchWord)
  {
    int catchWordRow = filteredResultsTableModel.getCatchWordRow(catchWord);
    if(catchWordRow != -1)
    {
      Rectangle cellRect = filteredResultsTable.getCellRect(catchWordRow, 0, true);
      Point topLeft = cellRect.getLocation();
      double viewportHeight = filteredResultsMainPane.getViewport().getExtentSize().getHeight();
      double totalTableHeight = filteredResultsMainPane.getViewport().getViewSize().getHeight();
      if(totalTableHeight > viewportHeight)
      {
        // weirdRow is the table height from the row's top to the bottom. Example: table 1000 high,
        // viewport 300, row at y 800 leaves 200, less than 300, so the view is set to y 700, the
        // lowest position; a row at y 200 leaves 800 and is scrolled to directly.
        double weirdRow = totalTableHeight - topLeft.getY();
        if(weirdRow < viewportHeight)
        {
          // The row can't reach the top of the view, so scroll as far down as possible
          topLeft.setLocation(0, totalTableHeight - viewportHeight);
        }
        filteredResultsMainPane.getViewport().setViewPosition(topLeft);
      }

      // Selects column 1 of the row; with both flags false, changeSelection replaces any previous
      // selection.
      filteredResultsTable.changeSelection(catchWordRow, 1, false, false);
    }
  }



  public JPanel getPanel()
  {
    return panel;
  }

}
