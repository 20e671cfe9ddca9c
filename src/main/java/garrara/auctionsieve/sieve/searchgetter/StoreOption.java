/*
 * Defines a fixed set of store-listing choices, each pairing a display label with a URL code. The
 * "insif" choices also carry the value "1" for the LH_IncludeSIF parameter. getValue maps a label
 * back to its option by scanning allStoreOptions, which holds the four selectable choices.
 */
package garrara.auctionsieve.sieve.searchgetter;

public class StoreOption {

	/**
	 * toString returns this label, so a list showing these options displays it.
	 */
	final public String displayString;
	final public String urlCode;
	
	public final String extraParameterName = "LH_IncludeSIF";
	public String extraParameterValue = "";
	
	private StoreOption(String displayString, String urlCode, String extraParameterValue) {
		this.displayString = displayString;
		this.urlCode = urlCode;
		this.extraParameterValue = extraParameterValue;
	}

	public String toString() {
		return displayString;
	}
	
	public boolean usesExtraParameter() {
		return extraParameterValue != "";
	}
	
	public static final StoreOption CLASSIFIED = new StoreOption("Classified ads", "classified", "");
	public static final StoreOption SALE = new StoreOption("Sale items", "pifs", "");
	public static final StoreOption ALL_ITEMS = new StoreOption("All items", "insif", "1");
	public static final StoreOption AUCTIONS = new StoreOption("Auction", "insif", "1");
	public static final StoreOption BINS = new StoreOption("Buy It Now", "insif", "1");
	public static final StoreOption AUCTION_AND_BINS = new StoreOption("Auction with a BIN", "insif", "1");
	/**
	 * This order is the scan order in getValue; SALE and ALL_ITEMS are not in it, so getValue can
	 * never return SALE.
	 */
	public static final StoreOption[] allStoreOptions =
		{AUCTIONS, BINS, AUCTION_AND_BINS, CLASSIFIED};
	
	/**
	 * Labels must match exactly; any other label, including null or "Sale items", yields
	 * ALL_ITEMS.
	 */
	public static StoreOption getValue(String selectedItem) {
		for(int i = 0; i < allStoreOptions.length; i++) {
			StoreOption storeOption = allStoreOptions[i]; 
			if(storeOption.displayString.equals(selectedItem))
				return storeOption;
		}
		return ALL_ITEMS;
	}
}
