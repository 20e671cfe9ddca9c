/*
 * "Manage Sieves...": lists every sieve in SieveList and returns the one the user picks to open,
 * with Ok or a double-click. Cancel, closing the window or Ok with nothing selected returns null.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class SelectSieveDialog
{
	final static Object[] optionNames = { "Ok", "Cancel" };

	final JPanel mainPanel;

	final JList<Sieve> sieveJList;

	public SelectSieveDialog()
	{
		sieveJList = new JList<Sieve>(SieveList.getInstance().getSieves().toArray(new Sieve[0]));
		sieveJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sieveJList.setVisibleRowCount(15);
		// A double-click answers the option pane as Ok would.
		sieveJList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(final MouseEvent event)
			{
				if (event.getClickCount() == 2 && sieveJList.getSelectedValue() != null)
				{
					final JOptionPane optionPane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, sieveJList);
					optionPane.setValue(optionNames[0]);
				}
			}
		});

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(new JLabel("Choose a sieve to open:"), BorderLayout.NORTH);
		mainPanel.add(new JScrollPane(sieveJList), BorderLayout.CENTER);
	}

	public Sieve showAndGetSieve()
	{
		final int option = JOptionPane.showOptionDialog(AuctionSieve.ui, mainPanel, "Manage Sieves", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);

		if (option != JOptionPane.OK_OPTION)
			return null;

		return sieveJList.getSelectedValue();
	}
}
