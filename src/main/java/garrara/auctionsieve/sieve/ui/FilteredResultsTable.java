package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.Sieve;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.table.TableCellRenderer;

public class FilteredResultsTable extends ResultsTable
{
  public FilteredResultsTable(ResultsTableModel filteredResultsTableModel, SievePanel sievePanel)
  {
    super(filteredResultsTableModel, sievePanel);

    { // reset current sorted column index
      sortedColumnIndex = AuctionSieveOptions.instance.filteredResultsSortedColumnIndex;
      sortedAscending = AuctionSieveOptions.instance.filteredResultsSortedAscending;
    }
  }

 static final Color normalBackgroundColor = Color.white;
 final Color catchWordRowBGColor = new Color(240, 240, 255);// pale blue

  /** Model columns:
   *   0 - CheckBox
   *   2 - Comment
   */
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
  {
    JComponent c = (JComponent)super.prepareRenderer(renderer, row, column);
    try
    {
      int modelColumn = convertColumnIndexToModel(column);
      if(modelColumn != 0
        && resultsTableModel.isCatchWordRow[row] == Boolean.TRUE)
      {
        c.setBackground(catchWordRowBGColor);
      }
      else// Checkbox column or not a catchword row
      {
        c.setBackground(normalBackgroundColor);// ^-- I have to set it back to the correct color or weird colors pop up here and then resizing the table seems to fix it
        if(modelColumn != 2)
        {
          c.setForeground(Color.black);
        }
      }
    }
    catch(ArrayIndexOutOfBoundsException ex)
    { // row outside the catch word row array: keep the default rendering
    }
    return c;
  }



  @Override
  protected void sortingChanged()
  {
    AuctionSieveOptions sieveOptions = AuctionSieveOptions.instance;
    sieveOptions.filteredResultsSortedColumnIndex = sortedColumnIndex;
    sieveOptions.filteredResultsSortedAscending = sortedAscending;
    Sieve sieve = sievePanel.sieve;
    sieve.sieveLayoutDetails.filteredResultsSortedColumnIndex = sortedColumnIndex;
    sieve.sieveLayoutDetails.filteredResultsSortedAscending = sortedAscending;
    sieve.save();
  }

}
