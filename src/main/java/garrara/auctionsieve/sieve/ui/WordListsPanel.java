/*
 * Builds a vertical split pane with the catch-word table on top and the trash-word list below, and
 * acts as the go-between that the sieve panel's other parts use to add, remove, select and clear
 * words in either list. Each add method clears the selection in the other list. The constructor
 * must assign panel before setupDivider runs, and the two pane builders create the models that the
 * later methods rely on.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class WordListsPanel {

	public CatchWordsTable catchWordsJTable;

	private CatchWordsTableModel catchWordsTableModel;

	private TrashWordsList trashWordsJList;

	private TrashWordsListModel trashWordsListModel;

	JScrollPane catchWordsScrollPane;

	private final JSplitPane panel;

	private final SievePanel sievePanel;

	/**
	 * Constructs the word lists panel.
	 */
	public WordListsPanel(SievePanel sievePanel) {
		this.sievePanel = sievePanel;

		// Catch words on top, trash words below

		panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
		setupDivider();

		// Catch words panel

		JPanel catchWordsPanel = createCatchWordsPane();
		panel.setTopComponent(catchWordsPanel);

		// Trash words panel

		JPanel trashWordsPanel = createTrashWordsPane();
		panel.setBottomComponent(trashWordsPanel);
	}

	private void setupDivider() {
		// The divider is halved under the Metal look and feel. A resize weight of 0.5 splits extra
		// height evenly between the lists, and a stored height of -1 means none was saved, so the
		// default location stays.
		ASUIUtils.setDividerSize(panel);
		int catchWordsPanelHeight = sievePanel.sieve.sieveLayoutDetails.catchWordsPanelHeight;
		panel.setResizeWeight(0.5d);
		if (catchWordsPanelHeight != -1) {
			panel.setDividerLocation(catchWordsPanelHeight);
		}
	}

	private JPanel createCatchWordsPane() {
		JPanel catchWordsPankel = new JPanel(new BorderLayout());

		catchWordsTableModel = new CatchWordsTableModel(sievePanel);
		catchWordsJTable = new CatchWordsTable(catchWordsTableModel, sievePanel);
		catchWordsScrollPane = new JScrollPane(catchWordsJTable);

		// This panel starts forming up

		JLabel catchWordsLabel = new JLabel("Catch Words");
		// The mnemonic moves focus to the catch-word table through setLabelFor; the trash list
		// below uses R the same way.
		catchWordsLabel.setDisplayedMnemonic(KeyEvent.VK_O);
		catchWordsLabel.setLabelFor(catchWordsJTable);

		catchWordsPankel.add(catchWordsLabel, BorderLayout.NORTH);
		catchWordsPankel.add(catchWordsScrollPane, BorderLayout.CENTER);

		return catchWordsPankel;
	}

	private JPanel createTrashWordsPane() {
		JPanel trashWordsPankel = new JPanel(new BorderLayout());

		trashWordsListModel = new TrashWordsListModel(sievePanel.sieve.getTrashWordDB());
		trashWordsJList = new TrashWordsList(trashWordsListModel, sievePanel);

		JLabel trashWordsLabel = new JLabel("Trash words");
		trashWordsLabel.setDisplayedMnemonic(KeyEvent.VK_R);
		trashWordsLabel.setLabelFor(trashWordsJList);
		JScrollPane trashWordsScrollPane = new JScrollPane(trashWordsJList);

		trashWordsPankel.add(trashWordsLabel, BorderLayout.NORTH);
		trashWordsPankel.add(trashWordsScrollPane, BorderLayout.CENTER);

		return trashWordsPankel;
	}

	/**
	 * Selects the given catch word in the table, if present, and scrolls to it.
	 * 
	 * @param word
	 *            the word to select
	 */
	public void selectCatchWord(CatchWord word) {
		int position = catchWordsTableModel.getPosition(word);
		if (position != -1) {
			// addRowSelectionInterval adds to any existing selection, and the call below then
			// makes this row the sole selection.
			catchWordsJTable.addRowSelectionInterval(position, position);
		}

		ensureCatchWordIsVisible(position);
	}

	public void selectTrashWord(String word) {
		trashWordsJList.setSelectedValue(word, true);
	}

	public void clearCatchWordSelection() {
		catchWordsJTable.clearSelection();
	}

	public void clearTrashWordSelection() {
		trashWordsJList.clearSelection();
	}

	public CatchWord addCatchWord(String word) {
		int selRow = sievePanel.filteredResultsPanel.filteredResultsTable.getSelectedRow();
		// If a results row is selected and belongs to a real catch word, not THE_REST or none, the
		// new word is inserted above that catch word; otherwise it is added through plain
		// addCatchWord.
		if (selRow != -1) {
			CatchWord contextCatchWord = sievePanel.filteredResultsPanel.filteredResultsTableModel.getContextCatchWord(selRow);

			if ((contextCatchWord != null) && (contextCatchWord != CatchWord.THE_REST)) {
				catchWordsTableModel.addCatchWordAbove(contextCatchWord, word);
			} else {
				catchWordsTableModel.addCatchWord(word);
			}
		} else {
			catchWordsTableModel.addCatchWord(word);
		}

		// The CatchWord object is looked up by its text in the database so that it can be selected
		// and returned.
		CatchWord catchWord = sievePanel.sieve.getCatchWordDB().getKeywordFromValue(word);
		selectCatchWord(catchWord);

		clearTrashWordSelection();

		return catchWord;
	}

	public void addTrashWord(String newTrashWord) {
		trashWordsListModel.addTrashWord(newTrashWord);
		// Selecting the new word scrolls to it and fires the list's selection listener, which also
		// highlights it.
		trashWordsJList.setSelectedValue(newTrashWord, true);
		clearCatchWordSelection();

		sievePanel.singleWordResultsPanel.repaint();
	}

	public void removeCatchWord(CatchWord catchWord) {
		catchWordsTableModel.removeCatchWord(catchWord);
	}

	public void removeTrashWord(String tw) {
		trashWordsListModel.removeTrashWord(tw);

		// Also repaint single-words results panel in case we just removed the
		// selected trash word.
		sievePanel.singleWordResultsPanel.repaint();
	}

	public JSplitPane getPanel() {
		return panel;
	}

	/**
	 * Ensures that the given row is visible.
	 */
	public void ensureCatchWordIsVisible(int row) {
		// With both flags false, changeSelection replaces the selection with this row at column 1,
		// and JTable scrolls the cell into view when autoscrolls is on.
		catchWordsJTable.changeSelection(row, 1, false, false);
	}

}
