/*
 * Writes a settings file and one sieve's two files into the working folder before the program
 * starts. TestProgram.start then finds them and flags them for moving. run moves them to the user
 * folder and reopens the sieve named as last used. removeOldFiles deletes the working-folder
 * copies afterwards, whether or not they were moved.
 */
package garrara.auctionsieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

public class HousekeepingTest
{
	/**
	 * The first name is the settings file; the other two are the info and trash files of one sieve
	 * with prefix "1".
	 */
	private static final String[] OLD_FILES = { "options.properties", "1.info.sieve", "1.trash.sieve" };

	// settings and sieves left in the program folder by an earlier setup move to the user folder once, and the sieve reopens from there
	@Test
	@Timeout( value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD )
	public void oldFilesMoveToTheUserFolder() throws Exception
	{
		// Both startup options are 0, and lastSieveUsedName matches the sieveName in the info file
		// written next.
		Files.writeString( new File( OLD_FILES[0] ).toPath(), "autoUpdateCheckOnStartup=0\nshowTipsOnStartup=0\nlastSieveUsedName=Old lamps\n" );
		Files.writeString( new File( OLD_FILES[1] ).toPath(), "VERSION2.5.8\nsieveName=Old lamps\n" );
		Files.writeString( new File( OLD_FILES[2] ).toPath(), "plastic\n" );
		AuctionSieve program = TestProgram.start();
		// The flag is set while the settings still sit in the working folder.
		assertTrue( program.auctionSieveOptions.needsToBeCopiedToUserDir );

		program.run();

		String userDir = AuctionSieveEnvironment.getInstance().userHomeDirAuctionSieveDir;
		assertEquals( userDir + File.separator, AuctionSieveOptions.instance.sieveStorageDir );
		assertTrue( new File( userDir, "options.properties" ).exists() );
		assertEquals( "Old lamps", AuctionSieve.ui.sievePanels.get( 0 ).sieve.name );
		assertEquals( "plastic", AuctionSieve.ui.sievePanels.get( 0 ).sieve.getTrashWordDB().trashWords.get( 0 ) );
		// A fresh options object reads the moved settings, so a false flag shows the move is not
		// repeated.
		assertFalse( new AuctionSieveOptions().needsToBeCopiedToUserDir );
	}

	@AfterAll
	public static void removeOldFiles()
	{
		for (String name : OLD_FILES)
			new File( name ).delete();
	}
}
