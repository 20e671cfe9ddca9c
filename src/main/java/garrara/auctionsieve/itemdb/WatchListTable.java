/*
 * A JTable over the watchlist model whose constructor installs, in order, a header renderer that
 * draws the sort arrow, a checkbox header that toggles every row checkbox, cursor feedback with a
 * picture-column click that opens an item, and header-click sorting. Sort state lives in the
 * model's sortedColumnModelIndex and sortedAscending fields, which the renderer reads and the sort
 * handler writes. A header click reaches both the checkbox and the sort listeners. Title
 * highlighting stays off until setHighlightListener enables it in the model and installs a
 * read-only title editor whose selected text is forwarded in lower case.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.ui.ViewLauncher;
import garrara.ui.HighlightListener;
import garrara.ui.HighlightingJTable;
import garrara.ui.SortArrowIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table showing the watchlist items; users view them through the
 * WatchListTableModel.
 */
public class WatchListTable extends HighlightingJTable {

	private final WatchListTableModel watchListTableModel;
	private final garrara.auctionsieve.itemdb.WatchListTableColumnModel watchListTableColumnModel;
	/**
	 * Supplies the full item list handed to the model on every resort.
	 */
	private final EbayItemList ebayItemList;
	/**
	 * Kept so that re-running addCheckboxHeaderRenderer removes the previous listener instead of
	 * adding a second one that would flip the checkboxes twice per click.
	 */
	private MouseAdapter checkboxColumnTableHeaderMouseListener;
	/**
	 * Null until setHighlightListener is called; setHighlightedWord forwards selections to it.
	 */
	private HighlightListener highlightListener;

	/**
	 * Takes a table model and a column model and sets up the header renderers,
	 * cursor handling and column sorting.
	 */
	public WatchListTable(final WatchListTableModel watchListTableModel, garrara.auctionsieve.itemdb.WatchListTableColumnModel watchListTableColumnModel, EbayItemList ebayItemList) {
		super(watchListTableModel, watchListTableColumnModel);
		this.watchListTableModel = watchListTableModel;
		this.watchListTableColumnModel = watchListTableColumnModel;
		this.ebayItemList = ebayItemList;
		this.setShowHorizontalLines(false);
		this.setShowVerticalLines(false);
		// Cell selection is enabled while grid lines are hidden.
		this.setCellSelectionEnabled(true);
		setupColumnViewsAndControllers();
		addCursorHandlingCode();
		addColumnSortingHandler();
	}

	private void setupColumnViewsAndControllers() {
		addDefaultHeaderRenderer();
		addCheckboxHeaderRenderer();
	}

	private void addDefaultHeaderRenderer() {
		final JTableHeader tableHeader = this.getTableHeader();
		// One renderer instance paints every header cell, so each call resets icon, text and
		// colours; otherwise one column's sort arrow would carry over to the next.
		tableHeader.setDefaultRenderer(new DefaultTableCellRenderer() {
			/**
			 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
			 *      java.lang.Object, boolean, boolean, int, int)
			 */
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				this.setHorizontalTextPosition(SwingConstants.LEFT);
				this.setHorizontalAlignment(SwingConstants.CENTER);

				this.setForeground(tableHeader.getForeground());
				this.setBackground(tableHeader.getBackground());
				this.setFont(tableHeader.getFont());
				// The view index is converted so the arrow follows a dragged column: if sorted
				// model column 3 sits at view position 0, column 0 converts to 3 and gets the
				// arrow.
				int modelIndex = WatchListTable.this.convertColumnIndexToModel(column);
				SortArrowIcon icon = WatchListTable.this.watchListTableModel.sortedAscending ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING;
				this.setIcon(modelIndex == WatchListTable.this.watchListTableModel.sortedColumnModelIndex ? icon : SortArrowIcon.NONE);
				this.setText((value == null) ? "" : value.toString());
				this.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				return this;
			}
		});
	}

	private void addCheckboxHeaderRenderer() {
		FlowLayout layout = new FlowLayout(FlowLayout.CENTER, 0, 0);
		final JPanel panel = new JPanel(layout);
		
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		final JTableHeader tableHeader = this.getTableHeader();
		// Null on the first call, so nothing is removed then.
		if (this.checkboxColumnTableHeaderMouseListener != null) {
			tableHeader.removeMouseListener(this.checkboxColumnTableHeaderMouseListener);
		}
		this.checkboxColumnTableHeaderMouseListener = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int viewColumn = WatchListTable.this.columnAtPoint(e.getPoint());
				int modelColumn = WatchListTable.this.convertColumnIndexToModel(viewColumn);
				// Two mappings apply: JTable converts view to model index, then the model's
				// columnIndexToRealIndex array gives the index compared with CHECKBOX_INFO_INDEX.
				int realColumnIndex = WatchListTable.this.watchListTableModel.columnIndexToRealIndex[modelColumn];
				// 1 is the checkbox column
				if (realColumnIndex == WatchListTableModel.CHECKBOX_INFO_INDEX) {
					WatchListTable.this.watchListTableModel.flipAllCheckboxes();
					// Repaints so the header checkbox is redrawn from areAllCheckboxesSelected.
					tableHeader.repaint();
				}
			}
		};
		tableHeader.addMouseListener(this.checkboxColumnTableHeaderMouseListener);
		panel.add(checkBox);
		// The same panel is returned for every paint and only the checkbox state is synced; the
		// checkbox has no listener of its own, clicks being handled by the header listener above.
		this.watchListTableColumnModel.checkboxColumn.setHeaderRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				checkBox.setSelected(WatchListTable.this.watchListTableModel.areAllCheckboxesSelected());
				return panel;
			}
		});
	}

	private void addCursorHandlingCode() {
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				int vc = WatchListTable.this.columnAtPoint(e.getPoint());
				TableColumn tc = WatchListTable.this.watchListTableColumnModel.getColumn(vc);
				// Columns are compared by TableColumn identity, so the cursor stays correct after
				// columns are reordered.
				if (tc == WatchListTable.this.watchListTableColumnModel.viewColumn || tc == WatchListTable.this.watchListTableColumnModel.pictureColumn) {
					WatchListTable.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else if (tc == WatchListTable.this.watchListTableColumnModel.titleColumn) {
					WatchListTable.this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
				} else {
					WatchListTable.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});

		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int viewColumn = WatchListTable.this.columnAtPoint(e.getPoint());
				if (WatchListTable.this.watchListTableColumnModel.getColumn(viewColumn) == WatchListTable.this.watchListTableColumnModel.pictureColumn) {
					// The pressed row selects the item through getRowAt; the view opens on its own
					// thread in the application thread group and increments the viewClicks option.
					final int currentlySelectedRow = WatchListTable.this.rowAtPoint(e.getPoint());
					final EbayItem ebayItem = WatchListTable.this.watchListTableModel.getRowAt(currentlySelectedRow);
					Runnable openItemRunnable = new Runnable() {
						public void run() {
							AuctionSieveOptions.instance.viewClicks++;
							new ViewLauncher().showSingleEbayItem(ebayItem);
						}
					};
					Thread t = new Thread(AuctionSieve.myThreadGroup, openItemRunnable);
					t.start();
				}
			}
		});
	}

	private void addColumnSortingHandler() {
		// add a listener for column sort requests
		final JTableHeader tableHeader = this.getTableHeader();
		tableHeader.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				TableColumnModel model = getColumnModel();
				// Only the x position matters for choosing the header column.
				int columnIndex = model.getColumnIndexAtX(e.getX());
				int modelColumnIndex = WatchListTable.this.convertColumnIndexToModel(columnIndex);
				if (!WatchListTable.this.watchListTableModel.isSortable(modelColumnIndex)) {
					return;
				}

				// Clicking the sorted column again flips the direction; a different column always
				// starts ascending, e.g. two clicks on one column give ascending then descending.
				if (modelColumnIndex == WatchListTable.this.watchListTableModel.sortedColumnModelIndex) {
					WatchListTable.this.watchListTableModel.sortedAscending = !WatchListTable.this.watchListTableModel.sortedAscending;
				} else {
					WatchListTable.this.watchListTableModel.sortedAscending = true;
				}

				// The header repaint afterwards refreshes the arrows from the new sort state.
				WatchListTable.this.watchListTableModel.resort(modelColumnIndex, WatchListTable.this.ebayItemList.getEbayItems());
				tableHeader.repaint();
			}
		});
	}

	private void addTitleColumnCellEditor() {
		// The editor field cannot change the title; it exists so the user can select words with
		// the mouse.
		final JTextField titleTextField = new JTextField();
		titleTextField.setEditable(false);
		titleTextField.setBackground(Color.white);
		titleTextField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		titleTextField.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		titleTextField.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				super.mouseDragged(e);
				// Drags and clicks both forward the current selection, covering drag-selects and
				// double-click word selection.
				transferHighlightedText(titleTextField);
			}
		});
		titleTextField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				transferHighlightedText(titleTextField);
			}
		});

		DefaultCellEditor cellEditor = new DefaultCellEditor(titleTextField) {
			/**
			 * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
			 *      java.lang.Object, boolean, int, int)
			 */
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
				return super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		};
		// One click starts editing, so a single click on a title puts the text field under the
		// mouse at once.
		cellEditor.setClickCountToStart(1);
		this.watchListTableColumnModel.titleColumn.setCellEditor(cellEditor);
	}

	private void transferHighlightedText(JTextField titleTextField) {
		String word = titleTextField.getSelectedText();
		// With no selection the listener gets an empty string, so it always receives a non-null
		// lower-cased value.
		if (word == null) {
			word = "";
		}
		setHighlightedWord(word.toLowerCase());
	}

	protected void setHighlightedWord(final String word) {
		highlightListener.highlightChanged(word);
	}

	/**
	 * The listener is stored before the title editor is installed, since that editor is the only
	 * caller of setHighlightedWord here.
	 */
	public void setHighlightListener(HighlightListener highlightListener) {
		this.highlightListener = highlightListener;
		this.watchListTableModel.titleHighlightable = true;
		addTitleColumnCellEditor();
	}
}
