/*
 * Holds the list of active filters and the vertical box of FilterPanel rows that edit them. It
 * keeps SievePanel's sieve and filtered results in step with that list. Filters are added from
 * ChooseFilterDialog and removed from a row's button. Every list change or filter edit ends in
 * filterChanged, which refilters the main results and hands the list to the sieve again. Each
 * filter gets the same filterChangeListener when its row is built.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.sieve.ui.SievePanel;
import garrara.util.ChangeListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FiltersPanel
{
  private JPanel            panel;
  /**
   * This same list object is passed to the sieve, and setFilters adopts the caller's list rather
   * than copying it.
   */
  private ArrayList<Filter> filters = new ArrayList<Filter>();
  private Box               filterBox;

  /** We hold onto this in order to be able to pass change events back to it */
  private final SievePanel sievePanel;

  public FiltersPanel(SievePanel sievePanel)
  {
    this.sievePanel = sievePanel;
    create();
  }

  public JPanel getPanel()
  {
    return this.panel;
  }

  private void create()
  {
    filterBox = Box.createVerticalBox();

    JPanel tempPanel = new JPanel(new BorderLayout());

    tempPanel.add(filterBox, BorderLayout.NORTH);

    // Added hidden, and nothing in this class makes it visible.
    JButton never = new JButton("never seen");
    never.setVisible(false);
    tempPanel.add(never, BorderLayout.CENTER);

    JScrollPane scrollPane = new JScrollPane(tempPanel,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    this.panel = new JPanel(new BorderLayout());
    this.panel.add(new JLabel("Filters"), BorderLayout.NORTH);
    tempPanel = new JPanel(new BorderLayout());
    tempPanel.add(scrollPane, BorderLayout.CENTER);

    JButton addButton = createAddFilterButton();
    JPanel addButtonPanel = new JPanel();
    addButtonPanel.add(addButton);
    tempPanel.add(addButtonPanel, BorderLayout.SOUTH);

    this.panel.add(tempPanel, BorderLayout.CENTER);
  }

  private JButton createAddFilterButton()
  {
    JButton addButton = new JButton("Add filter...");
    addButton.setMnemonic(KeyEvent.VK_E);
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ChooseFilterDialog chooseDlg = new ChooseFilterDialog();
        Filter addedFilter = chooseDlg.show();
        // A null result means no filter was chosen, and nothing changes.
        if (addedFilter != null)
          addFilter(addedFilter);
      }
    });
    return addButton;
  }

  private void addFilter(Filter filter)
  {
    filters.add(filter);
    sievePanel.sieve.setFilters(filters);

    addFilterPanel(filter);

    filterChanged();
  }

  /**
   * Bridges each filter's garrara.util.ChangeListener to filterChanged, so every filter reports
   * to this panel.
   */
  private final ChangeListener filterChangeListener = new ChangeListener()
  {
    public void objectChanged()
    {
      filterChanged();
    }
  };

  private void addFilterPanel(Filter filter)
  {
    // Attached only here, after FilterFactory's setOn and populate, so loading a filter causes no
    // refiltering.
    filter.setChangeListener(filterChangeListener);

    FilterPanel filterPanel = new FilterPanel(filter, this);
    filterBox.add(filterPanel.getPanel());
    filterBox.revalidate();
  }

  public void removeFilter(FilterPanel pnl)
  {
    // ArrayList.remove(Object) takes out only the first element equal to this filter.
    filters.remove(pnl.getFilter());
    filterBox.remove(pnl.getPanel());
    filterBox.revalidate();
    sievePanel.sieve.setFilters(filters);

    filterChanged();
  }

  /**
   * Replaces every row but calls neither filterChanged nor the sieve, so the caller must do so if
   * results should change.
   */
  public void setFilters(ArrayList<Filter> aFilters)
  {
    this.filters = aFilters;
    filterBox.removeAll();

    Iterator<Filter> fIt = filters.iterator();
    while (fIt.hasNext())
    {
      Filter filter = fIt.next();
      addFilterPanel(filter);
    }
  }

  /** Called by UI objects when the state of the filters has changed */
  public void filterChanged()
  {
    // Get the filtered results panel to refilter.
    sievePanel.filteredResultsPanel.refilterMainResults();

    // Update the filters held in the Sieve
    sievePanel.sieve.setFilters(filters);
  }
}
