/*
 * Drives a search sieve panel through TestProgram, which is started once with a site before all
 * three tests. The tests check the single-word count after a run with live display off, the
 * filtered count with a "Has not" categorised filter on, and that a new sieve takes the Options
 * toggle last chosen. All of them share the running program and AuctionSieveOptions.instance, and
 * the first test leaves displayResultsWhileDownloading off for those that follow.
 */
package garrara.auctionsieve.sieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.filter.NotCategorisedFilter;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SievePanelFaultsTest
{
	@BeforeAll
	static void startProgram() throws Exception
	{
		TestProgram.startWithSite();
	}

	// with "display results while downloading" off, the Temporary Work Area shows the new run's auctions
	@Test
	void workAreaShowsTheNewRunsAuctions() throws Exception
	{
		AuctionSieveOptions.instance.displayResultsWhileDownloading = false;
		SievePanel panel = TestProgram.openSearchSieve( "widget" );
		// The highlighted word is set on the event thread before the run, so the single-word panel
		// counts "red" among the auctions that run brings.
		SwingUtilities.invokeAndWait( () -> panel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord( "red" ) );
		TestProgram.getAuctions( panel );
		assertEquals( "red (2 results)", panel.singleWordResultsPanel.singleWordResultsLabel.getText() );
	}

	// "has not been categorised" with two Catch Word groups and three other auctions counts 3 auctions
	@Test
	void countWithHasNotBeenCategorisedIsOfTheOtherAuctions() throws Exception
	{
		SievePanel panel = TestProgram.openSearchSieve( "red blue" );
		// The first search getter takes the second entry of SearchGetter.searchTermTypes in place
		// of its default, and the 6 total expected below depends on the search this makes.
		panel.sieve.searchGetters.get( 0 ).searchTermType = SearchGetter.searchTermTypes[1];
		panel.sieve.getCatchWordDB().addNewCatchWord( "teapot" );
		panel.sieve.getCatchWordDB().addNewCatchWord( "wooden" );
		NotCategorisedFilter filter = new NotCategorisedFilter();
		// With "Has not" chosen and the filter on, only auctions outside both catch word groups
		// pass, so 3 of the 6 found are left.
		TestProgram.all( filter.getUI(), JComboBox.class ).get( 0 ).setSelectedItem( "Has not" );
		filter.setOn( true );
		panel.sieve.filters.add( filter );
		TestProgram.getAuctions( panel );
		assertTrue( panel.filteredResultsPanel.filteredResultsLabel.getText().startsWith( "Sieve results - 3 auctions (6 total" ),
			panel.filteredResultsPanel.filteredResultsLabel.getText() );
	}

	// a new sieve shows or hides its sieve options as the Options button last left them
	@Test
	void newSieveFollowsTheLastOptionsChoice() throws Exception
	{
		SievePanel first = TestProgram.openSearchSieve( "kettle" );
		assertFalse( first.sieve.sieveLayoutDetails.showSieveOptions );
		// doClick runs on the event thread and toggles the first sieve's options on, and the sieve
		// opened next must start with that last choice.
		SwingUtilities.invokeAndWait( TestProgram.button( first.sieveControlPanel.getPanel(), "Options" )::doClick );
		assertTrue( TestProgram.openSearchSieve( "teapot" ).sieve.sieveLayoutDetails.showSieveOptions );
	}
}
