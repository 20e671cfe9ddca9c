/*
 * Probes the running platform once, when the class loads, and exposes the results as fields of one
 * shared instance. It records the operating system, the Java version and the standard folders, and
 * derives the per-user data folder for the platform. It tries to create candidate temporary
 * folders, writes a test file in each, and picks the first writable one as the temporary folder.
 * It also reports whether a marker file in the current directory asks for storage in the program
 * folder.
 */
package garrara.auctionsieve;

import garrara.app.Version;
import garrara.util.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AuctionSieveEnvironment
{
	public static final String FILE_SEPARATOR = System.getProperty( "file.separator" );

	private static final AuctionSieveEnvironment ourInstance = new AuctionSieveEnvironment();

	public final String osName;
	public boolean isAtLeastJava16 = false;
	public boolean passesVistaTest = false;
	public final String currentDir;
	public final String userHomeDir;
	public final String tmpDir;
	public final String currentDirTmpDir;
	public String userHomeDirAuctionSieveDir;
	public final String userHomeDirAuctionSieveTmpDir;
	public final String tmpDirAuctionSieveTmpDir;

	public final boolean canCreateCurrentDirTmpDir;
	public final boolean canCreateUserHomeDirAuctionSieveDir;
	public final boolean canCreateUserHomeDirAuctionSieveTmpDir;
	public final boolean canCreateTmpDirAuctionSieveTmpDir;
	public final boolean canWriteToCurrentDir;
	public final boolean canWriteToUserHomeDir;
	public final boolean canWriteToTmpDir;

	public final String javaVersion = System.getProperties().getProperty( "java.version" );
	public String auctionSieveTmpDir;

	public final boolean useProgramFolderForStorage;

	public static AuctionSieveEnvironment getInstance()
	{
		return ourInstance;
	}

	private AuctionSieveEnvironment()
	{
		osName = System.getProperties().getProperty( "os.name" ).toLowerCase();

		// For example, "1.8.0_292" parses as 1.8.0, which is at least 1.6, and "17.0.2" passes
		// because its major is 17.
		if (new Version( javaVersion ).atLeast( new Version( "1.6" ) ))
			isAtLeastJava16 = true;
		if (isAtLeastJava16 && isVistaOrNewer())
			passesVistaTest = true;

		currentDir = System.getProperty( "user.dir" );
		userHomeDir = System.getProperty( "user.home" );
		tmpDir = System.getProperty( "java.io.tmpdir" );
		currentDirTmpDir = currentDir + FILE_SEPARATOR + "tmp";
		// Must run before the next line, which builds the user temporary folder from this field.
		setUserHomeDirAuctionSieveDir();
		userHomeDirAuctionSieveTmpDir = userHomeDirAuctionSieveDir + FILE_SEPARATOR + "tmp";
		tmpDirAuctionSieveTmpDir = tmpDir + FILE_SEPARATOR + "AuctionSieveTmp";

		canCreateCurrentDirTmpDir = canMakeDir( currentDirTmpDir );
		// The user folder is created before its tmp subfolder, because mkdir creates only the last
		// level of a path.
		canCreateUserHomeDirAuctionSieveDir = canMakeDir( userHomeDirAuctionSieveDir );
		canCreateUserHomeDirAuctionSieveTmpDir = canMakeDir( userHomeDirAuctionSieveTmpDir );
		canCreateTmpDirAuctionSieveTmpDir = canMakeDir( tmpDirAuctionSieveTmpDir );

		canWriteToCurrentDir = canWriteTestFile( currentDirTmpDir );
		canWriteToUserHomeDir = canWriteTestFile( userHomeDirAuctionSieveTmpDir );
		canWriteToTmpDir = canWriteTestFile( tmpDirAuctionSieveTmpDir );

		// The order of preference is the user tmp folder, then the current-directory tmp folder,
		// then the system one. The field stays null if none of them is writable.
		auctionSieveTmpDir = null;
		if (canWriteToUserHomeDir)
			auctionSieveTmpDir = userHomeDirAuctionSieveTmpDir;
		else if (canWriteToCurrentDir)
			auctionSieveTmpDir = currentDirTmpDir;
		else if (canWriteToTmpDir)
			auctionSieveTmpDir = tmpDirAuctionSieveTmpDir;

		useProgramFolderForStorage = getStoreLocallyFile().exists();
	}

	private void setUserHomeDirAuctionSieveDir()
	{
		// Mac uses Library/Application Support. Windows prefers APPDATA, then the path for Windows
		// 6.0 and newer, then the older "Application Data" path. Every other system uses a hidden
		// folder in the home directory.
		if (isMac())
			userHomeDirAuctionSieveDir = userHomeDir + "/" + "Library" + "/" + "Application Support" + "/" + "AuctionSieve";
		else if (isWindows())
		{
			String appDataEnv = null;
			try
			{
				// Any failure is swallowed, so a missing or unreadable variable falls through to
				// the fixed paths.
				appDataEnv = System.getenv( "APPDATA" );
			}
			catch( Throwable e )
			{
				// no action
			}
			if (!StringUtils.isEmpty( appDataEnv ))
				userHomeDirAuctionSieveDir = appDataEnv + FILE_SEPARATOR + "AuctionSieve";
			else if (isVistaOrNewer())
				userHomeDirAuctionSieveDir = userHomeDir + FILE_SEPARATOR + "AppData" + FILE_SEPARATOR + "Roaming" + FILE_SEPARATOR + "AuctionSieve";
			else
				userHomeDirAuctionSieveDir = userHomeDir + FILE_SEPARATOR + "Application Data" + FILE_SEPARATOR + "AuctionSieve";
		}
		else
			userHomeDirAuctionSieveDir = userHomeDir + FILE_SEPARATOR + ".AuctionSieve";
	}

	public boolean isVistaOrNewer()
	{
		if (isWindows())
		{
			String versionString = System.getProperties().getProperty( "os.version" );
			// For example, an os.version of "6.1" passes and "5.1" does not.
			Version version = new Version( versionString );
			return version.atLeast( new Version( 6, 0, 0, 0 ) );
		}
		return false;
	}

	public boolean isWindows()
	{
		// This works because osName was lower-cased in the constructor.
		return osName.startsWith( "windows" );
	}

	public boolean isMac()
	{
		return osName.startsWith( "mac" );
	}

	/**
	 * Returns true for any existing path, even a plain file. Because mkdir creates only the last
	 * level, this returns false when the parent folder is missing.
	 */
	private boolean canMakeDir( String directoryName )
	{
		File file = new File( directoryName );
		if (file.exists())
			return true;
		boolean couldCreate;
		try
		{
			couldCreate = file.mkdir();
		}
		catch( Exception alreadyExists )
		{
			couldCreate = false;
		}
		return couldCreate;
	}

	/**
	 * Creates or overwrites test.txt in the folder and leaves it there. Any IOException, including
	 * one caused by a missing folder, gives false.
	 */
	private boolean canWriteTestFile( String directory )
	{
		boolean canWrite;
		try
		{
			final String path = directory + FILE_SEPARATOR + "test.txt";
			try ( BufferedWriter buf = new BufferedWriter( new FileWriter( path ) ) )
			{
				buf.write( "Test" );
				buf.flush();
			}
			canWrite = true;
		}
		catch( IOException e )
		{
			canWrite = false;
		}
		return canWrite;
	}

	/**
	 * The constructor checks whether this file exists to set useProgramFolderForStorage.
	 */
	public File getStoreLocallyFile()
	{
		return new File( currentDir + File.separator + "store-locally.txt" );
	}


}
