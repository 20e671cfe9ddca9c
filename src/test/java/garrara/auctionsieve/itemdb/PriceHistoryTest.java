/*
 * Checks the files that keep watched and ended items. startProgram writes a price history of six
 * items, headed by the current version, before building the main window so the window reads it.
 * All tests share one program and one storage folder. The shutdown test moves an ended watched
 * item across. The others write files of their own and read them back through EbayItemDB. ids
 * copies a set's ids while holding the set's lock.
 */
package garrara.auctionsieve.itemdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.EbayItem;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PriceHistoryTest
{
	static AuctionSieve program;
	static Path storage;

	@BeforeAll
	static void startProgram() throws Exception
	{
		program = TestProgram.start();
		TestProgram.standIn();
		AuctionSieve.myThreadGroup = new ThreadGroup( "mine" );
		AuctionSieveOptions.instance.refreshWatchlistOnStartup = false;
		AuctionSieveOptions.instance.doneFirstAddToWatchlist = true;
		storage = Path.of( AuctionSieveOptions.instance.sieveStorageDir );
		// Items 1 to 6: five of the titles contain "lamp", and "Brass kettle" does not; the prices
		// and bid counts feed the averages checked below.
		Files.writeString( storage.resolve( "pricehistory.txt" ), "VERSION" + AuctionSieve.VERSION + "\n"
			+ WatchListTest.line( "1", "Brass lamp", "$10.00", "2", 1, true ) + WatchListTest.line( "2", "Desk lamp", "$20.00", "1", 1, true )
			+ WatchListTest.line( "3", "Oil lamp", "GBP 5.00", "3", 1, true ) + WatchListTest.line( "4", "Lamp shade", "$99.00", "0", 1, true )
			+ WatchListTest.line( "5", "Lamp base", "GBP 0.00", "4", 1, true ) + WatchListTest.line( "6", "Brass kettle", "$50.00", "5", 1, true ) );
		// The window is built only after the file exists, so the Price History panel loads these
		// items.
		TestProgram.ui();
	}

	// a word typed in the Price History search lists its items and averages, per currency, those with a price and bids
	@Test
	void priceHistorySearchAveragesPricesPerCurrency() throws Exception
	{
		// The search row is found by its label, then read by position: component 1 is the field, 2
		// the result count and 4 the averages.
		Container search = TestProgram.all( AuctionSieve.ui.priceHistoryPanel, JLabel.class ).stream()
			.filter( label -> label.getText().equals( "Price History search - " ) ).findFirst().get().getParent();
		JTextField field = (JTextField) search.getComponent( 1 );
		SwingUtilities.invokeAndWait( () -> {
			field.setText( "LAMP" );
			// setText fires no key event, so the field's key listeners are called directly with a
			// release.
			for (KeyListener typing : field.getKeyListeners())
				typing.keyReleased( new KeyEvent( field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_P, 'P' ) );
		} );
		// The match ignores case: "LAMP" finds items 1 to 5, and item 6 is left out, giving 5.
		assertEquals( " (5 results)", ((JLabel) search.getComponent( 2 )).getText() );
		// Averages: $10.00 (2 bids) and $20.00 (1 bid) give $15.00, and $99.00 with 0 bids is left
		// out. GBP 5.00 (3 bids) stands alone, since GBP 0.00 has no price. The order is not
		// fixed, so the texts are compared as a set.
		assertEquals( Set.of( "$15.00", "GBP 5.00" ), Set.of( ((JLabel) search.getComponent( 4 )).getText().split( ", " ) ) );
	}

	// an ended watched item moves to the price history, and both files are rewritten and read back
	@Test
	void endedWatchedItemMovesToThePriceHistory() throws Exception
	{
		EbayItem ended = new EbayItem(), live = new EbayItem();
		ended.id = "110000000009";
		live.id = "110000000005";
		WatchList.instance.addEbayItem( ended );
		WatchList.instance.addEbayItem( live );
		program.shutdown();
		assertEquals( Set.of( "110000000005" ), ids( WatchList.instance.getEbayItems() ) );
		// Reading watchlist.txt anew checks the rewritten file, not only the list in memory.
		assertEquals( Set.of( "110000000005" ), ids( new EbayItemDB( "watchlist.txt" ).ebayItemSet ) );
		EbayItem stored = new EbayItemDB( "pricehistory.txt" ).ebayItemSet.stream().filter( i -> i.id.equals( "110000000009" ) ).findFirst().get();
		assertEquals( "Vintage red widget (1970s)", stored.title );
		assertEquals( "$20.00", stored.priceInfo.getPrice() );
		assertEquals( "7", stored.bids );
		assertEquals( "widgetworld", stored.getSeller() );
		assertTrue( stored.doneFinalScrape );
	}

	// rule: a file with a bad line keeps its good items and is renamed .bad1.txt
	@Test
	void fileWithABadLineIsRenamed() throws Exception
	{
		// The second line has too few fields, so it is the bad line.
		Files.writeString( storage.resolve( "other.txt" ), "VERSION" + AuctionSieve.VERSION + "\n"
			+ WatchListTest.line( "7", "Good", "$1.00", "1", 1, false ) + "8\tBad\t$2.00\t\n" );
		// The answerer starts before the read because reading a bad file shows a modal message
		// that would block this thread.
		TestProgram.answer( "OK" );
		assertEquals( Set.of( "7" ), ids( new EbayItemDB( "other.txt" ).ebayItemSet ) );
		assertFalse( Files.exists( storage.resolve( "other.txt" ) ) );
		assertTrue( Files.exists( storage.resolve( "other.txt.bad1.txt" ) ) );
		// eight fields, ended by tabs, are still too few
		Files.writeString( storage.resolve( "short.txt" ), "VERSION" + AuctionSieve.VERSION + "\n"
			+ WatchListTest.line( "7", "Good", "$1.00", "1", 1, false ) + "8\tShort\t$2.00\t\t1\t0\tfalse\ttrue\t\n" );
		TestProgram.answer( "OK" );
		assertEquals( Set.of( "7" ), ids( new EbayItemDB( "short.txt" ).ebayItemSet ) );
	}

	// items set on a list kept in a file are known by id and saved
	@Test
	void itemsSetOnAListAreKnownAndSaved() throws Exception
	{
		// ebayItemDB is set before initialise.
		EbayItemList list = new EbayItemList();
		list.ebayItemDB = new EbayItemDB( "set.txt" );
		list.initialise();
		EbayItem item = new EbayItem();
		item.id = "42";
		list.setEbayItems( new HashSet<EbayItem>( Set.of( item ) ) );
		assertTrue( list.isIdAlreadyInList( "42" ) );
		assertEquals( Set.of( "42" ), ids( new EbayItemDB( "set.txt" ).ebayItemSet ) );
	}

	static Set<String> ids( Set<EbayItem> items )
	{
		// Holds the set's lock while copying, the same lock WatchListTest.watched takes.
		synchronized (items)
		{
			return items.stream().map( item -> item.id ).collect( Collectors.toSet() );
		}
	}
}
