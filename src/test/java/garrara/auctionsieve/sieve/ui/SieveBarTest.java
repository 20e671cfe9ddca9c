/*
 * Checks that edits made in a sieve's control bar or in its options panel reach the sieve, show up
 * in the other place, and are saved. What was saved is checked by reading a second Sieve back from
 * the sieve's files through reread. Auto-run on open is switched off once for the class.
 */
package garrara.auctionsieve.sieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveFileNames;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SieveBarTest
{
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.ui();
		AuctionSieveOptions.instance.autoRunSieveOnOpen = false;
	}

	/** types text into field as the keyboard does: the text, then the key listeners hear the key released */
	private static void type( JTextField field, String text ) throws Exception
	{
		// Sets the text first, so each key listener sees the new text when its keyReleased is
		// called directly. The key code is needed only to build the event.
		SwingUtilities.invokeAndWait( () -> {
			field.setText( text );
			KeyEvent released = new KeyEvent( field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_E, 'e' );
			for (KeyListener listener : field.getKeyListeners())
				listener.keyReleased( released );
		} );
	}

	private static Sieve reread( Sieve sieve )
	{
		// Builds a new Sieve from the same file name prefix, so assertions see what was saved
		// rather than the open sieve's memory.
		return new Sieve( new SieveFileNames( sieve.sieveFileNames.getFileNamePrefix(), false ) );
	}

	// typing in "Search term:" or "Categories:" of the sieve bar changes the sieve, its options panel, and saves it
	@Test
	public void typingInTheSieveBarChangesAndSavesTheSieve() throws Exception
	{
		SievePanel search = TestProgram.openSearchSieve( "kettle" );
		type( search.sieveControlPanel.searchTermTextField, "copper kettle" );
		assertEquals( "copper kettle", search.sieveOptionsPanel.searchGetterPanel.searchTermTextField.getText() );
		assertEquals( "copper kettle", reread( search.sieve ).searchGetters.get( 0 ).searchTerm );

		Sieve categorySieve = new Sieve( "Cameras", Category.getCategories( "625" ) );
		AuctionSieve.ui.sieveCreated( categorySieve );
		SievePanel[] panel = new SievePanel[1];
		SwingUtilities.invokeAndWait( () -> panel[0] = AuctionSieve.ui.openSieve( categorySieve ) );
		// The ids are typed separated by a space and are expected back joined by a comma, both in
		// the options panel and in the saved categories.
		type( panel[0].sieveControlPanel.categoryIdsTextField, "625 15230" );
		assertEquals( "625,15230", panel[0].sieveOptionsPanel.ebayCategoryEntryPanel.getCatIdField().getText() );
		assertEquals( "625,15230", Category.categoryListToIdList( reread( categorySieve ).categories ) );
	}

	// the Options button shows the sieve options; their time frame and search changes reach the sieve bar and are saved
	@Test
	public void sieveOptionsPanelChangesAndSavesTheSieve() throws Exception
	{
		SievePanel panel = TestProgram.openSearchSieve( "radio" );
		SieveOptionsPanel options = panel.sieveOptionsPanel;
		SwingUtilities.invokeAndWait( TestProgram.button( panel.sieveControlPanel.getPanel(), "Options" )::doClick );
		// The options panel must now sit inside the sieve panel.
		assertTrue( SwingUtilities.isDescendingFrom( options.getPanel(), panel ) );

		// The first combo box in the options panel is taken as the time frame choice.
		SwingUtilities.invokeAndWait( () -> TestProgram.all( options.getPanel(), JComboBox.class ).get( 0 ).setSelectedItem( AuctionEndingTime.END_3 ) );
		type( options.searchGetterPanel.searchTermTextField, "valve radio" );
		SwingUtilities.invokeAndWait( TestProgram.button( options.getPanel(), "Free shipping" )::doClick );

		assertSame( AuctionEndingTime.END_3, panel.sieve.lastEndingTime );
		assertEquals( "valve radio", panel.sieveControlPanel.searchTermTextField.getText() );
		Sieve saved = reread( panel.sieve );
		assertTrue( saved.sieveLayoutDetails.showSieveOptions );
		// The reread ending time is compared by its text.
		assertEquals( AuctionEndingTime.END_3.toString(), saved.lastEndingTime.toString() );
		assertEquals( "valve radio", saved.searchGetters.get( 0 ).searchTerm );
		assertTrue( saved.searchGetters.get( 0 ).freeShipping );
	}
}
