/*
 * Represents the Trash Word filter. It starts on and applies nothing itself. It offers a Catch
 * overrides check box, whose state other code reads through getCatchOverrides and which is saved
 * under prefix + "catchOverrides".
 */
package garrara.auctionsieve.filter;

import garrara.io.HBProperties;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TrashWordFilter extends Filter
{
  private JCheckBox catchOverridesCheckBox;

  public TrashWordFilter()
  {
    setOn(true);
  }

  public JComponent createUI()
  {
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(5);
    JPanel panel = new JPanel(flowLayout);
    panel.add(new JLabel("Trash Word filter"));

    catchOverridesCheckBox = new JCheckBox("Catch overrides");
    catchOverridesCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        filterChanged();
      }
    });

    panel.add(catchOverridesCheckBox);

    return panel;
  }

  @Override
  public void apply(ArrayList auctions)
  {
    // Do nothing here - this filter takes effect elsewhere.
  }

  public void populate(HBProperties props, String prefix)
  {
  	// Defaults to unchecked when the key is absent.
  	catchOverridesCheckBox.setSelected(props.getProperty(prefix + "catchOverrides", false));
  }

  public void save(HBProperties props, String prefix)
  {
  	props.setProperty(prefix + "catchOverrides", catchOverridesCheckBox.isSelected());
  }

  public boolean getCatchOverrides()
  {
  	// Reads the check box live, so the result follows the user's last click without any save.
  	return catchOverridesCheckBox.isSelected();
  }
}
