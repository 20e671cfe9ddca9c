/*
 * Exercises three Help menu items against a program that TestProgram starts once. Tip of the Day
 * must advance options.tipNumber and wrap past the last tip, a Tour link must reach the file named
 * by the VIEWED_URLS environment variable, and Give Feedback must send its answers to a site whose
 * files sit in a temporary folder. Dialogs opened by menu clicks are awaited with
 * TestProgram.dialog, and lines written outside the event thread are polled with lineOf.
 */
package garrara.auctionsieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HelpMenuTest
{
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.ui();
	}

	/**
	 * Tries up to 200 times, sleeping 50 ms after each miss (about 10 seconds in all), until the
	 * file has more than index lines, then returns the zero-based line index. The file is read
	 * again on each try because it may still be growing, and an AssertionError is thrown if the
	 * line never appears.
	 */
	private static String lineOf( File file, int index ) throws Exception
	{
		for (int i = 0; i < 200; i++, Thread.sleep( 50 ))
			if (file.exists() && Files.readAllLines( file.toPath() ).size() > index)
				return Files.readAllLines( file.toPath() ).get( index );
		throw new AssertionError( "no line " + index + " in " + file );
	}

	// Help > Tip of the Day shows the tip at options.tipNumber, each shown tip advances it, and past the last it starts again
	@Test
	public void tipsAdvance() throws Exception
	{
		// Starting at the last tip makes Next tip wrap round to tips[0].
		int last = TipOfTheDayDialog.tips.length - 1;
		AuctionSieveOptions.instance.tipNumber = last;
		// The click is queued with invokeLater so this thread stays free to find the dialog;
		// invokeAndWait would not return while a modal dialog stayed open.
		SwingUtilities.invokeLater( TestProgram.menuItem( "Help", "Tip of the Day" )::doClick );
		JDialog tip = TestProgram.dialog( "Tip of the Day" );
		assertTrue( TestProgram.text( tip ).contains( TipOfTheDayDialog.tips[last] ) );
		SwingUtilities.invokeAndWait( TestProgram.button( tip, "Next tip" )::doClick );
		JDialog next = TestProgram.dialog( "Tip of the Day" );
		assertTrue( TestProgram.text( next ).contains( TipOfTheDayDialog.tips[0] ) );
		SwingUtilities.invokeAndWait( TestProgram.button( next, "Close" )::doClick );
		// An empty task on the event thread waits until the work queued by Close has run, and only
		// then is tipNumber read.
		SwingUtilities.invokeAndWait( () -> {} );
		// Two tips were shown, the last one and then tips[0], and the stored value is last + 2,
		// not wrapped back into the range of tips.
		assertEquals( last + 2, AuctionSieveOptions.instance.tipNumber );
	}

	// clicking a link in Help > Tour hands its address to the browser
	@Test
	public void helpLinkReachesTheBrowser() throws Exception
	{
		String url = "http://www.lotfilter.example/tour/";
		SwingUtilities.invokeLater( TestProgram.menuItem( "Help", "Tour" )::doClick );
		JDialog tour = TestProgram.dialog( "Tour" );
		JLabel link = TestProgram.all( tour, JLabel.class ).stream().filter( l -> url.equals( l.getText() ) ).findFirst().get();
		// VIEWED_URLS must be set in the environment. The number of lines in its file before the
		// click marks the index at which the clicked address must appear.
		File viewed = new File( System.getenv( "VIEWED_URLS" ) );
		int before = viewed.exists() ? Files.readAllLines( viewed.toPath() ).size() : 0;
		// A synthetic single MOUSE_CLICKED at (5, 5) is dispatched straight to the label, so the
		// label's own mouse listeners handle it.
		SwingUtilities.invokeAndWait( () -> link.dispatchEvent( new MouseEvent( link, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false ) ) );
		assertEquals( url, lineOf( viewed, before ) );
		SwingUtilities.invokeAndWait( TestProgram.button( tour, "OK" )::doClick );
	}

	// Help > Give Feedback... sends the answers to the feedback page and keeps email and name for next time
	@Test
	public void feedbackReachesTheSite( @TempDir File site ) throws Exception
	{
		// The basedir system property must be set. The server source and its data files are copied
		// into the temporary folder, which is passed to TestProgram.standIn, so
		// feedback-received.txt is written there and not in the shipped folder.
		File shipped = new File( System.getProperty( "basedir" ), "stubs/site" );
		for (String name : new String[] { "AuctionSiteStandIn.java", "catalogue.tsv", "updateinfo.txt" })
			Files.copy( new File( shipped, name ).toPath(), new File( site, name ).toPath() );
		TestProgram.standIn( site );

		TestProgram.menuItem( "Help", "Give Feedback..." ).doClick();
		JDialog feedback = TestProgram.dialog( "Feedback" );
		SwingUtilities.invokeAndWait( () -> {
			TestProgram.button( feedback, "It's interesting - I'd like to try it some more" ).doClick();
			TestProgram.all( feedback, JTextArea.class ).get( 0 ).setText( "More sieves" );
			TestProgram.all( feedback, JTextField.class ).get( 0 ).setText( "ann@example.com" );
			TestProgram.all( feedback, JTextField.class ).get( 1 ).setText( "Ann" );
			TestProgram.button( feedback, "Send feedback" ).doClick();
		} );
		String sent = lineOf( new File( site, "feedback-received.txt" ), 0 );
		// The line is a date, a tab, then the raw query, so contains checks its middle. The fields
		// are form-encoded: the space in the comment becomes "+" and the "@" in the email becomes
		// "%40".
		assertTrue( sent.contains( "\tv=2.5.8&b=1&c=More+sieves&e=ann%40example.com&n=Ann&" ) && sent.endsWith( "&m=1" ), sent );
		// The name and email may be stored after the page is sent, so this waits up to 100 × 50 ms
		// for feedbackName before it checks the email.
		for (int i = 0; i < 100 && !"Ann".equals( AuctionSieveOptions.instance.feedbackName ); i++)
			Thread.sleep( 50 );
		assertEquals( "ann@example.com", AuctionSieveOptions.instance.feedbackEmail );
	}
}
