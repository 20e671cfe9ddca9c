/*
 * Results table for the single-word list. It tints the rows of trashed auctions and passes sort
 * and highlight events back through the owning SievePanel. The sort order starts from the global
 * options and, when changed, is saved to both the global options and the sieve.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.Sieve;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class SingleWordResultsTable extends ResultsTable {
    static final Color normalBackgroundColor = Color.white;
    
    /**
     * Pink tint for cells of auctions found in auctionResults.trashedAuctions.
     */
    final Color trashBackgroundColor = new Color(248, 232, 232);

    public SingleWordResultsTable(ResultsTableModel resultsTableModel,
            SievePanel sievePanel) {
        super(resultsTableModel, sievePanel);

        // Restore the last single-word sort order.
        sortedColumnIndex = AuctionSieveOptions.instance.singleWordResultsSortedColumnIndex;
        sortedAscending = AuctionSieveOptions.instance.singleWordResultsSortedAscending;
    }

    protected void setHighlightedWord(String highlightedWord) {
        // Highlight changes go through the filtered results' highlight panel, which also repaints
        // both tables through SievePanel's listener.
        sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWordFromSingleWordTable(highlightedWord);
    }

    /**
     * Both branches set every colour the other branch changes, because Swing reuses one renderer
     * component across cells. Without that, a trashed row's tint or tooltip would leak into the
     * next cell drawn.
     */
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        JComponent component = (JComponent)super.prepareRenderer(renderer, row, column);

        ResultsTableModel model = (ResultsTableModel) getModel();

        Object item = model.getRowAt(row);

        // Converts to a model index so the colours follow the data column even after the user
        // reorders columns.
        column = convertColumnIndexToModel(column);

        if(sievePanel.auctionResults.trashedAuctions.contains(item)) {
            if(column == 0) {
                component.setBackground(normalBackgroundColor);
            }
            else {
                component.setBackground(trashBackgroundColor);
                // Foreground colour in model column 2 is left as the base renderer set it.
                if(column != 2) {
                    component.setForeground(java.awt.Color.black);
                }
            }

            if(column == 1) {
                component.setToolTipText("This auction has been trashed");
            }
        }
        else {
            component.setBackground(normalBackgroundColor);
            if(column != 2) {
                component.setForeground(java.awt.Color.black);
            }
            if(column == 1) {
                component.setToolTipText(null);
            }
        }
        
        return component;
    }

    /**
     * Resorts the single-word order inside auctionResults, then reloads the table with the current
     * word's list; with no word set, only the stored order changes.
     */
    protected void resort(int columnIndex, boolean ascending) {
        sievePanel.auctionResults.resortForSingleWord(columnIndex, ascending);

        final String currentSingleWordResultsWord = sievePanel.singleWordResultsPanel.currentSingleWordResultsWord;

        if ((currentSingleWordResultsWord != null)
                && (currentSingleWordResultsWord.length() > 0)) {
            ArrayList wordFiltered = sievePanel.auctionResults.getWordFiltered(currentSingleWordResultsWord);
            resultsTableModel.setData(wordFiltered);
        }
    }
    
    /**
     * The new order goes to the global options and the sieve's layout details, and sieve.save
     * persists it at once.
     */
    protected void sortingChanged() {
        AuctionSieveOptions.instance.singleWordResultsSortedColumnIndex = sortedColumnIndex;
        AuctionSieveOptions.instance.singleWordResultsSortedAscending = sortedAscending;
        Sieve sieve = sievePanel.sieve;
        sieve.sieveLayoutDetails.singleWordResultsSortedColumnIndex = sortedColumnIndex;
        sieve.sieveLayoutDetails.singleWordResultsSortedAscending = sortedAscending;
        sieve.save();
    }
}
