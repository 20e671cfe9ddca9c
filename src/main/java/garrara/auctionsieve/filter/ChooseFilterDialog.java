/*
 * The "Add filter..." chooser. It lists the filter types in FilterFactory.filterClasses by their
 * static getName, shows the selected type's getDescription below, and on Ok returns a new,
 * switched-on filter of that type. Cancel, or no selection, returns null.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieve;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ChooseFilterDialog
{
	final static Object[] optionNames = { "Ok", "Cancel" };

	public Filter show()
	{
		try
		{
			final Class[] classes = FilterFactory.filterClasses;
			String[] names = new String[classes.length];
			final String[] descriptions = new String[classes.length];
			for (int i = 0; i < classes.length; i++)
			{
				// Class.getName would give the class name; the filters hide a static getName instead.
				names[i] = (String) classes[i].getMethod("getName").invoke(null);
				descriptions[i] = "Show auctions where " + classes[i].getMethod("getDescription").invoke(null);
			}

			final JTextArea descriptionArea = new JTextArea(4, 30);
			descriptionArea.setLineWrap(true);
			descriptionArea.setWrapStyleWord(true);
			descriptionArea.setEditable(false);
			descriptionArea.setOpaque(false);

			final JList filterList = new JList(names);
			filterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			filterList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e) {
					int index = filterList.getSelectedIndex();
					descriptionArea.setText(index < 0 ? "" : descriptions[index]);
				}
			});
			filterList.setSelectedIndex(0);

			JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
			mainPanel.add(new JScrollPane(filterList), BorderLayout.CENTER);
			mainPanel.add(descriptionArea, BorderLayout.SOUTH);

			int selectedValue = JOptionPane.showOptionDialog(AuctionSieve.ui, mainPanel, "Add filter", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);
			int index = filterList.getSelectedIndex();
			if (selectedValue != JOptionPane.OK_OPTION || index < 0)
				return null;

			Filter filter = (Filter) classes[index].getDeclaredConstructor().newInstance();
			// New filters would otherwise start off; no change listener is attached yet.
			filter.setOn(true);
			return filter;
		}
		catch (ReflectiveOperationException e)
		{
			AuctionSieve.showGenericExceptionMessage("adding a filter", e);
			return null;
		}
	}
}
