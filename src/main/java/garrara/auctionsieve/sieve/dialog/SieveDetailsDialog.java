/*
 * Edits an existing sieve in the SieveDialog panel: its name, its searches or categories, and the
 * menu tags that group it in the Sieves menu. The panel works on copies of the searches, so Cancel
 * leaves the sieve as it was; Ok writes the entries back and saves the sieve.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.io.HBProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SieveDetailsDialog extends SieveDialog
{
	private final JTextField tagsField = new JTextField(30);

	public SieveDetailsDialog(final JFrame parent)
	{
		super(parent);

		title = "Sieve details";

		tagsField.setToolTipText("Groups this sieve in the Sieves menu, eg 'books, toys' (separate tags with commas)");
		final JLabel tagsLabel = new JLabel("Menu tags:   ");
		tagsLabel.setDisplayedMnemonic(KeyEvent.VK_M);
		tagsLabel.setLabelFor(tagsField);
		final JPanel tagsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tagsPanel.add(tagsLabel);
		tagsPanel.add(tagsField);
		mainPanel.add(tagsPanel, BorderLayout.SOUTH);
	}

	/**
	 * On Ok, sieve.name is always given the field's text as a new String, so the caller, which
	 * compares the name by reference, refreshes the sieve's panels after any change.
	 */
	public void show(final Sieve sieve)
	{
		setSieveName(sieve.name);
		tagsField.setText(sieve.tags);

		if (sieve.isSearchSieve())
		{
			setSearchGetters(copyOf(sieve.searchGetters));
			selectSearchPanel();
		}
		else
		{
			ebayCategoryEntryPanel.setCategories(sieve.categories);
			selectEbayCategoryPanel();
		}

		if (show() != JOptionPane.OK_OPTION)
			return;

		sieve.name = new String(getSieveName().trim());
		sieve.searchGetters = new ArrayList<SearchGetter>(getSearchGetters());
		sieve.categories = getCategories();
		sieve.tags = tagsField.getText().trim();
		sieve.save();
	}

	/**
	 * Copies each search through the same properties round trip the sieve file uses.
	 */
	private static ArrayList<SearchGetter> copyOf(final ArrayList<SearchGetter> searchGetters)
	{
		final ArrayList<SearchGetter> copies = new ArrayList<SearchGetter>();
		for (final SearchGetter searchGetter : searchGetters)
		{
			final HBProperties properties = new HBProperties();
			searchGetter.writeToPropertiesWithPrefix(properties, "");
			final SearchGetter copy = new SearchGetter();
			copy.readFromPropertiesWithPrefix(properties, "");
			copies.add(copy);
		}
		return copies;
	}
}
