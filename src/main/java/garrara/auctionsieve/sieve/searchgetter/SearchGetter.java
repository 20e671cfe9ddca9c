/*
 * Builds eBay search URLs from a saved search's settings and stores those settings in properties.
 * `calculateTheURLPrefix` must run first: it records the ending time and assembles a query string
 * that ends with an empty sorecordstoskip value, and `getURL` completes it with a record offset.
 * `getForwardingHandler` returns a rewriter that adds paging, sort, location, seller, store-type
 * and condition parameters to a forwarded URL. It shares the same helper methods and the live
 * field values. The read and write methods keep each field under a key prefix supplied by the
 * caller.
 */
package garrara.auctionsieve.sieve.searchgetter;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.Country;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.ebay.EbayUrl;
import garrara.auctionsieve.ebay.PreferredLocationList;
import garrara.auctionsieve.net.ForwardingHandler;
import garrara.auctionsieve.sieve.Getter;
import garrara.io.HBProperties;
import garrara.util.NetUtils;
import garrara.util.StringUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SearchGetter implements Getter {
    /**
     * These labels are what gets stored as searchTermType. Their positions map to search_option
     * codes 1, 2 and 3 through `getSearchTermType`.
     */
    public static final String[] searchTermTypes = new String[] {
        "All of these words",
        "Any of these words",
        "Exact phrase"
    };
    /**
     * Index 0, "Exclude", is the default. `addSellerExclusionStuff` treats any other stored value
     * as include.
     */
    public static final String[] sellerExclusionTypes = new String[] {
        "Exclude",
        "Include",
    };
    
    public String searchTerm = "";
    public String searchTermType = searchTermTypes[0];
    public boolean includeDescription;
    public String excludeWords = "";
    public String sellerExclusionOption = sellerExclusionTypes[0];
    public String sellerExclusionIds = "";
    public EbaySite ebaySite = EbaySite.defaultEbaySite;
    public StoreOption storeOption = StoreOption.ALL_ITEMS;
    public ArrayList<Category> categories = new ArrayList<Category>();
    public String minPrice = "";
    public String maxPrice = "";
    public boolean onlyPayPal;
    public boolean quantityGreaterThanOne;
    public boolean saleItems;
    public boolean freeShipping;
    /**
     * Set only by a successful `calculateTheURLPrefix`, which therefore has to run before
     * `getURL`.
     */
    private String urlPrefix;
    public final SearchOptionLocation searchOptionLocation = new SearchOptionLocation();
    /**
     * The ending time from the last `calculateTheURLPrefix` call. Both sort helpers read it,
     * including the one the forwarding handler calls.
     */
    private AuctionEndingTime currentAuctionEndingTimeBeingUsed;
    public ConditionOptions conditionOptions = new ConditionOptions();
    
    /**
     * Compares the stored label with the known labels. The first label and any unknown one both
     * give 1.
     */
    public int getSearchTermType() {
        if (searchTermType.equals(searchTermTypes[1])) {
            return 2;
        }
        if (searchTermType.equals(searchTermTypes[2])) {
            return 3;
        }
        return 1;
    }
    
    /**
     * "Any" turns "red car" into "(red, car)", and "Exact phrase" turns it into "\"red car\"".
     * When excludeWords is "blue green", " -blue -green" is appended to either form.
     */
    public String getFullSearchTerm() {
        String allWords = searchTerm;
        if (getSearchTermType() == 2) {
            // StringTokenizer skips runs of spaces, so no empty tokens reach the list.
            StringTokenizer tokenizer = new StringTokenizer(searchTerm, " ");
            StringBuilder builder = new StringBuilder();
            builder.append('(');
            boolean first = true;
            while (tokenizer.hasMoreTokens()) {
                if (first) {
                    first = false;
                } else {
                    builder.append(", ");
                }
                builder.append(tokenizer.nextToken());
            }
            builder.append(')');
            allWords = builder.toString();
        } else if (getSearchTermType() == 3) {
            allWords = '"' + searchTerm + '"';
        }
        // Exclude words made only of whitespace are dropped entirely.
        if (excludeWords.trim().length() == 0) {
            return allWords;
        }
        return allWords + formatExcludeWords();
    }
    
    public String getExcludeWords() {
        return excludeWords;
    }
    
    public void setExcludeWords(String excludeWords) {
        this.excludeWords = excludeWords;
    }
    
    /**
     * Every space becomes " -" and a leading " -" is added, so "blue green" becomes " -blue
     * -green". Repeated spaces are each replaced in the same way.
     */
    private String formatExcludeWords() {
        StringBuilder builder = new StringBuilder();
        builder.append(" -");
        for (int i = 0; i < excludeWords.length(); i++) {
            char c = excludeWords.charAt(i);
            if (c == ' ') {
                builder.append(" -");
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public void calculateTheURLPrefix(AuctionEndingTime endingTime) {
        currentAuctionEndingTimeBeingUsed = endingTime;
        // Gives the catch block a URL to print even if building the real one throws straight away.
        EbayUrl url = new EbayUrl("");
        try 
        {
            url = new EbayUrl(ebaySite.getSearchString() + "exclude=");
            url.setParameter("ht", "1");
            addSortingStuff(url);
            addRequiredStuff(url);
            addOptionalStuff(url);
            addCondition(url);
            for (Category category : categories) {
                url.setParameter("sacategory", category.id);
            }
            addAvailability(url);
            // Encoding here also covers the quotes, parentheses and minus signs that
            // `getFullSearchTerm` adds.
            url.setParameter("satitle", NetUtils.urlEncode(getFullSearchTerm()));
            addSellerExclusionStuff(url);
            url.setParameter("frpp", "50");
            // `getURL` appends the offset directly to urlPrefix, so it fills this value only if
            // the URL string ends with this parameter.
            url.setParameter("sorecordstoskip", "");
            urlPrefix = url.getUrlString();
        } catch (Throwable e) {
            AuctionSieve.showGenericExceptionMessage("Got error encoding string <" + url.getUrlString() + ">", e, "Only managed to do <" + url.getUrlString() + ">");
        }
    }

    /**
     * search_option carries the code 1, 2 or 3 from `getSearchTermType`.
     */
    private void addRequiredStuff(EbayUrl url) {
        url.setParameter("fobfmt", "1");
        url.setParameter("saobfmts", storeOption.urlCode);
        if (storeOption.usesExtraParameter()) {
            url.setParameter(storeOption.extraParameterName, storeOption.extraParameterValue);
        }
        url.setParameter("from", "R7");
        url.setParameter("search_option", getSearchTermType() + "");
    }

    /**
     * NEW_TODAY sets both property and order to 2. Other windows set only property 1 and leave the
     * order unset.
     */
    private void addSortingStuff(EbayUrl url) {
        if (currentAuctionEndingTimeBeingUsed == AuctionEndingTime.NEW_TODAY) {
            url.setParameter("sosortproperty", "2");
            url.setParameter("sosortorder", "2");
        } else {
            url.setParameter("sosortproperty", "1");
        }            
    }
    
    /**
     * The same choice under the fsop/fsoo names the forwarding handler writes; unlike
     * `addSortingStuff`, both values are always set.
     */
    private void addNewSortingStuff(EbayUrl url) {
        if (currentAuctionEndingTimeBeingUsed == AuctionEndingTime.NEW_TODAY) {
            url.setParameter("fsop", "2");
            url.setParameter("fsoo", "2");
        } else {
            url.setParameter("fsop", "1");
            url.setParameter("fsoo", "1");
        }            
    }

    private void addOptionalStuff(EbayUrl url) {
        if (includeDescription) {
            url.setParameter("sotextsearched", "2");
        }
        if (onlyPayPal) {
            url.setParameter("pt", "2");
        }
        //   BINs have "itf=2"
        if (storeOption == StoreOption.BINS || storeOption == StoreOption.AUCTION_AND_BINS) {
            url.setParameter("itf", "2");
        }
        
        // Quantity greater than 1?
        if (quantityGreaterThanOne) {
            // qty=y
            url.setParameter("qty", "y");
        }
        // prices?
        if (minPrice.length() > 0) {
            // Prices go in as the user typed them, and only when non-empty.
            url.setParameter("saprclo", minPrice);
        }
        if (maxPrice.length() > 0) {
            url.setParameter("saprchi", maxPrice);
        }
    }

    /**
     * The name comes from NEW but is the same for every option. The value holds all selected
     * codes, such as "11|10".
     */
    private void addCondition(EbayUrl url) {
        if (conditionOptions.beingUsed()) {
            url.setParameter(ConditionOption.NEW.extraParameterName, conditionOptions.getOptionValues());
        }        
    }

    /**
     * Called only from the forwarding handler. AUCTION_AND_BINS sets both LH_Auction and LH_BIN,
     * while sale items and free shipping apply whatever the store option is.
     */
    private void addStoreOptions(EbayUrl url) {
        if (storeOption == StoreOption.AUCTIONS || storeOption == StoreOption.AUCTION_AND_BINS) {
            url.setParameter("LH_Auction", "1");
        }
        if (storeOption == StoreOption.BINS || storeOption == StoreOption.AUCTION_AND_BINS) {
            url.setParameter("LH_BIN", "1");
        }
        if (storeOption == StoreOption.CLASSIFIED) {
            url.setParameter("LH_CAds", "1");
        }

        if (saleItems) {
            url.setParameter("LH_SaleItems", "1");
        }
        if (freeShipping) {
            url.setParameter("LH_FS", "1");
        }

    }

    /**
     * At most one location mode is applied, checked in the order located in, available to, then
     * preferred location. In the first two, the any-country code sends LH_PrefLoc=2 instead of a
     * specific country.
     */
    private void addAvailability(EbayUrl url) {
        if (searchOptionLocation.isLocatedInSet()) {
            if (searchOptionLocation.getLocatedIn().equals(Country.anyCountry.code)) {
                // The name embeds %26, an encoded ampersand, so this one call carries both
                // _sargn=-1 and saslc.
                url.setParameter("_sargn=-1%26saslc", "2");
                url.setParameter("LH_PrefLoc", "2");
            } else {
                url.setParameter("_salic", searchOptionLocation.getLocatedIn());
                url.setParameter("LH_LocatedIn", "1");
            }
        } else if (searchOptionLocation.isAvailableToSet()) {
            if (searchOptionLocation.getAvailableTo().equals(Country.anyCountry.code)) {
                
                url.setParameter("LH_PrefLoc", "2");
            } else {
                
                url.setParameter("_saact", searchOptionLocation.getAvailableTo());
                url.setParameter("LH_AvailTo", "1");
            }
        } else if (searchOptionLocation.isPreferredLocationSet()) {
            url.setParameter("LH_PrefLoc", "1");
            url.setParameter("_sargn=-1%26saslc", searchOptionLocation.getPreferredLocation().code);
            // For a worldwide preferred location, LH_PrefLoc is set a second time, to 2.
            if (searchOptionLocation.getPreferredLocation().isWorldwide()) {
                url.setParameter("LH_PrefLoc", "2");
            }
        }
        
    }
    /**
     * Excluding with ids "a b" and a global list "c" sends "a b c" with saslop=2. Including uses
     * only the search's own ids, with saslop=1. An empty list after trimming adds no seller
     * parameters.
     */
    private void addSellerExclusionStuff(EbayUrl url) {
        boolean include = !sellerExclusionOption.equals(sellerExclusionTypes[0]);
        
        String sellerExclusionList = sellerExclusionIds;
        // The global seller list is only appended when excluding sellers
        if (!include && AuctionSieveOptions.getInstance().useGlobalSellerList) {
            String globalSellerList = AuctionSieveOptions.getInstance().globalSellerList;
            if (globalSellerList.length() > 0) {
                if (sellerExclusionList.length() > 0) {
                    sellerExclusionList = sellerExclusionList + " " + globalSellerList;
                } else {
                    sellerExclusionList = globalSellerList;
                }
            }
        }
        // Trimming makes a list of only spaces count as empty, so no seller filter is added for
        // it.
        sellerExclusionList = sellerExclusionList.trim();

                
        if (sellerExclusionList.length() > 0) {
            if (include) {
                url.setParameter("saslop", "1");
                url.setParameter("_saslop", "1");
            } else {
                url.setParameter("saslop", "2");
                url.setParameter("_saslop", "2");
            }
            
            String sellerExclusionListEncoded = NetUtils.urlEncode(sellerExclusionList);
            url.setParameter("sasl", sellerExclusionListEncoded);
            url.setParameter("_sasl", sellerExclusionListEncoded);
            url.setParameter("LH_SpecificSeller", "1");
            url.setParameter("_fss", "1");
        }
        
    }

    /**
     * 50 records per page, matching frpp=50: startNumber 1 gives offset 0 and startNumber 3 gives
     * 100.
     */
    public String getURL(int startNumber) {
        return urlPrefix + 50 * (startNumber - 1);
    }

    public String getGettingLabel() {
        return "Search " + searchTerm;
    }

    public EbaySite getEbaySite() {
        return ebaySite;
    }
    
    /**
     * startPage is captured now, but the rewriter reads the search's fields when it runs, so later
     * edits to them show up in rewritten URLs.
     */
    public ForwardingHandler getForwardingHandler(final int startPage) {
        return new ForwardingHandler() {
            public String rewriteURL(String prettyURL) {
                EbayUrl url = new EbayUrl(prettyURL);
                url.setParameter("_ipg", "50");
                url.setParameter("frpp", "50");
                url.setParameter("_pgn", Integer.toString(startPage));
                // Only with more than one category, and only if the forwarded URL already has this
                // parameter, is each category id added to it.
                if (categories.size() > 1 && url.hasParameter("sacat")) {
                    for (Category category: categories) {
                        url.addParameter("sacat", category.id);
                    }
                }
                if (categories.size() > 1 && url.hasParameter("_sacat")) {
                    for (Category category: categories) {
                        url.addParameter("_sacat", category.id);
                    }
                }
                // Sorting follows the ending time recorded by the last `calculateTheURLPrefix`
                // call.
                addNewSortingStuff(url);
                url.setParameter("_dmd", "1");
                addAvailability(url);
                addSellerExclusionStuff(url);
                addStoreOptions(url);
                addCondition(url);
                return url.getUrlString();
            }
        };
    }
    
    public void readFromPropertiesWithPrefix(
            HBProperties properties, String prefix) 
    {
        searchTerm           = properties.getProperty(prefix + "searchTerm", "");
        searchTermType       = properties.getProperty(prefix + "searchTermType", searchTermTypes[0]);
        includeDescription   = properties.getProperty(prefix + "includeDescription", false);
        onlyPayPal           = properties.getProperty(prefix + "onlyPayPal", false);
        quantityGreaterThanOne = properties.getProperty(prefix + "quantityGreaterThanOne", false);
        minPrice             = properties.getProperty(prefix + "minPrice", "");
        maxPrice             = properties.getProperty(prefix + "maxPrice", "");
        // The list is stored as ids by `categoryListToIdList` in the write method.
        categories           = Category.getCategories(properties.getProperty(prefix + "categoryList", ""));
        setExcludeWords(properties.getProperty(prefix + "excludeWords", ""));
        sellerExclusionIds   = properties.getProperty(prefix + "sellerExclusionIds", "");
        sellerExclusionOption   = properties.getProperty(prefix + "sellerExclusionOption", sellerExclusionTypes[0]);
        ebaySite             = EbaySite.get(properties.getProperty(prefix + "ebaySite", ""));
        saleItems            = properties.getProperty(prefix + "saleItems", false);
        freeShipping         = properties.getProperty(prefix + "freeShipping", false);
        String storeOptionString = properties.getProperty(prefix + "storeOption", "");
        if (!storeOptionString.equals("")) {
            // A stored SALE option also switches saleItems on before the option is looked up by
            // its label.
            if (storeOptionString.equals(StoreOption.SALE.displayString)) {
                saleItems = true;
            }
            storeOption = StoreOption.getValue(storeOptionString);
        }
        // An onlyBIN flag forces BINS unless the option is CLASSIFIED.
        if (properties.getProperty(prefix + "onlyBIN", false)) {
            if (storeOption != StoreOption.CLASSIFIED) {
                storeOption = StoreOption.BINS;
            }
        }
        
        String locatedInString = properties.getProperty(prefix + "locatedIn", "");
        String availableToString = properties.getProperty(prefix + "availableTo", "");
        String preferredLocationString = properties.getProperty(prefix + "preferredLocation", "");
        // Only the first non-empty value among locatedIn, availableTo and preferredLocation is
        // applied. A preferred location is resolved through the ebaySite read earlier in this
        // method.
        if (!StringUtils.isEmpty(locatedInString)) {
            searchOptionLocation.setLocatedIn(locatedInString);
        } else if (!StringUtils.isEmpty(availableToString)) {
            searchOptionLocation.setAvailableTo(availableToString);
        } else if (!StringUtils.isEmpty(preferredLocationString)) {
            PreferredLocationList preferredLocationList = ebaySite.getPreferredLocations();
            searchOptionLocation.setPreferredLocation(preferredLocationList.getPreferredLocation(preferredLocationString));
        }            
        conditionOptions.readFromPropertiesWithPrefix(properties, prefix);
    }
    
    /**
     * Writes the keys the read method uses, with storeOption as its display label and ebaySite as
     * its country code. onlyBIN is not written, so a reload takes the store option from its label.
     */
    public void writeToPropertiesWithPrefix(
            HBProperties properties, String prefix) 
    {
        properties.setPropertyWithNullCheck(prefix + "searchTerm", searchTerm);
        properties.setPropertyWithNullCheck(prefix + "searchTermType", searchTermType);
        properties.setProperty(prefix + "includeDescription", includeDescription);
        properties.setProperty(prefix + "onlyPayPal", onlyPayPal);
        properties.setProperty(prefix + "quantityGreaterThanOne", quantityGreaterThanOne);
        properties.setPropertyWithNullCheck(prefix + "minPrice", minPrice);
        properties.setPropertyWithNullCheck(prefix + "maxPrice", maxPrice);
        properties.setPropertyWithNullCheck(prefix + "categoryList", Category.categoryListToIdList(categories));
        properties.setPropertyWithNullCheck(prefix + "excludeWords", getExcludeWords());
        properties.setPropertyWithNullCheck(prefix + "sellerExclusionIds", sellerExclusionIds);
        properties.setPropertyWithNullCheck(prefix + "sellerExclusionOption", sellerExclusionOption);
        properties.setPropertyWithNullCheck(prefix + "ebaySite", ebaySite.getCountryCode());
        properties.setProperty(prefix + "saleItems", saleItems);
        properties.setProperty(prefix + "storeOption", storeOption.displayString);
        properties.setProperty(prefix + "freeShipping", freeShipping);
        
        properties.setProperty(prefix + "locatedIn", searchOptionLocation.getLocatedIn());
        properties.setProperty(prefix + "availableTo", searchOptionLocation.getAvailableTo());
        properties.setProperty(prefix + "preferredLocation", searchOptionLocation.getPreferredLocation().code);
        conditionOptions.writeToPropertiesWithPrefix(properties, prefix);
    }
    
}
