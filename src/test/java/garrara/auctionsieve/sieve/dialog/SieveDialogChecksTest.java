/*
 * Walks the new-sieve dialog through each failed check, then cancels, and checks that no sieve was
 * made, listed or saved.
 */
package garrara.auctionsieve.sieve.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class SieveDialogChecksTest
{
	private static void press( String dialogTitle, String button ) throws Exception
	{
		// Finds the dialog by its title and the button by its text, then clicks the button on the
		// event thread and waits until the click has been handled.
		SwingUtilities.invokeAndWait( TestProgram.button( TestProgram.dialog( dialogTitle ), button )::doClick );
	}

	// the sieve dialog checks (SieveDialog.hasValidEntries): no search term, a blank name, no category -> message and the dialog again; Cancel makes nothing
	@Test
	public void entriesAreCheckedBeforeASieveIsMade() throws Exception
	{
		TestProgram.start();
		TestProgram.ui();
		StandardNewSieveDialog newSieveDialog = new StandardNewSieveDialog( AuctionSieve.ui );
		Sieve[] made = { null };
		// invokeLater is used rather than invokeAndWait because the dialog holds its caller until
		// it closes, and the test thread must stay free to press its buttons. made[0] receives the
		// result when the call returns.
		SwingUtilities.invokeLater( () -> made[0] = newSieveDialog.showAndGetNewSieve() );

		press( "Create New Sieve", "Ok" );
		press( "Enter a search term", "OK" );
		SwingUtilities.invokeAndWait( () -> {
			newSieveDialog.searchTextField.setText( "lamp" );
			// A name made only of spaces must count as blank.
			newSieveDialog.sieveNameField.setText( "   " );
		} );
		press( "Create New Sieve", "Ok" );
		press( "Please enter a name", "OK" );
		SwingUtilities.invokeAndWait( () -> {
			newSieveDialog.sieveNameField.setText( "Lamps" );
			newSieveDialog.ebayCategoryRadioButton.doClick();
		} );
		press( "Create New Sieve", "Ok" );
		press( "Choose an ebay category", "OK" );
		press( "Create New Sieve", "Cancel" );
		// Lets the event thread handle what the Cancel click left queued before the results are
		// checked.
		SwingUtilities.invokeAndWait( () -> {} );

		assertNull( made[0] );
		assertEquals( 0, SieveList.getInstance().getSieves().size() );
		assertEquals( 0, new File( AuctionSieveOptions.instance.sieveStorageDir ).list( ( dir, name ) -> name.endsWith( ".sieve" ) ).length );
	}
}
