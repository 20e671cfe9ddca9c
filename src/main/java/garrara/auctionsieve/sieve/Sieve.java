/*
 * Holds one saved sieve: its name, tags, categories, searches, filters, layout and last ending
 * time, stored in a numbered info file, with catch words, trash words and seen items in sibling
 * files that are opened on first use. A new sieve claims the next prefix from SieveList and writes
 * its info file at once. An existing sieve is rebuilt from its file names by readInfo. Changes are
 * persisted through save, which rewrites the whole info file each time.
 */
package garrara.auctionsieve.sieve;

import garrara.app.Version;
import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.filter.Filter;
import garrara.auctionsieve.filter.FilterFactory;
import garrara.auctionsieve.filter.IgnoreAlreadySeenFilter;
import garrara.auctionsieve.filter.TrashWordFilter;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.io.HBProperties;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class Sieve implements Comparable 
{
	/**
	 * Shared by all sieves, so empty info files get distinct names: first "Unknown 1", then
	 * "Unknown 2".
	 */
	private static int unknownCounter = 1;

	public final SieveFileNames sieveFileNames;
	  
	public String name;
	public String  tags = "";
	public List<String> tagList = new ArrayList<String>();
	public AuctionEndingTime lastEndingTime = AuctionEndingTime.ALL;
	public ArrayList<Category> categories = new ArrayList<Category>();
	public ArrayList<SearchGetter> searchGetters = new ArrayList<SearchGetter>();
	
	public ArrayList<Filter> filters = new ArrayList<Filter>();

	// word lists and seen items, loaded lazily
    private CatchWordDB catchWordDB;
	private TrashWordDB trashWordDB;
	private ItemsAlreadySeen itemsAlreadySeen;
	
	private static final String VERSION_LABEL = "VERSION";
	
	public final SieveLayoutDetails sieveLayoutDetails = new SieveLayoutDetails();
	
	/**
	 * Claims the next numeric prefix and writes the info file immediately, so the sieve exists on
	 * disk. It then opens both word lists, which copyWordLists needs.
	 */
	public Sieve(String name, ArrayList<Category> categories) 
	{
		this.name = name;
		this.categories = categories;
		
		String filenamePrefix = SieveList.getInstance().getNextFilenamePrefix();
		sieveFileNames = new SieveFileNames(filenamePrefix, false);

		filters.add(new TrashWordFilter());
		filters.add(new IgnoreAlreadySeenFilter());
		
		writeInfo();
		
		getCatchWordDB();
		getTrashWordDB();
	}

	/**
	 * The default filters added here survive only on the older line-based or failing read paths,
	 * because the other paths replace the list. Word lists are not opened here.
	 */
	public Sieve(SieveFileNames sieveFileNames) 
	{
		this.sieveFileNames = sieveFileNames;

		filters.add(new TrashWordFilter());
		filters.add(new IgnoreAlreadySeenFilter());
		
		readInfo();
	}

	public void refresh()
	{
		readInfo();
	}
	
	public CatchWordDB getCatchWordDB()
	{
		if (null == catchWordDB) {
			String catchWordsFile = sieveFileNames.getCatchFilePath();
			catchWordDB = new CatchWordDB(catchWordsFile);
		}

		return catchWordDB;
	}

	public TrashWordDB getTrashWordDB()
	{
		if (null == trashWordDB) {
			String trashWordsFile = sieveFileNames.getTrashFilePath();
			trashWordDB = new TrashWordDB(trashWordsFile);
		}

		return trashWordDB;
	}

	public ItemsAlreadySeen getItemsAlreadySeen()
	{
		if (null == itemsAlreadySeen) 
			itemsAlreadySeen = new ItemsAlreadySeen(sieveFileNames.getSeenFilePath());

		return itemsAlreadySeen;
	}

	/**
	 * Uses the fields directly, so this sieve's lists must already be open. The copies are written
	 * straight to this sieve's files.
	 */
	public void copyWordLists(Sieve fromSieve)
	{
		catchWordDB.copyWords(fromSieve.getCatchWordDB());
		catchWordDB.writeOut();

		trashWordDB.copyWords(fromSieve.getTrashWordDB());
		trashWordDB.writeOut();
	}
	
	/**
	 * Compares by reference, and writes the file only when the value really changes.
	 */
	public void setEndingTime(AuctionEndingTime lastEndingTime)
	{
		if(this.lastEndingTime != lastEndingTime) {
			this.lastEndingTime = lastEndingTime;
			this.save();
		}
	}

	/**
	 * Even one empty search getter, such as the one createUnknownSieve adds, makes this true.
	 */
	public boolean isSearchSieve()
	{
		return searchGetters.size() > 0;
	}
	
	public void save()
	{
	    writeInfo();
	}
	
	// core info
	private void readInfo()
	{
	    String infoFileName = sieveFileNames.getInfoFilePath();
		try (BufferedReader infoFile = new BufferedReader(new FileReader(infoFileName)))
		{
			String firstLine = infoFile.readLine();
			// An empty info file produces a placeholder sieve rather than an error.
			if (firstLine == null) {
			    createUnknownSieve();
			    return;
			}

			String categoryLine;
			if(firstLine.startsWith("VERSION")) {
				String versionString = firstLine.substring(VERSION_LABEL.length());
				Version currentVersion = new Version(versionString);
				Version versionWithPropertyWriter = new Version(1, 1, 4, 0);
				if(currentVersion.moreRecentThan(versionWithPropertyWriter)) {
					infoFile.close();
					try (FileInputStream is = new FileInputStream(infoFileName)) {
						readInfoAsProperties(is);
					}
					return;
				}
				
				categoryLine = infoFile.readLine();
			} else categoryLine = firstLine;
			
			categories = Category.getCategories(categoryLine);
			name = infoFile.readLine();

			// An IOException on the ending-time line keeps the earlier value; other exceptions
			// reach the outer handler.
			try {
				lastEndingTime = AuctionEndingTime.get(infoFile.readLine());
			} catch (IOException ie) {
				// allow this to fail silently
			}

			infoFile.close();
		} 
		catch (Exception ioe) 
		{
		    // If no name was read yet, the file path identifies the sieve in the message.
		    if(name == null || name.length() == 0)
		        name = infoFileName;
		    
		    AuctionSieve.showGenericExceptionMessage("loading the sieve <" + name + ">", ioe);
		}
	}
	
	private void createUnknownSieve()
	{
	    name = "Unknown " + unknownCounter;
	    unknownCounter++;
	    
	    sieveLayoutDetails.layoutUnknownSieve();
	    searchGetters = new ArrayList<SearchGetter>();
	    searchGetters.add(new SearchGetter()); // empty search
        filters = new ArrayList<Filter>();
        filters.add(new TrashWordFilter());
        filters.add(new IgnoreAlreadySeenFilter());
	}

	/**
	 * Mirrors writeInfo's keys, and a missing count means no entries. Filters the factory returns
	 * as NULL_FILTER are dropped, and the two standard filters are appended if absent:
	 * filter.count=1 holding only a TrashWordFilter ends as [TrashWordFilter,
	 * IgnoreAlreadySeenFilter].
	 */
	private void readInfoAsProperties(InputStream is) throws IOException
	{
		HBProperties p = new HBProperties();
		p.load(is);
		
		name = p.getProperty("sieveName", "Unknown");
		tags = p.getProperty("menuTags", "");

		sieveLayoutDetails.readFromProperties(p);
		
		categories = Category.getCategories(p.getProperty("categoryList", ""));
		
		String endingTimeString = p.getProperty("lastEndingTime");
		if(endingTimeString != null)
			lastEndingTime = AuctionEndingTime.get(endingTimeString);
		
		final int searchGetterCount = p.getProperty("searchGetter.count", 0);
		searchGetters = new ArrayList<SearchGetter>();
		for(int index = 0; index < searchGetterCount; index++)
		{
			SearchGetter searchGetter = new SearchGetter();
			searchGetter.readFromPropertiesWithPrefix(p, "searchGetter." + index + '.');
			searchGetters.add(searchGetter);
		}
		
		final int filterCount = p.getProperty("filter.count", 0);
		filters = new ArrayList<Filter>();
		boolean hasTrashWordFilter = false;
		boolean hasIgnoreAlreadySeenFilter = false;
		for(int index = 0; index < filterCount; index++)
		{
			Filter filter = FilterFactory.createFilter(p, "filter." + index + '.');
			if(filter != Filter.NULL_FILTER) filters.add(filter);
			if(filter instanceof TrashWordFilter) hasTrashWordFilter = true;
			if(filter instanceof IgnoreAlreadySeenFilter) hasIgnoreAlreadySeenFilter = true;
		}

		if(hasTrashWordFilter == false)
			filters.add(new TrashWordFilter());

		if(hasIgnoreAlreadySeenFilter == false)
			filters.add(new IgnoreAlreadySeenFilter());

	}
	
	private synchronized void writeInfo()
	{
	    String infoFileName = sieveFileNames.getInfoFilePath();
		try 
		{
			HBProperties p = new HBProperties();

			p.setPropertyWithNullCheck("sieveName", name);
			p.setPropertyWithNullCheck("menuTags", tags);

			sieveLayoutDetails.writeToProperties(p);
			p.setPropertyWithNullCheck("categoryList", Category.categoryListToIdList(categories));
			p.setPropertyWithNullCheck("lastEndingTime", lastEndingTime.toString());
			
			p.setProperty("searchGetter.count", searchGetters.size());
			for(int index = 0; index < searchGetters.size(); index++)
			{
				SearchGetter searchGetter = searchGetters.get(index);
				searchGetter.writeToPropertiesWithPrefix(p, "searchGetter." + index + '.');
			}

			p.setProperty("filter.count", filters.size());
			for(int index = 0; index < filters.size(); index++)
			{
				Filter filter = filters.get(index);
				
				String prefix = "filter." + index + '.';
				p.setProperty(prefix + "isOn", filter.isOn());
				// Each filter stores its on flag and class name under filter.N., then its own keys
				// under the same prefix.
				p.setProperty(prefix + "type", filter.getClass().getName());
				
				filter.save(p, prefix);
			}
			
			try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(infoFileName)))
			{
				PrintStream ps = new PrintStream(stream);
				// Must come before store, so the version label is the first line that readInfo checks
				// when choosing the format.
				ps.println(VERSION_LABEL + AuctionSieve.VERSION);
				p.store(stream, "Sieve details for " + name);
				stream.flush();
			}
		}
		catch (IOException ioe) 
		{
		    AuctionSieve.showGenericExceptionMessage("saving your sieve", ioe, "Problem saving <" + name + "> to <" + infoFileName + ">");
		}
	}
	
	public void delete()
	{
		sieveFileNames.deleteAllFiles();
	}

	public void setFilters(ArrayList<Filter> newFilters)
	{
		filters = newFilters;
		save();
	}

	/**
	 * Ties on the case-insensitive name fall back to the case-sensitive name and then to the file
	 * prefix. For example, "Apple" sorts before "apple" because 'A' (65) is less than 'a' (97).
	 */
	public int compareTo(Object otherSieve)
	{
		Sieve os = (Sieve)otherSieve;
		
		int r = name.compareToIgnoreCase(os.name);
		
		if(r == 0)
		{
			// special case where there is a distinction between case
			r = name.compareTo(os.name);
			
			if (0 == r)
				r = sieveFileNames.getFileNamePrefix().compareTo(os.sieveFileNames.getFileNamePrefix());
		}
		
		return r;
	}
	
	public String toString()
	{
		return name;
	}

	/**
	 * True only for a sieve named "New sieve" with exactly one search whose term is empty.
	 */
	public boolean isNewSieveFromCtrlT() {
		if (searchGetters.size() != 1) 
			return false;
		
	    SearchGetter searchGetter = searchGetters.get(0);
	    
		return name.equals("New sieve") && searchGetter.searchTerm.length() == 0;
	}
}
