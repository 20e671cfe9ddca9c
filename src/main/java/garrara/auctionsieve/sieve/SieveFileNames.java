/*
 * Derives the four per-sieve file names from one shared prefix by adding fixed suffixes. Full
 * paths are formed by prepending the configured storage directory.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieveOptions;

import java.io.File;

public class SieveFileNames
{
	public static final String infoSuffix = ".info.sieve";
	private static final String catchSuffix = ".catch.sieve";
	private static final String trashSuffix = ".trash.sieve";
	private static final String seenSuffix = ".seen.sieve";

	private final String fileNamePrefix;
	
	/**
	 * With checkForSuffix the argument must contain ".info.sieve"; everything before its first
	 * occurrence becomes the prefix, so "12.info.sieve" gives "12".
	 */
	public SieveFileNames(String namePrefix, boolean checkForSuffix)
	{
	    if(checkForSuffix)
	        fileNamePrefix = namePrefix.substring(0, namePrefix.indexOf(infoSuffix));
	    else
	        fileNamePrefix = namePrefix;
	}

	public String getFileNamePrefix()
	{
		return fileNamePrefix;
	}

	public String getCatchFileName()
	{
		return fileNamePrefix + catchSuffix;
	}

	public String getTrashFileName()
	{
		return fileNamePrefix + trashSuffix;
	}

	public String getInfoFileName()
	{
		return fileNamePrefix + infoSuffix;
	}

	public String getSeenFileName()
	{
		return fileNamePrefix + seenSuffix;
	}

	public String getCatchFilePath()
	{
		return getFullPath( getCatchFileName() );
	}

	public String getTrashFilePath()
	{
		return getFullPath( getTrashFileName() );
	}

	public String getInfoFilePath()
	{
		return getFullPath( getInfoFileName() );
	}

	public String getSeenFilePath() {
		return getFullPath(getSeenFileName());
	}

	private String getFullPath(String fileName)
	{
		// Plain concatenation: no separator is inserted between the directory and the name.
		return AuctionSieveOptions.instance.sieveStorageDir + fileName;
	}

	///////////////////////////////
	// file manipulation
	///////////////////////////////
	
	void deleteAllFiles() {
		// Deletes the info file last; each delete's result is ignored.
		deleteFile(getTrashFilePath());
		deleteFile(getCatchFilePath());
		deleteFile(getSeenFilePath());
		deleteFile(getInfoFilePath());
	}

	public void deleteFile(String fileName) {
		File fileToDelete = new File(fileName);
		fileToDelete.delete();
	}
}
