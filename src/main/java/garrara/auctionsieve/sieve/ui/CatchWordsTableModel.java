/*
 * Adapts the catch word database's list to a JTable, where row i is the i-th catch word. Column 0
 * carries no data and is left to the view's row-number renderer, column 1 is the CatchWord, and
 * column 2, present only when weighting is enabled, is its weight. Changes go to the database
 * first and then fire table events, so the view repaints and resizes its order column.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.CatchWordDB;
import garrara.auctionsieve.sieve.Weight;

import javax.swing.table.AbstractTableModel;

public class CatchWordsTableModel extends AbstractTableModel {
    private final CatchWordDB catchWordDB;
    public static final String ORDER_COLUMN_NAME = "#";
    public static final String WORD_COLUMN_NAME = "Catch Word";
    public static final String WEIGHT_COLUMN_NAME = "Weight";
    /**
     * Indexed by column number; getColumnCount decides whether the weight name is ever reached.
     */
    private final String[] columnNames = { ORDER_COLUMN_NAME, WORD_COLUMN_NAME, WEIGHT_COLUMN_NAME };
    private final SievePanel sievePanel;

    public CatchWordsTableModel(SievePanel sievePanel) {
        this.sievePanel = sievePanel;
        this.catchWordDB = this.sievePanel.sieve.getCatchWordDB();
    }

    public int getRowCount() {
        return catchWordDB.catchWords.size();
    }

    public int getColumnCount() {
        // The option is read on every call, so after it changes the view must fire a structure
        // change to pick up the new count.
        return (AuctionSieveOptions.instance.showWeighting) ? 3 : 2;
    }

    public boolean isCellEditable(int row, int column) {
        // Only the weight column accepts edits.
        return (column == 2);
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public CatchWord getCatchWord(int row) {
        return catchWordDB.catchWords.get(row);
    }

    public Object getValueAt(int row, int column) {
        try {
            switch (column) {
                case 0:
                    // The row number is drawn by the view's renderer from the row index.
                    return null;
                case 1:
                    return catchWordDB.catchWords.get(row);
                case 2:
                    return catchWordDB.catchWords.get(row).weight;
                default:
                    return null;
            }
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void setValueAt(Object value, int row, int column) {
        if (column == 2) {
            CatchWord oldCatchWord = catchWordDB.catchWords.get(row);
            // The weights are compared by reference, so reselecting the same weight neither
            // refilters nor saves.
            if (oldCatchWord.weight != value) {
                oldCatchWord.weight = (Weight)value;
                sievePanel.filteredResultsPanel.refilterMainResults();

                writeOut();
            }
        } else {
            // AbstractTableModel ignores the value, so the other columns stay unchanged.
            super.setValueAt(value, row, column);
        }
    }

    /**
     * Identity search: an equal but distinct CatchWord is not found and gives -1.
     */
    public int getPosition(CatchWord catchWord) {
        for (int idx = 0; idx < catchWordDB.catchWords.size(); ++idx) {
            if (catchWord == catchWordDB.catchWords.get(idx)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Reorders only in memory; the table saves with writeOut on mouse release. The updated range
     * spans both indices in either direction, so moving row 5 to row 2 repaints rows 2 to 5.
     */
    public void moveWord(int draggedWordIdx, int wordIdx) {
        catchWordDB.moveWord(draggedWordIdx, wordIdx);
        if (draggedWordIdx < wordIdx) {
            fireTableRowsUpdated(draggedWordIdx, wordIdx);
        } else {
            fireTableRowsUpdated(wordIdx, draggedWordIdx);
        }
    }

    public void writeOut() {
        catchWordDB.writeOut();
    }

    public void addCatchWord(String newWord) {
        catchWordDB.addNewCatchWord(newWord);
        // A data change also makes CatchWordsTable recompute the width of its order column.
        fireTableDataChanged();
    }

    public void addCatchWordAbove(CatchWord catchWord, String newWord) {
        catchWordDB.addNewCatchWordAbove(catchWord, newWord);
        fireTableDataChanged();
    }

    public void removeCatchWord(CatchWord word) {
        catchWordDB.remove(word);
        fireTableDataChanged();
    }
}
