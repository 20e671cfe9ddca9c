/*
 * Holds one sieve's table sort state, its sieve-options visibility and its panel sizes. The
 * defaults are taken from the global options when an object is created. writeToProperties and
 * readFromProperties use the same key names, so a saved sieve reopens with the same layout. Keys
 * missing from an older file fall back to the defaults.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.io.HBProperties;

public class SieveLayoutDetails {

	/**
	 * Field initialisers read the global options at construction, so each sieve starts from
	 * whatever those options hold at that moment.
	 */
	public int filteredResultsSortedColumnIndex = AuctionSieveOptions.instance.filteredResultsSortedColumnIndex;
	public boolean filteredResultsSortedAscending = AuctionSieveOptions.instance.filteredResultsSortedAscending;
	public int singleWordResultsSortedColumnIndex = AuctionSieveOptions.instance.singleWordResultsSortedColumnIndex;
	public boolean singleWordResultsSortedAscending = AuctionSieveOptions.instance.singleWordResultsSortedAscending;
	
	public boolean showSieveOptions = AuctionSieveOptions.instance.showSieveOptions;
	public int sieveOptionsPanelHeight = 100;
	public int resultsManipulationPanelWidth = AuctionSieveOptions.instance.mainAndWordPaneDividerLocation;
	public int filterPanelHeight = AuctionSieveOptions.instance.leftPaneDividerLocation;
	public int catchWordsPanelHeight = AuctionSieveOptions.instance.catchAndTrashPaneDividerLocation;
	public int mainResultsPanelHeight = AuctionSieveOptions.instance.mainAndSingleWordPaneDividerLocation;

	/**
	 * Leaves showSieveOptions and all panel sizes unchanged.
	 */
	void layoutUnknownSieve() {
		// resets the sort state to the global defaults
		filteredResultsSortedColumnIndex = AuctionSieveOptions.instance.filteredResultsSortedColumnIndex;
		filteredResultsSortedAscending = AuctionSieveOptions.instance.filteredResultsSortedAscending;
		singleWordResultsSortedColumnIndex = AuctionSieveOptions.instance.singleWordResultsSortedColumnIndex;
		singleWordResultsSortedAscending = AuctionSieveOptions.instance.singleWordResultsSortedAscending;    

	}

	void readFromProperties(HBProperties p) {
		// The four sort fields fall back to the global options when their key is missing.
		filteredResultsSortedColumnIndex = p.getProperty("filteredResultsSortedColumnIndex", AuctionSieveOptions.instance.filteredResultsSortedColumnIndex);
		filteredResultsSortedAscending = p.getProperty("filteredResultsSortedAscending", AuctionSieveOptions.instance.filteredResultsSortedAscending);
		singleWordResultsSortedColumnIndex = p.getProperty("singleWordResultsSortedColumnIndex", AuctionSieveOptions.instance.singleWordResultsSortedColumnIndex);
		singleWordResultsSortedAscending = p.getProperty("singleWordResultsSortedAscending", AuctionSieveOptions.instance.singleWordResultsSortedAscending);
		
		// The panel fields fall back to their current values instead, which on a fresh object
		// means the construction defaults, such as 100 for the options panel height.
		showSieveOptions = p.getProperty("showSieveOptions", showSieveOptions);
		sieveOptionsPanelHeight = p.getProperty("sieveOptionsPanelHeight", sieveOptionsPanelHeight);
		resultsManipulationPanelWidth = p.getProperty("resultsManipulationPanelWidth", resultsManipulationPanelWidth);
		filterPanelHeight = p.getProperty("filterPanelHeight", filterPanelHeight);
		catchWordsPanelHeight = p.getProperty("catchWordsPanelHeight", catchWordsPanelHeight);
		mainResultsPanelHeight = p.getProperty("mainResultsPanelHeight", mainResultsPanelHeight);
	}

	void writeToProperties(HBProperties p) {
		p.setProperty("filteredResultsSortedColumnIndex", filteredResultsSortedColumnIndex);
		p.setProperty("filteredResultsSortedAscending", filteredResultsSortedAscending);
		p.setProperty("singleWordResultsSortedColumnIndex", singleWordResultsSortedColumnIndex);
		p.setProperty("singleWordResultsSortedAscending", singleWordResultsSortedAscending);
		
		p.setProperty("showSieveOptions", showSieveOptions);
		p.setProperty("sieveOptionsPanelHeight", sieveOptionsPanelHeight);
		p.setProperty("resultsManipulationPanelWidth", resultsManipulationPanelWidth);
		p.setProperty("filterPanelHeight", filterPanelHeight);
		p.setProperty("catchWordsPanelHeight", catchWordsPanelHeight);
		p.setProperty("mainResultsPanelHeight", mainResultsPanelHeight);
	}

}
