/*
 * Edits every field of one SearchGetter: the search words, sellers, eBay site, "Must be" store
 * option, categories, prices, PayPal/quantity/sale/free shipping flags, item location and
 * condition. Used by SearchOptionsDialog (one per search, on copies) and by SieveOptionsPanel (on
 * the sieve's own search). Each edit is written straight into the getter set by setSearchGetter
 * and then reported to the ChangeListener, if there is one.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.ebay.Country;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.ebay.PreferredLocation;
import garrara.auctionsieve.ebay.ui.EbayCategoryEntryPanel;
import garrara.auctionsieve.sieve.searchgetter.ConditionOption;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.auctionsieve.sieve.searchgetter.SearchOptionLocation;
import garrara.auctionsieve.sieve.searchgetter.StoreOption;
import garrara.util.ChangeListener;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchGetterPanel
{
	public final JTextField searchTermTextField = new JTextField(20);
	private final JComboBox searchTermTypeComboBox = new JComboBox(SearchGetter.searchTermTypes);
	private final JCheckBox includeDescriptionCheckBox = new JCheckBox("Search title and description");
	private final JTextField excludeWordsTextField = new JTextField(15);
	private final JComboBox sellerExclusionComboBox = new JComboBox(SearchGetter.sellerExclusionTypes);
	private final JTextField sellerIdsTextField = new JTextField(15);
	private final JComboBox ebaySiteComboBox = new JComboBox(EbaySite.VALUES);
	/**
	 * Filled in the constructor with StoreOption.ALL_ITEMS first, then each of
	 * StoreOption.allStoreOptions, so the getter's storeOption is matched against these objects by
	 * setSelectedItem.
	 */
	private final JComboBox storeOptionComboBox = new JComboBox();
	private final EbayCategoryEntryPanel categoryEntryPanel;
	private final JTextField minPriceTextField = new JTextField(5);
	private final JTextField maxPriceTextField = new JTextField(5);
	private final JCheckBox onlyPayPalCheckBox = new JCheckBox("PayPal accepted");
	private final JCheckBox quantityCheckBox = new JCheckBox("Quantity greater than 1");
	private final JCheckBox saleItemsCheckBox = new JCheckBox("Sale items");
	private final JCheckBox freeShippingCheckBox = new JCheckBox("Free shipping");
	private final JCheckBox locationCheckBox = new JCheckBox("Location:");
	private final JComboBox locationTypeComboBox = new JComboBox(SearchOptionLocation.locationTypes);
	/**
	 * Its model is replaced by fillLocationComboBox, so it holds Country objects or the site's
	 * PreferredLocation objects depending on the location type chosen.
	 */
	private final JComboBox locationComboBox = new JComboBox();
	/**
	 * setSearchGetter and update read indexes 0, 1 and 2 only, as new, used and unspecified, in
	 * that order.
	 */
	private final JCheckBox[] conditionCheckBoxes = new JCheckBox[ConditionOption.allOptions.length];

	private final JPanel panel = new JPanel(new GridBagLayout());
	/**
	 * Shared by every addRow call: gridx 0 with gridy RELATIVE puts each row in the one column,
	 * below the row added before it.
	 */
	private final GridBagConstraints constraints = new GridBagConstraints();

	/**
	 * Null until setSearchGetter is called; update does nothing while it is null.
	 */
	private SearchGetter searchGetter;
	private ChangeListener changeListener;
	/** set while the widgets are filled from the getter, so their events are not written back */
	private boolean populating;

	public SearchGetterPanel(JFrame parent)
	{
		categoryEntryPanel = new EbayCategoryEntryPanel(parent, false);

		storeOptionComboBox.addItem(StoreOption.ALL_ITEMS);
		for (StoreOption storeOption : StoreOption.allStoreOptions)
		{
			storeOptionComboBox.addItem(storeOption);
		}
		for (int i = 0; i < conditionCheckBoxes.length; i++)
		{
			conditionCheckBoxes[i] = new JCheckBox(ConditionOption.allOptions[i].toString());
		}

		excludeWordsTextField.setToolTipText("Auctions with any of these words are left out; separate words with spaces");
		sellerIdsTextField.setToolTipText("eBay seller ids, separated by spaces");
		minPriceTextField.setToolTipText("Lowest price, eg 10.00");
		maxPriceTextField.setToolTipText("Highest price, eg 99.99");

		// One listener serves the combo boxes and check boxes. A change of site or location type
		// refills the location list first, so update reads a place from the list that matches
		// them.
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == ebaySiteComboBox || e.getSource() == locationTypeComboBox)
				{
					fillLocationComboBox();
				}
				update();
			}
		};
		// On key release the typed character is already in the field's text, so update reads the
		// new text.
		KeyAdapter keyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				update();
			}
		};
		for (JComboBox comboBox : new JComboBox[] { searchTermTypeComboBox, sellerExclusionComboBox, ebaySiteComboBox, storeOptionComboBox, locationTypeComboBox, locationComboBox })
		{
			comboBox.addActionListener(actionListener);
		}
		for (JCheckBox checkBox : new JCheckBox[] { includeDescriptionCheckBox, onlyPayPalCheckBox, quantityCheckBox, saleItemsCheckBox, freeShippingCheckBox, locationCheckBox })
		{
			checkBox.addActionListener(actionListener);
		}
		for (JCheckBox checkBox : conditionCheckBoxes)
		{
			checkBox.addActionListener(actionListener);
		}
		// The category entry panel's id field is included so typing ids also rewrites the getter's
		// categories.
		for (JTextField textField : new JTextField[] { searchTermTextField, excludeWordsTextField, sellerIdsTextField, minPriceTextField, maxPriceTextField, categoryEntryPanel.getCatIdField() })
		{
			textField.addKeyListener(keyListener);
		}

		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;

		// Five rows, top to bottom: search, exclusions, site and categories, price and flags, then
		// location and condition.
		addRow(label("Search term: ", searchTermTextField), searchTermTextField, searchTermTypeComboBox, includeDescriptionCheckBox);
		addRow(label("Exclude words: ", excludeWordsTextField), excludeWordsTextField, sellerExclusionComboBox, label("sellers: ", sellerIdsTextField), sellerIdsTextField);
		addRow(label("eBay site: ", ebaySiteComboBox), ebaySiteComboBox, label("Must be: ", storeOptionComboBox), storeOptionComboBox, categoryEntryPanel.getJPanel());
		addRow(label("Price from: ", minPriceTextField), minPriceTextField, label("to: ", maxPriceTextField), maxPriceTextField, onlyPayPalCheckBox, quantityCheckBox, saleItemsCheckBox, freeShippingCheckBox);
		JPanel conditionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		conditionPanel.add(new JLabel("Condition: "));
		for (JCheckBox checkBox : conditionCheckBoxes)
		{
			conditionPanel.add(checkBox);
		}
		addRow(locationCheckBox, locationTypeComboBox, locationComboBox, conditionPanel);
	}

	/**
	 * setLabelFor ties the label to its field, so Swing treats the label as describing that field.
	 */
	private static JLabel label(String text, JComponent labelFor)
	{
		JLabel label = new JLabel(text);
		label.setLabelFor(labelFor);
		return label;
	}

	/**
	 * Each row gets its own left-aligned FlowLayout panel, so the widgets of one row don't line up
	 * with those of the next.
	 */
	private void addRow(JComponent... components)
	{
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 1));
		for (JComponent component : components)
		{
			row.add(component);
		}
		panel.add(row, constraints);
	}

	public JPanel getPanel()
	{
		return panel;
	}

	public void setChangeListener(ChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}

	public void setSearchGetter(SearchGetter searchGetter)
	{
		this.searchGetter = searchGetter;
		// setSelectedItem on a combo box fires its ActionListener, which would call update
		// half-way through and overwrite getter fields not yet loaded with the widgets' old
		// values. The flag makes update return at once instead.
		populating = true;

		searchTermTextField.setText(searchGetter.searchTerm);
		searchTermTypeComboBox.setSelectedItem(searchGetter.searchTermType);
		includeDescriptionCheckBox.setSelected(searchGetter.includeDescription);
		excludeWordsTextField.setText(searchGetter.getExcludeWords());
		sellerExclusionComboBox.setSelectedItem(searchGetter.sellerExclusionOption);
		sellerIdsTextField.setText(searchGetter.sellerExclusionIds);
		ebaySiteComboBox.setSelectedItem(searchGetter.ebaySite);
		storeOptionComboBox.setSelectedItem(searchGetter.storeOption);
		categoryEntryPanel.setCategories(searchGetter.categories);
		minPriceTextField.setText(searchGetter.minPrice);
		maxPriceTextField.setText(searchGetter.maxPrice);
		onlyPayPalCheckBox.setSelected(searchGetter.onlyPayPal);
		quantityCheckBox.setSelected(searchGetter.quantityGreaterThanOne);
		saleItemsCheckBox.setSelected(searchGetter.saleItems);
		freeShippingCheckBox.setSelected(searchGetter.freeShipping);

		SearchOptionLocation location = searchGetter.searchOptionLocation;
		// The check box is set before fillLocationComboBox, which enables the two location combos
		// from it. The type is set before filling, so the right list is loaded for it.
		locationCheckBox.setSelected(location.isOptionBeingUsed());
		locationTypeComboBox.setSelectedItem(location.getLocationType());
		// Also fills the list from the site and type just set, whether or not the events above
		// have already done so.
		fillLocationComboBox();
		if (location.isPreferredLocationSet())
		{
			locationComboBox.setSelectedItem(location.getPreferredLocation());
		}
		else if (location.isOptionBeingUsed())
		{
			// A located-in code takes precedence over an available-to code. The code is turned
			// into its Country, so it can be selected among the Country objects in the list.
			String code = location.isLocatedInSet() ? location.getLocatedIn() : location.getAvailableTo();
			locationComboBox.setSelectedItem(Country.get(code));
		}

		conditionCheckBoxes[0].setSelected(searchGetter.conditionOptions.conditionNew);
		conditionCheckBoxes[1].setSelected(searchGetter.conditionOptions.conditionUsed);
		conditionCheckBoxes[2].setSelected(searchGetter.conditionOptions.conditionUnspecified);

		populating = false;
	}

	/** countries for "Located in" and "Available to", the site's preferred locations otherwise */
	private void fillLocationComboBox()
	{
		// Index 2 means preferred locations. Indexes 0 and 1, located in and available to, both
		// use the country list, matching the switch in update.
		boolean preferred = locationTypeComboBox.getSelectedIndex() == 2;
		// Uses the site selected in the combo, not the getter's site, so the list follows a site
		// change before it reaches the getter.
		Object[] places = preferred ? ((EbaySite)ebaySiteComboBox.getSelectedItem()).getPreferredLocations().getPreferredLocations() : Country.countries;
		// A new DefaultComboBoxModel built from a non-empty array selects its first entry.
		// Switching the type to preferred locations therefore leaves the site's first preferred
		// location selected, and update then writes it into the getter.
		locationComboBox.setModel(new DefaultComboBoxModel(places));
		locationTypeComboBox.setEnabled(locationCheckBox.isSelected());
		locationComboBox.setEnabled(locationCheckBox.isSelected());
	}

	/** writes every widget into the getter */
	private void update()
	{
		if (populating || searchGetter == null)
		{
			return;
		}

		// Every field is rewritten on each event, whichever widget changed, so the getter always
		// mirrors the whole panel.
		searchGetter.searchTerm = searchTermTextField.getText();
		searchGetter.searchTermType = (String)searchTermTypeComboBox.getSelectedItem();
		searchGetter.includeDescription = includeDescriptionCheckBox.isSelected();
		searchGetter.setExcludeWords(excludeWordsTextField.getText());
		searchGetter.sellerExclusionOption = (String)sellerExclusionComboBox.getSelectedItem();
		searchGetter.sellerExclusionIds = sellerIdsTextField.getText();
		searchGetter.ebaySite = (EbaySite)ebaySiteComboBox.getSelectedItem();
		searchGetter.storeOption = (StoreOption)storeOptionComboBox.getSelectedItem();
		searchGetter.categories = categoryEntryPanel.getCategories();
		// Prices are trimmed before they are stored; the other text fields are stored as typed.
		searchGetter.minPrice = minPriceTextField.getText().trim();
		searchGetter.maxPrice = maxPriceTextField.getText().trim();
		searchGetter.onlyPayPal = onlyPayPalCheckBox.isSelected();
		searchGetter.quantityGreaterThanOne = quantityCheckBox.isSelected();
		searchGetter.saleItems = saleItemsCheckBox.isSelected();
		searchGetter.freeShipping = freeShippingCheckBox.isSelected();

		SearchOptionLocation location = searchGetter.searchOptionLocation;
		// All three location settings are cleared first, so that afterwards at most one of them is
		// set. With the check box off, or no place selected, all three stay cleared.
		location.setLocatedIn("");
		location.setAvailableTo("");
		location.setPreferredLocation(PreferredLocation.NULL);
		// The enabled state is refreshed here as well, because toggling the location check box
		// goes straight to update without calling fillLocationComboBox.
		locationTypeComboBox.setEnabled(locationCheckBox.isSelected());
		locationComboBox.setEnabled(locationCheckBox.isSelected());
		Object place = locationComboBox.getSelectedItem();
		if (locationCheckBox.isSelected() && place != null)
		{
			// The casts rely on fillLocationComboBox: types 0 and 1 list Country objects, and type
			// 2 lists PreferredLocation objects. For example, type 1 with a country selected
			// stores that country's code as availableTo.
			switch (locationTypeComboBox.getSelectedIndex())
			{
			case 0:
				location.setLocatedIn(((Country)place).code);
				break;
			case 1:
				location.setAvailableTo(((Country)place).code);
				break;
			default:
				location.setPreferredLocation((PreferredLocation)place);
			}
		}

		searchGetter.conditionOptions.conditionNew = conditionCheckBoxes[0].isSelected();
		searchGetter.conditionOptions.conditionUsed = conditionCheckBoxes[1].isSelected();
		searchGetter.conditionOptions.conditionUnspecified = conditionCheckBoxes[2].isSelected();

		// The listener is told only after every field has been written, so it sees the complete
		// new state.
		if (changeListener != null)
		{
			changeListener.objectChanged();
		}
	}
}
