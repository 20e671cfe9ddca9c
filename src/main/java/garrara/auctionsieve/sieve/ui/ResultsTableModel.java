/*
 * Backs the Swing results table, where each row is either a CatchWord header or an EbayItem that
 * follows it. setData swaps in a new list together with parallel arrays of checkbox states,
 * catch-word flags and row images, and keeps ticks for items that were already listed. It then
 * starts a low-priority thread to download the missing pictures. That thread checks
 * currentRunnable under the model's lock, so a later setData makes it quit. setJTable must be
 * called before setData, because setData stops editing and sets row heights on that table.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.sieve.CatchWord;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class ResultsTableModel extends AbstractTableModel {

	/**
	 * These indices follow the order of columnNames, and getValueAt, getColumnClass and
	 * isCellEditable all switch on them.
	 */
	public static final int PICTURE_COLUMN_INDEX = 0;
	public static final int TITLE_COLUMN_INDEX = 1;
	public static final int VIEW_COLUMN_INDEX = 2;
	public static final int PRICE_COLUMN_INDEX = 3;
	public static final int BID_COLUMN_INDEX = 4;
	public static final int DATE_TIME_COLUMN_INDEX = 5;
	public static final int CHECKBOX_COLUMN_INDEX = 6;
	
	public final String PICTURE_COLUMN_NAME = "Picture";
	public final String CHECKBOX_COLUMN_NAME = " ";
	public final String TITLE_COLUMN_NAME = "Auction title";
	public final String VIEW_COLUMN_NAME = "View";
	public final String PRICE_COLUMN_NAME = "Price (BuyItNow)";
	public final String BIDS_COLUMN_NAME = "Bids";
	private static final String DATE_TIME_COLUMN_NAME_TIME_LEFT = "Time left";
	private static final String DATE_TIME_COLUMN_NAME_DATE_LISTED = "Date listed";
	
	/**
	 * Raw list that mixes CatchWord and EbayItem rows; setData replaces it as a whole instead of
	 * changing it in place.
	 */
	private ArrayList itemList = new ArrayList();
	
	/**
	 * Keyed by item, so it outlives setData and an item shown again reuses its icon; clearCache
	 * swaps in a new map, which the volatile field makes visible to loader threads.
	 */
	private volatile ConcurrentHashMap<EbayItem, ImageIcon> cachedImages = new ConcurrentHashMap<EbayItem, ImageIcon>(); 
	
	/**
	 * imageArray, isCatchWordRow and checkboxValues are indexed by row and sized to itemList by
	 * setData.
	 */
	private ImageIcon imageArray[]; 
	
	public Boolean isCatchWordRow[];
	private Boolean checkboxValues[];
	
	/**
	 * Instance array because setDisplayingNewItems rewrites the date column's name in place.
	 */
	private final String columnNames[] = {
			PICTURE_COLUMN_NAME, TITLE_COLUMN_NAME, VIEW_COLUMN_NAME,
			PRICE_COLUMN_NAME, BIDS_COLUMN_NAME, DATE_TIME_COLUMN_NAME_TIME_LEFT, CHECKBOX_COLUMN_NAME};

	private static ImageIcon defaultImage;
	private JTable jTable;
	private Runnable currentRunnable;
	private boolean allCheckboxesSelected;
	private final SievePanel sievePanel;

	public ResultsTableModel(SievePanel sievePanel) {
		this.sievePanel = sievePanel;
	}

	public void setJTable(JTable jTable) {
		this.jTable = jTable;
	}
	
	private void stopAllCellEditing() {
		// because of the upcoming fireTableDataChanged()
		if (jTable.isEditing()) {
			jTable.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Runs the image loader as a separate thread; its writes to imageArray and row heights happen
	 * under this same lock.
	 */
	public synchronized void setData(ArrayList itemList) {
		stopAllCellEditing();
		// Clearing this right away makes any running loader return at its next check.
		currentRunnable = null;
		final int itemListSize = itemList.size();
		
		// checkbox states are carried over for items that were already shown
		Boolean[] newCheckboxesValues = new Boolean[itemListSize];
		
		
		ImageIcon[] newImageIcons = new ImageIcon[itemListSize];
		
		Boolean[] newIsCatchWordRow = new Boolean[itemListSize];
		
		int i = 0;
		for (final Object item : itemList) {
			newCheckboxesValues[i] = Boolean.FALSE;
			
			// have I seen this object before?
			int oldIndex = this.itemList.indexOf(item);
			// indexOf uses equals against the previous list, so a ticked item at old row 4 that
			// now sits at row 1 stays ticked. When the old list is empty, indexOf returns -1 and
			// checkboxValues is not read.
			if (oldIndex != -1 && checkboxValues[oldIndex]) {
				newCheckboxesValues[i] = Boolean.TRUE;
			}
			newIsCatchWordRow[i] = (item instanceof CatchWord) ?
					Boolean.TRUE : Boolean.FALSE;
			
			i++;
		}
				
		// The fields are swapped together so the loader never pairs the new list with old arrays;
		// lastRow = -2 invalidates getValueAt's row cache.
		synchronized (this) {
			checkboxValues = newCheckboxesValues;
			this.itemList = itemList;
			imageArray = newImageIcons;
			isCatchWordRow = newIsCatchWordRow;
			allCheckboxesSelected = false;
			lastRow = -2;
		}
		
		// newImageIcons is already imageArray, so icons filled in below appear on the next
		// repaint.
		fireTableDataChanged();
		
		if (itemListSize > 0) {
			setupDefaultImage();
		}
		
		for (int row = 0; row < itemListSize; row++) {
			Object item = itemList.get(row);
			if (item instanceof EbayItem) {
				EbayItem ebayItem = (EbayItem) item;
				if (ebayItem.hasPicture) {
					if (!ebayItem.isDefaultPicture
							&& AuctionSieveOptions.instance.downloadAuctionImages) {
						// images not cached yet are filled in by the loader thread
						ImageIcon cachedIcon = cachedImages.get(ebayItem);
						if (cachedIcon != null) {
							newImageIcons[row] = cachedIcon;
							int height = cachedIcon.getIconHeight();
							// getIconHeight returns -1 when the image could not be loaded, and
							// then the row keeps its height.
							if (height != -1) {
								jTable.setRowHeight(row, height);
							}
						}
					} else {
						// Reached for default pictures or when downloads are off; defaultImage can
						// still be null if setupDefaultImage failed.
						newImageIcons[row] = defaultImage;
					}
				}
			}
		}

		
		// Assigning the new runnable tells any older loader to stop.
		currentRunnable = createLoadImagesRunnable();
		Thread imageThread = new Thread(AuctionSieve.myThreadGroup, currentRunnable);
		imageThread.setPriority(Thread.MIN_PRIORITY);
		imageThread.start();

		sievePanel.filteredResultsPanel.updateSelectedLabel();
		sievePanel.singleWordResultsPanel.updateSelectedLabel();
	}

	private void setupDefaultImage() {
		if (defaultImage == null) {
			try {
				defaultImage = new ImageIcon(new URL(
						"http://pics.ebay.com/aw/pics/listings/camera_64x15.gif"));
			} catch (MalformedURLException e) {
				// try again next time
			}
		}
	}

	private Runnable createLoadImagesRunnable() {
		return new Runnable() {
			public void run() {
				final int itemListSize = itemList.size();
				for (int i = 0; i < itemListSize; i++) {
					Object item;
					synchronized (ResultsTableModel.this) {
						// stop once a newer setData() has replaced this runnable
						if (this != currentRunnable || 
								Thread.currentThread().isInterrupted()) {
							return;
						}
							
						item = itemList.get(i);
					}
					
					if (item instanceof EbayItem) {
						EbayItem ebayItem = (EbayItem) item;
						// Already cached items are skipped; setData has already put their icons in
						// place.
						if (ebayItem.hasPicture && !ebayItem.isDefaultPicture && 
								AuctionSieveOptions.instance.downloadAuctionImages &&
								cachedImages.get(ebayItem) == null) {
							try {
								// ImageIcon(URL) blocks until the image finishes loading, which is
								// why this runs outside the lock.
								ImageIcon icon = new ImageIcon(
										new URL(ebayItem.getImageUrl()));
								// The icon is cached before the staleness check, so even a
								// superseded loader's download is reused later.
								cachedImages.put(ebayItem, icon);
								
								int height = icon.getIconHeight();

								synchronized (ResultsTableModel.this) {
									// Re-checked after the download because row i only matches
									// imageArray while this runnable is still current.
									if (this != currentRunnable) {
										return;
									}
									if (height != -1) {
										jTable.setRowHeight(i, height);
									}
									imageArray[i] = icon;
								}
							} catch (MalformedURLException e) {
								// skip this image
							}
						}
					}
				}
			}
		};
	}

	/**
	 * Returns null for any row outside the list.
	 */
	public Object getRowAt(int row) {
		try {
			return itemList.get(row);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	/**
	 * Collects the items after a catch word up to the next one or the end; for rows [CW, A, B, CW]
	 * and 0 it returns [A, B].
	 */
	public ArrayList<EbayItem> getCatchWordRows(int catchWordRow) {
		ArrayList<EbayItem> results = new ArrayList<EbayItem>();
		
		int row = catchWordRow + 1;
		
		while (row < itemList.size()) {
			Object eye2 = itemList.get(row);
			if (eye2 instanceof CatchWord) {
				break;
			} else {
				results.add((EbayItem) eye2);
				row++;
			}
		}
		
		return results;
	}
	
	/**
	 * Walks upward from startRow inclusive and returns the first CatchWord, or null if none is
	 * above.
	 */
	public CatchWord getContextCatchWord(int startRow) {
		int row = startRow;
		while (row >= 0) {
			Object ohoohoo = itemList.get(row);
			if (ohoohoo instanceof CatchWord) {
				return (CatchWord) ohoohoo;
			}
			--row;
		}
		
		return null;
	}
	
	/**
	 * Compares by identity, not equals.
	 */
	public int getCatchWordRow(CatchWord catchWord) {
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i) == catchWord) {
				return i;
			}
		}
		return -1;
	}
	
	public int getRowCount() {
		return itemList.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * JTable's default renderers draw Boolean as a checkbox and ImageIcon as an image.
	 */
	public Class getColumnClass(int column) {
		switch (column) {
		case CHECKBOX_COLUMN_INDEX:
			return Boolean.class;
		case PICTURE_COLUMN_INDEX:
			return ImageIcon.class;
		}
		return super.getColumnClass(column);
	}
	
	public boolean isCellEditable(int row, int col) {
		if (col == VIEW_COLUMN_INDEX || col == CHECKBOX_COLUMN_INDEX) {
			return true;
		} else if (col == TITLE_COLUMN_INDEX) {
			// Catch-word titles are read-only, while item titles are editable.
			return (! (itemList.get(row) instanceof CatchWord));
		} else {
			return super.isCellEditable(row, col);
		}
	}
	
	public void setDisplayingNewItems(boolean isDisplayingNewItems) {
		// JTable keeps its own header value, so both the model's name and the column header are
		// set.
		TableColumn column = jTable.getColumnModel().getColumn(DATE_TIME_COLUMN_INDEX);
		
		if (isDisplayingNewItems) {
			columnNames[DATE_TIME_COLUMN_INDEX] = DATE_TIME_COLUMN_NAME_DATE_LISTED;
			column.setHeaderValue(DATE_TIME_COLUMN_NAME_DATE_LISTED);
		} else {
			columnNames[DATE_TIME_COLUMN_INDEX] = DATE_TIME_COLUMN_NAME_TIME_LEFT;
			column.setHeaderValue(DATE_TIME_COLUMN_NAME_TIME_LEFT);
		}
		
		jTable.getTableHeader().repaint();
	}
	
	/**
	 * Edits to other columns are ignored.
	 */
	public void setValueAt(Object newValue, int row, int col) {
		// ticking a catch word row ticks every item below it up to the next catch word
		if (col == CHECKBOX_COLUMN_INDEX) {
			Boolean newBool = (Boolean) newValue;
			checkboxValues[row] = newBool;
			// For rows [CW, A, B, CW], ticking row 0 ticks rows 1 and 2 and stops at row 3.
			if (isCatchWordRow[row]) {
				int i = row + 1;
				while (i < itemList.size()) {
					if (isCatchWordRow[i]) {
						break;
					} else {
						checkboxValues[i] = newBool;
						fireTableCellUpdated(i, CHECKBOX_COLUMN_INDEX);
						++i;
					}
				}
			}
			
			sievePanel.filteredResultsPanel.updateSelectedLabel();
			sievePanel.singleWordResultsPanel.updateSelectedLabel();
		}
	}	
	
	// getValueAt is called for every cell, so the last looked-up row is cached
	private int lastRow = -1;
	private boolean currentIsCatchWordRow;;
	private Object currentRowItem;
	private EbayItem currentEbayItem;
	
	public Object getValueAt(int row, int column) {
		// A different row reloads the cached fields; setData sets lastRow to -2 to force this.
		if (row != lastRow) {
			if (row < 0 || row >= itemList.size()) {
				return null;
			}
			currentIsCatchWordRow = isCatchWordRow[row];
			currentRowItem = itemList.get(row);
			if (!currentIsCatchWordRow) {
				// Only item rows update currentEbayItem; catch-word rows return null for the item
				// columns, so its old value is not read.
				currentEbayItem = (EbayItem) currentRowItem;
			}
			lastRow = row;
		}
		try {
		switch (column) {
		case PICTURE_COLUMN_INDEX:
			return imageArray[row];
		case TITLE_COLUMN_INDEX:
			return currentRowItem;
		case VIEW_COLUMN_INDEX:
			return isCatchWordRow[row];
		case PRICE_COLUMN_INDEX:
			return (currentIsCatchWordRow) ? null : currentEbayItem.priceInfo.displayPrice;
		case BID_COLUMN_INDEX:
			return (currentIsCatchWordRow) ? null : currentEbayItem.bids;
		case DATE_TIME_COLUMN_INDEX:
			return (currentIsCatchWordRow) ? null : currentEbayItem.getTimeLeft();
		case CHECKBOX_COLUMN_INDEX:
			return checkboxValues[row];
		}
		} catch (Exception e) {
			// keep painting even if one cell fails
			return "";
		}
		return null;
	}

	public boolean areAllCheckboxesSelected() {
		return allCheckboxesSelected;
	}

	/**
	 * Every row is set, catch-word rows included, and a cell-updated event is fired for each.
	 */
	public void setAllCheckboxes(boolean set) {
		allCheckboxesSelected = set;
		Boolean newValue = allCheckboxesSelected ? Boolean.TRUE : Boolean.FALSE;
		for (int i = 0; i < itemList.size(); i++) {
			checkboxValues[i] = newValue;
			fireTableCellUpdated(i, CHECKBOX_COLUMN_INDEX);
		}
		
		sievePanel.filteredResultsPanel.updateSelectedLabel();
		sievePanel.singleWordResultsPanel.updateSelectedLabel();
		
	}

	/**
	 * Flips the stored flag, not each box, so mixed ticks all end up the same.
	 */
	public void flipAllCheckboxes() {
		allCheckboxesSelected = !allCheckboxesSelected;
		setAllCheckboxes(allCheckboxesSelected);
	}

	/**
	 * Catch-word rows are left out even when ticked.
	 */
	public ArrayList<EbayItem> getCheckedItems() {
		ArrayList<EbayItem> tickedItems = new ArrayList<EbayItem>();
		for (int i = 0; i < itemList.size(); i++) {
			if (checkboxValues[i] && !isCatchWordRow[i]){
				tickedItems.add((EbayItem) itemList.get(i));
			}
		}
		return tickedItems;
	}
	
	public int getCheckedItemCount() {
		int count = 0;
		for (int i = 0; i < itemList.size(); i++) {
			if (checkboxValues[i] && !isCatchWordRow[i]) {
				++count;
			}
		}
		return count;
	}

	/**
	 * A fresh map means later lookups miss, so pictures are downloaded again.
	 */
	public void clearCache() {
		cachedImages = new ConcurrentHashMap<EbayItem, ImageIcon>();
	}
}
