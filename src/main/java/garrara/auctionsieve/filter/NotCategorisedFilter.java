/*
 * Holds a Has / Has not choice about whether auctions have been categorised into Catch Words, but
 * removes nothing itself. apply is empty, and the choice is read through
 * hasBeenCategorisedIsSelected. Combo changes notify the owner through filterChanged. The selected
 * index is saved and restored under prefix + "hasHasNot", just as in HasBINFilter.
 */
package garrara.auctionsieve.filter;

import garrara.io.HBProperties;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotCategorisedFilter extends Filter
{
  private static final String[] hasOptions = 
  { "Has", "Has not" };

  private JComboBox  hasHasNotComboBox;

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
    panel.add(new JLabel("been categorised"));

    return panel;
  }

  /**
   * Returns true when index 0, "Has", is selected. It reads the combo box live, so unlike
   * HasBINFilter it needs no prior isValid call.
   */
  public boolean hasBeenCategorisedIsSelected()
  {
    return hasHasNotComboBox.getSelectedIndex() == 0;
  }

  @Override
  public void apply(ArrayList list)
  {
  	// Nothing is removed here; the selection is read through hasBeenCategorisedIsSelected().
  }

  public static String getName() { return "Has been categorised"; }
  public static String getDescription() { return "they have (or have not) been categorised into Catch Words. This can provide a quick view of just those auctions which are not caught by any Catch Words or can be used to filter out those items that don't match any Catch Words."; }

  public void populate(HBProperties props, String prefix)
  {
    // Index 0 is used when the key is absent. JComboBox rejects a stored index outside -1..1 with
    // IllegalArgumentException.
    int indexSelected = props.getProperty(prefix + "hasHasNot", 0);
    hasHasNotComboBox.setSelectedIndex(indexSelected);
  }

  public void save(HBProperties props, String prefix)
  {
    props.setProperty(prefix + "hasHasNot", hasHasNotComboBox.getSelectedIndex());
  }
}
