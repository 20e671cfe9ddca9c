/*
 * Builds the Swing column model for the watch list table. It creates one column per column of the
 * given table model, in the model's order, with the model's column name as header. It installs
 * shared checkbox renderer and editor components and clickable "View" cells, and sets each
 * column's preferred width from a fixed name-to-width table. Sort state is not kept here; it is
 * read from the table model's public fields.
 */
package garrara.auctionsieve.itemdb;

import garrara.ui.FastJLabel;

import java.awt.Component;
import java.awt.Cursor;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class WatchListTableColumnModel extends DefaultTableColumnModel {
	private final WatchListTableModel watchListTableModel;

	public TableColumn checkboxColumn;
	public TableColumn viewColumn;
	public TableColumn titleColumn;
	public TableColumn pictureColumn;

	/**
	 * Preferred widths keyed by header text. Every column-name constant defined in
	 * WatchListTableModel has an entry here, and a name with no entry makes the intValue() call
	 * below throw NullPointerException.
	 */
	private static final HashMap<String, Integer> preferredColumnWidths = new HashMap<String, Integer>();
	static {
		preferredColumnWidths.put("Bids", new Integer(20));
		preferredColumnWidths.put("Category", new Integer(10));
		preferredColumnWidths.put(" ", new Integer(10));
		preferredColumnWidths.put("Country", new Integer(20));
		preferredColumnWidths.put("High bidder", new Integer(80));
		preferredColumnWidths.put("Item id", new Integer(90));
		preferredColumnWidths.put("Last refreshed", new Integer(80));
		preferredColumnWidths.put("Location", new Integer(80));
		preferredColumnWidths.put("Picture", new Integer(95));
		preferredColumnWidths.put("Price (BuyItNow)", new Integer(80));
		preferredColumnWidths.put("Final price", new Integer(80));
		preferredColumnWidths.put("Seller", new Integer(80));
		preferredColumnWidths.put("Ships to", new Integer(80));
		preferredColumnWidths.put("Time left", new Integer(80));
		preferredColumnWidths.put("Ended", new Integer(80));
		preferredColumnWidths.put("Auction title", new Integer(500));
		preferredColumnWidths.put("View", new Integer(55));
	}

	public WatchListTableColumnModel(WatchListTableModel watchListTableModel) {
		super();
		this.watchListTableModel = watchListTableModel;
		setColumns();
	}

	/**
	 * Columns are identified by header text rather than by position, so the chosen renderers and
	 * editors follow a column wherever it appears in the model's name list.
	 */
	private void setColumns() {
		for (int i = 0; i < watchListTableModel.getColumnCount(); i++) {
			TableColumn column = new TableColumn(i);
			String columnName = watchListTableModel.getColumnName(i);
			column.setHeaderValue(columnName);
			// The column is added before its special handling runs because the checkbox helpers
			// read the checkboxColumn field, which is assigned just below.
			addColumn(column);
			if (columnName.equals(WatchListTableModel.CHECKBOX_COLUMN_NAME)) {
				checkboxColumn = column;
				addCheckboxColumnCellRenderer();
				addCheckboxColumnCellEditor();
			} else if (columnName.equals(WatchListTableModel.LAST_UPDATED_COLUMN_NAME)) {
				setLastUpdatedColumnCellRenderer(column);
			} else if (columnName.equals(WatchListTableModel.TITLE_COLUMN_NAME)) {
				titleColumn = column;
			} else if (columnName.equals(WatchListTableModel.PICTURE_COLUMN_NAME)) {
				pictureColumn = column;
			} else if (columnName.equals(WatchListTableModel.VIEW_COLUMN_NAME)) {
				viewColumn = column;
				setViewColumnCellEditor(column);
				setViewColumnCellRenderer(column);
			}
			column.setPreferredWidth(preferredColumnWidths
					.get(columnName).intValue());
		}

	}

	public int getSortColumnModelIndex() {
		return watchListTableModel.sortedColumnModelIndex;
	}

	public boolean getSortedAscending() {
		return watchListTableModel.sortedAscending;
	}

	/**
	 * One JCheckBox is reused to paint every checkbox cell: each call only sets its checked state
	 * and returns the same component.
	 */
	private void addCheckboxColumnCellRenderer() {
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setBackground(java.awt.Color.white);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		TableCellRenderer renderer = new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				// A null value paints as unchecked. Any non-Boolean value would throw
				// ClassCastException here.
				checkBox.setSelected(value != null && ((Boolean) value)
						.booleanValue());
				return checkBox;
			}
		};
		checkboxColumn.setCellRenderer(renderer);
	}

	private void addCheckboxColumnCellEditor() {
		// The editor gets its own JCheckBox, separate from the one the renderer reuses.
		// DefaultCellEditor hands the edited Boolean back to the table model's setValueAt.
		JCheckBox checkBox = new JCheckBox();
		checkBox.setBackground(java.awt.Color.white);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		DefaultCellEditor editor = new DefaultCellEditor(checkBox);
		checkboxColumn.setCellEditor(editor);
	}

	private void setLastUpdatedColumnCellRenderer(TableColumn column) {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.RIGHT);
		column.setCellRenderer(renderer);
	}

	/**
	 * The text field exists only to borrow its default font, so the label matches the editor shown
	 * when the cell is clicked.
	 */
	private void setViewColumnCellRenderer(TableColumn column) {
		JTextField viewTextField = new JTextField();
		final FastJLabel viewTextFieldRenderer = new FastJLabel();
		viewTextFieldRenderer.setFont(viewTextField.getFont());
		viewTextFieldRenderer
				.setToolTipText("Click here to open your browser for the full auction details");
		viewTextFieldRenderer.setText(WatchListTableModel.VIEW_COLUMN_NAME);
		viewTextFieldRenderer.setBackground(java.awt.Color.white);
		viewTextFieldRenderer.setForeground(java.awt.Color.blue);
		viewTextFieldRenderer.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewTextFieldRenderer.setBorder(BorderFactory.createEmptyBorder(0, 1,
				1, 1));
		// The cell value is ignored; every row paints the same prebuilt label showing the "View"
		// text.
		column.setCellRenderer(new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				return viewTextFieldRenderer;
			}
		});
	}

	private void setViewColumnCellEditor(TableColumn column) {
		final ViewJTextField viewTextFieldEditor = new ViewJTextField();
		// Starting an edit gives the editor the EbayItem for the clicked row before the editor
		// component is returned to the table.
		DefaultCellEditor editor = new DefaultCellEditor(viewTextFieldEditor) {
			public Component getTableCellEditorComponent(JTable table,
					Object value, boolean isSelected, int row, int column) {
				viewTextFieldEditor
						.addEbayItemToBeViewed(watchListTableModel.getRowAt(row));
				return viewTextFieldEditor;
			}
		};
		// One click starts editing, so a single click on a View cell reaches the editor above
		// instead of needing a double click.
		editor.setClickCountToStart(1);
		column.setCellEditor(editor);
	}
}
