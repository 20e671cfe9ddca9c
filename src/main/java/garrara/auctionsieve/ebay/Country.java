/*
 * A country the search options can restrict items to, by eBay's country code. anyCountry stands for
 * no particular country.
 */
package garrara.auctionsieve.ebay;

public class Country
{
	public static final Country anyCountry = new Country("-1", "Any country");

	/** anyCountry and the countries of the eBay sites (EbaySite.VALUES), by eBay country code */
	public static final Country[] countries = {
		anyCountry,
		new Country("1", "United States"),
		new Country("3", "United Kingdom"),
		new Country("15", "Australia"),
		new Country("16", "Austria"),
		new Country("23", "Belgium"),
		new Country("2", "Canada"),
		new Country("71", "France"),
		new Country("77", "Germany"),
		new Country("95", "India"),
		new Country("99", "Ireland"),
		new Country("101", "Italy"),
		new Country("146", "Netherlands"),
		new Country("163", "Poland"),
		new Country("180", "Singapore"),
		new Country("186", "Spain"),
		new Country("193", "Switzerland")
	};

	public final String code;
	public final String name;

	public Country(String code, String name)
	{
		this.code = code;
		this.name = name;
	}

	/** the country with this code, anyCountry if none */
	public static Country get(String code)
	{
		for (Country country : countries)
		{
			if (country.code.equals(code))
				return country;
		}
		return anyCountry;
	}

	public String toString()
	{
		return name;
	}
}
