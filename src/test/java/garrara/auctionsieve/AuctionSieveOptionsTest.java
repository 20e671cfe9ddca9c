/*
 * Checks where the options live when a store-locally.txt file sits in the working folder. The
 * first start must report firstRun and point sieveStorageDir at that folder. A new
 * AuctionSieveOptions must then read back what save wrote there.
 */
package garrara.auctionsieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.ebay.EbaySite;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

public class AuctionSieveOptionsTest
{
	// with store-locally.txt the first run keeps its settings in the program folder, and a restart reads them back there
	@Test
	public void storeLocallyFirstRunSavesAndReadsBack() throws Exception
	{
		// Written before the program starts, so the options built during start-up already find it.
		Files.writeString( new File( "store-locally.txt" ).toPath(), "" );
		AuctionSieveOptions options = TestProgram.start().auctionSieveOptions;
		assertTrue( options.firstRun );
		// The expected path ends in a file separator, so the stored directory keeps its trailing
		// separator.
		assertEquals( AuctionSieveEnvironment.getInstance().currentDir + File.separator, options.sieveStorageDir );

		options.setOpenSieveFileNames( List.of( "3", "1" ) );
		options.openSieveFileNameSelected = "1";
		options.tipNumber = 4;
		options.width = 800;
		options.setDefaultEbaySite( EbaySite.UK );
		options.save();
		// The static default is set to a different site here, so the check on it below passes only
		// if constructing the new options reads UK back from the saved file.
		EbaySite.defaultEbaySite = EbaySite.US;
		AuctionSieveOptions restarted = new AuctionSieveOptions();

		assertFalse( restarted.firstRun );
		assertFalse( restarted.needsToBeCopiedToUserDir );
		assertTrue( restarted.propertiesUsesSieveFileNamePrefixes() );
		assertEquals( List.of( "3", "1" ), restarted.openSieveFileNames );
		assertEquals( "1", restarted.openSieveFileNameSelected );
		assertEquals( 4, restarted.tipNumber );
		assertEquals( 800, restarted.width );
		// lookAndFeel is never set before saving, so it comes back null.
		assertNull( restarted.lookAndFeel );
		assertEquals( EbaySite.UK, EbaySite.defaultEbaySite );
		// No options.properties in the user-home folder shows that save wrote only to the working
		// folder.
		assertFalse( new File( AuctionSieveEnvironment.getInstance().userHomeDirAuctionSieveDir, "options.properties" ).exists() );
	}

	/**
	 * Both files are deleted from the working folder so that later test classes do not start with
	 * them present.
	 */
	@AfterAll
	public static void removeProgramFolderFiles()
	{
		new File( "store-locally.txt" ).delete();
		new File( "options.properties" ).delete();
	}
}
