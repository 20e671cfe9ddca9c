/*
 * Starts the whole program once and drives it through Swing. A second AuctionSieve run in the same
 * JVM must restore the tabs and the selected tab saved by the first. An exception thrown on the
 * event thread must bring up the error report, whose text can be copied to the system clipboard.
 */
package garrara.auctionsieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.ui.SievePanel;
import garrara.auctionsieve.ui.TipOfTheDayDialog;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

public class AuctionSieveTest
{
	/**
	 * Runs once for the class, so both tests share one program and the static AuctionSieve.ui.
	 */
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.ui();
	}

	// a restart reopens the sieves that were open and selects the one that was selected; no tip once all were seen
	@Test
	@Timeout( value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
	public void restartReopensTheOpenSieves() throws Exception
	{
		// These three settings stop the restart from running searches, checking for updates or
		// showing a tip, since tipNumber equal to tips.length means every tip has been seen.
		AuctionSieveOptions.instance.autoRunSieveOnOpen = false;
		AuctionSieveOptions.instance.autoUpdateCheckOnStartup = false;
		AuctionSieveOptions.instance.tipNumber = TipOfTheDayDialog.tips.length;
		Sieve lamps = TestProgram.openSearchSieve( "lamp" ).sieve;
		Sieve widgets = TestProgram.openSearchSieve( "widget" ).sieve;
		TestProgram.openSearchSieve( "gadget" );
		// The tab changes and the save run on the event thread, and the test waits for them, so
		// the positions are written before the restart begins.
		SwingUtilities.invokeAndWait( () -> {
			AuctionSieve.ui.closeAllSieves();
			// Widgets is reopened before lamps, the reverse of the creation order, and gadget
			// stays closed, so the assertions can tell saved state from creation order.
			AuctionSieve.ui.openSieve( widgets );
			AuctionSieve.ui.openSieve( lamps );
			AuctionSieve.ui.setSelectedSieve( widgets );
			AuctionSieve.ui.saveUIPositions();
		} );

		// A second AuctionSieve in the same JVM plays the restart, and its run is called directly
		// on the test thread, which the 60-second timeout bounds.
		AuctionSieve restarted = new AuctionSieve();
		AuctionSieve.uiConstructed = false;
		restarted.run();

		// Two panels show gadget stayed closed, and the indexes follow the reopening order.
		assertEquals( 2, AuctionSieve.ui.sievePanels.size() );
		assertEquals( widgets, AuctionSieve.ui.sievePanels.get( 0 ).sieve );
		assertEquals( lamps, AuctionSieve.ui.sievePanels.get( 1 ).sieve );
		assertEquals( widgets, ((SievePanel) AuctionSieve.ui.tabbedPane.getSelectedComponent()).sieve );
	}

	// an error on the UI thread shows the report (version, OS, Java, stack), and it can be copied
	@Test
	public void errorReportShowsAndCopies() throws Exception
	{
		// Installed as the default handler so that the exception thrown below on the event thread
		// reaches it.
		Thread.setDefaultUncaughtExceptionHandler( new GenericExceptionHandler() );
		SwingUtilities.invokeLater( () -> {
			throw new IllegalStateException( "sieve jammed" );
		} );
		JDialog error = TestProgram.dialog( "Error!" );
		String report = TestProgram.text( error );
		assertTrue( report.contains( "An error has occurred:\n \njava.lang.IllegalStateException: sieve jammed" ), report );
		// The version is a literal here, so this check must change whenever AuctionSieve.VERSION
		// does.
		assertTrue( report.contains( "AuctionSieve version 2.5.8\nOperating System = " + System.getProperty( "os.name" ).toLowerCase()
			+ "\nJava version = " + System.getProperty( "java.version" ) ), report );
		assertTrue( report.contains( "at garrara.auctionsieve.AuctionSieveTest" ), report );

		// Clicked with invokeLater because the click brings up a "Message" dialog, which the next
		// line must find and close.
		SwingUtilities.invokeLater( TestProgram.button( error, "Copy to clipboard" )::doClick );
		SwingUtilities.invokeAndWait( TestProgram.button( TestProgram.dialog( "Message" ), "OK" )::doClick );
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData( DataFlavor.stringFlavor );
		assertTrue( copied.startsWith( "AuctionSieve version 2.5.8\n" ) && copied.contains( "sieve jammed" ), copied );
		// Closes the error dialog so it does not stay open for later tests.
		SwingUtilities.invokeAndWait( TestProgram.button( error, "OK" )::doClick );
	}
}
