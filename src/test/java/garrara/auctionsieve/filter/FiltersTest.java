package garrara.auctionsieve.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class FiltersTest
{
	private static SievePanel panel;

	@BeforeAll
	public static void getAuctions() throws Exception
	{
		TestProgram.startWithSite();
		panel = TestProgram.openSearchSieve( "widget teapot" );
		panel.sieve.searchGetters.get( 0 ).searchTermType = SearchGetter.searchTermTypes[1];
		TestProgram.getAuctions( panel );
		assertEquals( 66, shown() );
	}

	@AfterEach
	public void removeFilters() throws Exception
	{
		List<AbstractButton> removeButtons = TestProgram.all( panel.filtersPanel.getPanel(), AbstractButton.class ).stream()
			.filter( button -> "x".equals( button.getText() ) ).collect( Collectors.toList() );
		Collections.reverse( removeButtons );
		for (AbstractButton button : removeButtons)
			SwingUtilities.invokeAndWait( button::doClick );
	}

	private static int shown()
	{
		return TestProgram.shownAuctions( panel ).size();
	}

	private static Set<String> shownIds()
	{
		return TestProgram.shownAuctions( panel ).stream().map( item -> item.id ).collect( Collectors.toSet() );
	}

	/** presses "Add filter...", picks name in the chooser and presses Ok */
	private static Filter addFilter( String name ) throws Exception
	{
		Thread chooser = new Thread( () -> {
			try
			{
				while (true)
				{
					for (Window window : Window.getWindows())
						if (window instanceof JDialog && window.isShowing() && !TestProgram.all( window, JList.class ).isEmpty())
						{
							SwingUtilities.invokeAndWait( () -> {
								TestProgram.all( window, JList.class ).get( 0 ).setSelectedValue( name, false );
								TestProgram.button( window, "Ok" ).doClick();
							} );
							return;
						}
					Thread.sleep( 50 );
				}
			}
			catch( Exception e )
			{
				// the test ended first
			}
		} );
		chooser.setDaemon( true );
		chooser.start();
		SwingUtilities.invokeAndWait( TestProgram.button( panel.filtersPanel.getPanel(), "Add filter..." )::doClick );
		return panel.sieve.filters.get( panel.sieve.filters.size() - 1 );
	}

	/** chooses the combo box entry and, if the filter has a text field, types text and presses Enter */
	private static void set( Filter filter, int choice, String text ) throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			TestProgram.all( filter.getUI(), JComboBox.class ).get( 0 ).setSelectedIndex( choice );
			for (JTextField field : TestProgram.all( filter.getUI(), JTextField.class ))
			{
				field.setText( text );
				field.postActionEvent();
			}
		} );
	}

	// price, bids and Buy It Now price filters compare in cents and whole bids; auctions without Buy It Now never pass the last
	@Test
	public void comparativeFilters() throws Exception
	{
		Filter price = addFilter( PriceFilter.getName() );
		set( price, 0, "3" );
		assertEquals( Set.of( "110000000006", "110000000008", "110000001000", "110000001001" ), shownIds() );
		set( price, 0, "" );
		assertEquals( 66, shown() );

		set( addFilter( BidFilter.getName() ), 1, "4" );
		assertEquals( 10, shown() );
		removeFilters();

		set( addFilter( BINFilter.getName() ), 0, "20" );
		assertEquals( Set.of( "110000000002", "110000000004" ), shownIds() );
	}

	// Buy It Now, category and currency filters keep what matches their choice and drop the rest
	@Test
	public void choiceFilters() throws Exception
	{
		Filter hasBIN = addFilter( HasBINFilter.getName() );
		assertEquals( Set.of( "110000000002", "110000000004", "110000000007" ), shownIds() );
		set( hasBIN, 1, null );
		assertEquals( 63, shown() );
		removeFilters();

		Filter category = addFilter( CategoryFilter.getName() );
		set( category, 0, "9012" );
		assertEquals( Set.of( "110000000013", "110000000014" ), shownIds() );
		set( category, 1, "9012" );
		assertEquals( 64, shown() );
		removeFilters();

		Filter currency = addFilter( CurrencyFilter.getName() );
		set( currency, 0, "$" );
		assertEquals( 66, shown() );
		set( currency, 0, "GBP" );
		assertEquals( 0, shown() );
		set( currency, 1, "GBP" );
		assertEquals( 66, shown() );
	}

	// "Has been categorised" shows only the auctions a Catch Word caught, or only the rest, even when one of the two is empty
	@Test
	public void notCategorisedFilter() throws Exception
	{
		Filter categorised = addFilter( NotCategorisedFilter.getName() );
		assertEquals( 0, shown() );
		panel.sieve.getCatchWordDB().addNewCatchWord( "teapot" );
		set( categorised, 0, null );
		assertEquals( Set.of( "110000000013", "110000000014" ), shownIds() );
		set( categorised, 1, null );
		assertEquals( 64, shown() );
		panel.sieve.getCatchWordDB().addNewCatchWord( "widget" );
		set( categorised, 1, null );
		assertEquals( 0, shown() );
		panel.sieve.getCatchWordDB().remove( panel.sieve.getCatchWordDB().getKeywordFromValue( "widget" ) );
		panel.sieve.getCatchWordDB().remove( panel.sieve.getCatchWordDB().getKeywordFromValue( "teapot" ) );
	}

	// the null filter, which stands for an unknown filter type, keeps every auction
	@Test
	public void nullFilterKeepsEveryAuction()
	{
		ArrayList<EbayItem> auctions = new ArrayList<EbayItem>( TestProgram.shownAuctions( panel ) );
		Filter.NULL_FILTER.apply( auctions );
		assertEquals( 66, auctions.size() );
	}

	// a filter's "Apply this filter" box switches it off and on; an amount that does not parse is reported and the filter skipped
	@Test
	public void switchedOffAndUnreadableFilters() throws Exception
	{
		Filter bids = addFilter( BidFilter.getName() );
		set( bids, 1, "2" );
		assertEquals( 29, shown() );
		JCheckBox apply = TestProgram.all( bids.getUI().getParent(), JCheckBox.class ).get( 0 );
		SwingUtilities.invokeAndWait( apply::doClick );
		assertEquals( 66, shown() );
		SwingUtilities.invokeAndWait( apply::doClick );
		assertEquals( 29, shown() );

		Filter price = addFilter( PriceFilter.getName() );
		Thread typing = new Thread( () -> {
			try
			{
				set( price, 0, "abc" );
			}
			catch( Exception e )
			{
				// shown by the assertions below
			}
		} );
		typing.start();
		JDialog message = TestProgram.dialog( "Message" );
		assertTrue( TestProgram.text( message ).contains( "Problem with Price Filter : I couldn't figure out what you mean by <abc>" ) );
		SwingUtilities.invokeAndWait( TestProgram.button( message, "OK" )::doClick );
		typing.join( 10000 );
		assertEquals( 29, shown() );
	}
}
