/*
 * Models a location choice as a code string paired with display text, and declares the shared
 * instances that PreferredLocationList builds its per-site lists from. A code's meaning depends on
 * the list it sits in: "3" is North America, European Union or Asia depending on the site, and
 * only India uses "6" and "7". Instances do not override equals, so distinct constants with the
 * same code stay unequal objects, while comparing by code, as isWorldwide does, treats them alike.
 */
package garrara.auctionsieve.ebay;

public class PreferredLocation {
	/**
	 * Appears in none of the per-site lists, so getPreferredLocation never returns it.
	 */
	public static final PreferredLocation NULL = new PreferredLocation("", "");
	
	/**
	 * Code "0" marks the ON_EBAY entry that heads each site's list, except India's, whose first
	 * entry uses "6". That first entry is what getPreferredLocation returns for an unknown code.
	 */
	public static final PreferredLocation ON_EBAY_US = new PreferredLocation("0", "on eBay.com");
	public static final PreferredLocation US_ONLY = new PreferredLocation("1", "US only");
	public static final PreferredLocation NORTH_AMERICA = new PreferredLocation("3", "North America");
	/**
	 * Its code "2" is the value isWorldwide compares against.
	 */
	public static final PreferredLocation WORLDWIDE = new PreferredLocation("2", "Worldwide");

	public static final PreferredLocation ON_EBAY_UK = new PreferredLocation("0", "on eBay UK");
	public static final PreferredLocation UK_ONLY = new PreferredLocation("1", "UK Only");
	public static final PreferredLocation EUROPEAN_UNION = new PreferredLocation("3", "European Union");
	
	public static final PreferredLocation ON_EBAY_AU = new PreferredLocation("0", "on eBay Australia");
	public static final PreferredLocation AU_ONLY = new PreferredLocation("1", "Australia Only");
	
	public static final PreferredLocation ON_EBAY_AUSTRIA = new PreferredLocation("0", "eBay Österreich");
	public static final PreferredLocation AUSTRIA_ONLY = new PreferredLocation("1", "Österreich");
	
	public static final PreferredLocation ON_EBAY_BEFR = new PreferredLocation("0","sur eBay.be");
	public static final PreferredLocation BEFR_ONLY = new PreferredLocation("1","en Belgique");

	public static final PreferredLocation ON_EBAY_BENL = new PreferredLocation("0","eBay België");
	public static final PreferredLocation BENL_ONLY = new PreferredLocation("1","België");

	public static final PreferredLocation ON_EBAY_CA = new PreferredLocation("0", "eBay Canada");
	public static final PreferredLocation CANADA_ONLY = new PreferredLocation("1", "Canada Only");

	public static final PreferredLocation ON_EBAY_FR = new PreferredLocation("0", "sur eBay.fr");
	public static final PreferredLocation FRANCE_ONLY = new PreferredLocation("1", "en France uniquement");
	/**
	 * France's list is the only one using code "4".
	 */
	public static final PreferredLocation FRANCE_COUNTRY_BORDER = new PreferredLocation("4", "des pays frontaliers");
	public static final PreferredLocation EUROPEAN_UNION_FRENCH = new PreferredLocation("3", "dans l'Union Europée...");
	public static final PreferredLocation WORLDWIDE_FRENCH = new PreferredLocation("2", "dans le monde entier");

	public static final PreferredLocation ON_EBAY_DE = new PreferredLocation("0","eBay Deutschland");
	public static final PreferredLocation GERMANY_ONLY = new PreferredLocation("1","Deutschland");
	public static final PreferredLocation EUROPEAN_UNION_GERMAN = new PreferredLocation("3","Europa");
	public static final PreferredLocation WORLDWIDE_GERMAN = new PreferredLocation("2","Weltweit");

	public static final PreferredLocation ON_EBAY_IN = new PreferredLocation("6", "On eBay.In");
	public static final PreferredLocation INDIA_ONLY = new PreferredLocation("7", "India only");
	
	public static final PreferredLocation ON_EBAY_IE = new PreferredLocation("0", "on eBay Ireland");
	public static final PreferredLocation IRELAND_ONLY = new PreferredLocation("1", "Ireland Only");
	/**
	 * Code "5" occurs only in Ireland's list.
	 */
	public static final PreferredLocation UK_AND_IRELAND = new PreferredLocation("5", "UK & Ireland");
	
	public static final PreferredLocation ON_EBAY_IT = new PreferredLocation("0", "eBay Italia");
	public static final PreferredLocation ITALY_ONLY = new PreferredLocation("1", "In Italia");
	
	public static final PreferredLocation ON_EBAY_NL = new PreferredLocation("0", "eBay Nederland");
	public static final PreferredLocation NETHERLANDS_ONLY = new PreferredLocation("1", "Alleen Nederland");
	
	public static final PreferredLocation ON_EBAY_PL = new PreferredLocation("0", "eBay.pl");
	public static final PreferredLocation POLAND_ONLY = new PreferredLocation("1", "Polska");
	
	public static final PreferredLocation ON_EBAY_SG = new PreferredLocation("0", "eBay Singapore");
	public static final PreferredLocation SINGAPORE_ONLY = new PreferredLocation("1", "Singapore Only");
	public static final PreferredLocation ASIA = new PreferredLocation("3", "Asia");

	public static final PreferredLocation ON_EBAY_SPAIN = new PreferredLocation("0", "eBay España");
	public static final PreferredLocation SPAIN_ONLY = new PreferredLocation("1", "España");

	public static final PreferredLocation ON_EBAY_SWITZERLAND = new PreferredLocation("0", "eBay Schweiz");
	public static final PreferredLocation SWITZERLAND_ONLY = new PreferredLocation("1", "Schweiz");

	/**
	 * Matched with equals by getPreferredLocation and isWorldwide; several constants share each
	 * common code.
	 */
	public final String code;
	public final String displayString;
	
	/**
	 * Public, so other code can create locations beyond these constants.
	 */
	public PreferredLocation(String code, String displayString) {
		this.code = code;
		this.displayString = displayString;
	}
	
	/**
	 * Compares codes only, so WORLDWIDE_FRENCH, WORLDWIDE_GERMAN and any other location with code
	 * "2" also count as worldwide, while EUROPEAN_UNION with "3" does not.
	 */
	public boolean isWorldwide() {
		return this.code.equals(WORLDWIDE.code);
	}
	
	/**
	 * Returns the display text rather than the code, so string conversion shows the user-facing
	 * label.
	 */
	public String toString() {
		return this.displayString;
	}
}
