/*
 * Keeps auctions that are (or are not) in one of the eBay category ids typed, e.g. "1234, 5678".
 * Items whose category could not be read (categoryId "") are always kept. The ids are parsed by
 * isValid, so isValid must run before matchesCriteria; no ids leaves the filter invalid.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CategoryFilter extends Filter
{
	private static final String[] inOptions =
	{ "In", "Not in" };

	// Set by createUI during Filter's construction, so these must have no initialisers.
	private JComboBox  inNotInComboBox;
	private JTextField categoryTextField;

	/** Calculated when isValid() is called */
	private ArrayList<Category> categories;

	@Override
	public JComponent createUI()
	{
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setHgap(5);

		inNotInComboBox = new JComboBox(inOptions);
		inNotInComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				filterChanged();
			}
		});
		categoryTextField = new JTextField(10);
		registerTextFieldListeners(categoryTextField);

		JPanel panel = new JPanel(flowLayout);
		panel.add(inNotInComboBox);
		panel.add(new JLabel("category ids"));
		panel.add(categoryTextField);

		return panel;
	}

	public boolean isValid()
	{
		categories = Category.getCategories(categoryTextField.getText());
		return !categories.isEmpty();
	}

	public boolean matchesCriteria(EbayItem item)
	{
		if (item.categoryId.length() == 0)
			return true;
		boolean inList = false;
		for (Category category : categories)
			if (category.id.equals(item.categoryId))
				inList = true;
		return inList == (inNotInComboBox.getSelectedIndex() == 0);
	}

	public static String getName() { return "Category"; }
	public static String getDescription() { return "the auction is (or is not) in one of the eBay categories you specify."; }

	public void populate(HBProperties props, String prefix)
	{
		inNotInComboBox.setSelectedIndex(props.getProperty(prefix + "inNotIn", 0));
		categoryTextField.setText(props.getProperty(prefix + "categoryList", ""));
	}

	public void save(HBProperties props, String prefix)
	{
		props.setProperty(prefix + "inNotIn", inNotInComboBox.getSelectedIndex());
		props.setProperty(prefix + "categoryList", categoryTextField.getText());
	}
}
