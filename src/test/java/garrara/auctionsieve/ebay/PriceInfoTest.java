package garrara.auctionsieve.ebay;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class PriceInfoTest
{
	private static PriceInfo price( String text )
	{
		PriceInfo priceInfo = new PriceInfo();
		priceInfo.setPrice( text );
		return priceInfo;
	}

	// prices in cents for the price filter and sort: a last '.' or ',' before one or two digits is the decimal point, others group thousands
	@Test
	public void europeanAndUsNumberStyles()
	{
		assertEquals( 123456, price( "EUR 1.234,56" ).priceInCents );
		assertEquals( "EUR ", price( "EUR 1.234,56" ).currencyPrefix );
		assertEquals( 123456, price( "US $1,234.56" ).priceInCents );
		assertEquals( "US $", price( "US $1,234.56" ).currencyPrefix );
		assertEquals( 123400, price( "EUR 1.234" ).priceInCents );
		assertEquals( 1250, price( "12,5 EUR" ).priceInCents );
		assertEquals( "EUR ", price( "12,5 EUR" ).currencyPrefix );
	}
}
