/*
 * Shows the catch words as an ordered table with three parts: a row-number column, the word column
 * and, when weighting is enabled, a weight column with a drop-down editor. A left-button press on
 * a row starts a drag. Each drag event moves the word in the model from the tracked row to the
 * currently selected row, and the release saves the new order, refilters results and highlights
 * the word. The popup menu, Delete and Backspace remove the selected word through the word lists
 * panel, and the Up and Down keys update the highlighted word. Column renderers, the editor and
 * the widths are installed again when the column structure or the look and feel changes.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.Weight;
import garrara.ui.FastJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class CatchWordsTable extends JTable {
    private final CatchWordsTableModel catchWordsTableModel;
    private final SievePanel sievePanel;
    /**
     * True only between a left-button press on a row and its release; drag events are ignored
     * otherwise.
     */
    boolean dragging;
    /**
     * Row where the drag began; on release it is compared with currentDragIndex to decide whether
     * the order changed and must be saved.
     */
    int startDragIndex;
    /**
     * Row the dragged word now occupies; each move shifts the word from this row, so it must be
     * updated after every move.
     */
    int currentDragIndex;
    JPopupMenu popupMenu;
    JMenuItem deleteMenuItem;

    /**
     * Digit count of the row count when the order column was last sized; 0 forces the next resize.
     */
    private int lastMaxStringLength;
    /**
     * Tint used for the order column and for selected cells.
     */
    private final Color BACKGROUND_COLOR = new Color(220, 220, 255);

    public CatchWordsTable(CatchWordsTableModel catchWordsTableModel,
                           SievePanel sievePanel) {
        super(catchWordsTableModel);
        this.catchWordsTableModel = catchWordsTableModel;
        this.sievePanel = sievePanel;

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));

        setToolTipText("Click and drag to move a Catch Word up or down");

        // Any model change can change the number of digits in the last row number, so the order
        // column is resized; the method returns early when the digit count is the same.
        catchWordsTableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateSortOrderColumnWidth();
            }
        });

        // maybeDoPopup writes to deleteMenuItem, so setupPopupMenu must have run before any mouse
        // press reaches it.
        setupColumnViewsAndControllers();
        setupMouseHandling();
        setupPopupMenu();
        setupKeyHandling();
    }

    /**
     * The order renderer is installed first because both width calculations take their font from
     * column 0's renderer. Resetting lastMaxStringLength to 0 forces a resize even when the digit
     * count is unchanged, since the columns may have been recreated.
     */
    private void setupColumnViewsAndControllers() {
        setupOrderColumnRenderer();
        setupCatchWordColumnRenderer();
        if (AuctionSieveOptions.instance.showWeighting) {
            setupWeightColumnRenderer();
            setupWeightEditor();
            setWeightColumnWidth();
        }

        lastMaxStringLength = 0;
        updateSortOrderColumnWidth();
    }

    public void weightColumnVisibilityChanged() {
        // A structure change makes the table rebuild its columns from the model, which now reports
        // 2 or 3 columns. That drops the custom renderers, editor and fixed widths, so they are
        // installed again.
        catchWordsTableModel.fireTableStructureChanged();
        setupColumnViewsAndControllers();
    }

    public void updateLookAndFeel() {
        setupColumnViewsAndControllers();
    }

    private void setupMouseHandling() {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int idx = rowAtPoint(e.getPoint());
                // The popup trigger takes priority: maybeDoPopup returns true for it even when no
                // row is under the pointer, so no drag starts.
                if (maybeDoPopup(e)) {
                } else if (e.getButton() == MouseEvent.BUTTON1) {
                    if (idx != -1) {
                        sievePanel.wordListsPanel.clearTrashWordSelection();
                        dragging = true;
                        setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                        startDragIndex = idx;
                        currentDragIndex = startDragIndex;
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // The popup trigger is checked on release as well as on press because platforms
                // differ on which event carries it.
                if (maybeDoPopup(e)) {
                } else if (e.getButton() == MouseEvent.BUTTON1) {
                    dragging = false;
                    // Only a real reorder is saved and refiltered; a plain click leaves the word
                    // list untouched.
                    if (startDragIndex != currentDragIndex) {
                        catchWordsTableModel.writeOut();
                        sievePanel.filteredResultsPanel.refilterMainResults();
                    }
                    // The word at currentDragIndex is highlighted whether or not it moved, so a
                    // plain click also highlights it.
                    CatchWord newlySelectedCatchword = getCatchWord(currentDragIndex);
                    sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(newlySelectedCatchword.word);
                    sievePanel.filteredResultsPanel.ensureFilteredCatchWordIsVisible(newlySelectedCatchword);
                }
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (dragging) {
                    // The table's own mouse handling moves the selection as the pointer drags, so
                    // the selected row is the drop target.
                    int idx = getSelectedRow();
                    if (idx != -1) {
                        if (idx != currentDragIndex) {
                            // A fast drag may skip rows; the word still moves in one step. For
                            // example, with currentDragIndex 4 and selected row 1, this calls
                            // moveWord(4, 1) and then tracks row 1.
                            catchWordsTableModel.moveWord(currentDragIndex, idx);
                            currentDragIndex = idx;
                        }
                    }
                }
            }
        });
    }

    private CatchWord getCatchWord(int row) {
        // Column 1 of the model holds the CatchWord object itself; an out-of-range row gives null
        // because the model catches the index error.
        return (CatchWord)getModel().getValueAt(row, 1);
    }

    /**
     * Returns true for any popup trigger so callers skip left-button handling, but shows the menu
     * only over a row. The row is selected first so that deleteWord, run from the menu item,
     * removes that row's word.
     */
    private boolean maybeDoPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int idx = rowAtPoint(e.getPoint());
            if (idx != -1) {
                sievePanel.wordListsPanel.clearTrashWordSelection();
                changeSelection(idx, idx, false, false);

                // The label names the word in its toString form.
                deleteMenuItem.setText("Delete '" + getCatchWord(idx) + "'");
                popupMenu.show(this, e.getX(), e.getY());
            }
            return true;
        }
        return false;
    }

    private void setupPopupMenu() {
        popupMenu = new JPopupMenu();

        deleteMenuItem = new JMenuItem("Delete");
        deleteMenuItem.setMnemonic(KeyEvent.VK_D);
        deleteMenuItem.setToolTipText("You can also press the Delete key on your keyboard");
        deleteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteWord();
            }
        });
        popupMenu.add(deleteMenuItem);
    }

    private void setupKeyHandling() {
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent keyEvent) {
                super.keyPressed(keyEvent);
                int keyCode = keyEvent.getKeyCode();
                // Delete and Backspace both remove the selected word; any other pressed key may be
                // Up or Down.
                if (keyCode == KeyEvent.VK_DELETE || keyCode == KeyEvent.VK_BACK_SPACE) {
                    deleteWord();
                } else {
                    handleKeyUpOrDown(keyCode);
                }
            }

            // Key listeners run before the table's arrow-key bindings move the selection, so on
            // press the old row is still selected. Handling the release as well makes the
            // highlight follow the new row.
            public void keyReleased(KeyEvent keyEvent) {
                super.keyReleased(keyEvent);
                handleKeyUpOrDown(keyEvent.getKeyCode());
            }
        });
    }

    /**
     * Acts only for Up and Down, taking the highlighted word from the selected row; it does
     * nothing when no row is selected.
     */
    private void handleKeyUpOrDown(int keyCode) {
        if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) {
            int selectedRow = getSelectedRow();
            if (selectedRow != -1) {
                CatchWord selectedCatchWord = catchWordsTableModel.getCatchWord(selectedRow);
                sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(selectedCatchWord.word);
            }
        }
    }

    private void setupOrderColumnRenderer() {
        TableColumn orderColumn = getColumn(CatchWordsTableModel.ORDER_COLUMN_NAME);
        
        // One label is reused for every cell of the column; its text is set just before it is
        // returned for painting.
        final FastJLabel sortOrderRenderer = new FastJLabel();

        // A text field's font is borrowed for the numbers, and the width calculations measure with
        // this same font.
        sortOrderRenderer.setFont(new JTextField().getFont());
        sortOrderRenderer.setForeground(Color.darkGray);
        sortOrderRenderer.setBackground(BACKGROUND_COLOR);
        orderColumn.setCellRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable jTable,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row, int column) {
                // The model returns null for column 0, so the number comes from the view row: row
                // 0 shows 1.
                sortOrderRenderer.setText(Integer.toString(row + 1));
                return sortOrderRenderer;
            }
        });
    }

    private void setupCatchWordColumnRenderer() {
        TableColumn catchWordColumn = getColumn(CatchWordsTableModel.WORD_COLUMN_NAME);

        final FastJLabel catchWordRenderer = new FastJLabel();
        final FastJLabel catchWordSelectedRenderer = new FastJLabel();

        catchWordRenderer.setBackground(BACKGROUND_COLOR);
        // This overrides the tint set just above, so unselected words sit on the table's own
        // background while selected ones use the tint.
        catchWordRenderer.setBackground(getBackground());
        // Both labels get a 4-pixel left inset so the word does not touch the order column.
        catchWordRenderer.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));

        catchWordSelectedRenderer.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
        catchWordSelectedRenderer.setBackground(BACKGROUND_COLOR);

        catchWordColumn.setCellRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable jTable,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row, int column) {
                // The model returns null for rows it cannot reach, and these are drawn blank.
                String catchWordString = (value == null) ? "" : value.toString();
                if (isSelected) {
                    catchWordSelectedRenderer.setText(catchWordString);
                    return catchWordSelectedRenderer;
                } else {
                    catchWordRenderer.setText(catchWordString);
                    return catchWordRenderer;
                }
            }
        });
    }

    private void setupWeightColumnRenderer() {
        TableColumn weightColumn = getColumn(CatchWordsTableModel.WEIGHT_COLUMN_NAME);

        // Four labels cover the green/red and selected/unselected combinations, so no label is
        // recoloured per cell.
        final FastJLabel weightGreenRenderer = new FastJLabel();
        weightGreenRenderer.setForeground(Color.green);
        final FastJLabel weightRedRenderer = new FastJLabel();
        weightRedRenderer.setForeground(Color.red);
        final FastJLabel weightSelectedGreenRenderer = new FastJLabel();
        weightSelectedGreenRenderer.setForeground(Color.green);
        final FastJLabel weightSelectedRedRenderer = new FastJLabel();
        weightSelectedRedRenderer.setForeground(Color.red);

        weightGreenRenderer.setBackground(Color.white);
        weightRedRenderer.setBackground(Color.white);
        weightSelectedGreenRenderer.setBackground(BACKGROUND_COLOR);
        weightSelectedRedRenderer.setBackground(BACKGROUND_COLOR);
        weightColumn.setCellRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable jTable,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row, int column) {
                // A null weight from an out-of-range row is shown as the normal weight in green.
                if (value == null) {
                    weightGreenRenderer.setText(Weight.NORMAL.toString());
                    return weightGreenRenderer;
                }

                // Weights with a value of 5 or more are green and the rest red. For example, value
                // 3 shows red on white, or red on the tint when selected.
                if (((Weight)value).value >= 5) {
                    if (isSelected) {
                        weightSelectedGreenRenderer.setText(value.toString());
                        return weightSelectedGreenRenderer;
                    }
                    weightGreenRenderer.setText(value.toString());
                    return weightGreenRenderer;
                } else {
                    if (isSelected) {
                        weightSelectedRedRenderer.setText(value.toString());
                        return weightSelectedRedRenderer;
                    }
                    weightRedRenderer.setText(value.toString());
                    return weightRedRenderer;
                }
            }
        });
    }

    public void setupWeightEditor() {
        // The combo box lists every entry of Weight.allWeights and is shared by all cells of the
        // column.
        final JComboBox weightSelector = new JComboBox(Weight.allWeights);
        DefaultCellEditor weightEditor = new DefaultCellEditor(weightSelector) {
            public Component getTableCellEditorComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         int row, int column) {
                // The cell's current weight is preselected so the drop-down opens on it; choosing
                // another weight reaches the model's setValueAt.
                weightSelector.setSelectedItem(value);
                return weightSelector;
            }
        };
        // A single click starts editing instead of the default double click.
        weightEditor.setClickCountToStart(1);
        getColumn(CatchWordsTableModel.WEIGHT_COLUMN_NAME).setCellEditor(weightEditor);
    }

    /**
     * Fits the order column to the widest row number, which is the row count itself. For example,
     * 9 rows give "9", one digit. A tenth row gives "10", two digits, so the width is recomputed,
     * while an eleventh returns early.
     */
    public void updateSortOrderColumnWidth() {
        int numRows = catchWordsTableModel.getRowCount();
        String maxIdxString = Integer.toString(numRows);
        int maxStringLength = maxIdxString.length();

        if (maxStringLength == lastMaxStringLength) return;
        lastMaxStringLength = maxStringLength;

        // The renderer component is fetched only for its font; the text measured is maxIdxString
        // itself.
        TableCellRenderer widthCellRenderer = getCellRenderer(numRows - 1, 0);
        Component widthComponent = widthCellRenderer.getTableCellRendererComponent(this,
                                                                                   maxIdxString,
                                                                                   false, false,
                                                                                   numRows - 1, 0);

        FontMetrics fontMetrics = widthComponent.getFontMetrics(widthComponent.getFont());
        int wide = SwingUtilities.computeStringWidth(fontMetrics, maxIdxString);
        // Five extra pixels leave padding beyond the text.
        wide += 5;

        // Equal minimum and maximum widths fix the column, so resizing the table never widens it.
        getColumnModel().getColumn(0).setMinWidth(wide);
        getColumnModel().getColumn(0).setMaxWidth(wide);
    }

    public void setWeightColumnWidth() {
        // The weight column is sized to this fixed sample string, measured in column 0's renderer
        // font, so the order renderer must already be installed.
        String maxWeightString = "++++++";
        TableCellRenderer widthCellRenderer = getCellRenderer(0, 0);
        Component widthComponent = widthCellRenderer.getTableCellRendererComponent(this,
                                                                                   maxWeightString,
                                                                                   false, false,
                                                                                   0, 0);

        FontMetrics fontMetrics = widthComponent.getFontMetrics(widthComponent.getFont());
        int wide = SwingUtilities.computeStringWidth(fontMetrics, maxWeightString);
        wide += 5;

        // Index 2 is the weight column, which exists only when weighting is shown.
        getColumnModel().getColumn(2).setMinWidth(wide);
        getColumnModel().getColumn(2).setMaxWidth(wide);
    }

    private void deleteWord() {
        // Does nothing when no row is selected.
        if (getSelectedRow() != -1) {
            // Removal goes through the word lists panel rather than the model directly. The
            // selection is cleared afterwards because the old row index may now hold another word
            // or none.
            sievePanel.wordListsPanel.removeCatchWord(getCatchWord(getSelectedRow()));

            clearSelection();

            sievePanel.filteredResultsPanel.refilterMainResults();
        }
    }
}
