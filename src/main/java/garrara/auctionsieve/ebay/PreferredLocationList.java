/*
 * Groups the PreferredLocation choices offered for each eBay site into one list per site, which
 * EbaySite attaches to its constants. Within each list the codes are distinct, so
 * getPreferredLocation maps a stored code back to exactly one entry. Each list starts with its
 * on-site entry, which serves as the fallback. Lists range from two entries for India to five for
 * France and Ireland.
 */
package garrara.auctionsieve.ebay;

public class PreferredLocationList {
	/**
	 * The order inside each array is the order getPreferredLocations returns, and index 0 is the
	 * fallback used by getPreferredLocation.
	 */
	public static final PreferredLocationList PREFERRED_LOCATIONS_US = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_US,
			PreferredLocation.US_ONLY,
			PreferredLocation.NORTH_AMERICA,
			PreferredLocation.WORLDWIDE
		}
	);
	
	public static final PreferredLocationList PREFERRED_LOCATIONS_UK = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_UK,
			PreferredLocation.UK_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);
	
	/**
	 * There is no code "3" entry here, so looking up "3" on this list falls back to ON_EBAY_AU.
	 */
	public static final PreferredLocationList PREFERRED_LOCATIONS_AU = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_AU,
			PreferredLocation.AU_ONLY,
			PreferredLocation.WORLDWIDE
		}
	);
	
	/**
	 * Reuses the shared EUROPEAN_UNION and WORLDWIDE instances, whose display text is English.
	 */
	public static final PreferredLocationList PREFERRED_LOCATIONS_AUSTRIA = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_AUSTRIA,
			PreferredLocation.AUSTRIA_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);

	public static final PreferredLocationList PREFERRED_LOCATIONS_BEFR = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_BEFR,
			PreferredLocation.BEFR_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);

	public static final PreferredLocationList PREFERRED_LOCATIONS_BENL = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_BENL,
			PreferredLocation.BENL_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);
	
	public static final PreferredLocationList PREFERRED_LOCATIONS_CANADA = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_CA,
			PreferredLocation.CANADA_ONLY,
			PreferredLocation.NORTH_AMERICA,
			PreferredLocation.WORLDWIDE
		}
	);

	public static final PreferredLocationList PREFERRED_LOCATIONS_FRANCE = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_FR,
			PreferredLocation.FRANCE_ONLY,
			PreferredLocation.FRANCE_COUNTRY_BORDER,
			PreferredLocation.EUROPEAN_UNION_FRENCH,
			PreferredLocation.WORLDWIDE_FRENCH
		}
	);

	public static final PreferredLocationList PREFERRED_LOCATIONS_GERMANY = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_DE,
			PreferredLocation.GERMANY_ONLY,
			PreferredLocation.EUROPEAN_UNION_GERMAN,
			PreferredLocation.WORLDWIDE_GERMAN
		}
	);

	/**
	 * Has no worldwide entry and uses codes "6" and "7" instead of "0" and "1", so a code stored
	 * from another site, such as "1", falls back to ON_EBAY_IN.
	 */
	public static final PreferredLocationList PREFERRED_LOCATIONS_INDIA = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_IN,
			PreferredLocation.INDIA_ONLY
		}
	);
	
	public static final PreferredLocationList PREFERRED_LOCATIONS_IRELAND = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_IE,
			PreferredLocation.IRELAND_ONLY,
			PreferredLocation.UK_AND_IRELAND,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);

	public static final PreferredLocationList PREFERRED_LOCATIONS_ITALY = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_IT,
			PreferredLocation.ITALY_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);

	
	public static final PreferredLocationList PREFERRED_LOCATIONS_NETHERLANDS = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_NL,
			PreferredLocation.NETHERLANDS_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);
	
	public static final PreferredLocationList PREFERRED_LOCATIONS_POLAND = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_PL,
			PreferredLocation.POLAND_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);

	public static final PreferredLocationList PREFERRED_LOCATIONS_SINGAPORE = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_SG,
			PreferredLocation.SINGAPORE_ONLY,
			PreferredLocation.ASIA,
			PreferredLocation.WORLDWIDE
		}
	);
	
	public static final PreferredLocationList PREFERRED_LOCATIONS_SPAIN = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_SPAIN,
			PreferredLocation.SPAIN_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);

	public static final PreferredLocationList PREFERRED_LOCATIONS_SWITZERLAND = new PreferredLocationList(
		new PreferredLocation[] {
			PreferredLocation.ON_EBAY_SWITZERLAND,
			PreferredLocation.SWITZERLAND_ONLY,
			PreferredLocation.EUROPEAN_UNION,
			PreferredLocation.WORLDWIDE
		}
	);
	
	/**
	 * The array is shared, not copied: the field and getPreferredLocations expose the same array,
	 * so writing an element changes the list for every site holding it.
	 */
	public final PreferredLocation[] preferredLocations;
	
	/**
	 * Keeps the given array itself and needs it non-empty; with an empty array,
	 * getPreferredLocation throws ArrayIndexOutOfBoundsException for every code.
	 */
	public PreferredLocationList(PreferredLocation[] preferredLocations) {
		this.preferredLocations = preferredLocations;
	}
	
	public PreferredLocation[] getPreferredLocations() {
		return this.preferredLocations;
	}
	
	/**
	 * Linear search by exact code match. An unmatched or null code returns element 0 rather than
	 * null: on the US list, "3" gives NORTH_AMERICA and "9" gives ON_EBAY_US.
	 */
	public PreferredLocation getPreferredLocation(String code) {
		for(int i = 0; i < this.preferredLocations.length; ++i) {
			PreferredLocation l = this.preferredLocations[i];
			if(l.code.equals(code)) {
				return l;
			}
		}
		// Reached only when no code matched, so the result is non-null whenever element 0 is
		// non-null.
		return this.preferredLocations[0];
	}
}
