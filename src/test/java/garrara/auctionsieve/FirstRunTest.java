package garrara.auctionsieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.dialog.FirstTimeNewSieveDialog;

import java.io.File;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class FirstRunTest
{
	private static final String WELCOME = "Welcome to AuctionSieve - create your first Sieve";

	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.standIn();
	}

	// the first run (update check before it silent) asks for the first sieve, which is saved, listed once and opened
	@Test
	public void firstRunCreatesTheFirstSieve() throws Exception
	{
		// run blocks while its modal dialogs are showing, so it gets a thread of its own and the
		// test thread answers them.
		Thread running = new Thread( AuctionSieve.instance::run );
		running.start();

		JDialog welcome = TestProgram.dialog( WELCOME );
		// The fields are taken in the order they were added: the code relies on the name field
		// coming before the search term field.
		List<JTextField> fields = TestProgram.all( welcome, JTextField.class );
		SwingUtilities.invokeAndWait( () -> {
			fields.get( 0 ).setText( "Brass lamps" );
			fields.get( 1 ).setText( "brass lamp" );
			TestProgram.button( welcome, "Ok" ).doClick();
		} );
		// join waits at most 30 seconds and does not fail on its own; if run did not finish, the
		// assertions below report it.
		SwingUtilities.invokeAndWait( TestProgram.button( TestProgram.dialog( "Tip of the Day" ), "Close" )::doClick );
		running.join( 30000 );

		assertTrue( AuctionSieve.firstRun );
		assertEquals( 1, SieveList.getInstance().getSieves().size() );
		Sieve sieve = SieveList.getInstance().getSieves().iterator().next();
		assertEquals( "Brass lamps", sieve.name );
		assertEquals( "brass lamp", sieve.searchGetters.get( 0 ).searchTerm );
		assertTrue( new File( sieve.sieveFileNames.getInfoFilePath() ).exists() );
		assertEquals( 1, AuctionSieve.ui.sievePanels.size() );
		assertEquals( sieve, AuctionSieve.ui.sievePanels.get( 0 ).sieve );
		// The one new sieve gives a one-element list of file name prefixes.
		assertEquals( List.of( sieve.sieveFileNames.getFileNamePrefix() ), AuctionSieveOptions.instance.openSieveFileNames );
	}

	// Cancel on the first-sieve dialog gives no sieve (AuctionSieve then says goodbye and exits)
	@Test
	public void cancelGivesNoSieve() throws Exception
	{
		// A one-element array lets the lambda hand back its result; joining before the assertion
		// makes that write visible to this thread.
		Sieve[] made = { null };
		// showAndGetNewSieve blocks until the dialog closes, hence its own thread.
		Thread asking = new Thread( () -> made[0] = new FirstTimeNewSieveDialog().showAndGetNewSieve() );
		asking.start();
		SwingUtilities.invokeAndWait( TestProgram.button( TestProgram.dialog( WELCOME ), "Cancel" )::doClick );
		asking.join();
		assertNull( made[0] );
	}
}
