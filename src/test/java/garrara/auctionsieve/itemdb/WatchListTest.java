package garrara.auctionsieve.itemdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayItemPage;
import garrara.auctionsieve.ebay.EbayItemScraper;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WatchListTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.standIn();
		AuctionSieveOptions.instance.refreshWatchlistOnStartup = false;
		AuctionSieveOptions.instance.doneFirstAddToWatchlist = true;
		// The file is written before the window is built so the watch list loads both items.
		Files.writeString( Path.of( AuctionSieveOptions.instance.sieveStorageDir, "watchlist.txt" ), "VERSION" + AuctionSieve.VERSION + "\n"
			+ line( "110000000002", "", "", "", 0, false ) + line( "110000009999", "", "", "", 0, false ) );
		TestProgram.ui();
	}

	/**
	 * Fourteen tab-separated fields in a fixed order (id, blank, title, price, blank, bids, end
	 * millis, two flags, blank, seller, country, "0", doneFinalScrape), then a closing tab and
	 * newline.
	 */
	static String line( String id, String title, String price, String bids, long endMillis, boolean doneFinalScrape )
	{
		return String.join( "\t", id, "", title, price, "", bids, Long.toString( endMillis ), "false", "true", "", "seller", "US", "0",
			Boolean.toString( doneFinalScrape ) ) + "\t\n";
	}

	// an item address copied to the clipboard is added to the watch list, filled from its item page
	@Test
	void itemOnTheClipboardIsAddedToTheWatchList() throws Exception
	{
		AuctionSieveOptions.instance.watchClipboard = true;
		AuctionSieveOptions.instance.autoAddToWatchlist = true;
		// checkState picks up the option values set just above.
		ClipboardWatcher.getInstance().checkState();
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
			new StringSelection( "http://cgi.ebay.com/ws/eBayISAPI.dll?ViewItem&item=110000000003&optout" ), null );
		// waitFor gives up without failing after 15 seconds (300 × 50 ms); the assertion below
		// then reports the failure.
		waitFor( () -> watched( "110000000003" ) != null );
		assertEquals( "Red wooden widget, boxed", watched( "110000000003" ).title );
	}

	// the "Add to watchlist?" window for a copied item id waits for the event thread
	@Test
	void addToWatchlistWindowIsShownOnTheEventThread() throws Exception
	{
		AuctionSieveOptions.instance.watchClipboard = true;
		AuctionSieveOptions.instance.autoAddToWatchlist = false;
		ClipboardWatcher.getInstance().checkState();
		// The latch keeps the event thread busy for up to 5 seconds. A window shown on the event
		// thread cannot appear during the 2.5-second sleep.
		CountDownLatch busy = new CountDownLatch( 1 );
		SwingUtilities.invokeLater( () -> {
			try
			{
				busy.await( 5, TimeUnit.SECONDS );
			}
			catch( InterruptedException e )
			{
			}
		} );
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents( new StringSelection( "110000000004" ), null );
		Thread.sleep( 2500 );
		// Recorded now but asserted only after No is pressed, so the window is closed even when
		// the check fails.
		boolean shownWhileBusy = addToWatchlistWindow() != null;
		busy.countDown();
		waitFor( () -> addToWatchlistWindow() != null );
		JFrame window = addToWatchlistWindow();
		assertNotNull( window );
		SwingUtilities.invokeAndWait( TestProgram.button( window, "No" )::doClick );
		assertFalse( shownWhileBusy );
	}

	static JFrame addToWatchlistWindow()
	{
		for (Window window : Window.getWindows())
			if (window instanceof JFrame && window.isShowing() && ((JFrame) window).getTitle().equals( "Add 110000000004 to watchlist?" ))
				return (JFrame) window;
		return null;
	}

	// a watched item's picture, loaded in the background, sets its row height on the event thread
	@Test
	void loadedPictureSetsTheRowHeightOnTheEventThread() throws Exception
	{
		AuctionSieveOptions.instance.downloadWatchlistAuctionImages = true;
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		WatchListTableModel model = new WatchListTableModel( WatchListTableModel.trialColumnNames, 0 );
		// The JTable subclass records, for each setRowHeight call, whether it ran on the event
		// thread.
		model.setJtable( new JTable( model )
		{
			@Override
			public void setRowHeight( int row, int height )
			{
				onEventThread.add( SwingUtilities.isEventDispatchThread() );
				super.setRowHeight( row, height );
			}
		} );
		EbayItem item = new EbayItem();
		item.id = "110000000006";
		new EbayItemScraper( item ).scrape();
		// The list change is sent on the event thread; the picture loads in the background and
		// later sets the height.
		SwingUtilities.invokeAndWait( () -> model.ebayItemListChanged( List.of( item ) ) );
		waitFor( () -> !onEventThread.isEmpty() );
		// Exactly one call, made on the event thread.
		assertEquals( List.of( true ), onEventThread );
	}

	// an item page's end time in 12-hour form with PM is read as an afternoon time
	@Test
	void pmEndTimeOnAnItemPageIsInTheAfternoon()
	{
		EbayItem item = new EbayItem();
		// PST is UTC−8, so 03:15 PM on Dec 18 reads as 15:15 local time, which is 23:15Z the same
		// day.
		new EbayItemPage( "<div class=\"vi-is-lblp\"></div><h1 class=\"pgHeading-l\">Brass lamp</h1>"
			+ "<table><tr><td>Time left:</td><td>2d 3h (Dec 18, 2037 03:15:00 PM PST)</td></tr></table>", item );
		assertEquals( Instant.parse( "2037-12-18T23:15:00Z" ).toEpochMilli(), item.getEndingTimeInMillis() );
	}

	// "Refresh all" fills a watched item from its item page and marks an unknown id invalid
	@Test
	void refreshAllFillsWatchedItemsAndMarksUnknownIdsInvalid() throws Exception
	{
		EbayItem blue = watched( "110000000002" ), unknown = watched( "110000009999" );
		SwingUtilities.invokeAndWait( TestProgram.button( AuctionSieve.ui.watchListPanel, "Refresh all" )::doClick );
		// The refresh runs in the background, so this polls until both items have been handled.
		waitFor( () -> unknown.ebayInvalidItem && blue.title.length() > 0 );
		assertEquals( "Blue widget", blue.title );
		assertEquals( "$5.00 ($9.99)", blue.priceInfo.displayPrice );
		assertEquals( "-", blue.bids );
		assertEquals( "bluesky_traders", blue.getSeller() );
		assertTrue( blue.getTimeLeftInMinutes() > 0 && !blue.doneFinalScrape );
		// The unknown id is marked invalid and also doneFinalScrape.
		assertTrue( unknown.doneFinalScrape );
	}

	// an invalid item declined once can be added to the watch list later
	@Test
	void declinedInvalidItemCanBeAddedLater() throws Exception
	{
		EbayItem declined = new EbayItem(), again = new EbayItem();
		declined.id = again.id = "110000008888";
		// The answerer starts first because adding an invalid item shows a modal question that
		// blocks addEbayItem.
		TestProgram.answer( "No" );
		WatchList.instance.addEbayItem( declined );
		assertFalse( WatchList.instance.isIdAlreadyInList( "110000008888" ) );
		Thread yes = TestProgram.answer( "Yes" );
		WatchList.instance.addEbayItem( again );
		// If no dialog showed, the interrupt ends the waiting answerer through its catch.
		yes.interrupt();
		assertTrue( WatchList.instance.getEbayItems().contains( again ) );
	}

	static EbayItem watched( String id )
	{
		// Holds the list's lock while streaming, as background work may change the list.
		synchronized (WatchList.instance.getEbayItems())
		{
			return WatchList.instance.getEbayItems().stream().filter( item -> item.id.equals( id ) ).findFirst().orElse( null );
		}
	}

	static void waitFor( BooleanSupplier condition ) throws InterruptedException
	{
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep( 50 );
	}
}
