/*
 * Checks Tools > Check for updates in two cases. With the shipped site data, a plain message says
 * that no update is available. With an updateinfo.txt written to name version 2.6.0, an offer
 * dialog shows the new version, the download size and the notes, and Cancel downloads nothing.
 * Both tests click the menu item directly and wait for the dialog with TestProgram.dialog.
 */
package garrara.auctionsieve.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.TestProgram;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class UpdateHandlerTest
{
	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
		TestProgram.ui();
	}

	// Tools > Check for updates against the site's update info for this version says there is none
	@Test
	public void noUpdateForTheShippedVersion() throws Exception
	{
		TestProgram.standIn();
		TestProgram.menuItem( "Tools", "Check for updates" ).doClick();
		JDialog message = TestProgram.dialog( "Message" );
		assertTrue( TestProgram.text( message ).contains( "No updates available - try Tools->Check for beta updates" ) );
		SwingUtilities.invokeAndWait( TestProgram.button( message, "OK" )::doClick );
	}

	// a newer version on the site is offered with its size and changes; Cancel downloads nothing
	@Test
	public void newerVersionIsOffered( @TempDir File site ) throws Exception
	{
		File shipped = new File( System.getProperty( "basedir" ), "stubs/site" );
		for (String name : new String[] { "AuctionSiteStandIn.java", "catalogue.tsv" })
			Files.copy( new File( shipped, name ).toPath(), new File( site, name ).toPath() );
		// The lines are the version, the jar name, the size in bytes and then the notes; 204800
		// bytes is shown as 200KB (204800 / 1024).
		Files.writeString( new File( site, "updateinfo.txt" ).toPath(), "2.6.0\nauctionsieve-2.6.0.jar\n204800\nSieves run faster." );
		TestProgram.standIn( site );

		TestProgram.menuItem( "Tools", "Check for updates" ).doClick();
		JDialog offer = TestProgram.dialog( "Update available!" );
		String text = TestProgram.text( offer );
		assertTrue( text.contains( "New version : 2.6.0 (Your current version is 2.5.8)\nDownload size : 200KB\n" ), text );
		assertTrue( text.contains( "Sieves run faster." ), text );
		SwingUtilities.invokeAndWait( TestProgram.button( offer, "Cancel" )::doClick );
		// Waits a second for anything started by Cancel to end, then checks that no window is
		// still showing and that no auctionsieve.jar was written to the working folder.
		Thread.sleep( 1000 );
		assertFalse( Arrays.stream( Window.getWindows() ).anyMatch( Window::isShowing ) );
		assertFalse( new File( "auctionsieve.jar" ).exists() );
	}
}
