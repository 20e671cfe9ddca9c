/*
 * Fills the Sieves menu from SieveList. Each sieve's tags (the comma-separated Sieve.tags string)
 * put it in one submenu per tag, submenus sorted by tag; untagged sieves follow at the top level.
 * Choosing an item opens its sieve.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuTags
{
	public void createMenu(final JMenu sievesMenu)
	{
		final Map<String, JMenu> tagMenus = new TreeMap<String, JMenu>(String.CASE_INSENSITIVE_ORDER);
		final ArrayList<Sieve> untagged = new ArrayList<Sieve>();

		// SieveList is sorted by name, so the items in each menu are too.
		for (final Sieve sieve : SieveList.getInstance().getSieves())
		{
			boolean tagged = false;
			for (String tag : sieve.tags.split(","))
			{
				tag = tag.trim();
				if (tag.length() == 0)
					continue;

				JMenu tagMenu = tagMenus.get(tag);
				if (tagMenu == null)
				{
					tagMenu = new JMenu(tag);
					tagMenus.put(tag, tagMenu);
				}
				tagMenu.add(createItem(sieve));
				tagged = true;
			}

			if (!tagged)
				untagged.add(sieve);
		}

		for (final JMenu tagMenu : tagMenus.values())
			sievesMenu.add(tagMenu);

		if (tagMenus.size() > 0 && untagged.size() > 0)
			sievesMenu.addSeparator();

		for (final Sieve sieve : untagged)
			sievesMenu.add(createItem(sieve));

		if (sievesMenu.getItemCount() == 0)
		{
			final JMenuItem noSievesItem = new JMenuItem("No sieves yet");
			noSievesItem.setEnabled(false);
			sievesMenu.add(noSievesItem);
		}
	}

	private JMenuItem createItem(final Sieve sieve)
	{
		final JMenuItem item = new JMenuItem(sieve.name);
		item.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent event)
			{
				AuctionSieve.ui.openSieve(sieve);
			}
		});
		return item;
	}
}
