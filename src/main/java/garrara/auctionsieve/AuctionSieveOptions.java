/*
 * Holds the program's settings, one object shared by the whole program. They are stored as
 * properties in options.properties in the user folder, or in the program folder when
 * store-locally.txt exists there. Settings left in the program folder by an earlier setup are read
 * from there and moved with the sieves to the user folder on startup. Missing keys keep the
 * defaults below. sieveStorageDir is the folder the sieve, watchlist and price history files use.
 */
package garrara.auctionsieve;

import garrara.auctionsieve.ebay.EbaySite;
import garrara.io.HBProperties;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A single settings object whose public fields the rest of the program reads and writes directly.
 * The constructor picks the folder, then fills the fields from the file; save writes them back to
 * whatever folder sieveStorageDir names at the time of the call.
 */
public class AuctionSieveOptions
{
	/**
	 * Appended straight onto sieveStorageDir, which always ends with a file separator, so no
	 * separator is added here.
	 */
	private static final String OPTIONS_FILE_NAME = "options.properties";

	/**
	 * The constructor sets this field, so building a second object replaces the shared one. Code
	 * that reads the field directly, such as ViewLauncher, needs getInstance or the constructor to
	 * have run first.
	 */
	public static AuctionSieveOptions instance;

	// worked out on startup, not stored
	public boolean firstRun;
	/**
	 * True only when the user folder was wanted but the options were found in the program folder,
	 * and the file read from there does not record a finished transfer.
	 */
	public boolean needsToBeCopiedToUserDir;
	/**
	 * Set only through setUseUserDir. It is either the user's AuctionSieve folder or the current
	 * folder, always followed by FILE_SEPARATOR.
	 */
	public String sieveStorageDir;
	/**
	 * Starts true, so a first run with no file counts as the newer format. load replaces it with
	 * whether the file has an openSieveFileNames.count key.
	 */
	private boolean usesSieveFileNamePrefixes = true;

	/**
	 * The one startup flag that is also stored. The constructor reads it back to cancel
	 * needsToBeCopiedToUserDir once a transfer has been recorded.
	 */
	public boolean transferToUserDirSuccessful = false;

	// open sieves: file name prefixes; the names are only read from older files
	public ArrayList<String> openSieveFileNames = new ArrayList<String>();
	public String openSieveFileNameSelected = "";
	/**
	 * save writes neither openSieveNames, openSieveSelected nor lastSieveUsedName. After a save,
	 * the next load gets an empty list and "" for these three.
	 */
	public ArrayList<String> openSieveNames = new ArrayList<String>();
	public String openSieveSelected = "";
	public String lastSieveUsedName = "";

	public boolean showTipsOnStartup = true;
	public int tipNumber = 0;
	public boolean autoUpdateCheckOnStartup = true;
	public boolean autoUpdateCheckForBeta = false;

	// General tab
	public boolean showBackgroundImage = true;
	public boolean showToolTips = true;
	public boolean confirmExit = false;
	public boolean positionResultsOnLeft = false;
	/**
	 * null means no look and feel has been chosen. load turns an empty or missing stored value
	 * back into null.
	 */
	public String lookAndFeel = null;

	// Sieve Actions tab
	public boolean downloadAuctionImages = true;
	public boolean displayResultsWhileDownloading = true;
	public boolean autoRunSieveOnOpen = true;
	public boolean autoRunSievesOnStart = false;
	public boolean ignoreAlreadySeen = false;
	public boolean scrollToCatchWordOnAdd = true;
	public boolean displayErrorWhenRetrievalsFail = true;
	public boolean showWeighting = false;
	public boolean ignoreTheWordTheForSorting = false;
	public boolean warnLotsOfPages = true;
	public boolean useGlobalSellerList = false;
	public String globalSellerList = "";

	// Watchlist tab
	public boolean refreshWatchlistOnStartup = true;
	public boolean downloadWatchlistAuctionImages = true;
	public boolean watchClipboard = true;
	public boolean autoAddToWatchlist = false;
	public boolean notifyUserBeforeItemEnd = false;
	/**
	 * Kept and stored even while notifyUserBeforeItemEnd is false.
	 */
	public int minutesBeforeItemEndNotification = 10;
	public boolean doneFirstAddToWatchlist = false;

	// Browser tab
	public boolean useFastViewAll = true;
	public boolean reuseBrowserWindowOnView = true;
	public boolean alwaysUseOldSkoolLauncher = false;
	public boolean warnLotsOfLinks = true;

	// Proxy tab
	public boolean useProxy = false;
	public boolean useSocksProxy = false;
	public String proxyHost = "";
	/**
	 * Kept as text, just as it was typed. Nothing here checks that it is a number.
	 */
	public String proxyPort = "";
	public String username = "";
	public String password = "";

	// feedback and usage counts sent with the update check
	public String feedbackEmail = "";
	public String feedbackName = "";
	public int viewClicks = 0;
	public int auctionsRetrieved = 0;

	// window, divider and sort positions; -1 means not placed yet
	public int x = 0;
	public int y = 0;
	public int width = -1;
	public int height = -1;
	public int watchlistAndSubresultsPaneDividerLocation = -1;
	public int pricehistoryAndSubresultsPaneDividerLocation = -1;
	public int catchAndTrashPaneDividerLocation = -1;
	public int mainAndSingleWordPaneDividerLocation = -1;
	/**
	 * Unlike the other dividers, this one starts at a fixed 250 rather than -1.
	 */
	public int mainAndWordPaneDividerLocation = 250;
	public int leftPaneDividerLocation = -1;
	/**
	 * Each sorted column index is saved together with its ascending flag, so both need to be
	 * restored together.
	 */
	public int filteredResultsSortedColumnIndex = 1;
	public boolean filteredResultsSortedAscending = true;
	public int singleWordResultsSortedColumnIndex = 1;
	public boolean singleWordResultsSortedAscending = true;
	public boolean showSieveOptions = false;

	/**
	 * Synchronized so two threads cannot both see null and build two objects. The constructor
	 * stores itself in instance, so its result needs no assignment here. The first call also reads
	 * the options file from disk.
	 */
	public static synchronized AuctionSieveOptions getInstance()
	{
		if (instance == null)
			new AuctionSieveOptions();
		return instance;
	}

	/**
	 * Picks the folder, then loads the options file there if there is one. Without one this is a
	 * first run.
	 */
	public AuctionSieveOptions()
	{
		// Set before any file work, so a getInstance call made while this constructor is still
		// running returns this object instead of building a second one.
		instance = this;

		AuctionSieveEnvironment env = AuctionSieveEnvironment.getInstance();
		// The user folder is used only when the environment does not demand the program folder and
		// the user folder can be created.
		boolean useUserDir = !env.useProgramFolderForStorage && env.canCreateUserHomeDirAuctionSieveDir;
		setUseUserDir(useUserDir);
		// For example, if the user folder has no options.properties but the program folder does,
		// storage falls back to the program folder for this run, and the flag marks the files to
		// be moved.
		if (useUserDir && !getOptionsFile().exists() && new File(env.currentDir, OPTIONS_FILE_NAME).exists())
		{
			// left in the program folder by an earlier setup: use it there until it is moved
			setUseUserDir(false);
			needsToBeCopiedToUserDir = true;
		}

		// This checks the folder finally chosen, so the fallback case above loads the program
		// folder's file and is not a first run.
		firstRun = !getOptionsFile().exists();
		if (!firstRun)
			load();
		// If the program folder's file holds transferToUserDirSuccessful=true, the flag is
		// cleared. It stays true only if that key is missing or false. Without the fallback the
		// flag is already false, whatever is stored.
		needsToBeCopiedToUserDir = needsToBeCopiedToUserDir && !transferToUserDirSuccessful;
	}

	/**
	 * This only changes the path. No file is moved or reloaded, and the next save or load uses the
	 * new folder.
	 */
	public void setUseUserDir(boolean useUserDir)
	{
		AuctionSieveEnvironment env = AuctionSieveEnvironment.getInstance();
		sieveStorageDir = (useUserDir ? env.userHomeDirAuctionSieveDir : env.currentDir) + AuctionSieveEnvironment.FILE_SEPARATOR;
	}

	/**
	 * A new File is built on each call, so it always follows the current sieveStorageDir.
	 */
	private File getOptionsFile()
	{
		return new File(sieveStorageDir + OPTIONS_FILE_NAME);
	}

	/**
	 * False only for an options file from before sieves were reopened by file name prefix.
	 */
	public boolean propertiesUsesSieveFileNamePrefixes()
	{
		return usesSieveFileNamePrefixes;
	}

	/**
	 * The list is copied, so later changes to the caller's list don't reach the saved one. It
	 * shares the object's lock with save, so a save never sees the list half replaced.
	 */
	public synchronized void setOpenSieveFileNames(List<String> openSieveFileNames)
	{
		this.openSieveFileNames = new ArrayList<String>(openSieveFileNames);
	}

	/**
	 * The default site lives in EbaySite's static field, not in this object, so it is shared with
	 * every reader of EbaySite.defaultEbaySite.
	 */
	public EbaySite getDefaultEbaySite()
	{
		return EbaySite.defaultEbaySite;
	}

	public void setDefaultEbaySite(EbaySite ebaySite)
	{
		// This changes the site for the whole program at once, not just for the options.
		EbaySite.defaultEbaySite = ebaySite;
	}

	/**
	 * One 1 or 0 for each check box of the options dialog, tab by tab.
	 */
	public String getOptionBitString()
	{
		// Each flag's position in the string is its meaning, so reordering, inserting or removing
		// an entry shifts every flag after it. There are 27 entries. With the defaults the string
		// begins "1100" (background image on, tool tips on, confirm exit off, results on the
		// right).
		boolean[] bits = {
			showBackgroundImage, showToolTips, confirmExit, positionResultsOnLeft,
			downloadAuctionImages, displayResultsWhileDownloading, autoRunSieveOnOpen, autoRunSievesOnStart,
			ignoreAlreadySeen, scrollToCatchWordOnAdd, displayErrorWhenRetrievalsFail, showWeighting,
			ignoreTheWordTheForSorting, warnLotsOfPages, useGlobalSellerList,
			refreshWatchlistOnStartup, downloadWatchlistAuctionImages, watchClipboard, autoAddToWatchlist,
			notifyUserBeforeItemEnd,
			useFastViewAll, reuseBrowserWindowOnView, alwaysUseOldSkoolLauncher,
			useProxy, useSocksProxy,
			autoUpdateCheckOnStartup, autoUpdateCheckForBeta
		};
		// The result has exactly one character per entry in bits, with no separators.
		StringBuilder bitString = new StringBuilder();
		for (boolean bit : bits)
			bitString.append(bit ? '1' : '0');
		return bitString.toString();
	}

	/**
	 * Each typed getProperty passes the field's current value as the default, so a key missing
	 * from the file keeps the value from the field's initialiser.
	 */
	private void load()
	{
		try
		{
			HBProperties p = new HBProperties();
			InputStream is = new FileInputStream(getOptionsFile());
			p.load(is);
			is.close();

			// Files from before prefixes were used have no count key for file names. For them,
			// openSieveFileNames comes back empty, and the caller can fall back on openSieveNames.
			usesSieveFileNamePrefixes = p.getProperty("openSieveFileNames.count") != null;
			transferToUserDirSuccessful = p.getProperty("transferToUserDirSuccessful", transferToUserDirSuccessful);

			// readList returns an empty list when the count key is absent, so these fields are
			// never null after load.
			openSieveFileNames = readList(p, "openSieveFileNames");
			openSieveFileNameSelected = p.getProperty("openSieveFileNameSelected", openSieveFileNameSelected);
			openSieveNames = readList(p, "openSieveNames");
			openSieveSelected = p.getProperty("openSieveSelected", openSieveSelected);
			lastSieveUsedName = p.getProperty("lastSieveUsedName", lastSieveUsedName);

			showTipsOnStartup = p.getProperty("showTipsOnStartup", showTipsOnStartup);
			tipNumber = p.getProperty("tipNumber", tipNumber);
			autoUpdateCheckOnStartup = p.getProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
			autoUpdateCheckForBeta = p.getProperty("autoUpdateCheckForBeta", autoUpdateCheckForBeta);

			showBackgroundImage = p.getProperty("showBackgroundImage", showBackgroundImage);
			showToolTips = p.getProperty("showToolTips", showToolTips);
			confirmExit = p.getProperty("confirmExit", confirmExit);
			positionResultsOnLeft = p.getProperty("positionResultsOnLeft", positionResultsOnLeft);
			// "" is passed instead of the null field, so that a missing key gives a non-null
			// string for the length check.
			lookAndFeel = p.getProperty("lookAndFeel", "");
			if (lookAndFeel.length() == 0)
				lookAndFeel = null; // stored as "" until one is chosen
			// The site is looked up from the country code that save writes under this key.
			setDefaultEbaySite(EbaySite.get(p.getProperty("defaultEbaySite", "")));

			downloadAuctionImages = p.getProperty("downloadAuctionImages", downloadAuctionImages);
			displayResultsWhileDownloading = p.getProperty("displayResultsWhileDownloading", displayResultsWhileDownloading);
			autoRunSieveOnOpen = p.getProperty("autoRunSieveOnOpen", autoRunSieveOnOpen);
			autoRunSievesOnStart = p.getProperty("autoRunSievesOnStart", autoRunSievesOnStart);
			ignoreAlreadySeen = p.getProperty("ignoreAlreadySeen", ignoreAlreadySeen);
			scrollToCatchWordOnAdd = p.getProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
			displayErrorWhenRetrievalsFail = p.getProperty("displayErrorWhenRetrievalsFail", displayErrorWhenRetrievalsFail);
			showWeighting = p.getProperty("showWeighting", showWeighting);
			ignoreTheWordTheForSorting = p.getProperty("ignoreTheWordTheForSorting", ignoreTheWordTheForSorting);
			warnLotsOfPages = p.getProperty("warnLotsOfPages", warnLotsOfPages);
			useGlobalSellerList = p.getProperty("useGlobalSellerList", useGlobalSellerList);
			globalSellerList = p.getProperty("globalSellerList", globalSellerList);

			refreshWatchlistOnStartup = p.getProperty("refreshWatchlistOnStartup", refreshWatchlistOnStartup);
			downloadWatchlistAuctionImages = p.getProperty("downloadWatchlistAuctionImages", downloadWatchlistAuctionImages);
			watchClipboard = p.getProperty("watchClipboard", watchClipboard);
			autoAddToWatchlist = p.getProperty("autoAddToWatchlist", autoAddToWatchlist);
			notifyUserBeforeItemEnd = p.getProperty("notifyUserBeforeItemEnd", notifyUserBeforeItemEnd);
			minutesBeforeItemEndNotification = p.getProperty("minutesBeforeItemEndNotification", minutesBeforeItemEndNotification);
			doneFirstAddToWatchlist = p.getProperty("doneFirstAddToWatchlist", doneFirstAddToWatchlist);

			useFastViewAll = p.getProperty("useFastViewAll", useFastViewAll);
			reuseBrowserWindowOnView = p.getProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
			alwaysUseOldSkoolLauncher = p.getProperty("alwaysUseOldSkoolLauncher", alwaysUseOldSkoolLauncher);
			warnLotsOfLinks = p.getProperty("warnLotsOfLinks", warnLotsOfLinks);

			useProxy = p.getProperty("useProxy", useProxy);
			useSocksProxy = p.getProperty("useSocksProxy", useSocksProxy);
			proxyHost = p.getProperty("proxyHost", proxyHost);
			proxyPort = p.getProperty("proxyPort", proxyPort);
			username = p.getProperty("username", username);
			password = p.getProperty("password", password);

			feedbackEmail = p.getProperty("feedbackEmail", feedbackEmail);
			feedbackName = p.getProperty("feedbackName", feedbackName);
			viewClicks = p.getProperty("viewClicks", viewClicks);
			auctionsRetrieved = p.getProperty("auctionsRetrieved", auctionsRetrieved);

			x = p.getProperty("x", x);
			y = p.getProperty("y", y);
			width = p.getProperty("width", width);
			height = p.getProperty("height", height);
			watchlistAndSubresultsPaneDividerLocation = p.getProperty("watchlistAndSubresultsPaneDividerLocation", watchlistAndSubresultsPaneDividerLocation);
			pricehistoryAndSubresultsPaneDividerLocation = p.getProperty("pricehistoryAndSubresultsPaneDividerLocation", pricehistoryAndSubresultsPaneDividerLocation);
			catchAndTrashPaneDividerLocation = p.getProperty("catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
			mainAndSingleWordPaneDividerLocation = p.getProperty("mainAndSingleWordPaneDividerLocation", mainAndSingleWordPaneDividerLocation);
			mainAndWordPaneDividerLocation = p.getProperty("mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
			leftPaneDividerLocation = p.getProperty("leftPaneDividerLocation", leftPaneDividerLocation);
			filteredResultsSortedColumnIndex = p.getProperty("filteredResultsSortedColumnIndex", filteredResultsSortedColumnIndex);
			filteredResultsSortedAscending = p.getProperty("filteredResultsSortedAscending", filteredResultsSortedAscending);
			singleWordResultsSortedColumnIndex = p.getProperty("singleWordResultsSortedColumnIndex", singleWordResultsSortedColumnIndex);
			singleWordResultsSortedAscending = p.getProperty("singleWordResultsSortedAscending", singleWordResultsSortedAscending);
			showSieveOptions = p.getProperty("showSieveOptions", showSieveOptions);
		}
		catch (IOException ioe)
		{
			// If the file cannot be opened or read, the error is shown and the fields keep their
			// defaults; the constructor goes on regardless.
			AuctionSieve.showGenericExceptionMessage("loading your options", ioe, "Problem loading " + getOptionsFile());
		}
	}

	/**
	 * Writes every stored option, to the folder in use now.
	 */
	public synchronized void save()
	{
		try
		{
			HBProperties p = new HBProperties();

			// Stored so that a later startup can clear needsToBeCopiedToUserDir.
			p.setProperty("transferToUserDirSuccessful", transferToUserDirSuccessful);

			// The count comes first, then one key per entry, which readList reads back. For
			// example, two open sieves give the keys count=2, openSieveFileNames.0 and
			// openSieveFileNames.1.
			p.setProperty("openSieveFileNames.count", openSieveFileNames.size());
			for (int index = 0; index < openSieveFileNames.size(); index++)
				p.setPropertyWithNullCheck("openSieveFileNames." + index, openSieveFileNames.get(index));
			p.setPropertyWithNullCheck("openSieveFileNameSelected", openSieveFileNameSelected);

			p.setProperty("showTipsOnStartup", showTipsOnStartup);
			p.setProperty("tipNumber", tipNumber);
			p.setProperty("autoUpdateCheckOnStartup", autoUpdateCheckOnStartup);
			p.setProperty("autoUpdateCheckForBeta", autoUpdateCheckForBeta);

			p.setProperty("showBackgroundImage", showBackgroundImage);
			p.setProperty("showToolTips", showToolTips);
			p.setProperty("confirmExit", confirmExit);
			p.setProperty("positionResultsOnLeft", positionResultsOnLeft);
			p.setPropertyWithNullCheck("lookAndFeel", lookAndFeel);
			// Written as the site's country code, the form load passes to EbaySite.get.
			p.setPropertyWithNullCheck("defaultEbaySite", getDefaultEbaySite().getCountryCode());

			p.setProperty("downloadAuctionImages", downloadAuctionImages);
			p.setProperty("displayResultsWhileDownloading", displayResultsWhileDownloading);
			p.setProperty("autoRunSieveOnOpen", autoRunSieveOnOpen);
			p.setProperty("autoRunSievesOnStart", autoRunSievesOnStart);
			p.setProperty("ignoreAlreadySeen", ignoreAlreadySeen);
			p.setProperty("scrollToCatchWordOnAdd", scrollToCatchWordOnAdd);
			p.setProperty("displayErrorWhenRetrievalsFail", displayErrorWhenRetrievalsFail);
			p.setProperty("showWeighting", showWeighting);
			p.setProperty("ignoreTheWordTheForSorting", ignoreTheWordTheForSorting);
			p.setProperty("warnLotsOfPages", warnLotsOfPages);
			p.setProperty("useGlobalSellerList", useGlobalSellerList);
			p.setPropertyWithNullCheck("globalSellerList", globalSellerList);

			p.setProperty("refreshWatchlistOnStartup", refreshWatchlistOnStartup);
			p.setProperty("downloadWatchlistAuctionImages", downloadWatchlistAuctionImages);
			p.setProperty("watchClipboard", watchClipboard);
			p.setProperty("autoAddToWatchlist", autoAddToWatchlist);
			p.setProperty("notifyUserBeforeItemEnd", notifyUserBeforeItemEnd);
			p.setProperty("minutesBeforeItemEndNotification", minutesBeforeItemEndNotification);
			p.setProperty("doneFirstAddToWatchlist", doneFirstAddToWatchlist);

			p.setProperty("useFastViewAll", useFastViewAll);
			p.setProperty("reuseBrowserWindowOnView", reuseBrowserWindowOnView);
			p.setProperty("alwaysUseOldSkoolLauncher", alwaysUseOldSkoolLauncher);
			p.setProperty("warnLotsOfLinks", warnLotsOfLinks);

			p.setProperty("useProxy", useProxy);
			p.setProperty("useSocksProxy", useSocksProxy);
			p.setPropertyWithNullCheck("proxyHost", proxyHost);
			p.setPropertyWithNullCheck("proxyPort", proxyPort);
			p.setPropertyWithNullCheck("username", username);
			p.setPropertyWithNullCheck("password", password);

			p.setPropertyWithNullCheck("feedbackEmail", feedbackEmail);
			p.setPropertyWithNullCheck("feedbackName", feedbackName);
			p.setProperty("viewClicks", viewClicks);
			p.setProperty("auctionsRetrieved", auctionsRetrieved);

			p.setProperty("x", x);
			p.setProperty("y", y);
			p.setProperty("width", width);
			p.setProperty("height", height);
			p.setProperty("watchlistAndSubresultsPaneDividerLocation", watchlistAndSubresultsPaneDividerLocation);
			p.setProperty("pricehistoryAndSubresultsPaneDividerLocation", pricehistoryAndSubresultsPaneDividerLocation);
			p.setProperty("catchAndTrashPaneDividerLocation", catchAndTrashPaneDividerLocation);
			p.setProperty("mainAndSingleWordPaneDividerLocation", mainAndSingleWordPaneDividerLocation);
			p.setProperty("mainAndWordPaneDividerLocation", mainAndWordPaneDividerLocation);
			p.setProperty("leftPaneDividerLocation", leftPaneDividerLocation);
			p.setProperty("filteredResultsSortedColumnIndex", filteredResultsSortedColumnIndex);
			p.setProperty("filteredResultsSortedAscending", filteredResultsSortedAscending);
			p.setProperty("singleWordResultsSortedColumnIndex", singleWordResultsSortedColumnIndex);
			p.setProperty("singleWordResultsSortedAscending", singleWordResultsSortedAscending);
			p.setProperty("showSieveOptions", showSieveOptions);

			// The file goes in the folder sieveStorageDir names right now, which may differ from
			// the folder it was loaded from.
			OutputStream stream = new BufferedOutputStream(new FileOutputStream(getOptionsFile()));
			p.store(stream, "Options");
			stream.flush();
			stream.close();
		}
		catch (IOException ioe)
		{
			// On failure the message names the full path that was tried.
			AuctionSieve.showGenericExceptionMessage("saving your options", ioe, "Problem saving " + getOptionsFile());
		}
	}

	/**
	 * This reads name.count, then name.0 up to name.(count-1). An entry that is missing becomes
	 * "", so the list length always equals the count. A missing, zero or negative count gives an
	 * empty list.
	 */
	private static ArrayList<String> readList(HBProperties p, String name)
	{
		ArrayList<String> list = new ArrayList<String>();
		final int count = p.getProperty(name + ".count", 0);
		for (int index = 0; index < count; index++)
			list.add(p.getProperty(name + "." + index, ""));
		return list;
	}
}
