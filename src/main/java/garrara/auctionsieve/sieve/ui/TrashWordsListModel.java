package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.TrashWordDB;

import javax.swing.AbstractListModel;

public class TrashWordsListModel extends AbstractListModel {

	private final TrashWordDB trashWordDB;

	public TrashWordsListModel(TrashWordDB trashWordDB) {
		this.trashWordDB = trashWordDB;
	}

	public int getSize() {
		return trashWordDB.trashWords.size();
	}

	public Object getElementAt(int index) {
		try {
			return trashWordDB.trashWords.get(index);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Adds a given trash word. Assumes the word doesn't already exist.
	 * 
	 * @param word
	 *            the new trash word to add.
	 */
	public void addTrashWord(String word) {
		trashWordDB.addNewTrashWord(word);
		fireChange();
	}

	/**
	 * Removes a given trash word. Assumes the word actually exists.
	 * 
	 * @param word
	 *            the trash word to remove.
	 */
	public void removeTrashWord(String word) {
		trashWordDB.remove(word);
		fireChange();
	}

	private void fireChange() {
		fireContentsChanged(this, 0, getSize());
	}

}
