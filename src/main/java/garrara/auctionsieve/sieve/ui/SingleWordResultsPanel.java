/*
 * Shows, below the filtered results, every auction that matches one chosen word, taken from
 * SievePanel.auctionResults, with a title bar and buttons that act on the checked rows.
 * redisplaySingleWordResults(String) changes the current word only when it differs and then
 * refills the table. The no-argument form refills the table for the current word, and SievePanel
 * calls it after new results arrive. updateSelectedLabel sets the count label and the state of the
 * three buttons from the model's checked count.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SingleWordResultsPanel {
    /**
     * Word whose matches are shown; null or empty means no word is chosen and the table is kept
     * empty.
     */
    String currentSingleWordResultsWord;

    public ResultsTable singleWordResultsTable;
    ResultsTableModel singleWordResultsTableModel;

    JLabel singleWordResultsLabel1;
    JLabel singleWordResultsLabel;
    JLabel numberSelectedLabel;

    final JPanel panel;
    private JButton clearSelectedButton;
    private JButton viewSelectedButton;
    private JButton addToWatchlistButton;
    private final SievePanel sievePanel;

    public SingleWordResultsPanel(final SievePanel sievePanel) {
        this.sievePanel = sievePanel;
        panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.white);
        panel.setOpaque(false);
        // The main pane must be built first, because it creates the table model that
        // updateSelectedLabel (called while building the title pane) reads.
        JComponent mainPane = createSingleWordResultsMainPane();
        panel.add(mainPane, BorderLayout.CENTER);
        JPanel titlePane = createSingleWordResultsTitlePane();
        panel.add(titlePane, BorderLayout.NORTH);
    }

    private JPanel createSingleWordResultsTitlePane() {
        JLabel singleWordResultsLabel0 = new JLabel("Temporary Work Area - ");
        singleWordResultsLabel1 = new JLabel("No word selected");
        Font font = singleWordResultsLabel1.getFont();
        singleWordResultsLabel1.setFont(font.deriveFont(Font.PLAIN));
        singleWordResultsLabel = new JLabel("");

        JPanel westPane = new JPanel(new BorderLayout());
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        leftPanel.add(singleWordResultsLabel0);
        leftPanel.add(singleWordResultsLabel1);
        leftPanel.add(singleWordResultsLabel);

        westPane.add(leftPanel, BorderLayout.WEST);

        // One row, two equal cells: the word labels on the left and the selection buttons on the
        // right.
        JPanel singleWordResultsTitlePane = new JPanel(new GridLayout(1, 2));
        singleWordResultsTitlePane.setBorder(BorderFactory.createLoweredBevelBorder());
        singleWordResultsTitlePane.add(westPane);

        JPanel actionPane = createActionPane();
        singleWordResultsTitlePane.add(actionPane);

        return singleWordResultsTitlePane;
    }

    /**
     * Updates the count label and the Clear, View and Add to Watchlist buttons from the number of
     * checked rows in the model.
     */
    public void updateSelectedLabel() {
    	int checkedItemCount = singleWordResultsTableModel.getCheckedItemCount();

    	ASUIUtils.updateItemsSelected(numberSelectedLabel,
			checkedItemCount,
			new JComponent[] {
				clearSelectedButton,
				viewSelectedButton,
				addToWatchlistButton });
    }

    private JPanel createActionPane() {
        numberSelectedLabel = new JLabel();


        clearSelectedButton = new JButton("Clear");
        clearSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                singleWordResultsTableModel.setAllCheckboxes(false);
                // The repaint on the table header doesn't happen
                // automatically...
                singleWordResultsTable.getTableHeader().repaint();
            }
        });

        viewSelectedButton = new JButton("View");
        viewSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // All checked items are opened with a single ViewLauncher call.
                ArrayList items = singleWordResultsTableModel.getCheckedItems();
                ViewLauncher viewLauncher = new ViewLauncher();
                viewLauncher.showMultipleEbayItems(items);
            }
        });


        addToWatchlistButton = new JButton("Add to Watchlist");
        addToWatchlistButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // All checked items are added to the shared watch list in one call.
                ArrayList items = singleWordResultsTableModel.getCheckedItems();
                WatchList.instance.addEbayItems(items);
            }
        });

        // Sets the label and the buttons to match the empty model before the pane is shown.
        updateSelectedLabel();

        JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 3));
        selectionPanel.add(numberSelectedLabel);
        selectionPanel.add(addToWatchlistButton);
        selectionPanel.add(clearSelectedButton);
        selectionPanel.add(viewSelectedButton);

        return selectionPanel;
    }

    private JComponent createSingleWordResultsMainPane() {
        singleWordResultsTableModel = new ResultsTableModel(sievePanel);
        singleWordResultsTable = new SingleWordResultsTable(singleWordResultsTableModel, sievePanel);
        JScrollPane singleWordResultsScrollPane = new JScrollPane(
            singleWordResultsTable);

        singleWordResultsScrollPane.setOpaque(false);
        singleWordResultsScrollPane.getViewport().setOpaque(false);

        return singleWordResultsScrollPane;
    }

    /**
     * Refills the table only when the word actually changes, so choosing the same word again does
     * nothing.
     */
    public void redisplaySingleWordResults(String singleWord) {
        if (!isSameAsCurrentSingleWordResultsWord(singleWord)) {
            currentSingleWordResultsWord = singleWord;
            redisplaySingleWordResults();
        }
    }


    /**
     * Fills the table with the auctions for the current word. It does this only when a word is set
     * and results exist, and shows an empty table otherwise. For example, word "lamp" with 3
     * matches gives the labels "All results for : " and "lamp (3 results)".
     */
    public void redisplaySingleWordResults() {
        boolean gotResultsForThisWord = !StringUtils
                .isEmpty(currentSingleWordResultsWord) && sievePanel.auctionResults != null;

        if (gotResultsForThisWord) {
            ArrayList wordResults = sievePanel.auctionResults
                .getWordFiltered(currentSingleWordResultsWord);
            singleWordResultsLabel1.setText("All results for : ");
            singleWordResultsLabel.setText(currentSingleWordResultsWord + " ("
                + wordResults.size() + " results)");
            singleWordResultsTableModel.setData(wordResults);
        } else {
            singleWordResultsLabel1.setText("No word results");
            singleWordResultsLabel.setText("");
            singleWordResultsTableModel.setData(new ArrayList());
        }
    }

    /**
     * Two nulls count as the same word, and so do equal strings; a null word compared with a
     * non-null current word does not.
     */
    private boolean isSameAsCurrentSingleWordResultsWord(String singleWord) {
        return singleWord == currentSingleWordResultsWord
            || (singleWord != null && singleWord.equals(currentSingleWordResultsWord));
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Only the table is repainted, which is enough to refresh highlight changes.
     */
    public void repaint() {
        singleWordResultsTable.repaint();
    }
}
