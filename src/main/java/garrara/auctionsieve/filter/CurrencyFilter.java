/*
 * Keeps auctions whose currency is (or is not) the one typed, e.g. "US $" or "£". The typed text
 * and each item's currency prefix are compared trimmed and ignoring case. Blank text leaves the
 * filter invalid. The text is cached by isValid, so isValid must run before matchesCriteria.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CurrencyFilter extends Filter
{
	private static final String[] isOptions =
	{ "is", "is not" };

	// Set by createUI during Filter's construction, so these must have no initialisers.
	private JComboBox  isIsNotComboBox;
	private JTextField currencyTextField;

	/** Calculated when isValid() is called */
	private String currency;

	@Override
	public JComponent createUI()
	{
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setHgap(5);

		isIsNotComboBox = new JComboBox(isOptions);
		isIsNotComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				filterChanged();
			}
		});
		currencyTextField = new JTextField(4);
		registerTextFieldListeners(currencyTextField);

		JPanel panel = new JPanel(flowLayout);
		panel.add(new JLabel("Currency"));
		panel.add(isIsNotComboBox);
		panel.add(currencyTextField);

		return panel;
	}

	public boolean isValid()
	{
		currency = currencyTextField.getText().trim();
		return currency.length() > 0;
	}

	public boolean matchesCriteria(EbayItem item)
	{
		boolean sameCurrency = item.priceInfo.currencyPrefix.trim().equalsIgnoreCase(currency);
		return sameCurrency == (isIsNotComboBox.getSelectedIndex() == 0);
	}

	public static String getName() { return "Currency"; }
	public static String getDescription() { return "the currency is (or is not) the one you specify."; }

	public void populate(HBProperties props, String prefix)
	{
		isIsNotComboBox.setSelectedIndex(props.getProperty(prefix + "isIsNot", 0));
		currencyTextField.setText(props.getProperty(prefix + "currency", ""));
	}

	public void save(HBProperties props, String prefix)
	{
		props.setProperty(prefix + "isIsNot", isIsNotComboBox.getSelectedIndex());
		props.setProperty(prefix + "currency", currencyTextField.getText());
	}
}
