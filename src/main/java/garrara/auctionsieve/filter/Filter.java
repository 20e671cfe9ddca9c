/*
 * Base class for auction filters. apply walks a list and removes every item for which
 * matchesCriteria is false. Subclasses supply a Swing component through createUI and store their
 * settings through populate and save under a key prefix. They report edits through filterChanged
 * to the single registered ChangeListener. The UI is built once during construction, and setOn
 * always notifies, even when the value is unchanged.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.io.HBProperties;
import garrara.util.ChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class Filter
{
  /**
   * This serves as a null Filter implementation, one that doesn't do anything but can
   * be used when none is needed.
   */
  public static final Filter NULL_FILTER = new Filter();

  /**
   * UI component used to give the user options about how this filter is applied.
   */
  protected final JComponent ui = createUI();

  /**
   * Allow subclasses to create the UI if needs be.
   */
  public JComponent createUI()
  {
    return null;
  }

  public JComponent getUI()
  {
    return ui;
  }

  public boolean isValid()
  {
    return true;
  }

  private ChangeListener changeListener;

  public void filterChanged()
  {
    // No listener exists until a panel registers one, so changes made before that (such as setOn
    // while loading) notify nobody.
    if (changeListener != null) {
      changeListener.objectChanged();
    }
  }

  private boolean isOn;

  public void setOn(boolean on)
  {
    this.isOn = on;
    filterChanged();
  }

  public boolean isOn()
  {
    return this.isOn;
  }

  public void apply(ArrayList<EbayItem> auctions)
  {
    // Removing through the iterator keeps the loop valid; calling auctions.remove inside the loop
    // would throw ConcurrentModificationException.
    Iterator<EbayItem> aIt = auctions.iterator();
    while (aIt.hasNext())
    {
      EbayItem auction = aIt.next();
      if (!matchesCriteria(auction))
        aIt.remove();
    }
  }

  public boolean matchesCriteria(EbayItem auction)
  {
    // The base class matches everything, so applying a plain Filter (such as NULL_FILTER) keeps
    // the whole list unless a subclass overrides this or apply.
    return true;
  }

  public static String getName() { return ""; }
  public static String getDescription() { return ""; }

  public void populate(HBProperties props, String prefix) {}
  public void save(HBProperties props, String prefix) {}

  /**
   * Register listeners for any changes in field content such that filterChanged()
   * is called when some text changes.
   * 
   * @param field
   *          Field to listen to
   */
  public void registerTextFieldListeners(JTextField field)
  {
    // keyReleased fires after every keystroke, deletions included, so each edit notifies; the
    // action listener adds Enter.
    field.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent e) {
        filterChanged();
      }
    });
    field.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        filterChanged();
      }
    });
  }

  public void setChangeListener(ChangeListener changeListener)
  {
    this.changeListener = changeListener;
  }
}
