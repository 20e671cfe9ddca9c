/*
 * Table model for a list of auction items. It keeps the items sorted, together with two arrays
 * that line up with them row by row: per-row checkbox states and per-row picture icons. Visible
 * columns come from an array of column names. Each name maps to a fixed info index that decides
 * what a cell shows, how the column sorts and whether it can be edited. A list change rebuilds all
 * row state. If a picture column is shown, cached pictures are filled in at once and a background
 * thread downloads the rest, and that thread stops once a newer list replaces it. A second thread
 * repaints the time-left and last-refreshed cells every 30 seconds. The checked-row count goes to
 * an optional CountListener.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayItemComparator;
import garrara.auctionsieve.ebay.ImageCache;
import garrara.util.CountListener;
import garrara.util.ReverseComparator;

import java.awt.MediaTracker;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class WatchListTableModel extends AbstractTableModel implements
		EbayItemListListener {

	public static final String PICTURE_COLUMN_NAME = "Picture";
	/**
	 * The checkbox column's name is a single space, so its header shows no text.
	 */
	public static final String CHECKBOX_COLUMN_NAME = " ";
	public static final String ITEM_ID_COLUMN_NAME = "Item id";
	public static final String TITLE_COLUMN_NAME = "Auction title";
	public static final String VIEW_COLUMN_NAME = "View";
	public static final String PRICE_PLUS_BIN_COLUMN_NAME = "Price (BuyItNow)";
	public static final String FINAL_PRICE_COLUMN_NAME = "Final price";
	public static final String BIDS_COLUMN_NAME = "Bids";
	public static final String TIME_LEFT_COLUMN_NAME = "Time left";
	public static final String ENDED_COLUMN_NAME = "Ended";
	public static final String SELLER_COLUMN_NAME = "Seller";
	public static final String HIGH_BIDDER_COLUMN_NAME = "High bidder";
	public static final String CATEGORY_COLUMN_NAME = "Category";
	public static final String EBAYSITE_COLUMN_NAME = "Country";
	public static final String LOCATION_COLUMN_NAME = "Location";
	public static final String SHIPS_TO_COLUMN_NAME = "Ships to";
	public static final String LAST_UPDATED_COLUMN_NAME = "Last refreshed";

	/**
	 * Info indices identify the kind of data a column holds, independent of where the column sits
	 * in a given layout; they are the keys of the switch statements below.
	 */
	private static final int PICTURE_INFO_INDEX = 0;
	public static final int CHECKBOX_INFO_INDEX = 1;
	private static final int ITEM_ID_INFO_INDEX = 2;
	private static final int TITLE_INFO_INDEX = 3;
	private static final int VIEW_INFO_INDEX = 4;
	private static final int PRICE_PLUS_BIN_INFO_INDEX = 5;
	private static final int BIDS_INFO_INDEX = 6;
	private static final int TIME_LEFT_INFO_INDEX = 7;
	private static final int SELLER_INFO_INDEX = 8;
	private static final int HIGH_BIDDER_INFO_INDEX = 9;
	private static final int CATEGORY_INFO_INDEX = 10;
	private static final int EBAYSITE_INFO_INDEX = 11;
	private static final int LOCATION_INFO_INDEX = 12;
	private static final int SHIPS_TO_INFO_INDEX = 13;
	private static final int LAST_UPDATED_INFO_INDEX = 14;
	private static final int ENDED_INFO_INDEX = 15;
	private static final int FINAL_PRICE_INFO_INDEX = 16;

	/**
	 * Maps each column name to its info index. setColumns unboxes the result, so a name missing
	 * from this map throws NullPointerException there.
	 */
	private static final HashMap<String, Integer> columnNameToInfoIndexMap = new HashMap<String, Integer>();

	static {
		columnNameToInfoIndexMap.put(PICTURE_COLUMN_NAME, new Integer(
				PICTURE_INFO_INDEX));
		columnNameToInfoIndexMap.put(TITLE_COLUMN_NAME, new Integer(
				TITLE_INFO_INDEX));
		columnNameToInfoIndexMap.put(CHECKBOX_COLUMN_NAME, new Integer(
				CHECKBOX_INFO_INDEX));
		columnNameToInfoIndexMap.put(ITEM_ID_COLUMN_NAME, new Integer(
				ITEM_ID_INFO_INDEX));
		columnNameToInfoIndexMap.put(TITLE_COLUMN_NAME, new Integer(
				TITLE_INFO_INDEX));
		columnNameToInfoIndexMap.put(VIEW_COLUMN_NAME, new Integer(
				VIEW_INFO_INDEX));
		columnNameToInfoIndexMap.put(PRICE_PLUS_BIN_COLUMN_NAME, new Integer(
				PRICE_PLUS_BIN_INFO_INDEX));
		columnNameToInfoIndexMap.put(FINAL_PRICE_COLUMN_NAME, new Integer(
				FINAL_PRICE_INFO_INDEX));
		columnNameToInfoIndexMap.put(BIDS_COLUMN_NAME, new Integer(
				BIDS_INFO_INDEX));
		columnNameToInfoIndexMap.put(TIME_LEFT_COLUMN_NAME, new Integer(
				TIME_LEFT_INFO_INDEX));
		columnNameToInfoIndexMap.put(ENDED_COLUMN_NAME, new Integer(
				ENDED_INFO_INDEX));
		columnNameToInfoIndexMap.put(SELLER_COLUMN_NAME, new Integer(
				SELLER_INFO_INDEX));
		columnNameToInfoIndexMap.put(HIGH_BIDDER_COLUMN_NAME, new Integer(
				HIGH_BIDDER_INFO_INDEX));
		columnNameToInfoIndexMap.put(CATEGORY_COLUMN_NAME, new Integer(
				CATEGORY_INFO_INDEX));
		columnNameToInfoIndexMap.put(EBAYSITE_COLUMN_NAME, new Integer(
				EBAYSITE_INFO_INDEX));
		columnNameToInfoIndexMap.put(LOCATION_COLUMN_NAME, new Integer(
				LOCATION_INFO_INDEX));
		columnNameToInfoIndexMap.put(SHIPS_TO_COLUMN_NAME, new Integer(
				SHIPS_TO_INFO_INDEX));
		columnNameToInfoIndexMap.put(LAST_UPDATED_COLUMN_NAME, new Integer(
				LAST_UPDATED_INFO_INDEX));
	}

	private String[] columnNames;

	/**
	 * Layout used by the no-argument constructor, which sorts by position 0, the title.
	 */
	private static final String[] defaultColumnNames = { TITLE_COLUMN_NAME,
			VIEW_COLUMN_NAME, PRICE_PLUS_BIN_COLUMN_NAME, BIDS_COLUMN_NAME,
			HIGH_BIDDER_COLUMN_NAME, SELLER_COLUMN_NAME, TIME_LEFT_COLUMN_NAME,
			CHECKBOX_COLUMN_NAME };
	public static final String[] trialColumnNames = { PICTURE_COLUMN_NAME,
			ITEM_ID_COLUMN_NAME, TITLE_COLUMN_NAME, VIEW_COLUMN_NAME,
			PRICE_PLUS_BIN_COLUMN_NAME, BIDS_COLUMN_NAME,
			HIGH_BIDDER_COLUMN_NAME, SELLER_COLUMN_NAME, TIME_LEFT_COLUMN_NAME,
			LAST_UPDATED_COLUMN_NAME, CHECKBOX_COLUMN_NAME };
	public static final String[] priceHistoryColumnNames = {
			ITEM_ID_COLUMN_NAME, TITLE_COLUMN_NAME, VIEW_COLUMN_NAME,
			FINAL_PRICE_COLUMN_NAME, BIDS_COLUMN_NAME,
			HIGH_BIDDER_COLUMN_NAME, SELLER_COLUMN_NAME, ENDED_COLUMN_NAME,
			CHECKBOX_COLUMN_NAME };

	/**
	 * columnIndexToRealIndex maps a column position to its info index. realIndexToColumnIndex maps
	 * an info index back to a position and has no entry for a kind that is not shown.
	 */
	public int[] columnIndexToRealIndex;
	public HashMap<Integer, Integer> realIndexToColumnIndex;
	private ArrayList<EbayItem> ebayItems = new ArrayList<EbayItem>();
	/**
	 * Rows of checkboxValues and imageArray line up with ebayItems. All three are replaced
	 * together in ebayItemListChanged.
	 */
	private Boolean[] checkboxValues;
	private boolean allCheckboxesSelected;
	private ImageIcon[] imageArray;
	private boolean imageColumnExists;
	/**
	 * Identity of the image loader allowed to run. Replacing it makes any older loader stop at its
	 * next check.
	 */
	private Runnable currentRunnable;
	private JTable jtable;
	public int sortedColumnInfoIndex;
	public int sortedColumnModelIndex;
	public boolean sortedAscending = true;
	public boolean titleHighlightable;
	/**
	 * Row cache for getValueAt: the EbayItem fetched for lastRow is reused while cells of the same
	 * row are requested. -1 forces a fresh lookup.
	 */
	private int lastRow = -1;
	private EbayItem currentEbayItem;
	private CountListener countListener;

	public WatchListTableModel() {
		this(defaultColumnNames, 0);
	}

	/**
	 * The column maps must be built before the sort index is translated. sortedColumnModelIndex
	 * must be a valid position in columnNames. With the default layout, position 0 ("Auction
	 * title") gives info index 3.
	 */
	public WatchListTableModel(String[] columnNames, int sortedColumnModelIndex) {
		setColumns(columnNames);
		this.sortedColumnModelIndex = sortedColumnModelIndex;
		this.sortedColumnInfoIndex = columnIndexToRealIndex[sortedColumnModelIndex];
		startViewUpdater();
	}

	/**
	 * Looks up the column positions once, when the thread starts. If neither a time-left nor a
	 * last-refreshed column is shown, the thread ends at once. Otherwise it loops until
	 * interrupted.
	 */
	private void startViewUpdater() {
		Thread viewUpdateThread = new Thread(AuctionSieve.myThreadGroup,
				new Runnable() {
					public void run() {
						Integer timeLeftColumn = realIndexToColumnIndex
								.get(new Integer(
										WatchListTableModel.TIME_LEFT_INFO_INDEX));
						Integer lastUpdatedColumn = realIndexToColumnIndex
								.get(new Integer(
										WatchListTableModel.LAST_UPDATED_INFO_INDEX));
						if (timeLeftColumn == null && lastUpdatedColumn == null) {
							return;
						}
						while (!Thread.currentThread().isInterrupted()) {
							try {
								Thread.sleep(30000);
							} catch (InterruptedException e) {
								return;
							}
							// Every 30 seconds, posts to the event thread a cell-updated event for
							// each row in those columns, so the displayed values are read again.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									if (timeLeftColumn != null) {
										int c = timeLeftColumn.intValue();
										for (int row = 0; row < ebayItems.size(); row++) {
											fireTableCellUpdated(row, c);
										}
									}
									if (lastUpdatedColumn != null) {
										int c = lastUpdatedColumn.intValue();
										for (int row = 0; row < ebayItems.size(); row++) {
											fireTableCellUpdated(row, c);
										}
									}
								}
							});
						}
					}
				});
		viewUpdateThread.setPriority(Thread.MIN_PRIORITY);
		viewUpdateThread.start();
	}

	/**
	 * Must be set before a list change when a picture column is shown, because image loading sets
	 * row heights on this table.
	 */
	public void setJtable(JTable jtable2) {
		this.jtable = jtable2;
	}

	/**
	 * Builds both index maps from the name array. Example with trialColumnNames: position 0
	 * "Picture" maps to info 0, position 2 "Auction title" maps to info 3, and the reverse map
	 * holds 3 → 2.
	 */
	public void setColumns(String[] colnames) {
		this.columnNames = colnames;
		this.columnIndexToRealIndex = new int[colnames.length];
		this.realIndexToColumnIndex = new HashMap<Integer, Integer>();
		for (int i = 0; i < colnames.length; i++) {
			String cname = colnames[i];
			if (cname == PICTURE_COLUMN_NAME) {
				imageColumnExists = true;
			}
			Integer infoindex = columnNameToInfoIndexMap.get(cname);
			columnIndexToRealIndex[i] = infoindex.intValue();
			realIndexToColumnIndex.put(infoindex, new Integer(i));
		}
	}

	public int getColumnCount() {
		return this.columnNames.length;
	}

	public String getColumnName(int i) {
		return columnNames[i];
	}

	/**
	 * ImageIcon and Boolean let JTable's default renderers draw pictures and checkboxes. Other
	 * columns get the superclass's Object class.
	 */
	public Class getColumnClass(int column) {
		switch (columnIndexToRealIndex[column]) {
		case PICTURE_INFO_INDEX:
			return ImageIcon.class;
		case CHECKBOX_INFO_INDEX:
			return Boolean.class;
		default:
			return super.getColumnClass(column);
		}
	}

	/**
	 * View and checkbox cells are always editable, title cells only while titleHighlightable is
	 * true, and every other column falls back to the superclass, which returns false.
	 */
	public boolean isCellEditable(int row, int col) {
		int columnRealIndex = columnIndexToRealIndex[col];
		if (columnRealIndex == VIEW_INFO_INDEX
				|| columnRealIndex == CHECKBOX_INFO_INDEX
				|| (columnRealIndex == TITLE_INFO_INDEX && titleHighlightable)) {
			return true;
		} else {
			return super.isCellEditable(row, col);
		}
	}

	public int getRowCount() {
		return ebayItems.size();
	}

	public EbayItem getRowAt(int row) {
		return (ebayItems.get(row));
	}

	public Object getValueAt(int row, int col) {
		// JTable usually reads several columns of one row in a row, so the item is fetched only
		// when the row changes.
		if (row != lastRow) {
			currentEbayItem = ebayItems.get(row);
			lastRow = row;
		}
		switch (columnIndexToRealIndex[col]) {
		case PICTURE_INFO_INDEX:
			return imageArray[row];
		case CHECKBOX_INFO_INDEX:
			return checkboxValues[row];
		case ITEM_ID_INFO_INDEX:
			return currentEbayItem.id;
		case TITLE_INFO_INDEX:
			return currentEbayItem.title;
		case VIEW_INFO_INDEX:
			return WatchListTableModel.VIEW_COLUMN_NAME;
		case BIDS_INFO_INDEX:
			return currentEbayItem.bids;
		case PRICE_PLUS_BIN_INFO_INDEX:
		// Price and final-price columns show the same displayPrice. Time-left and ended columns
		// below both use getTimeLeft.
		case FINAL_PRICE_INFO_INDEX:
			return currentEbayItem.priceInfo.displayPrice;
		case SELLER_INFO_INDEX:
			return currentEbayItem.getSeller();
		case HIGH_BIDDER_INFO_INDEX:
			return currentEbayItem.getHighBidder();
		case TIME_LEFT_INFO_INDEX:
		case ENDED_INFO_INDEX:
			return currentEbayItem.getTimeLeft();
		case LAST_UPDATED_INFO_INDEX:
			return currentEbayItem.getLastUpdated();
		default:
			return ("");
		}
	}

	/**
	 * Only checkbox edits are stored, and each one reports the new checked count. Edits to any
	 * other column are dropped.
	 */
	public void setValueAt(Object aValue, int row, int col) {
		switch (columnIndexToRealIndex[col]) {
		case CHECKBOX_INFO_INDEX:
			checkboxValues[row] = ((Boolean) aValue);
			notifyCheckboxesUpdated();
			break;
		}
	}

	public void itemRefreshed(EbayItem item) {
		ebayItemListItemRefreshed(item);
	}

	/**
	 * Picture, checkbox, view, category, country, location and ships-to columns are not sortable.
	 */
	public boolean isSortable(int column) {
		switch (columnIndexToRealIndex[column]) {
		case ITEM_ID_INFO_INDEX:
		case BIDS_INFO_INDEX:
		case PRICE_PLUS_BIN_INFO_INDEX:
		case FINAL_PRICE_INFO_INDEX:
		case TITLE_INFO_INDEX:
		case SELLER_INFO_INDEX:
		case HIGH_BIDDER_INFO_INDEX:
		case LAST_UPDATED_INFO_INDEX:
		case TIME_LEFT_INFO_INDEX:
		case ENDED_INFO_INDEX:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Records the new sort column and rebuilds the rows from the given items. The direction comes
	 * from sortedAscending, which callers set beforehand.
	 */
	public void resort(int column, Collection<EbayItem> itemList) {
		this.sortedColumnModelIndex = column;
		this.sortedColumnInfoIndex = columnIndexToRealIndex[column];
		ebayItemListChanged(itemList);
	}

	public void ebayItemListChanged(Collection<EbayItem> collection) {
		// The incoming collection is copied, so later changes to it don't touch the rows.
		ArrayList<EbayItem> list = new ArrayList<EbayItem>(collection);
		sortItems(list);
		Boolean[] newCheckboxValues = new Boolean[list.size()];
		ImageIcon[] newImageArray = new ImageIcon[list.size()];
		// Checked state carries over by finding each item in the old list with indexOf, which uses
		// equals. Example: an item checked at old row 3 that now sorts first stays checked at row
		// 0, and items new to the list start unchecked.
		for (int i = 0; i < list.size(); i++) {
			newCheckboxValues[i] = Boolean.FALSE;
			EbayItem item = list.get(i);
			int oldIndex = ebayItems.indexOf(item);
			if (oldIndex != -1 && checkboxValues[oldIndex] == true) {
				newCheckboxValues[i] = Boolean.TRUE;
			}
		}
		// The swap runs under the lock the image loader also takes. Nulling currentRunnable makes
		// a running loader fail its identity check, so it never applies an old row index to the
		// new list.
		synchronized (this) {
			checkboxValues = newCheckboxValues;
			ebayItems = list;
			imageArray = newImageArray;
			lastRow = -1;
			currentRunnable = null;
		}
		fireTableDataChanged();

		// Cached pictures are placed on the calling thread. Then a new low-priority thread
		// downloads the missing ones, and its runnable becomes the current loader.
		if (imageColumnExists) {
			populateImages();
			currentRunnable = createLoadImagesRunnable();
			Thread imageThread = new Thread(AuctionSieve.myThreadGroup,
					currentRunnable);
			imageThread.setPriority(Thread.MIN_PRIORITY);
			imageThread.start();
		}
		notifyCheckboxesUpdated();
	}

	/**
	 * The comparator is chosen by info index. Title and every column without its own comparator
	 * fall to the title comparator. Descending order wraps it in a ReverseComparator.
	 */
	private void sortItems(ArrayList<EbayItem> items) {
		Comparator<EbayItem> comparator;
		switch (sortedColumnInfoIndex) {
		case WatchListTableModel.PRICE_PLUS_BIN_INFO_INDEX:
		case WatchListTableModel.FINAL_PRICE_INFO_INDEX:
			comparator = EbayItemComparator.getPriceComparator();
			break;
		case WatchListTableModel.TIME_LEFT_INFO_INDEX:
		case WatchListTableModel.ENDED_INFO_INDEX:
			comparator = EbayItemComparator.getTimeLeftComparator();
			break;
		case WatchListTableModel.HIGH_BIDDER_INFO_INDEX:
			comparator = EbayItemComparator.getHighBidderComparator();
			break;
		case WatchListTableModel.LAST_UPDATED_INFO_INDEX:
			comparator = EbayItemComparator.getLastUpdatedComparator();
			break;
		case WatchListTableModel.SELLER_INFO_INDEX:
			comparator = EbayItemComparator.getSellerComparator();
			break;
		case WatchListTableModel.BIDS_INFO_INDEX:
			comparator = EbayItemComparator.getBidComparator();
			break;
		case WatchListTableModel.ITEM_ID_INFO_INDEX:
			comparator = EbayItemComparator.getIDComparator();
			break;
		default: // title and anything else
			comparator = EbayItemComparator.getTitleComparator();
			break;
		}
		if (!sortedAscending) {
			comparator = new ReverseComparator<EbayItem>(comparator);
		}
		Collections.sort(items, comparator);
	}

	/**
	 * Repaints only the row holding the item. Items not in the current list are ignored.
	 */
	public void ebayItemListItemRefreshed(EbayItem item) {
		int index = ebayItems.indexOf(item);
		if (index != -1) {
			fireTableRowsUpdated(index, index);
		}
	}

	/**
	 * For items marked as having a picture: a cached real picture is used when downloads are
	 * enabled, and its row takes the icon's height. A height of -1 means unknown, and the row
	 * keeps its height. Items whose picture is the default, or any item while downloads are off,
	 * get the default image. Items without a picture keep a null cell.
	 */
	private void populateImages() {
		for (int i = 0; i < ebayItems.size(); i++) {
			EbayItem item = ebayItems.get(i);
			// Really we should just assume picture if ImageIcon object is
			// different from default image.
			if (item.hasPicture) {
				if (!item.isDefaultPicture
						&& AuctionSieveOptions.instance.downloadWatchlistAuctionImages) {
					ImageIcon icon = ImageCache.instance.getImage(item);
					if (icon != null) {
						imageArray[i] = icon;
						int height = icon.getIconHeight();
						if (height != -1) {
							jtable.setRowHeight(i, height);
						}
					}
				} else {
					imageArray[i] = ImageCache.instance.getDefaultImage();
				}
			}
		}
	}

	private Runnable createLoadImagesRunnable() {
		return new Runnable() {
			public void run() {
				// The row count is read once; the per-row check below stops the loop before get(i)
				// can run against a replaced list.
				int size = ebayItems.size();
				for (int i = 0; i < size; i++) {
					EbayItem item;
					synchronized (WatchListTableModel.this) {
						if (this != currentRunnable
								|| Thread.currentThread().isInterrupted()) {
							return;
						}
						item = ebayItems.get(i);
					}
					if (item.hasPicture
							&& AuctionSieveOptions.instance.downloadWatchlistAuctionImages) {
						// Only items missing from the cache are fetched, so a list change does not
						// re-download pictures already held.
						if (ImageCache.instance.getImage(item) == null) {
							try {
								// No redraw for a loaded picture since we're going to
								// change the row height and then the image. Then
								// the repaint code will repaint the label
								// automatically. The default picture keeps the height, so its row is redrawn.
								ImageIcon icon = new ImageIcon(new URL(item
										.getImageUrl()));
								final int height;
								// Loading from the URL finishes inside the ImageIcon constructor.
								// Any status other than COMPLETE stores the default image and
								// marks the item, so later list changes use the default instead of
								// retrying.
								if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) {
									item.isDefaultPicture = false;
									ImageCache.instance.putImage(item, icon);
									height = icon.getIconHeight();
								} else {
									item.isDefaultPicture = true;
									icon = ImageCache.instance.getDefaultImage();
									ImageCache.instance.putImage(item, icon);
									height = -1;
								}
								final int row = i;
								final ImageIcon rowIcon = icon;
								final Runnable loader = this;
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										// Checked again on the event thread: if a newer list has
										// replaced this loader since the post, the row index may
										// point at a different item, so nothing is applied.
										synchronized (WatchListTableModel.this) {
											if (loader != currentRunnable) {
												return;
											}
											if (height != -1) {
												jtable.setRowHeight(row, height);
											} else {
												fireTableRowsUpdated(row, row);
											}
											imageArray[row] = rowIcon;
										}
									}
								});
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
	}

	public boolean areAllCheckboxesSelected() {
		return this.allCheckboxesSelected;
	}

	/**
	 * Sets every row and fires an update for each cell in the checkbox column. The checkbox column
	 * must be shown, or the position lookup returns null and unboxing it throws.
	 */
	public void setAllCheckboxes(boolean allSelected) {
		this.allCheckboxesSelected = allSelected;
		Boolean associatedBoolean = this.allCheckboxesSelected ? Boolean.TRUE
				: Boolean.FALSE;
		for (int i = 0; i < ebayItems.size(); i++) {
			checkboxValues[i] = associatedBoolean;
			this.fireTableCellUpdated(i, realIndexToColumnIndex.get(
					new Integer(CHECKBOX_INFO_INDEX)).intValue());
		}
		notifyCheckboxesUpdated();
	}

	/**
	 * Toggles the stored bulk flag, not each row. Single-cell edits never change that flag, so
	 * after mixed edits a flip sets all rows to the opposite of the last bulk setting.
	 */
	public void flipAllCheckboxes() {
		allCheckboxesSelected = !allCheckboxesSelected;
		setAllCheckboxes(allCheckboxesSelected);
	}

	/**
	 * Each stored value is unboxed, so every entry must be non-null.
	 */
	public ArrayList<EbayItem> getCheckedItems() {
		ArrayList<EbayItem> selectedItems = new ArrayList<EbayItem>();
		for (int i = 0; i < ebayItems.size(); i++) {
			if (checkboxValues[i]) {
				selectedItems.add(ebayItems.get(i));
			}
		}
		return selectedItems;
	}

	/**
	 * Returns the model's own list, not a copy. Each list change replaces it, so a caller holding
	 * it keeps the old rows.
	 */
	public ArrayList<EbayItem> getAllItems() {
		return ebayItems;
	}

	public int getCheckedItemCount() {
		int checkeditems = 0;
		for (int i = 0; i < ebayItems.size(); i++) {
			if (checkboxValues[i]) {
				checkeditems++;
			}
		}
		return checkeditems;
	}

	public void setCountListener(CountListener countListener) {
		this.countListener = countListener;
	}

	/**
	 * Reports the checked count only when a listener has been set; otherwise nothing happens.
	 */
	public void notifyCheckboxesUpdated() {
		if (countListener != null) {
			countListener.updateCount(getCheckedItemCount());
		}
	}
}
