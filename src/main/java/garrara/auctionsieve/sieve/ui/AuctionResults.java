/*
 * Holds one fetched list of eBay items and builds the views shown to the user: a main list passed
 * through the sieve's filters and grouped under catch-word headings, and per-word lists. The
 * constructor takes four lists from the same items, with and without already-seen items; the two
 * single-word copies are only reordered by resortForSingleWord. getMainFiltered runs applyFilters
 * and then sort. applyFilters sets ignoreSeenFilterBeingApplied, which getWordFiltered reads, so
 * word lists follow the last main filtering.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.filter.Filter;
import garrara.auctionsieve.filter.IgnoreAlreadySeenFilter;
import garrara.auctionsieve.filter.NotCategorisedFilter;
import garrara.auctionsieve.filter.TrashWordFilter;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.auctionsieve.sieve.Sieve;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AuctionResults {
	
	private Sieve sieve;
	
	/**
	 * Used by the tie-break comparator; 1 falls into the title default, so items under one heading
	 * start in title order.
	 */
	private int columnIndexToSortOn=1; 
	/**
	 * Read by ebayItemComparator on every compare; resort changes it together with the column.
	 */
	public boolean ascending=true;
	
	private List<String> trashWords;
	private List<CatchWord> catchWords;
	
	private ArrayList<EbayItem> allAuctions;
	private ArrayList<EbayItem> allAuctionsSortedForSingleWord;
	private ArrayList<EbayItem> allAuctionsMinusSeen;
	private ArrayList<EbayItem> allAuctionsSortedForSingleWordMinusSeen;
	public boolean ignoreSeenFilterBeingApplied;
	
	/**
	 * Replaced, not appended, each time a trash filter runs; holds the items removed by trash
	 * words in that run.
	 */
	public ArrayList<EbayItem> trashedAuctions = new ArrayList<EbayItem>();
	/**
	 * Number of heading entries, THE_REST included, placed in the last sort result.
	 */
	public int catchWordHeadingCount;
	
	public AuctionResults(Sieve sieve, ArrayList<EbayItem> allAuctions) {
		this.sieve = sieve;
		trashWords = sieve.getTrashWordDB().trashWords;
		catchWords = sieve.getCatchWordDB().catchWords;
		this.allAuctions = allAuctions;
		// The copies are made before removeAlreadySeen, so allAuctions keeps every item while the
		// minus-seen list shrinks in place.
		allAuctionsMinusSeen = new ArrayList<EbayItem>(allAuctions);
		allAuctionsSortedForSingleWord = new ArrayList<EbayItem>(allAuctions);
		sieve.getItemsAlreadySeen().removeAlreadySeen(allAuctionsMinusSeen);
		allAuctionsSortedForSingleWordMinusSeen = new ArrayList<EbayItem>(allAuctionsMinusSeen);
	}
	
	/**
	 * Marks every fetched item as seen, including ones the filters dropped; the lists built in the
	 * constructor keep their contents.
	 */
	public void addToAlreadySeen() {
		sieve.getItemsAlreadySeen().addToAlreadySeen(allAuctions);
	}
	
	/**
	 * The returned list mixes CatchWord heading entries with EbayItem entries (see sort).
	 */
	public ArrayList getMainFiltered() {
		return sort(applyFilters());
	}

	private ArrayList<EbayItem> applyFilters() {
		
		ArrayList<EbayItem> results = null;
		
		//First call any ignore already seen filter so the other projections get results excluding seen items 
		Iterator filterIter = sieve.filters.iterator();
		// Reset on each call so getWordFiltered follows the filter's current on/off state.
		ignoreSeenFilterBeingApplied = false;
		while(filterIter.hasNext()) {
			Filter filter = (Filter) filterIter.next();
			if(filter instanceof IgnoreAlreadySeenFilter && filter.isOn()) {
				results = new ArrayList<EbayItem>(allAuctionsMinusSeen);
				ignoreSeenFilterBeingApplied = true;
			}
		}
		
		if(results == null) {
			//just copy all
			results = new ArrayList<EbayItem>(allAuctions);
		}
		
		// Each pass needs a fresh iterator; the trash pass runs before any other filter sees
		// results.
		filterIter = sieve.filters.iterator();
		
		//trash first
		while(filterIter.hasNext()) {
			Filter filter = (Filter) filterIter.next();
			if(filter instanceof TrashWordFilter && filter.isOn()) {
				makeSureNoTrash(results, (TrashWordFilter) filter);
			}
		}
		
		//then any others
		filterIter = sieve.filters.iterator();
		while(filterIter.hasNext()) {
			Filter filter = (Filter) filterIter.next();
			// Every filter that is on and valid runs here, including those handled above; any
			// return value is ignored, so only changes made to results itself count.
			if(filter.isOn() && filter.isValid()) {
				filter.apply(results);
			}
		}
		
		return results;
	}

	public int getAuctionsSeenBeforeCount() {
		// For example, 50 fetched items with 42 unseen gives 8.
		return allAuctions.size() - allAuctionsMinusSeen.size();
	}

	public int getAllAuctionsSize() {
		return allAuctions.size();
	}

	/**
	 * Stores the column and direction for the tie-break, then filters and groups again from
	 * scratch.
	 */
	public ArrayList resort(int columnIndexToSortOn, boolean ascending) {
		this.columnIndexToSortOn = columnIndexToSortOn;
		this.ascending = ascending;
		return getMainFiltered();
	}
	
	/**
	 * Leaves the stored fields alone; both word-lookup lists are reordered in place, and
	 * getWordFiltered returns items in this order.
	 */
	public void resortForSingleWord(int columnIndexToSortOn, boolean ascending) {
		Comparator comparator = createEbayItemComparator(columnIndexToSortOn, ascending);
		Collections.sort(allAuctionsSortedForSingleWord, comparator);
		Collections.sort(allAuctionsSortedForSingleWordMinusSeen, comparator);
	}

	// columns: 0 image, 3 price, 4 bids, 5 ending time, anything else title
	Comparator<EbayItem> ebayItemComparator = new Comparator<EbayItem>() {
			// Descending order is made by swapping the arguments; the image comparison also
			// receives the flag.
			public int compare(EbayItem item1, EbayItem item2) {
				if(!ascending) {
					EbayItem tmp = item1;
					item1 = item2;
					item2 = tmp;
				}
				switch(columnIndexToSortOn) {
				case 0:
					return item1.compareImageTo(item2, ascending);
				case 3:
					return item1.comparePriceTo(item2);
				case 4:
					return item1.compareBidsTo(item2);
				case 5:
					return item1.compareEndingTimeTo(item2);
				default:
					return item1.compareTitleTo(item2);
				}
			}
	};
	
	/**
	 * Orders items like ebayItemComparator, but uses the given column and direction instead of the
	 * fields.
	 */
	private Comparator<EbayItem> createEbayItemComparator(final int columnIndexToSortOn1,
			final boolean ascending1) {
		return new Comparator<EbayItem>() {
			public int compare(EbayItem item1, EbayItem item2) {
				if(!ascending1) {
					EbayItem tmp = item1;
					item1 = item2;
					item2 = tmp;
				}
				switch(columnIndexToSortOn1) {
				case 0:
					return item1.compareImageTo(item2, ascending1);
				case 3:
					return item1.comparePriceTo(item2);
				case 4:
					return item1.compareBidsTo(item2);
				case 5:
					return item1.compareEndingTimeTo(item2);
				default:
					return item1.compareTitleTo(item2);
				}
			}
		};
	}
	
	private void makeSureNoTrash(ArrayList<EbayItem> auctionResults, TrashWordFilter filter) {
		filterOutTrash(auctionResults, filter); 
	}

	/**
	 * No trash or other filters apply here, only the seen/unseen choice made by the last
	 * applyFilters.
	 */
	public ArrayList<EbayItem> getWordFiltered(String word) {
		ArrayList<EbayItem> results = new ArrayList<EbayItem>();
		Iterator iter = allAuctionsSortedForSingleWord.iterator();
		if(ignoreSeenFilterBeingApplied) {
			iter = allAuctionsSortedForSingleWordMinusSeen.iterator();
		}
		while(iter.hasNext()) {
			EbayItem item = (EbayItem) iter.next();
			if(item.titleContains(word)) {
				results.add(item); // they get added in the order already sorted in allAuctions
			}	
		}
		return results;
	}


	private void filterOutTrash(ArrayList<EbayItem> ebayItemList, TrashWordFilter filter) {
		// With catch overrides on, an item matching a trash word is kept if its title also has any
		// catch word.
		boolean letSomeThroughCatch = filter.getCatchOverrides();
		ArrayList<EbayItem> trashedAuctions1 = new ArrayList<EbayItem>();
		
		// An item is removed at the first trash word it matches, so it appears once in
		// trashedAuctions; for example, with words "broken" then "spares", a title containing both
		// is removed on "broken".
		for(String trash : trashWords) {
			int trashCount = 0;
			Iterator iter = ebayItemList.iterator();
			while(iter.hasNext()) {
				EbayItem item = (EbayItem) iter.next(); 
				if(item.titleContains(trash)) {
					if(! letSomeThroughCatch || !itemTitleHasCatchword(item)) {
						trashCount++;
						// Iterator.remove deletes during the scan without a
						// ConcurrentModificationException.
						iter.remove();
						trashedAuctions1.add(item);
					}
				}
			}
		}
		trashedAuctions = trashedAuctions1;
	}


	/**
	 * Returns true at the first catch word found in the title; an empty catch-word list gives
	 * false.
	 */
	private boolean itemTitleHasCatchword(EbayItem item) {
		for(CatchWord catchword : catchWords) {
			if(item.titleContains(catchword.word)) {
			 	return true;
			}
		}
		return false;
	}
	
	/**
	 * Each item gets the index of its heaviest matching catch word, or 9999 if none matches, and
	 * items are ordered by that index and then by ebayItemComparator. For example, with catch
	 * words [a weight 2, b weight 5] and both in a title, position is 1 under heading b. Equal
	 * weights keep the earlier index because the test is strictly greater. A weight of 0 or less
	 * never wins, so such matches count as uncategorised.
	 */
	private ArrayList sort(ArrayList<EbayItem> ebayItemList) {
		//sort in catchword position order, items without a catchword go to the end 
		final HashMap ebayItemSortPositionMap = new HashMap();
		HashMap itemCatchWordMap = new HashMap();
		for(EbayItem item : ebayItemList) {
			CatchWord correctlyWeightedCatchWord = null;
			int sortPosition = 9999;
			int bestWeightSoFar = 0;
			for(int i = 0; i < catchWords.size(); i++) {
				CatchWord catchWord = catchWords.get(i);
				if(item.titleContains(catchWord.word) && catchWord.weight.value > bestWeightSoFar) {
					bestWeightSoFar = catchWord.weight.value;
					correctlyWeightedCatchWord = catchWord;
					sortPosition = i;
				}
			}
			itemCatchWordMap.put(item, correctlyWeightedCatchWord);
			ebayItemSortPositionMap.put(item, new Integer(sortPosition));
		}

		Collections.sort(ebayItemList, new Comparator<EbayItem>() {
				public int compare(EbayItem item1, EbayItem item2) {
					int position1 = ((Integer) ebayItemSortPositionMap.get(item1)).intValue(); 
					int position2 = ((Integer) ebayItemSortPositionMap.get(item2)).intValue();
					int res = (new Integer(position1)).compareTo(new Integer(position2));
					if(res == 0) {
						return ebayItemComparator.compare(item1, item2);
					} else {
						return res;
					}
				}
			});

		// Only the first NotCategorisedFilter is read; without one both flags stay false and every
		// group is kept.
		boolean notCategorised = false;
		boolean showCategorised = false;
		// read the not-categorised filter's settings
		Iterator filterIter = sieve.filters.iterator();
		while(filterIter.hasNext()) {
			Filter filter = (Filter) filterIter.next();
			if(filter instanceof NotCategorisedFilter) {
				NotCategorisedFilter filter1 = (NotCategorisedFilter) filter;
				notCategorised = filter1.isOn();
				showCategorised = filter1.hasBeenCategorisedIsSelected();
				break;
			}
		}
		
		
		ArrayList finalResults = new ArrayList();
		CatchWord prevCatchWord = null;
		catchWordHeadingCount = 0;
		// Sorting by position makes each catch word's items adjacent, so a heading is added only
		// when the catch word changes, and unmatched items end up together under THE_REST.
		for(EbayItem item : ebayItemList) {
			CatchWord itemCatchWord = (CatchWord) itemCatchWordMap.get(item);
			if(itemCatchWord != prevCatchWord) {
				if(itemCatchWord == null) {
					// With "Has" selected, the list built so far (caught items only) is returned
					// before THE_REST; otherwise the caught items are dropped and only THE_REST
					// with its items remains.
					if(notCategorised) {
						if(showCategorised) {
							return finalResults;
						} else {
							finalResults.clear();
							catchWordHeadingCount = 0;
						}
					}
					finalResults.add(CatchWord.THE_REST);
				} else {
					finalResults.add(itemCatchWord);
				}
				catchWordHeadingCount++;
				prevCatchWord = itemCatchWord;
			}
			finalResults.add(item);
		}
		// "Has" ends here with no Catch Word only when none was caught, "Has not" with one only when every one was
		if(notCategorised && showCategorised == (prevCatchWord == null)) {
			// An empty input also ends with no catch word, so with "Has" selected it returns an
			// empty list.
			finalResults.clear();
			catchWordHeadingCount = 0;
		}
		
		return finalResults;
	}
}
