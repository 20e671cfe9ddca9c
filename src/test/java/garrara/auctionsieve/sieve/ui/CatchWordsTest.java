package garrara.auctionsieve.sieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.sieve.Weight;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class CatchWordsTest
{
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.startWithSite();
	}

	/** highlights word as selecting it in a title does, then presses the button labelled buttonText */
	private static void press( SievePanel panel, String word, String buttonText ) throws Exception
	{
		HighlightedWordPanel wordPanel = panel.filteredResultsPanel.highlightedWordPanel;
		SwingUtilities.invokeAndWait( () -> wordPanel.setHighlightedWord( word ) );
		SwingUtilities.invokeAndWait( TestProgram.button( wordPanel.getPanel(), buttonText )::doClick );
	}

	/** the main results table's first rows: catch word headings by their word, auctions by their title */
	private static List<String> firstRows( SievePanel panel, int count )
	{
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < count; row++)
			rows.add( panel.filteredResultsPanel.filteredResultsTableModel.getRowAt( row ).toString() );
		return rows;
	}

	// Catch Words added by the button head groups in list order (a new word goes above the selected group); the heavier word wins
	@Test
	public void catchWordsGroupByPositionAndWeight() throws Exception
	{
		SievePanel panel = TestProgram.openAndGetAuctions( "widget" );
		press( panel, "red", "Add to Catch Words" );
		press( panel, "wooden", "Add to Catch Words" );

		assertEquals( "[wooden, red]", panel.sieve.getCatchWordDB().catchWords.toString() );
		assertEquals( List.of( "wooden", "Red wooden widget, boxed", "red", "Red widget lot", "The rest" ), firstRows( panel, 5 ) );
		assertEquals( "Sieve results - 64 auctions (64 total - 0 filtered)", panel.filteredResultsPanel.filteredResultsLabel.getText() );

		SwingUtilities.invokeAndWait( () -> panel.wordListsPanel.catchWordsJTable.getModel().setValueAt( Weight.HEAVY, 1, 2 ) );
		assertEquals( List.of( "red", "Red widget lot", "Red wooden widget, boxed", "The rest" ), firstRows( panel, 4 ) );
	}

	// a Trash word added by the button drops its auctions, unless "Catch overrides" is ticked and a Catch Word is in the title
	@Test
	public void trashWordsAndCatchOverrides() throws Exception
	{
		SievePanel panel = TestProgram.openAndGetAuctions( "widget" );
		press( panel, "red", "Add to Catch Words" );
		press( panel, "boxed", "Add to Trash words" );

		assertEquals( List.of( "boxed" ), panel.sieve.getTrashWordDB().trashWords );
		assertEquals( 63, TestProgram.shownAuctions( panel ).size() );
		assertEquals( List.of( "red", "Red widget lot", "The rest" ), firstRows( panel, 3 ) );

		SwingUtilities.invokeAndWait( TestProgram.button( panel.filtersPanel.getPanel(), "Catch overrides" )::doClick );
		assertEquals( 64, TestProgram.shownAuctions( panel ).size() );
		assertEquals( List.of( "red", "Red widget lot", "Red wooden widget, boxed", "The rest" ), firstRows( panel, 4 ) );
	}

	// the Temporary Work Area shows every auction with the highlighted word, trashed ones marked as trashed
	@Test
	public void workAreaShowsTrashedAuctionsToo() throws Exception
	{
		SievePanel panel = TestProgram.openAndGetAuctions( "widget" );
		press( panel, "boxed", "Add to Trash words" );
		SwingUtilities.invokeAndWait( () -> panel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord( "red" ) );

		SingleWordResultsPanel workArea = panel.singleWordResultsPanel;
		assertEquals( "red (2 results)", workArea.singleWordResultsLabel.getText() );
		List<String> titles = new ArrayList<String>();
		for (int row = 0; row < 2; row++)
		{
			EbayItem item = (EbayItem) workArea.singleWordResultsTableModel.getRowAt( row );
			titles.add( item.title );
			JComponent title = (JComponent) workArea.singleWordResultsTable.prepareRenderer( workArea.singleWordResultsTable.getCellRenderer( row, 1 ), row, 1 );
			if (item.title.contains( "boxed" ))
				assertEquals( "This auction has been trashed", title.getToolTipText() );
			else
				assertNull( title.getToolTipText() );
		}
		assertEquals( List.of( "Red widget lot", "Red wooden widget, boxed" ), titles );
		assertFalse( TestProgram.shownAuctions( panel ).stream().anyMatch( item -> item.title.contains( "boxed" ) ) );
		assertTrue( panel.auctionResults.trashedAuctions.stream().anyMatch( item -> item.title.contains( "boxed" ) ) );
	}
}
