/*
 * Remembers the ids of the auctions a sieve has already shown, in a file holding one id per line.
 * The file is created empty if it is missing; newly seen ids are appended to it.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ItemsAlreadySeen
{
	private final String seenFileName;
	private final HashSet<String> seenIds = new HashSet<String>();

	public ItemsAlreadySeen(String fileName)
	{
		seenFileName = fileName;
		initialise();
	}

	/**
	 * Removes from the list, in place, the items seen before.
	 */
	public synchronized void removeAlreadySeen(ArrayList<EbayItem> items)
	{
		for (Iterator<EbayItem> iter = items.iterator(); iter.hasNext();)
			if (seenIds.contains(iter.next().id))
				iter.remove();
	}

	public synchronized void addToAlreadySeen(ArrayList<EbayItem> items)
	{
		try
		{
			BufferedWriter seenFileWriter = new BufferedWriter(new FileWriter(seenFileName, true));
			for (EbayItem item : items) {
				if (seenIds.add(item.id)) {
					seenFileWriter.write(item.id);
					seenFileWriter.newLine();
				}
			}
			seenFileWriter.flush();
			seenFileWriter.close();
		}
		catch (IOException ioe)
		{
			AuctionSieve.showGenericExceptionMessage("saving the auctions already seen", ioe, "Problem saving " + seenFileName);
		}
	}

	private void initialise()
	{
		File seenFile = new File(seenFileName);
		try
		{
			if (!seenFile.exists()) {
				seenFile.createNewFile();
			}

			BufferedReader seenFileReader = new BufferedReader(new FileReader(seenFileName));
			String id;
			while ((id = seenFileReader.readLine()) != null)
				seenIds.add(id);
			seenFileReader.close();
		}
		catch (IOException ioe)
		{
			AuctionSieve.showGenericExceptionMessage("creating the auctions already seen file", ioe, "Problem saving " + seenFileName);
		}
	}
}
