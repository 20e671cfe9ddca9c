/*
 * The table of a sieve's results, shared by the main (filtered) results and the Temporary Work
 * Area. Rows are auctions or catch word heading rows (see ResultsTableModel). A header click sorts
 * by picture, title, price, bids or time (again: reverses), hands the order to resort and then to
 * sortingChanged, which the subclasses use to remember it; the checkbox header ticks or clears all
 * rows. Titles show the highlighted word in bold; text selected in a title becomes the highlighted
 * word. The "View" cell is a LinkingJTextField that opens the auction, or all auctions under a
 * catch word.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.ui.FastJLabel;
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

/**
 * Subclasses supply sortingChanged and may override resort and setHighlightedWord; the sort state
 * is kept here and drives both the header arrows and resort.
 */
public abstract class ResultsTable extends HighlightingJTable
{
	static final Color catchWordRowBGColor = new Color(240, 240, 255);// pale blue

	/** preferred widths by model column: picture, title, view, price, bids, time, checkbox */
	private static final int[] columnWidths = { 95, 500, 55, 80, 20, 80, 10 };

	/** model index of the sorted column */
	protected int sortedColumnIndex;
	/**
	 * Set to true when a new column is first clicked, and flipped on each further click of that
	 * column.
	 */
	protected boolean sortedAscending;

	protected final ResultsTableModel resultsTableModel;
	protected final SievePanel sievePanel;

	public ResultsTable(ResultsTableModel resultsTableModel, SievePanel sievePanel)
	{
		super(resultsTableModel);
		this.resultsTableModel = resultsTableModel;
		this.sievePanel = sievePanel;
		resultsTableModel.setJTable(this);

		getTableHeader().setReorderingAllowed(false);// the model mixes view and model column indexes
		// Reordering is off, so view column i is model column i here and the model-order widths
		// fit.
		for (int i = 0; i < columnWidths.length; i++)
		{
			getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
		}

		setupColumnViewsAndControllers();
		addHeaderMouseHandler();
		addCursorHandlingCode();
	}

	public void updateLookAndFeel()
	{
		setupColumnViewsAndControllers();
	}

	private void setupColumnViewsAndControllers()
	{
		setupHeaderRenderers();
		setupTitleColumn();
		setupViewColumn();
	}

	private TableColumn getModelColumn(int modelIndex)
	{
		// The column model is in view order, so the model index is converted before lookup.
		return getColumnModel().getColumn(convertColumnIndexToView(modelIndex));
	}

	private static boolean isSortable(int modelColumn)
	{
		return modelColumn != ResultsTableModel.VIEW_COLUMN_INDEX
			&& modelColumn != ResultsTableModel.CHECKBOX_COLUMN_INDEX;
	}

	private void setupHeaderRenderers()
	{
		final JTableHeader tableHeader = getTableHeader();
		// One renderer paints every header cell, so each property is set again on each call; the
		// arrow goes only on the column whose model index equals sortedColumnIndex.
		tableHeader.setDefaultRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				setHorizontalTextPosition(SwingConstants.LEFT);
				setHorizontalAlignment(SwingConstants.CENTER);
				setForeground(tableHeader.getForeground());
				setBackground(tableHeader.getBackground());
				setFont(tableHeader.getFont());
				SortArrowIcon icon = sortedAscending ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING;
				setIcon(convertColumnIndexToModel(column) == sortedColumnIndex ? icon : SortArrowIcon.NONE);
				setText((value == null) ? "" : value.toString());
				setBorder(UIManager.getBorder("TableHeader.cellBorder"));
				return this;
			}
		});

		// The checkbox only paints; a header renderer gets no clicks, so ticking is handled by the
		// header mouse listener. Its state is recomputed from the model at each header paint.
		final JCheckBox checkBox = new JCheckBox();
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.add(checkBox);
		getModelColumn(ResultsTableModel.CHECKBOX_COLUMN_INDEX).setHeaderRenderer(new TableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				checkBox.setSelected(resultsTableModel.areAllCheckboxesSelected());
				return panel;
			}
		});
	}

	private void addHeaderMouseHandler()
	{
		final JTableHeader tableHeader = getTableHeader();
		tableHeader.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int viewColumn = tableHeader.columnAtPoint(e.getPoint());
				// columnAtPoint gives -1 for a point outside every column, such as the empty
				// header area past the last column.
				if (viewColumn == -1)
				{
					return;
				}
				int modelColumn = convertColumnIndexToModel(viewColumn);
				if (modelColumn == ResultsTableModel.CHECKBOX_COLUMN_INDEX)
				{
					resultsTableModel.flipAllCheckboxes();
				}
				else if (isSortable(modelColumn))
				{
					// Clicking price twice gives ascending, then descending; clicking bids next
					// switches to bids, ascending.
					if (modelColumn == sortedColumnIndex)
					{
						sortedAscending = !sortedAscending;
					}
					else
					{
						sortedColumnIndex = modelColumn;
						sortedAscending = true;
					}
					// With no results yet there is nothing to resort, but sortingChanged still
					// runs so the chosen order is remembered.
					if (sievePanel.auctionResults != null)
					{
						resort(sortedColumnIndex, sortedAscending);
					}
					sortingChanged();
				}
				// Repaints so the arrow moves and the checkbox header shows its new state.
				tableHeader.repaint();
			}
		});
	}

	private void addCursorHandlingCode()
	{
		addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved(MouseEvent e)
			{
				// A point outside all columns gives -1, which matches no case and gets the default
				// cursor.
				int modelColumn = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
				if (modelColumn == ResultsTableModel.VIEW_COLUMN_INDEX)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else if (modelColumn == ResultsTableModel.TITLE_COLUMN_INDEX)
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
				}
				else
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
	}

	private void setupTitleColumn()
	{
		TableColumn titleColumn = getModelColumn(ResultsTableModel.TITLE_COLUMN_INDEX);
		titleColumn.setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			protected void setValue(Object value)
			{
				// Catch word heading rows show the whole word in bold; auction rows get the
				// highlighted word in bold; any other value is drawn as plain text.
				if (value instanceof CatchWord)
				{
					setText("<html><b>" + escape(value.toString()) + "</b></html>");
				}
				else if (value instanceof EbayItem)
				{
					// The highlighted word is read at each paint, so a new word shows once the
					// table repaints.
					setText(highlight((EbayItem)value, sievePanel.filteredResultsPanel.highlightedWordPanel.currentHighlightedWord));
				}
				else
				{
					super.setValue(value);
				}
			}
		});

		// read-only field: selecting text in a title makes it the highlighted word
		final JTextField titleTextField = new JTextField();
		// Clicks start this editor, but as it cannot be edited the user can only select text from
		// the title, never change it.
		titleTextField.setEditable(false);
		titleTextField.setBackground(Color.white);
		titleTextField.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		MouseAdapter selectionListener = new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				String word = titleTextField.getSelectedText();
				if (word != null && word.length() > 0)
				{
					// Lowercased to match highlight, which searches lowerCaseTitle.
					setHighlightedWord(word.toLowerCase());
				}
			}
		};
		titleTextField.addMouseListener(selectionListener);

		DefaultCellEditor cellEditor = new DefaultCellEditor(titleTextField)
		{
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
			{
				// Rows that are not auctions, such as catch word rows, get an empty field.
				titleTextField.setText((value instanceof EbayItem) ? ((EbayItem)value).title : "");
				return titleTextField;
			}
		};
		// A single click starts the editor, so one press and drag selects text at once.
		cellEditor.setClickCountToStart(1);
		titleColumn.setCellEditor(cellEditor);
	}

	private void setupViewColumn()
	{
		TableColumn viewColumn = getModelColumn(ResultsTableModel.VIEW_COLUMN_INDEX);

		final FastJLabel viewRenderer = new FastJLabel();
		// Borrows a text field's font so the rendered label matches the LinkingJTextField that
		// replaces it when clicked.
		viewRenderer.setFont(new JTextField().getFont());
		viewRenderer.setForeground(Color.blue);
		viewRenderer.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));
		viewRenderer.setToolTipText("Click here to open your browser for the full auction details");
		viewColumn.setCellRenderer(new TableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				// TRUE marks a catch word row and gives "View All"; any other value, null
				// included, gives "View".
				viewRenderer.setText(Boolean.TRUE.equals(value) ? "View All" : "View");
				return viewRenderer;
			}
		});

		final LinkingJTextField linkingField = new LinkingJTextField(resultsTableModel, this);
		linkingField.setFont(viewRenderer.getFont());
		linkingField.setForeground(Color.blue);
		DefaultCellEditor editor = new DefaultCellEditor(linkingField)
		{
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
			{
				// Tells the linking field which row was clicked, so it opens that row's auction or
				// auctions.
				linkingField.rowBeingEdited = row;
				linkingField.setText(Boolean.TRUE.equals(value) ? "View All" : "View");
				return linkingField;
			}
		};
		// One click starts editing, so a single click on "View" reaches the linking field.
		editor.setClickCountToStart(1);
		viewColumn.setCellEditor(editor);
	}

	/** the title as html with every occurrence of word in bold, or plain text if it has none */
	private static String highlight(EbayItem item, String word)
	{
		String title = item.title;
		String lowerCaseTitle = item.lowerCaseTitle;
		// Match positions are found in lowerCaseTitle and cut from title, which works only when
		// both have the same length; otherwise the plain title is shown.
		if (word == null || word.length() == 0 || title.length() != lowerCaseTitle.length())
		{
			return title;
		}
		word = word.toLowerCase();
		int found = lowerCaseTitle.indexOf(word);
		if (found == -1)
		{
			return title;
		}
		StringBuilder html = new StringBuilder("<html>");
		int start = 0;
		// Tracing "Red Lego Set" with "lego": found 4, so it appends "Red ", then bold "Lego",
		// start becomes 8, the next search gives -1 and " Set" is appended after the loop.
		while (found != -1)
		{
			html.append(escape(title.substring(start, found)));
			html.append("<b><font color=\"#c00000\">");
			html.append(escape(title.substring(found, found + word.length())));
			html.append("</font></b>");
			// Searching resumes after the whole match, so matches never overlap: "aa" in "aaa"
			// bolds only the first two letters.
			start = found + word.length();
			found = lowerCaseTitle.indexOf(word, start);
		}
		// Each slice is escaped on its own, so the tags added here are kept while a "<" in the
		// title still shows as text.
		html.append(escape(title.substring(start))).append("</html>");
		return html.toString();
	}

	private static String escape(String text)
	{
		// "&" is replaced first, so the "&" inside "&lt;" and "&gt;" is not escaped again: "<"
		// becomes "&lt;", not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** passes a word selected in a title on as the highlighted word */
	protected void setHighlightedWord(String highlightedWord)
	{
		sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord(highlightedWord);
	}

	/** re-sorts the shown results; sortedColumnIndex and sortedAscending are already set */
	protected void resort(int columnIndex, boolean ascending)
	{
		// This version uses neither argument; refiltering the main results is what puts them in
		// the new order.
		sievePanel.filteredResultsPanel.refilterMainResults();
	}

	/** called after the user changed the sort order, to remember it */
	protected abstract void sortingChanged();
}
