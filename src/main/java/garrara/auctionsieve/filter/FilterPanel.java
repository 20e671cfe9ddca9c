/*
 * Builds the row shown for one filter: an on/off check box on the left, the filter's own UI in the
 * middle and a remove button on the right. The remove button hands the row back to the owning
 * FiltersPanel. The row keeps the filter and its JPanel together so removeFilter can take both out
 * at once.
 */
package garrara.auctionsieve.filter;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FilterPanel
{
  private final JPanel   panel;
  private final Filter      filter;
  private final FiltersPanel  filtersPanel;

  public FilterPanel(Filter filter, FiltersPanel filtersPanel)
  {
    this.filter = filter;
    this.filtersPanel = filtersPanel;

    panel = new JPanel(new BorderLayout());
    JCheckBox filterOnBox = createApplyFilterCheckbox();
    panel.add(filterOnBox, BorderLayout.WEST);

    JButton removeButton = createRemoveButton();

    JPanel butPanel = new JPanel();
    butPanel.add(removeButton);
    // The remove button is created for every filter but shown only for filters other than
    // TrashWordFilter and IgnoreAlreadySeenFilter, so those two rows cannot be removed here.
    if (!(filter instanceof  TrashWordFilter) &&
	!(filter instanceof IgnoreAlreadySeenFilter))
      panel.add(butPanel, BorderLayout.EAST);

    panel.add(filter.getUI(), BorderLayout.CENTER);
  }

  private JCheckBox createApplyFilterCheckbox()
  {
    final JCheckBox applyFilterCheckBox = new JCheckBox();
    applyFilterCheckBox.setToolTipText("Apply this filter");

    // Swing's ChangeListener fires on rollover and press as well as selection. setOn is therefore
    // called only when the box differs from the filter, which avoids repeated refiltering.
    applyFilterCheckBox.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        boolean toggle = applyFilterCheckBox.isSelected();
        if (toggle != filter.isOn())
          filter.setOn(toggle);
      }
    });
    // This runs after the listener is added; the comparison stops this initial sync from calling
    // setOn.
    applyFilterCheckBox.setSelected(filter.isOn());
    return applyFilterCheckBox;
  }

  private JButton createRemoveButton()
  {
    JButton removeButton = new JButton("x");
    removeButton.setToolTipText("Remove filter");
    removeButton.setMargin(new Insets(0, 2, 2, 0));
    removeButton.setHorizontalAlignment(SwingConstants.CENTER);
    removeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    removeButton.setVerticalTextPosition(SwingConstants.CENTER);
    removeButton.setVerticalAlignment(SwingConstants.CENTER);

    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        filtersPanel.removeFilter(FilterPanel.this);
      }
    });
    return removeButton;
  }

  public JPanel    getPanel()      { return panel;  }
  public Filter getFilter()     { return filter; }
}
