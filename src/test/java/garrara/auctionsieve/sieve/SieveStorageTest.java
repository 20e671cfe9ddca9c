/*
 * Checks that sieves survive a restart, which restart imitates by saving the options and building
 * a fresh SieveList from the stored files. One test fills a sieve with searches, filters, layout
 * and word lists, then compares the reopened copy with it and with its info file. The others cover
 * an empty or absent info file, and auctions already seen in an earlier run.
 */
package garrara.auctionsieve.sieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.filter.Filter;
import garrara.auctionsieve.filter.PriceFilter;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.auctionsieve.sieve.ui.AuctionResults;
import garrara.auctionsieve.sieve.ui.SievePanel;
import garrara.io.HBProperties;

import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SieveStorageTest
{
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
	}

	/** a restart: the settings and the sieve list read again from the files */
	private static SieveList restart() throws Exception
	{
		AuctionSieveOptions.instance.save();
		new AuctionSieveOptions();
		// getDeclaredConstructor finds the no-argument constructor whatever its access, and
		// setAccessible lets newInstance call it even when it is not public. The result is a
		// SieveList built anew rather than the one from getInstance.
		Constructor<SieveList> fresh = SieveList.class.getDeclaredConstructor();
		fresh.setAccessible( true );
		return fresh.newInstance();
	}

	private static Properties info( Sieve sieve ) throws Exception
	{
		Properties p = new Properties();
		// Loads the info file as key/value properties, so two saves can be compared as whole maps
		// regardless of key order.
		try (FileReader reader = new FileReader( sieve.sieveFileNames.getInfoFilePath() ))
		{
			p.load( reader );
		}
		return p;
	}

	// searches, filters, layout, catch words with weights and trash words survive a restart
	@Test
	public void savedSieveReopensEqualAfterRestart() throws Exception
	{
		Sieve sieve = new Sieve( "Lamps", new ArrayList<Category>() );
		SearchGetter brass = new SearchGetter();
		brass.searchTerm = "brass lamp";
		brass.minPrice = "5";
		SearchGetter shade = new SearchGetter();
		shade.searchTerm = "lamp shade";
		shade.freeShipping = true;
		sieve.searchGetters.add( brass );
		sieve.searchGetters.add( shade );
		sieve.tags = "home, lights";
		sieve.lastEndingTime = AuctionEndingTime.END_3;
		sieve.sieveLayoutDetails.showSieveOptions = true;
		sieve.sieveLayoutDetails.sieveOptionsPanelHeight = 140;
		HBProperties stored = new HBProperties();
		stored.setProperty( "f.comparison", 1 );
		stored.setProperty( "f.value", "25" );
		PriceFilter price = new PriceFilter();
		price.populate( stored, "f." );
		// Works on a copy of the sieve's filters: it switches the second filter on and appends the
		// price filter. The reopened sieve must hold that price filter at index 2.
		ArrayList<Filter> filters = new ArrayList<Filter>( sieve.filters );
		filters.get( 1 ).setOn( true );
		filters.add( price );
		sieve.setFilters( filters );
		sieve.getCatchWordDB().addNewCatchWord( "brass" );
		sieve.getCatchWordDB().addNewCatchWord( "copper" );
		// antique is placed above brass, which gives the order antique, brass, copper that is
		// checked after the restart.
		sieve.getCatchWordDB().addNewCatchWordAbove( sieve.getCatchWordDB().getKeywordFromValue( "brass" ), "antique" );
		sieve.getCatchWordDB().getKeywordFromValue( "copper" ).weight = Weight.HEAVIEST;
		// The weight is changed on the catch word object itself, so writeOut follows it, before
		// anything is read back.
		sieve.getCatchWordDB().writeOut();
		sieve.getTrashWordDB().addNewTrashWord( "broken" );
		sieve.getTrashWordDB().addNewTrashWord( "bulb" );
		Properties saved = info( sieve );

		Sieve reopened = restart().getSieveFromFileName( sieve.sieveFileNames.getFileNamePrefix() );
		assertNotSame( sieve, reopened );
		assertEquals( "Lamps", reopened.name );
		assertEquals( "lamp shade", reopened.searchGetters.get( 1 ).searchTerm );
		assertTrue( reopened.filters.get( 2 ) instanceof PriceFilter && reopened.filters.get( 2 ).isValid() );
		// Saving the reopened sieve must give properties equal to the snapshot taken before the
		// restart, so what was read back writes out unchanged.
		reopened.save();
		assertEquals( saved, info( reopened ) );
		List<CatchWord> catchWords = reopened.getCatchWordDB().catchWords;
		assertEquals( "[antique, brass, copper]", catchWords.toString() );
		assertEquals( Weight.HEAVIEST, catchWords.get( 2 ).weight );
		assertEquals( Weight.NORMAL, catchWords.get( 0 ).weight );
		assertEquals( List.of( "broken", "bulb" ), reopened.getTrashWordDB().trashWords );
	}

	// an empty info file is listed as an "Unknown" search sieve; a sieve whose info file is gone is not found
	@Test
	public void emptyOrMissingInfoFile() throws Exception
	{
		// FileWriter creates 41.info.sieve, and closing it at once leaves it empty. This test
		// creates no file for 42.
		new FileWriter( AuctionSieveOptions.instance.sieveStorageDir + "41.info.sieve" ).close();
		SieveList sieveList = restart();
		Sieve unknown = sieveList.getSieveFromFileName( "41" );
		assertTrue( unknown.name.startsWith( "Unknown " ) );
		assertEquals( 1, unknown.searchGetters.size() );
		assertEquals( "", unknown.searchGetters.get( 0 ).searchTerm );
		assertNull( sieveList.getSieveFromFileName( "42" ) );
	}

	// with "Ignore auctions already seen" on, auctions shown once are left out of the next run, also after a restart
	@Test
	public void seenAuctionsAreLeftOutOfTheNextRun() throws Exception
	{
		TestProgram.ui();
		TestProgram.standIn();
		AuctionSieveOptions.instance.ignoreAlreadySeen = true;
		AuctionSieveOptions.instance.autoRunSieveOnOpen = false;
		SievePanel first = TestProgram.openAndGetAuctions( "widget" );
		AuctionResults results = first.auctionResults;
		// The main filtered list also counts catch word heading rows, so subtracting
		// catchWordHeadingCount leaves the number of auctions.
		assertEquals( 64, results.getMainFiltered().size() - results.catchWordHeadingCount );
		assertEquals( 0, results.getAuctionsSeenBeforeCount() );

		Sieve reopened = restart().getSieveFromFileName( first.sieve.sieveFileNames.getFileNamePrefix() );
		SievePanel[] second = new SievePanel[1];
		SwingUtilities.invokeAndWait( () -> second[0] = AuctionSieve.ui.openSieve( reopened ) );
		TestProgram.getAuctions( second[0] );
		results = second[0].auctionResults;
		// After the restart all 64 auctions are fetched again and all 64 are counted as seen
		// before, so none remain in the main list.
		assertEquals( 64, results.getAllAuctionsSize() );
		assertEquals( 64, results.getAuctionsSeenBeforeCount() );
		assertEquals( 0, results.getMainFiltered().size() - results.catchWordHeadingCount );
	}
}
