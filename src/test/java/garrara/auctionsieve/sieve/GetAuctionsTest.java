/*
 * Fetches auctions through the running program for search and category sieves and checks what the
 * result table shows: ids, titles, prices, time left and the page labels in the control panel. The
 * program is started once for the class. Each test opens its own sieve, fetches, and reads the
 * results back through ids and pageLabels.
 */
package garrara.auctionsieve.sieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class GetAuctionsTest
{
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.startWithSite();
	}

	/**
	 * A TreeSet drops repeats and sorts the rest, so comparing it with an expected set ignores row
	 * order. The separate size check on the list is what catches repeated rows.
	 */
	private static Set<String> ids( SievePanel panel )
	{
		return TestProgram.shownAuctions( panel ).stream().map( item -> item.id ).collect( Collectors.toCollection( TreeSet::new ) );
	}

	/**
	 * Joins the text of the control panel's JLabels with "|", so a single contains check can find
	 * a page label such as "Page 2".
	 */
	private static String pageLabels( SievePanel panel )
	{
		return TestProgram.all( panel.sieveControlPanel.getPanel(), JLabel.class ).stream().map( JLabel::getText ).collect( Collectors.joining( "|" ) );
	}

	// "Get auctions!" on a search sieve fetches both result pages with the right ids, titles, prices and times
	@Test
	public void searchSieveGetsBothPages() throws Exception
	{
		SievePanel panel = TestProgram.openAndGetAuctions( "widget" );

		Set<String> expected = new TreeSet<String>();
		// Eight ids from 110000000001 to 110000000008, plus 56 from 110000001000 to 110000001055,
		// make the 64 expected auctions.
		for (int i = 1; i <= 8; i++)
			expected.add( "11000000000" + i );
		for (int i = 0; i < 56; i++)
			expected.add( Long.toString( 110000001000L + i ) );
		assertEquals( 64, TestProgram.shownAuctions( panel ).size() );
		assertEquals( expected, ids( panel ) );
		assertTrue( pageLabels( panel ).contains( "Page 2" ) );

		Map<String, EbayItem> byId = new HashMap<String, EbayItem>();
		for (EbayItem item : TestProgram.shownAuctions( panel ))
			byId.put( item.id, item );
		EbayItem sealed = byId.get( "110000000007" );
		assertEquals( "Brand new widget, sealed", sealed.title );
		assertEquals( 1999, sealed.priceInfo.priceInCents );
		assertEquals( 2499, sealed.priceInfo.buyItNowPriceInCents );
		assertEquals( "$19.99 ($24.99)", sealed.priceInfo.displayPrice );
		assertEquals( "1234", sealed.categoryId );
		// Time left may differ from 9500 minutes (6 days 14 hours 20 minutes) by up to 3 minutes
		// either way; the timeLeft text is the failure message.
		assertTrue( Math.abs( sealed.timeLeftInMinutes - 9500 ) <= 3, sealed.timeLeft );
		EbayItem lastOfPage2 = byId.get( "110000001055" );
		assertEquals( "Widget spare part no. 56", lastOfPage2.title );
		assertEquals( 4325, lastOfPage2.priceInfo.priceInCents );
		assertFalse( lastOfPage2.priceInfo.hasBuyItNow );
		assertEquals( 1, lastOfPage2.bidsInt );
		assertTrue( Math.abs( lastOfPage2.timeLeftInMinutes - 5405 ) <= 3, lastOfPage2.timeLeft );
	}

	// a time frame ("Gone in 1 hour") keeps the auctions ending within it and stops at the first page
	@Test
	public void timeFrameStopsEarly() throws Exception
	{
		SievePanel panel = TestProgram.openSearchSieve( "widget" );
		// The time frame is set before the fetch. Expecting only ids 1 to 4 and no "Page 2" label
		// means the fetch ended on the first page.
		panel.sieve.setEndingTime( AuctionEndingTime.GOING );
		TestProgram.getAuctions( panel );

		assertEquals( Set.of( "110000000001", "110000000002", "110000000003", "110000000004" ), ids( panel ) );
		assertTrue( pageLabels( panel ).contains( "Page 1" ) );
		assertFalse( pageLabels( panel ).contains( "Page 2" ) );
	}

	// a search nothing matches gives no auctions
	@Test
	public void searchWithNoMatchGivesNone() throws Exception
	{
		SievePanel panel = TestProgram.openAndGetAuctions( "zebra" );

		assertEquals( 0, panel.auctionResults.getAllAuctionsSize() );
		assertTrue( TestProgram.shownAuctions( panel ).isEmpty() );
	}

	// Stop pressed while the first page is in hand shows that page's auctions and fetches no more
	@Test
	public void stopShowsWhatWasFetched() throws Exception
	{
		SievePanel panel = TestProgram.openSearchSieve( "widget" );
		// Stops the fetch from inside the run: once the retrieved-count label reads "Auctions :
		// ..." while Stop is enabled, the listener clicks Stop. The result then holds only what
		// had arrived by that point.
		panel.sieveControlPanel.auctionCountRetrievedLabel.addPropertyChangeListener( "text", event -> {
			if (String.valueOf( event.getNewValue() ).startsWith( "Auctions : " ) && panel.sieveControlPanel.stopButton.isEnabled())
				panel.sieveControlPanel.stopButton.doClick();
		} );
		TestProgram.getAuctions( panel );

		List<EbayItem> shown = TestProgram.shownAuctions( panel );
		// 50 rows, with id ...05 present and ...08 absent, match a single first page rather than
		// the 64 that a full fetch gives.
		assertEquals( 50, shown.size() );
		assertTrue( ids( panel ).contains( "110000000005" ) );
		assertFalse( ids( panel ).contains( "110000000008" ) );
		assertFalse( pageLabels( panel ).contains( "Page 2" ) );
	}

	// a sieve made from category ids gets that category's auctions (CategoryGetter)
	@Test
	public void categorySieveGetsItsCategory() throws Exception
	{
		Sieve sieve = new Sieve( "Teapots", Category.getCategories( "9012" ) );
		AuctionSieve.ui.sieveCreated( sieve );
		// A one-element array carries the panel out of the lambda, which may not assign a local
		// variable. invokeAndWait opens the sieve on the event thread and returns only once the
		// panel is set.
		SievePanel[] panel = new SievePanel[1];
		SwingUtilities.invokeAndWait( () -> panel[0] = AuctionSieve.ui.openSieve( sieve ) );
		TestProgram.getAuctions( panel[0] );

		assertEquals( Set.of( "110000000013", "110000000014" ), ids( panel[0] ) );
	}
}
