/*
 * Shows the trash words in a list whose selection drives the rest of the sieve window: choosing a
 * word clears the catch-word selection, scrolls to the word and makes it the highlighted word in
 * the results panel. Delete, Backspace or the right-click menu removes the selected word, and the
 * main results are then refiltered.
 */
package garrara.auctionsieve.sieve.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TrashWordsList extends JList {

	final JPopupMenu popupMenu;

	final JMenuItem deleteMenuItem;

	final java.awt.Color trashBorderColor = new java.awt.Color(0xff, 0x80, 0x80);

	final java.awt.Color trashBackgroundColor = new java.awt.Color(0xf8, 0xd2, 0xd2);

	private final DefaultListCellRenderer listCellRenderer;

	private final SievePanel sievePanel;

	public TrashWordsList(TrashWordsListModel model, SievePanel sievePanel) {
		super(model);
		this.sievePanel = sievePanel;
		// The listeners added here read popupMenu and deleteMenuItem only when events fire, so
		// they can be registered before those fields are assigned below.
		setupSelectionHandling();
		setupDeletionHandling();
		setupClickHandling();

		setSelectionBackground(trashBackgroundColor);
		setToolTipText("Click to see auctions removed by a Trash word");

		// Pop-up menu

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

		// Cell renderer

		Border lineBorder = BorderFactory.createLineBorder(trashBorderColor);
		Border emptyBorder = BorderFactory.createEmptyBorder();

		listCellRenderer = new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JComponent listCellRendererComponent = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// Only the cell with keyboard focus gets the light red line border; every other
				// cell gets an empty border, which resets a renderer component reused between
				// cells.
				if (cellHasFocus) {
					listCellRendererComponent.setBorder(lineBorder);
				} else {
					listCellRendererComponent.setBorder(emptyBorder);
				}

				return listCellRendererComponent;
			}
		};
	}

	private void setupSelectionHandling() {
		addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Needed because clearing the selection, as deleteWord does, also fires this
				// listener.
				if (!isSelectionEmpty()) {
					sievePanel.wordListsPanel.clearCatchWordSelection();
					ensureIndexIsVisible(getSelectedIndex());
					String word = getSelectedValue().toString();
					sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(word);
				}
			}

		});
	}

	/**
	 * Allows key strokes to delete the currently-selected word.
	 */
	private void setupDeletionHandling() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ev) {
				int code = ev.getKeyCode();
				if ((code == KeyEvent.VK_DELETE) || (code == KeyEvent.VK_BACK_SPACE)) {
					deleteWord();
				}
			}
		});
	}

	/**
	 * Deletes the currently-selected word. Updates main results accordingly.
	 */
	private void deleteWord() {
		if (!isSelectionEmpty()) {
			// Removal goes through the word lists panel, which updates the model and repaints the
			// single-word results; only after that is the selection cleared and the main results
			// refiltered.
			sievePanel.wordListsPanel.removeTrashWord((String) getSelectedValue());
			clearSelection();
			sievePanel.filteredResultsPanel.refilterMainResults();
		}
	}

	/**
	 * Implements right-click menu.
	 */
	private void setupClickHandling() {
		addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {
				// locationToIndex returns the nearest cell, so a press below the last word still
				// selects that last word before any popup appears.
				int index = locationToIndex(e.getPoint());
				setSelectedIndex(index);
				maybeDoPopup(e);
			}

			// The popup trigger is checked on both press and release because platforms differ on
			// which event reports it. Clicking an already-selected row fires no selection event,
			// so the highlight is set again here.
			public void mouseReleased(MouseEvent e) {
				maybeDoPopup(e);
				Object selectedValue = getSelectedValue();
				if (selectedValue != null) {
					String word = selectedValue.toString();
					sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(word);
				}
			}

		});
	}

	private void maybeDoPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			int index = locationToIndex(e.getPoint());
			setSelectedIndex(index);
			deleteMenuItem.setText("Delete '" + getSelectedValue() + '\'');
			popupMenu.show(this, e.getX(), e.getY());
		}
	}

	/**
	 * Always returns the renderer built in the constructor, whatever was passed to
	 * setCellRenderer.
	 */
	@Override
	public ListCellRenderer getCellRenderer() {
		return listCellRenderer;
	}

}
