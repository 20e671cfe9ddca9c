/*
 * Drives Tools > Options... and checks what lasts. Ok saves each tab's settings, so a newly built
 * AuctionSieveOptions reads them back, and the store-locally tick creates store-locally.txt in the
 * working folder and removes it when ticked again. Cancel undoes the live preview and saves
 * nothing. The options helper opens the dialog, applies the changes and presses a button in one
 * event-thread task, and AfterAll deletes store-locally.txt if a test left it behind.
 */
package garrara.auctionsieve.ui.optionsdialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.EbaySite;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class OptionsDialogTest
{
	/**
	 * The checkbox text, which tick uses to find the box and toggle it.
	 */
	private static final String STORE_LOCALLY = "Store sieves and settings in program folder (Requires AuctionSieve restart)";

	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.ui();
	}

	/**
	 * The menu click is queued so this thread can wait for the dialog. The changes and the button
	 * press then run together on the event thread, and the empty task that follows lets work
	 * queued by the button finish.
	 */
	private static void options( String button, Consumer<JDialog> changes ) throws Exception
	{
		SwingUtilities.invokeLater( TestProgram.menuItem( "Tools", "Options..." )::doClick );
		JDialog dialog = TestProgram.dialog( "AuctionSieve Options" );
		SwingUtilities.invokeAndWait( () -> {
			changes.accept( dialog );
			TestProgram.button( dialog, button ).doClick();
		} );
		SwingUtilities.invokeAndWait( () -> {} );
	}

	/**
	 * Each doClick toggles a box, so a box that was ticked becomes unticked; this is why
	 * watchClipboard and autoUpdateCheckOnStartup read back false after the Ok test ticks them.
	 */
	private static void tick( JDialog dialog, String... boxes )
	{
		for (String box : boxes)
			TestProgram.button( dialog, box ).doClick();
	}

	private static JTextField field( JDialog dialog, String label )
	{
		// Finds the label whose text matches exactly, trailing spaces included, and returns the
		// component set with setLabelFor. It throws if no label matches.
		return (JTextField) TestProgram.all( dialog, JLabel.class ).stream().filter( l -> label.equals( l.getText() ) ).findFirst().get().getLabelFor();
	}

	// changes on every tab of Tools > Options are saved on Ok and survive a restart; Advanced writes, then deletes, store-locally.txt
	@Test
	public void okSavesEveryTabForTheNextStart() throws Exception
	{
		options( "Ok", dialog -> {
			TestProgram.all( dialog, JComboBox.class ).get( 0 ).setSelectedItem( EbaySite.GERMANY );
			tick( dialog, "Confirm Exit", "Show Catch Word weighting", "Watch clipboard for item numbers", "Always use Old Skool launcher",
				"Use proxy", "Automatically check for AuctionSieve updates on startup", STORE_LOCALLY );
			field( dialog, "Proxy host : " ).setText( "http://proxy.example" );
			field( dialog, "Proxy port : " ).setText( "8080" );
		} );
		assertTrue( new File( "store-locally.txt" ).exists() );

		// The static default is set to US first, so GERMANY can only have come from the saved
		// options and not from what Ok left in memory.
		EbaySite.defaultEbaySite = EbaySite.US;
		AuctionSieveOptions restarted = new AuctionSieveOptions();
		assertEquals( EbaySite.GERMANY, restarted.getDefaultEbaySite() );
		assertTrue( restarted.confirmExit && restarted.showWeighting && restarted.alwaysUseOldSkoolLauncher && restarted.useProxy );
		assertFalse( restarted.watchClipboard || restarted.autoUpdateCheckOnStartup );
		assertEquals( "proxy.example", restarted.proxyHost );
		assertEquals( "8080", restarted.proxyPort );

		options( "Ok", dialog -> tick( dialog, STORE_LOCALLY ) );
		assertFalse( new File( "store-locally.txt" ).exists() );
	}

	// Cancel saves nothing and takes back the live "Results on left" preview
	@Test
	public void cancelKeepsTheSettings() throws Exception
	{
		boolean confirmExit = AuctionSieveOptions.instance.confirmExit;
		options( "Cancel", dialog -> {
			tick( dialog, "Results on left, filters on right", "Confirm Exit" );
			assertTrue( AuctionSieveOptions.instance.positionResultsOnLeft );
		} );
		assertFalse( AuctionSieveOptions.instance.positionResultsOnLeft );
		assertEquals( confirmExit, AuctionSieveOptions.instance.confirmExit );
		// A newly built AuctionSieveOptions shows that Cancel saved no change to confirmExit.
		assertEquals( confirmExit, new AuctionSieveOptions().confirmExit );
	}

	@AfterAll
	public static void removeStoreLocally()
	{
		new File( "store-locally.txt" ).delete();
	}
}
