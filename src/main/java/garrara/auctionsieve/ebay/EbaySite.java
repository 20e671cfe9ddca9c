/*
 * Defines a closed set of seventeen eBay site configurations, each pairing a host name and country
 * code with the site's own-language words for page labels and item titles, two fixed code strings
 * and a PreferredLocationList. VALUES lists them for lookup by country code through get, which
 * falls back to US, and defaultEbaySite holds a changeable program-wide choice. Each site derives
 * two URLs from its fields: a cached search URL built from the host name, and an item-link prefix
 * built from the two code strings plus the program version.
 */
package garrara.auctionsieve.ebay;

import garrara.auctionsieve.AuctionSieve;

public class EbaySite {
	/**
	 * The arguments run in this order: display name, host name, country code, page word, 'of'
	 * word, item-title text, epnCode, epnVectorCode and location list. The display name is used
	 * only to build the toString text, e.g. "US - ebay.com".
	 */
	public static final EbaySite US = new EbaySite(
		"US",
		"ebay.com",
		"",
		"Page",
		"of",
		"Item Title",
		"711-53200-19255-0",
		"229466",
		PreferredLocationList.PREFERRED_LOCATIONS_US
	);
	
	public static final EbaySite UK = new EbaySite(
		"UK",
		"ebay.co.uk",
		"uk",
		"Page",
		"of",
		"Item Title",
		"710-53481-19255-0",
		"229508",
		PreferredLocationList.PREFERRED_LOCATIONS_UK
	);
	
	public static final EbaySite AUSTRALIA = new EbaySite(
		"Australia",
		"ebay.com.au",
		"au",
		"Page",
		"of",
		"Item Title",
		"705-53470-19255-0", 
		"229515",
		PreferredLocationList.PREFERRED_LOCATIONS_AU
	);
	
	public static final EbaySite AUSTRIA = new EbaySite(
		"Austria",
		"ebay.at",
		"at",
		"Seite",
		"von",
		"Artikelbezeichnung",
		"5221-53469-19255-0",
		"229473",
		PreferredLocationList.PREFERRED_LOCATIONS_AUSTRIA
	);
	
	public static final EbaySite BELGIUMFRANCE = new EbaySite(
		"Belgium (fr)",
		"befr.ebay.be",
		"befr",
		"Page",
		"/",
		"Titre de l'objet",
		"1553-53471-19255-0",
		"229522",
		PreferredLocationList.PREFERRED_LOCATIONS_BEFR
	);

	public static final EbaySite BELGIUMNETHERLANDS = new EbaySite(
		"Belgium (nl)",
		"benl.ebay.be",
		"benl",
		"Pagina",
		"van",
		"Titel object",
		"1553-53471-19255-0",
		"229522",
		PreferredLocationList.PREFERRED_LOCATIONS_BENL
	);

	public static final EbaySite CANADA = new EbaySite(
		"Canada",
		"ebay.ca",
		"ca",
		"Page",
		"of",
		"Item Title",
		"706-53473-19255-0",
		"229529",
		PreferredLocationList.PREFERRED_LOCATIONS_CANADA
	);

	public static final EbaySite FRANCE = new EbaySite(
		"France",
		"ebay.fr",
		"fr",
		"Page",
		"sur",
		"Titre de l'objet",
		"709-53476-19255-0",
		"229480",
		PreferredLocationList.PREFERRED_LOCATIONS_FRANCE
	);
	
	public static final EbaySite GERMANY = new EbaySite(
		"Germany",
		"ebay.de",
		"de",
		"Seite",
		"von",
		"Artikelbezeichnung",
		"707-53477-19255-0",
		"229487",
		PreferredLocationList.PREFERRED_LOCATIONS_GERMANY
	);

	public static final EbaySite INDIA = new EbaySite(
		"India",
		"ebay.in",
		"in",
		"Page",
		"of",
		"Item Title",
		"4686-53472-19255-0",
		"229550",
		PreferredLocationList.PREFERRED_LOCATIONS_INDIA
	);

	public static final EbaySite IRELAND = new EbaySite(
		"Ireland",
		"ebay.ie",
		"ie",
		"Page",
		"of",
		"Item Title",
		"5282-53468-19255-0",
		"229543",
		PreferredLocationList.PREFERRED_LOCATIONS_IRELAND
	);

	public static final EbaySite ITALY = new EbaySite(
		"Italy",
		"ebay.it",
		"it",
		"Pagina",
		"di",
		"Titolo",
		"724-53478-19255-0",
		"229494",
		PreferredLocationList.PREFERRED_LOCATIONS_ITALY
	);
	
	public static final EbaySite NETHERLANDS = new EbaySite(
		"Netherlands",
		"ebay.nl",
		"nl",
		"Pagina",
		"van",
		"Titel object",
		"1346-53482-19255-0",
		"229557",
		PreferredLocationList.PREFERRED_LOCATIONS_NETHERLANDS
	);
	
	public static final EbaySite POLAND = new EbaySite(
		"Poland",
		"ebay.pl",
		"pl",
		"Strona",
		"z",
		"Nazwa przedmiotu",
		"711-53200-19255-0",
		"229466",
		PreferredLocationList.PREFERRED_LOCATIONS_POLAND
	);

	public static final EbaySite SINGAPORE = new EbaySite(
		"Singapore",
		"ebay.com.sg",
		"sg",
		"page",
		"of",
		"Item Title",
		"711-53200-19255-0",
		"229466",
		PreferredLocationList.PREFERRED_LOCATIONS_SINGAPORE
	);

	public static final EbaySite SPAIN = new EbaySite(
		"Spain",
		"ebay.es",
		"es",
		"Página",
		"de",
		"Todos los artículos",
		"1185-53479-19255-0",
		"229501",
		PreferredLocationList.PREFERRED_LOCATIONS_SPAIN
	);

	public static final EbaySite SWITZERLAND = new EbaySite(
		"Switzerland",
		"ebay.ch",
		"ch",
		"Seite",
		"von",
		"Artikelbezeichnung",
		"5222-53480-19255-0",
		"229536",
		PreferredLocationList.PREFERRED_LOCATIONS_SWITZERLAND
	);

	
	/**
	 * get searches this array in this order, so a site left out of it can never be returned by
	 * get. Every country code here is distinct, so the order decides nothing today.
	 */
	public static final EbaySite[] VALUES = new EbaySite[] {
		US,
		UK,
		AUSTRALIA,
		AUSTRIA,
		BELGIUMFRANCE,
		BELGIUMNETHERLANDS,
		CANADA,
		FRANCE,
		GERMANY,
		INDIA,
		IRELAND,
		ITALY,
		NETHERLANDS,
		POLAND,
		SINGAPORE,
		SPAIN,
		SWITZERLAND
	};
	
	/**
	 * Public, static and non-final, so any code may reassign it and every reader then sees the new
	 * site; it starts as US.
	 */
	public static EbaySite defaultEbaySite = US;
	
	private final String hostName;
	private final String countryCode;
	private final String pageText;
	private final String ofText;
	private final String itemTitle;
	private final String displayName;
	/**
	 * Filled on the first call to getSearchString and reused afterwards.
	 */
	private String searchString = null;
	private String epnCode = null;
	private String epnVectorCode = null;
	private final PreferredLocationList preferredLocations;
	
	/**
	 * Private, so the constants above are the only instances and sites can be compared by
	 * identity.
	 */
	private EbaySite(String siteName, String hostName, String countryCode, String pageText, String ofText, String itemTitle, String epnCode, String epnVectorCode, PreferredLocationList preferredLocations) {
		this.hostName = hostName;
		this.countryCode = countryCode;
		this.pageText = pageText;
		this.ofText = ofText;
		this.itemTitle = itemTitle;
		this.epnCode = epnCode;
		this.epnVectorCode = epnVectorCode;
		this.preferredLocations = preferredLocations;
		this.displayName = siteName + " - " + hostName;
	}
	
	public String getCountryCode() {
		return this.countryCode;
	}
	
	public String getHostName() {
		return this.hostName;
	}
	
	public String toString() {
		return this.displayName;
	}
	
	/**
	 * Linear scan of VALUES with an exact, case-sensitive match. An unknown code, or null
	 * (equals(null) is false), falls back to US rather than failing: get("de") gives GERMANY,
	 * while get("DE") gives US.
	 */
	public static EbaySite get(String countryCode) {
		for(int i = 0; i < VALUES.length; ++i) {
			EbaySite s = VALUES[i];
			if(s.countryCode.equals(countryCode)) {
				return s;
			}
		}
		return EbaySite.US;
	}
	
	public String getPageText() {
		return this.pageText;
	}
	
	public String getOfText() {
		return this.ofText;
	}
	
	public String getItemTitle() {
		return this.itemTitle;
	}
	
	public PreferredLocationList getPreferredLocations() {
		return this.preferredLocations;
	}
	
	/**
	 * Builds the search URL once by prefixing the host name with "search." and caches it. The
	 * string ends in '?', so an EbayUrl built from it is old style and appends parameters with
	 * '&'.
	 */
	public String getSearchString() {
		if(this.searchString == null) {
			this.searchString = "http://search." + this.getHostName() + "/ws/search/SaleSearch?";
		}
		return this.searchString;
	}

	/**
	 * Package-private, and rebuilt on every call rather than cached. Only epnCode and
	 * epnVectorCode vary between sites; the VERSION text is appended directly after the customid
	 * value, so that value changes with each program version.
	 */
	String getItemURLPrefix() {
		return "http://rover.ebay.com/rover/1/" + this.epnCode + "/1?icep_ff3=2&pub=PUBLISHER_ID&toolid=10001&campid=CAMPAIGN_ID&ipn=psmain&icep_vectorid=" + this.epnVectorCode +"&kwid=902099&mtid=824&kw=lg&customid=AuctionSieve" + AuctionSieve.VERSION.toString();
	}
}
