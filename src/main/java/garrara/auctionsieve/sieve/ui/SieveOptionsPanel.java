/*
 * The sieve options that the "Options" button shows above the results: the time frame, and either
 * the sieve's search (a SearchGetterPanel on its first search) or its category ids. Every change
 * goes straight into the sieve, which is saved; the search term and category ids are mirrored
 * into the SieveControlPanel fields, which mirror back into these (so key listeners are used, not
 * document listeners). sieveChanged re-reads the sieve into the widgets.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.ui.EbayCategoryEntryPanel;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.dialog.SearchGetterPanel;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.util.ChangeListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Holds no sieve of its own: every listener reads sievePanel.sieve when it fires, so it acts on
 * whichever sieve is current.
 */
public class SieveOptionsPanel
{
	private static final String SEARCH = "Search";
	private static final String CATEGORY = "Category";

	private final SievePanel sievePanel;
	final SearchGetterPanel searchGetterPanel;
	final EbayCategoryEntryPanel ebayCategoryEntryPanel;
	private final JComboBox endingTimeComboBox = new JComboBox(AuctionEndingTime.allEndingTimes);
	private final CardLayout cardLayout = new CardLayout();
	private final JPanel getterPanel = new JPanel(cardLayout);
	private final JScrollPane scrollPane;

	public SieveOptionsPanel(final SievePanel sievePanel)
	{
		this.sievePanel = sievePanel;

		endingTimeComboBox.setToolTipText("Only get auctions ending (or listed) within this time");
		endingTimeComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sievePanel.sieve.setEndingTime((AuctionEndingTime)endingTimeComboBox.getSelectedItem());
			}
		});
		JLabel endingTimeLabel = new JLabel("Time frame: ");
		endingTimeLabel.setLabelFor(endingTimeComboBox);

		searchGetterPanel = new SearchGetterPanel(AuctionSieve.ui);
		searchGetterPanel.setChangeListener(new ChangeListener()
		{
			public void objectChanged()
			{
				// The panel edits the sieve's first search in place, so its searchTerm is read
				// back after each change.
				String searchTerm = sievePanel.sieve.searchGetters.get(0).searchTerm;
				JTextField searchTermTextField = sievePanel.sieveControlPanel.searchTermTextField;
				// The text is set only when it differs, so an unchanged term causes no needless
				// update in the control panel field.
				if (!searchTermTextField.getText().equals(searchTerm))
				{
					searchTermTextField.setText(searchTerm);
				}
				sievePanel.sieve.save();
			}
		});

		ebayCategoryEntryPanel = new EbayCategoryEntryPanel(AuctionSieve.ui, false);
		ebayCategoryEntryPanel.getCatIdField().addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				Sieve sieve = sievePanel.sieve;
				// Categories are parsed again from the field on each key release, so the sieve
				// always holds what the field shows.
				sieve.categories = ebayCategoryEntryPanel.getCategories();
				// The control panel gets the same categories as an id list built by
				// categoryListToIdList.
				sievePanel.sieveControlPanel.categoryIdsTextField.setText(Category.categoryListToIdList(sieve.categories));
				sieve.save();
			}
		});

		// The card names SEARCH and CATEGORY are what sieveChanged passes to show to pick the
		// visible editor.
		getterPanel.add(searchGetterPanel.getPanel(), SEARCH);
		getterPanel.add(ebayCategoryEntryPanel.getJPanel(), CATEGORY);

		JPanel endingTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		endingTimePanel.add(endingTimeLabel);
		endingTimePanel.add(endingTimeComboBox);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(endingTimePanel, BorderLayout.NORTH);
		panel.add(getterPanel, BorderLayout.CENTER);
		// getPanel returns this scroll pane, so options taller than the space given can still be
		// scrolled.
		scrollPane = new JScrollPane(panel);
	}

	public void sieveChanged()
	{
		Sieve sieve = sievePanel.sieve;
		// Shows the sieve's last time frame; sievePanel.sieve must already be set before this is
		// called.
		endingTimeComboBox.setSelectedItem(sieve.lastEndingTime);
		if (sieve.isSearchSieve())
		{
			// Only the first search is shown and edited here, even if the sieve has more.
			searchGetterPanel.setSearchGetter(sieve.searchGetters.get(0));
			cardLayout.show(getterPanel, SEARCH);
		}
		else
		{
			// A category sieve shows its category ids instead of a search.
			ebayCategoryEntryPanel.setCategories(sieve.categories);
			cardLayout.show(getterPanel, CATEGORY);
		}
	}

	public JComponent getPanel()
	{
		return scrollPane;
	}
}
