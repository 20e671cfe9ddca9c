/*
 * Builds the lower half of the Price History tab: a search field, a result count, an average price
 * and a checkbox table with Remove, Clear and View buttons. The search word arrives either from
 * typing, lowercased, or through highlightListener when the top table highlights a word;
 * redisplayResults ignores repeats, and refreshResults scans PriceHistory for titles containing
 * the word and pushes the matches into subsetEbayItemList. That private list is the only source
 * for both the table model and a listener that rewrites the count and average price labels. The
 * panel also listens to PriceHistory, so any change or refresh there re-runs the current search.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.ui.HighlightListener;
import garrara.util.CountListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Displays the Price History items whose titles match a search word, and creates the UI control buttons.
 */
public class SubsetResultsPanel {

    // the text from the highlighted search field
    String currentWord;
    // the table of matching items, and the model that tells it what data to show
    WatchListTableModel watchListTableModel;
    WatchListTable watchListTable;

    // the label that says "(X results)"
    JLabel resultCountLabel;

    /**
     * Shows how many rows are ticked; it is filled by the count listener set up in
     * linkUpListeners.
     */
    JLabel numberSelectedLabel;
    JLabel averagePriceLabel;
    /**
     * Holds the average price of the current subset; averagePriceLabel beside it is a fixed
     * caption.
     */
    private JLabel averagePriceActualLabel;

    /**
     * Created in createHighlightedWordTextField and handed by PriceHistoryPanel to the top table;
     * calling highlightChanged sets the search field and re-runs the search.
     */
    HighlightListener highlightListener;

    /**
     * The class is not itself a component; getPanel returns this panel for the bottom of the split
     * pane.
     */
    final JPanel panel = new JPanel(new BorderLayout());
    private JTextField highlightedWordTextField;

    // use this to push our subset of the matching items to the table
    private EbayItemList subsetEbayItemList;
    /**
     * Kept as fields because the count listener in linkUpListeners passes them to
     * ASUIUtils.updateItemsSelected after both halves of the panel exist.
     */
    private JButton clearCheckboxesButton;
    private JButton viewSelectedButton;
    private JButton removeSelectedButton;

    public SubsetResultsPanel() {
        // CREATE THE PANEL
        panel.setBackground(Color.white);
        panel.setOpaque(false);

        // add the title bar
        JPanel titlePanel = createControlAreaPanel();
        // The control area is built first, creating the labels, buttons and search field; the
        // result area then creates the model and table; linkUpListeners must come last because its
        // listeners use both.
        panel.add(titlePanel, BorderLayout.NORTH);

        // create the table part of the bottom of the split pane
        JComponent subsetResults = createResultAreaPanel();
        panel.add(subsetResults, BorderLayout.CENTER);

        // link up all our listeners now that we've created our panel
        linkUpListeners();
    }

    private void linkUpListeners() {
        // The model reports the tick count here; the direct call with zero right after sets the
        // label and buttons before any row is ticked.
        CountListener countListener1 = new CountListener() {
            public void updateCount(int count) {
                ASUIUtils.updateItemsSelected(numberSelectedLabel, count, new JComponent[]{
                        clearCheckboxesButton,
                        viewSelectedButton,
                        removeSelectedButton
                });
            }
        };
        watchListTableModel.setCountListener(countListener1);
        // update all the labels etc as if zero items were currently selected
        countListener1.updateCount(0);

        // Any change to PriceHistory, including a single item's refresh, re-runs the current
        // search, so removals or price updates made in the top pane show here too; with no search
        // word the subset simply stays empty.
        PriceHistory.instance.addListener(new EbayItemListListener() {
            public void ebayItemListChanged(Collection<EbayItem> ebayitems) {
                refreshResults();
            }

            public void ebayItemListItemRefreshed(EbayItem item) {
                refreshResults();
            }
        });
    }

    /**
     * top section of the subset results panel contains all the "control" buttons, text fields and labels
     */
    private JPanel createControlAreaPanel() {

        // sets up our highlight listeners etc
        createHighlightedWordTextField();

        // "search :" is just in plain text
        JLabel searchLabel = new JLabel("Price History search - ");

        // "(x results)"
        resultCountLabel = new JLabel("");

        // Fixed caption; the computed value goes into averagePriceActualLabel, which alone gets
        // the bold italic font.
        averagePriceLabel = new JLabel("Average price : ");

        averagePriceActualLabel = new JLabel("");

        // they look better in bold italics
        Font italicFont = averagePriceActualLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC);
        averagePriceActualLabel.setFont(italicFont);

        JPanel titlePanelWest = new JPanel(new BorderLayout());
        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(searchLabel);
        searchPanel.add(highlightedWordTextField);
        searchPanel.add(resultCountLabel);
        searchPanel.add(averagePriceLabel);
        searchPanel.add(averagePriceActualLabel);

        titlePanelWest.add(searchPanel, BorderLayout.WEST);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        topPanel.add(titlePanelWest, BorderLayout.CENTER);
        // createCheckboxesActionPanel assigns the three button fields here, before linkUpListeners
        // reads them.
        topPanel.add(createCheckboxesActionPanel(), BorderLayout.EAST);

        return topPanel;
    }

    /**
     * the count of items selected and the buttons that act on the ticked items
     */
    private JPanel createCheckboxesActionPanel() {

        // a label for the number of items selected
        numberSelectedLabel = new JLabel("");

        removeSelectedButton = new JButton("Remove");
        removeSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ArrayList<EbayItem> itemsToRemove = watchListTableModel.getCheckedItems();
                // Removes the ticked matches from PriceHistory itself, then re-runs the search so
                // the table drops them.
                PriceHistory.instance.removeEbayItems(itemsToRemove);
                refreshResults();
            }
        });

        // unticks all the checkboxes
        clearCheckboxesButton = new JButton("Clear");
        clearCheckboxesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                watchListTableModel.setAllCheckboxes(false);
                watchListTable.getTableHeader().repaint();
            }
        });

        viewSelectedButton = new JButton("View");
        viewSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // getCheckedItems gives the rows ticked in this subset table only, not those
                // ticked in the top pane.
                ArrayList<EbayItem> itemsToReview = watchListTableModel.getCheckedItems();
                ViewLauncher viewLauncher = new ViewLauncher();
                viewLauncher.showMultipleEbayItems(itemsToReview);
            }
        });

        JPanel checkboxesActionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        checkboxesActionPanel.add(numberSelectedLabel);
        checkboxesActionPanel.add(removeSelectedButton);
        checkboxesActionPanel.add(clearCheckboxesButton);
        checkboxesActionPanel.add(viewSelectedButton);
        return checkboxesActionPanel;
    }

    /**
     * the table in the bottom half of the ui and how it gets updated with different subsets of ebayitems
     */
    private JComponent createResultAreaPanel() {

        // the model that will feed the table
        watchListTableModel = new WatchListTableModel(WatchListTableModel.priceHistoryColumnNames, 1);

        // the list of ebay items that will get updated when the search field changes
        subsetEbayItemList = new EbayItemList();

        // create the new table pushing data from watchListTableModel, and hold the checkboxes from the subset list
        watchListTable = new WatchListTable(watchListTableModel, new WatchListTableColumnModel(watchListTableModel), subsetEbayItemList);
        watchListTableModel.setJtable(watchListTable);

        // data the model uses will come from the subset ebayitems
        subsetEbayItemList.addListener(watchListTableModel);

        // we update the result count and average price labels using data from the subset ebayitems too
        // works even when empty
        subsetEbayItemList.addListener(new EbayItemListListener() {
            // Example: one match gives " (1 result)", while zero or five give " (0 results)" and "
            // (5 results)"; the average is computed over the same collection, so it is also
            // recomputed when the subset is empty.
            public void ebayItemListChanged(Collection<EbayItem> items) {
                String labelText;
                if (items.size() == 1) {
                    labelText = " (1 result)";
                } else {
                    labelText = " (" + items.size() + " results)";
                }
                resultCountLabel.setText(labelText);

                averagePriceActualLabel.setText(EbayItem.averagePriceMultipleCurrencies(items));
            }

            public void ebayItemListItemRefreshed(EbayItem item) {
                // do nothing
            }
        });

        // the table scrolls
        JScrollPane scrollPaneOnFirstPanel = new JScrollPane(watchListTable);

        return scrollPaneOnFirstPanel;
    }

    /**
     * Just remembers the current word, and calls refresh to do the heavy duty work
     */
    public void redisplayResults(String newWord) {
        // only get the results if the word is different to what we currently have
        if (!isSameAsCurrentWord(newWord)) {
            // currentWord changes only here, so it always holds the last word actually searched.
            currentWord = newWord;
            // now update the table with some ebay item data
            refreshResults();
        }
    }

    /**
     * Equality that tolerates null: identical references, including both null, match; otherwise
     * equals decides, so "lamp" typed again as a new String also matches and no rescan happens.
     */
    private boolean isSameAsCurrentWord(String word) {
        // is it the same object?
        if (word == currentWord) {
            return true;
        }
        // if they are both the same actual string, then yes
        if (word != null && word.equals(currentWord)) {
            return true;
        }
        return false;
    }

    /**
     * collects the Price History items whose titles contain the current word
     * and makes the table display them.
     */
    private void refreshResults() {

        // setEbayItems on subsetEbayItemList is the only path by which the table and labels in
        // this panel receive data.
        Set<EbayItem> matchingItems;

        // if no search text (or blank) then show nothing
        if (currentWord == null || currentWord.length() == 0) {
            // A null or empty word gives an empty set rather than a scan, so the table clears and
            // the count reads " (0 results)".
            matchingItems = new HashSet<EbayItem>();
        } else {
            // get our set of results
            matchingItems = getMatchingPriceHistoryItems(currentWord);
        }
        // now update our subset list and the table that is displaying it
        subsetEbayItemList.setEbayItems(matchingItems);
    }

    /**
     * Walks every PriceHistory item and collects those whose titleContains the word into a new
     * HashSet, empty when nothing matches; it does not read or change currentWord.
     */
    public Set<EbayItem> getMatchingPriceHistoryItems(String newWord) {

        // all the possible items
        Set<EbayItem> watchListItems = PriceHistory.instance.getEbayItems();

        // and the set we're aiming to return by going through looking at what matches
        Set<EbayItem> matchingItems = new HashSet<EbayItem>();

        // check every item's title for the word
        for (EbayItem foundItem : watchListItems) {
            // now if this item has the word, add it to the subset results
            if (foundItem.titleContains(newWord)) {
                matchingItems.add(foundItem);
            }
        }
        return matchingItems;
    }

    public JPanel getPanel() {
        return panel;
    }

    private void createHighlightedWordTextField() {
        // the search text field
        highlightedWordTextField = new JTextField(25);
        // keyReleased fires for every key, including ones such as arrows that leave the text
        // unchanged, and redisplayResults drops those repeats; typed text is lowercased, while
        // words from highlightListener are used as given.
        highlightedWordTextField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // when the keyboard is released, something has changed in the text area
                String newText = highlightedWordTextField.getText();
                // search in lower case
                String newWord = newText.toLowerCase();
                // redraw the table when the keyboard is pushed
                redisplayResults(newWord);
            }
        });
        // setText does not produce key events, so redisplayResults is called directly after it to
        // keep the table in step with the field.
        highlightListener = new HighlightListener() {
            // when the highlighted word is changed elsewhere
            public void highlightChanged(String newWord) {
                // update the search text field
                highlightedWordTextField.setText(newWord);
                // redraw the table now we have a new set of subset ebay items
                redisplayResults(newWord);
            }
        };
    }
}
