/*
 * Keeps a process-wide, name-sorted list of every sieve found as an info file in the storage
 * directory. It also hands out the next numeric file prefix for new sieves. Callers must report
 * additions, deletions and renames so the list stays current and sorted.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieveOptions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class SieveList 
{
	private static SieveList instance = null;
	/**
	 * Created lazily; building the single instance loads every sieve from disk.
	 */
	public static synchronized SieveList getInstance()
	{
		if(instance == null) instance = new SieveList();
		return instance;
	}

	// instance vars
	private ArrayList<Sieve> sieves; // sorted list

	private SieveList() 
	{
		load();
	}
	
	private void load()
	{		
		String[] infoFiles = getSieveInfoFilenames();

		sieves = new ArrayList<Sieve>();
		for (int i = 0; i < infoFiles.length; i++) {
			String infoFileName = infoFiles[i];
			SieveFileNames sieveFileNames = new SieveFileNames(infoFileName, true);
			Sieve sieve = new Sieve(sieveFileNames);
			// Sieves whose name remained null after loading are skipped.
			if(sieve.name != null)
			    addSieve(sieve);
		}

		sortNames();
	}
 
 
	public static String[] getSieveInfoFilenames() {
		File sieveStorageDir = new File(AuctionSieveOptions.instance.sieveStorageDir);
		
		String[] result = sieveStorageDir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(SieveFileNames.infoSuffix);
			}
		});
		
		return result;
	}

	private void addSieve(Sieve sieve)
	{
		sieves.add(sieve);
	}
	
	private void sortNames()
	{
		Collections.sort(sieves);
	}
	
	public void newSieveCreated(Sieve newSieve)
	{
		addSieve(newSieve);
		sortNames();
	}
	
	public void sieveDeleted(Sieve deletedSieve)
	{
		// Removal keeps the remaining order, so no re-sort is needed.
		sieves.remove(deletedSieve);
	}

	public void sieveNameChanged()
	{
		sortNames();
	}
	
	public Sieve getSieve(String sieveName)
	{
		for (Sieve sieve : sieves) 
			if (sieve.name.equals(sieveName)) {
				// Re-reads the first sieve with an exactly matching name before returning it; null
				// if none matches.
				sieve.refresh();
				return sieve;
			}

		return null;
	}

	public Sieve getSieveFromFileName(String fileNamePrefix)
	{
		for (Sieve sieve : sieves) 
			if (sieve.sieveFileNames.getFileNamePrefix().equals(fileNamePrefix)) {
				sieve.refresh();
				return sieve;
			}

		return null;
	}
	
	// Next prefix is one more than the highest numeric prefix in use
	public String getNextFilenamePrefix()
	{		
		String[] infoFiles = getSieveInfoFilenames();

		// With "3.info.sieve", "10.info.sieve" and "old.info.sieve", "old" is skipped and the
		// maximum 10 gives "11". An empty directory gives "1".
		int count = 0;
		for (int index = 0; index < infoFiles.length; index++) {
			String infoFileName = infoFiles[index];
			SieveFileNames sieveFileNames = new SieveFileNames(infoFileName, true);
			int value;
			try {
				value = Integer.parseInt(sieveFileNames.getFileNamePrefix());
			} 
			catch (NumberFormatException nfe) 
			{
				// Ignore files that don't parse as a number;
				continue;
			}

			if (value > count) count = value;
		}

		count += 1;
		
		return Integer.toString(count);
	}

	public Collection<Sieve> getSieves() {
		// Returns the live list itself.
		return sieves;
	}

}
