/*
 * Holds one item-location search choice as three separate settings: a located-in text, an
 * available-to text and a preferred location. An empty string or PreferredLocation.NULL means a
 * setting is unset. getLocationType reports which label applies, checking located-in first, then
 * available-to, then preferred location, and falls back to the first label when none is set.
 */
package garrara.auctionsieve.sieve.searchgetter;

import garrara.auctionsieve.ebay.PreferredLocation;

public class SearchOptionLocation {
	String locatedIn = "";
	String availableTo = "";
	PreferredLocation preferredLocation = PreferredLocation.NULL;
	/**
	 * getLocationType returns these labels by index 0 to 2, so their order must match its checks.
	 */
	public static final String[] locationTypes = {"Located in", "Available to", "From preferred locations"};
	
	public String getLocatedIn() {
		return locatedIn;
	}
	public void setLocatedIn(String locatedIn) {
		this.locatedIn = locatedIn;
	}
	public String getAvailableTo() {
		return availableTo;
	}
	public void setAvailableTo(String availableTo) {
		this.availableTo = availableTo;
	}
	public boolean isLocatedInSet() {
		return !locatedIn.equals("");
	}
	public boolean isAvailableToSet() {
		return !availableTo.equals("");
	}
	public boolean isPreferredLocationSet() {
		return !preferredLocation.equals(PreferredLocation.NULL);
	}
	/**
	 * If more than one setting is set, the earlier check wins; for example, with both texts set
	 * the result is "Located in".
	 */
	public String getLocationType() {
		if(isLocatedInSet())
			return locationTypes[0];
		else if(isAvailableToSet())
			return locationTypes[1];
		else if(isPreferredLocationSet())
			return locationTypes[2];
		else
			return locationTypes[0]; // default
	}
	public PreferredLocation getPreferredLocation() {
		return preferredLocation;
	}
	public void setPreferredLocation(PreferredLocation preferredLocation) {
		this.preferredLocation = preferredLocation;
	}
	public boolean isOptionBeingUsed() {
		return isAvailableToSet() || isLocatedInSet() || isPreferredLocationSet();
	}
}
