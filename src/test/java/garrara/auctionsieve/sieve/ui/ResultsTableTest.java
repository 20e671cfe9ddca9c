/*
 * Works the main results table as a user would: header clicks to sort, ticking rows, and the View
 * and Add to Watchlist buttons. Clicks are made on the event thread. Effects that arrive later are
 * awaited by polling with a limit of about 10 seconds.
 */
package garrara.auctionsieve.sieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.itemdb.WatchList;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ResultsTableTest
{
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.startWithSite();
	}

	private static void clickHeader( ResultsTable table, int column ) throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			JTableHeader header = table.getTableHeader();
			// The header is located by view index, so the click still hits the intended model
			// column if the columns have been moved.
			Rectangle cell = header.getHeaderRect( table.convertColumnIndexToView( column ) );
			header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + cell.width / 2, cell.y + cell.height / 2, 1, false ) );
		} );
	}

	private static void assertSorted( SievePanel panel, Comparator<EbayItem> order )
	{
		List<EbayItem> shown = TestProgram.shownAuctions( panel );
		// Each neighbouring pair must compare as less than or equal, so ties in either order pass;
		// the failure message names the pair.
		for (int i = 1; i < shown.size(); i++)
			assertTrue( order.compare( shown.get( i - 1 ), shown.get( i ) ) <= 0, shown.get( i - 1 ) + " before " + shown.get( i ) );
	}

	/** ticks the first two auctions (the row under the heading row and the next) and returns them */
	private static List<EbayItem> tickTwo( SievePanel panel ) throws Exception
	{
		ResultsTableModel model = panel.filteredResultsPanel.filteredResultsTableModel;
		SwingUtilities.invokeAndWait( () -> {
			model.setValueAt( Boolean.TRUE, 1, ResultsTableModel.CHECKBOX_COLUMN_INDEX );
			model.setValueAt( Boolean.TRUE, 2, ResultsTableModel.CHECKBOX_COLUMN_INDEX );
		} );
		// The rows are read after invokeAndWait returns, in tick order, so callers can match them
		// against later results in that order.
		return List.of( (EbayItem) model.getRowAt( 1 ), (EbayItem) model.getRowAt( 2 ) );
	}

	// clicking the Price, Bids and Time left headers sorts the results by them (again: reversed) and the sieve remembers it
	@Test
	public void headerClicksSortByPriceBidsAndTimeLeft() throws Exception
	{
		SievePanel panel = TestProgram.openAndGetAuctions( "widget" );
		ResultsTable table = panel.filteredResultsPanel.filteredResultsTable;

		clickHeader( table, ResultsTableModel.PRICE_COLUMN_INDEX );
		assertSorted( panel, Comparator.comparingInt( item -> item.priceInfo.priceInCents ) );
		clickHeader( table, ResultsTableModel.PRICE_COLUMN_INDEX );
		assertSorted( panel, Comparator.comparingInt( (EbayItem item) -> item.priceInfo.priceInCents ).reversed() );
		clickHeader( table, ResultsTableModel.BID_COLUMN_INDEX );
		assertSorted( panel, Comparator.comparingInt( item -> item.bidsInt ) );
		clickHeader( table, ResultsTableModel.DATE_TIME_COLUMN_INDEX );
		// Time left is compared by whole minutes of the ending time, so auctions ending in the
		// same minute count as ties.
		assertSorted( panel, Comparator.comparingLong( item -> item.getEndingTimeInMillis() / 60000 ) );

		// Only the last clicked column is expected to be kept in the sieve's layout details.
		assertEquals( ResultsTableModel.DATE_TIME_COLUMN_INDEX, panel.sieve.sieveLayoutDetails.filteredResultsSortedColumnIndex );
	}

	// "View" with two auctions ticked hands both their addresses to the browser
	@Test
	public void viewOpensBothTickedAuctions() throws Exception
	{
		AuctionSieveOptions.instance.alwaysUseOldSkoolLauncher = true;
		// The file named by the VIEWED_URLS environment variable is removed first, so only lines
		// written during this test are read.
		Path viewed = Path.of( System.getenv( "VIEWED_URLS" ) );
		Files.deleteIfExists( viewed );
		SievePanel panel = TestProgram.openAndGetAuctions( "widget" );
		List<EbayItem> ticked = tickTwo( panel );
		SwingUtilities.invokeAndWait( TestProgram.button( panel.filteredResultsPanel.getPanel(), "View" )::doClick );

		// Polls up to 200 times at 50 ms, about 10 seconds, until the file exists and has at least
		// two lines.
		for (int i = 0; i < 200 && (!Files.exists( viewed ) || Files.readAllLines( viewed ).size() < 2); i++)
			Thread.sleep( 50 );
		List<String> urls = Files.readAllLines( viewed );
		assertEquals( 2, urls.size() );
		// The addresses must come in tick order, each ending with icep_item= followed by that
		// auction's id.
		assertTrue( urls.get( 0 ).endsWith( "icep_item=" + ticked.get( 0 ).id ), urls.get( 0 ) );
		assertTrue( urls.get( 1 ).endsWith( "icep_item=" + ticked.get( 1 ).id ), urls.get( 1 ) );
	}

	// "Add to Watchlist" with two auctions ticked puts both in the watch list, after the first-add question
	@Test
	public void addToWatchlistAddsTickedAuctions() throws Exception
	{
		SievePanel panel = TestProgram.openAndGetAuctions( "widget" );
		List<EbayItem> ticked = tickTwo( panel );
		// The answer thread is started before the click that raises the first-add question, and it
		// must have finished by the end of the test.
		Thread answer = TestProgram.answer( "No" );
		SwingUtilities.invokeAndWait( TestProgram.button( panel.filteredResultsPanel.getPanel(), "Add to Watchlist" )::doClick );

		String title = "";
		// Polls the Watchlist tab title for up to about 10 seconds, until it shows a count of 2.
		for (int i = 0; i < 200 && !title.equals( "Watchlist (2)" ); i++)
		{
			Thread.sleep( 50 );
			title = AuctionSieve.ui.tabbedPane.getTitleAt( AuctionSieve.ui.tabbedPane.indexOfComponent( AuctionSieve.ui.watchListPanel ) );
		}
		assertEquals( "Watchlist (2)", title );
		assertTrue( !answer.isAlive() && AuctionSieveOptions.instance.doneFirstAddToWatchlist );
		assertEquals( Set.of( ticked.get( 0 ).id, ticked.get( 1 ).id ),
			WatchList.instance.getEbayItems().stream().map( item -> item.id ).collect( Collectors.toSet() ) );
	}
}
