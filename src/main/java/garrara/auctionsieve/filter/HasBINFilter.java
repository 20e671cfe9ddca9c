/*
 * Keeps auctions whose Buy It Now flag agrees with the combo box: "Has" keeps items with a Buy It
 * Now price, and "Doesn't have" keeps those without. The choice is cached into hasSelected by
 * isValid, so isValid must run before matchesCriteria. Any combo change notifies the owner through
 * filterChanged.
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

public class HasBINFilter extends Filter
{
  private static final String[] hasOptions = 
  { "Has", "Doesn't have" };

  private JComboBox  hasHasNotComboBox;

  /** Calculated when isValid() is called */
  private boolean hasSelected;

  @Override
  public JComponent createUI()
  {
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(5);

    hasHasNotComboBox = new JComboBox(hasOptions);
    hasHasNotComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        filterChanged();
      }
    });

    JPanel panel = new JPanel(flowLayout);
    panel.add(hasHasNotComboBox);
    panel.add(new JLabel("a BuyItNow price"));

    return panel;
  }

  public boolean isValid()
  {
    // Index 0 is "Has". For example, choosing "Doesn't have" gives false, so an item whose
    // hasBuyItNow is false matches and stays.
    hasSelected = (hasHasNotComboBox.getSelectedIndex() == 0);
    return true;
  }

  public boolean matchesCriteria(EbayItem item)
  {
    // Until isValid is first called, hasSelected is false, so only items without Buy It Now match.
    return hasSelected == item.priceInfo.hasBuyItNow;
  }

  public static String getName() { return "Has Buy It Now"; }
  public static String getDescription() { return "a Buy It Now price has (or has not) been specified."; }

  public void populate(HBProperties props, String prefix)
  {
    // Defaults to index 0. JComboBox throws IllegalArgumentException for a stored index outside
    // -1..1.
    int indexSelected = props.getProperty(prefix + "hasHasNot", 0);
    hasHasNotComboBox.setSelectedIndex(indexSelected);
  }

  public void save(HBProperties props, String prefix)
  {
    props.setProperty(prefix + "hasHasNot", hasHasNotComboBox.getSelectedIndex());
  }
}
