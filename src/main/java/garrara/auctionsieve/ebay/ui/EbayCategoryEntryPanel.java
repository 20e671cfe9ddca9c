/*
 * Lets the user type eBay category ids by hand (the category chooser is disabled), for a new
 * sieve, a category sieve's options or a search limited to categories. getCategories parses the
 * typed ids through Category, setCategories shows a list as ids. When asked to, the panel shows
 * optionTitleLabel above the field, as the "by choosing eBay categories" choice in SieveDialog.
 */
package garrara.auctionsieve.ebay.ui;

import garrara.auctionsieve.ebay.Category;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EbayCategoryEntryPanel
{
	public final JLabel optionTitleLabel = new JLabel("by choosing eBay categories");
	private final JLabel catIdLabel = new JLabel("Category ids: ");
	private final JTextField catIdField = new JTextField(15);
	private final JPanel panel = new JPanel(new BorderLayout());

	/** parent is kept for the category chooser, which is disabled; ids are typed by hand */
	public EbayCategoryEntryPanel(JFrame parent, boolean showOptionTitle)
	{
		catIdField.setToolTipText("Type eBay category numbers, separated by commas, eg 1234, 5678");
		catIdLabel.setLabelFor(catIdField);

		JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fieldPanel.add(catIdLabel);
		fieldPanel.add(catIdField);

		if (showOptionTitle)
		{
			panel.add(optionTitleLabel, BorderLayout.NORTH);
		}
		panel.add(fieldPanel, BorderLayout.CENTER);
	}

	public JPanel getJPanel()
	{
		return panel;
	}

	public JTextField getCatIdField()
	{
		return catIdField;
	}

	public void setEnabled(boolean enabled)
	{
		catIdLabel.setEnabled(enabled);
		catIdField.setEnabled(enabled);
	}

	public void gotFocus()
	{
		catIdField.requestFocusInWindow();
	}

	public ArrayList<Category> getCategories()
	{
		return Category.getCategories(catIdField.getText());
	}

	public void setCategories(ArrayList<Category> categories)
	{
		catIdField.setText(Category.categoryListToIdList(categories));
	}
}
