/*
 * "Show Advanced Search options...": edits a list of searches, one tab per search, each a
 * SearchGetterPanel, with buttons to add and remove searches (at least one stays). The searches
 * are copied first, so show returns a new list on Ok and null on Cancel or close, leaving the
 * caller's searches untouched.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.io.HBProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The searchGetters list and the tabs of tabbedPane are kept parallel, so tab i edits
 * searchGetters.get(i); every add or remove changes both at the same index.
 */
public class SearchOptionsDialog
{
	/**
	 * The pane returns the index of the button pressed, so "Ok" at index 0 gives 0, the value of
	 * JOptionPane.OK_OPTION.
	 */
	final Object[] optionNames = { "Ok", "Cancel" };
	final String title = "Advanced Search options";

	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final JButton removeButton = new JButton("Remove search");
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final ArrayList<SearchGetter> searchGetters = new ArrayList<SearchGetter>();
	/**
	 * Set by show before any addSearch, because each new SearchGetterPanel is built with it.
	 */
	private JFrame parent;

	public SearchOptionsDialog()
	{
		JButton addButton = new JButton("Add search");
		addButton.setMnemonic(KeyEvent.VK_A);
		addButton.setToolTipText("Add another eBay search to this sieve");
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addSearch(new SearchGetter());
				// The new tab is always last, so with 2 searches an add makes 3 and selects index
				// 2, titled "Search 3".
				tabbedPane.setSelectedIndex(searchGetters.size() - 1);
			}
		});

		removeButton.setMnemonic(KeyEvent.VK_R);
		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The button is disabled with a single search, so a removal always leaves at least
				// one tab.
				int index = tabbedPane.getSelectedIndex();
				searchGetters.remove(index);
				tabbedPane.removeTabAt(index);
				// Renumbers the titles: removing "Search 1" of 3 turns the old "Search 3" into
				// "Search 2".
				updateTabs();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);

		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
	}

	public ArrayList<SearchGetter> show(JFrame parent, ArrayList<SearchGetter> getters)
	{
		this.parent = parent;
		for (SearchGetter getter : getters)
		{
			// Copies are edited, so the caller's getters stay as they were until it takes the
			// returned list.
			addSearch(copy(getter));
		}
		if (searchGetters.isEmpty())
		{
			// An empty list still gets one blank search, so the dialog always has a tab to show.
			addSearch(new SearchGetter());
		}

		int option = JOptionPane.showOptionDialog(parent, mainPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);
		// Cancel returns 1 and closing the window returns -1, so both give null; Ok returns the
		// copies, as edited in the panels.
		return (option == JOptionPane.OK_OPTION) ? searchGetters : null;
	}

	private void addSearch(SearchGetter searchGetter)
	{
		SearchGetterPanel searchGetterPanel = new SearchGetterPanel(parent);
		searchGetterPanel.setSearchGetter(searchGetter);
		searchGetterPanel.getPanel().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		searchGetters.add(searchGetter);
		// The title is left blank here because updateTabs numbers every tab just after.
		tabbedPane.addTab("", searchGetterPanel.getPanel());
		updateTabs();
	}

	private void updateTabs()
	{
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
		{
			tabbedPane.setTitleAt(i, "Search " + (i + 1));
		}
		// Removal is allowed only with two or more searches.
		removeButton.setEnabled(searchGetters.size() > 1);
	}

	/** a copy made through the getter's own property writing and reading */
	private static SearchGetter copy(SearchGetter searchGetter)
	{
		HBProperties properties = new HBProperties();
		// The same empty prefix is used to write and to read, so the copy reads back exactly the
		// keys the original wrote.
		searchGetter.writeToPropertiesWithPrefix(properties, "");
		SearchGetter copy = new SearchGetter();
		copy.readFromPropertiesWithPrefix(properties, "");
		return copy;
	}
}
