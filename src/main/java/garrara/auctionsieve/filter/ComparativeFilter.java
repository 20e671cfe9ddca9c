/*
 * Base for filters that compare one number of each auction with an amount the user types: a label,
 * a "less than / greater than / equal to" combo and a text field. Subclasses parse the amount in
 * isValid(String) and supply the three comparisons. Blank text leaves the filter invalid, so it
 * removes nothing. The comparison index and the text are saved under prefix + "comparison" and
 * prefix + "value".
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

public abstract class ComparativeFilter extends Filter
{
	private static final String[] comparisonOptions =
	{ "less than", "greater than", "equal to" };

	// Set by createUI during Filter's construction, so these must have no initialisers.
	private JComboBox  comparisonComboBox;
	private JTextField valueTextField;

	@Override
	public JComponent createUI()
	{
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setHgap(5);

		comparisonComboBox = new JComboBox(comparisonOptions);
		comparisonComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				filterChanged();
			}
		});
		valueTextField = new JTextField(6);
		registerTextFieldListeners(valueTextField);

		JPanel panel = new JPanel(flowLayout);
		panel.add(new JLabel(getLabelText() + " is"));
		panel.add(comparisonComboBox);
		panel.add(valueTextField);

		return panel;
	}

	public boolean isValid()
	{
		String text = valueTextField.getText().trim();
		return text.length() > 0 && isValid(text);
	}

	public boolean matchesCriteria(EbayItem item)
	{
		switch (comparisonComboBox.getSelectedIndex())
		{
			case 0:  return matchesLessThan(item);
			case 1:  return matchesGreaterThan(item);
			default: return matchesEqualTo(item);
		}
	}

	/** Parses the amount typed and keeps it for the match methods; false if it can't be read */
	public abstract boolean isValid(String text);
	/** Called from createUI, so it must return a constant */
	public abstract String getLabelText();
	public abstract boolean matchesGreaterThan(EbayItem item);
	public abstract boolean matchesLessThan   (EbayItem item);
	public abstract boolean matchesEqualTo    (EbayItem item);

	public void populate(HBProperties props, String prefix)
	{
		comparisonComboBox.setSelectedIndex(props.getProperty(prefix + "comparison", 0));
		valueTextField.setText(props.getProperty(prefix + "value", ""));
	}

	public void save(HBProperties props, String prefix)
	{
		props.setProperty(prefix + "comparison", comparisonComboBox.getSelectedIndex());
		props.setProperty(prefix + "value", valueTextField.getText());
	}
}
