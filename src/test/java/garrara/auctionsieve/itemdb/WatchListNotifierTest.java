/*
 * Checks that the watch list notifier asks before a watched auction ends. It also checks the
 * ending-soon rule the notifier rests on. startProgram sets a 5-minute notice period that both
 * tests use. The first test adds one watched item, starts the notifier and waits. It then answers
 * No to the question and checks that no item page was opened. The second reads items with chosen
 * end times back from a file.
 */
package garrara.auctionsieve.itemdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.EbayItem;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WatchListNotifierTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.standIn();
		AuctionSieveOptions.instance.doneFirstAddToWatchlist = true;
		// An item counts as ending soon when it ends within these 5 minutes.
		AuctionSieveOptions.instance.minutesBeforeItemEndNotification = 5;
	}

	// the notifier asks about a watched auction ending within the set minutes; No opens nothing
	@Test
	void notifierAsksBeforeAWatchedAuctionEnds() throws Exception
	{
		EbayItem item = new EbayItem();
		item.id = "110000000001";
		WatchList.instance.addEbayItem( item );
		WatchListNotifier.instance.startWatching();
		// The fixed 28-second sleep gives the notifier time to check. dialog then waits up to
		// another 10 seconds (200 × 50 ms).
		Thread.sleep( 28000 );
		JDialog question = TestProgram.dialog( "Auction about to end" );
		String text = (String) TestProgram.all( question, JOptionPane.class ).get( 0 ).getMessage();
		SwingUtilities.invokeAndWait( TestProgram.button( question, "No" )::doClick );
		// The text is read before pressing No, and asserted after, so the dialog is closed even
		// when the match fails.
		assertTrue( text.matches( "\"Red widget lot\" is ending in [0-3] minutes. Do you want to view it\\?" ), text );
		Thread.sleep( 1000 );
		// If the file named by VIEWED_URLS exists, it must not hold the item id after No.
		Path viewed = Path.of( System.getenv( "VIEWED_URLS" ) );
		assertFalse( Files.exists( viewed ) && Files.readString( viewed ).contains( "110000000001" ) );
	}

	// rule the notifier rests on: a watched item read from its file, or shown in the table, is ending soon only if it ends within the set minutes
	@Test
	void watchedItemIsEndingSoonOnlyWhenItEndsWithinTheSetMinutes() throws Exception
	{
		long now = System.currentTimeMillis();
		// End times relative to now: +4 minutes is inside the 5-minute period; +70 minutes, +3
		// days and one hour ago are not, so only "soon" counts.
		Files.writeString( Path.of( AuctionSieveOptions.instance.sieveStorageDir, "ending.txt" ), "VERSION" + AuctionSieve.VERSION + "\n"
			+ WatchListTest.line( "1", "soon", "", "", now + 4 * 60000, false )
			+ WatchListTest.line( "2", "in 70 minutes", "", "", now + 70 * 60000, false )
			+ WatchListTest.line( "3", "in three days", "", "", now + 3 * 86400000L, false )
			+ WatchListTest.line( "4", "ended an hour ago", "", "", now - 3600000, true ) );
		for (EbayItem item : new EbayItemDB( "ending.txt" ).ebayItemSet)
		{
			assertEquals( item.title.equals( "soon" ), item.isEndingInXMinutes(), "read back: " + item.title );
			// getTimeLeft runs the path the table uses to show an item, and the answer must not
			// change after it.
			item.getTimeLeft();
			assertEquals( item.title.equals( "soon" ), item.isEndingInXMinutes(), "shown: " + item.title );
		}
	}
}
