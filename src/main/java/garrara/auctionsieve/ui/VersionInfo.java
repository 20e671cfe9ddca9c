/*
 * Supplies the release notes for each version as one fixed block of text, newest release first,
 * for showing to the user.
 */
package garrara.auctionsieve.ui;

/**
 * Has no fields or state, and its only declared member is the static getInfo method, so it is used
 * without creating an instance.
 */
public class VersionInfo {

  /**
   * Returns the same text on every call, built only from concatenated string constants with no
   * input. Sections run from the newest release to the oldest. Each section starts with a heading
   * line such as New in 2.5.8 or From 2.0.1:, followed by lines that begin with a dash. A double
   * newline at the end of a section's last line leaves a blank line between sections.
   */
  public static String getInfo() {
    // The text uses only \n line breaks and carries no markup, so it needs a plain text component
    // that keeps line breaks, such as a wrapped text area; the final line ends without a newline.
    // Lines with two dashes are sub-points of the line above, and lines starting with spaces
    // continue the bullet before them. Some headings end with a colon and some do not, so code
    // that splits the text into sections cannot rely on a single heading form. Menu paths are
    // written with arrows, such as Tools->Options.
    return 
    "New in 2.5.8\n" +
    "- Specify condition in your search : New, Used or Unspecified!\n"  +
    "- Fixes for eBay changes\n\n" +

    "New in 2.5.7\n" +
    "- Support for long titles\n" +
    "- Confirm Exit option\n" +
    "- BINs with no definite ending time now shown as '-' instead of Unknown\n" +
    "- Fixes for these eBay changes - mostly for French and UK sites\n" +
    "  missing or bad prices\n" +
    "  bad times in results\n" +
    "  no prices for items that say See details\n\n" +

    "New in 2.5.6\n" +
    "- Fixes for eBay UK\n" +
    "- Fix for missing last item - sometimes only got 49 results per page\n" +
    "- Uses time of 'Unknown' for BINs where time left is not shown in search results\n" +
    "- Fixes a problem saving the watchlist when a user's temp directory is on a different volume\n" +
    "- Made the Manage Sieves dialog bigger\n\n" +

    "New in 2.5.5\n" +
    "- Results are displayed as they're downloaded - no more waiting for complete results!\n" +
    "- Now uses default browser on Linux\n" +
    "- Fix to make eBay Spain work again\n" +
    "- Fix for missing final result on some pages\n" +
    "For full details and help, go to http://www.downloads-site.example/release-2-5-5/\n\n" + 

    "New in 2.5.4\n" +
    "- Fix for incorrect bids in Ended Watchlist items\n" +
    "- Fix for incorrect time left and prices in Watchlist\n" +
    "- New search option - free shipping!\n" +
    "- New time frames - 5, 10, 15, 30 minutes\n" +
    "- 'Remove' button in Price History search panel\n" +
    "- Option to turn off the 'too many pages' warning\n" +
    "-- Tools->Options->Sieve Actions tab->Warn when search returns lots of pages\n" +
    "For full details and help, go to http://www.downloads-site.example/release-2-5-4/\n\n" + 

    "New in 2.5.3\n" +
    "- fixes for eBay changes - incorrect time left and some others\n" +
    "- also check out the new site and blog! http://www.downloads-site.example/\n\n" +

    "New in 2.5.2\n" +
    "- new option to search for auctions only - thanks to Sam Carter for bugging me!\n" +
    "- now that eBay Store items appear in results as just regular items, I've re-arranged the Store and BIN options\n" +
    "- look under the new 'Must be' search option - a lot of the real bargains are one-off auctions by regular people - as opposed to the truckload of BIN items listed by resellers\n\n" +

    "New in 2.5.1\n" +
    "- fixes due to eBay changes - no results, weird prices etc\n" +
    "- fix for eBay France and Belgium - was only getting 50 results - thanks userfox!\n" +
    "- hopefully a fix for the annoying IndexOutOfBoundsException on Macs - thanks to Pat Lowell and everyone else who's bugged me about this\n" +
    "- fix for refreshing eBay motor items in the watchlist\n" +
    "- a whole swag of code refactoring behind the scenes - hooray for Java 5!\n\n" +

    "New in 2.5.0\n" +
    "- new icon!\n" +
    "It was finally time to break with the past - now that AuctionSieve requires Java 1.5, I can start adding features that have been on hold for a long time. Although there aren't any other new features, to mark this significant break, I've updated the version to 2.5.0\n\n" +


    "New in 2.1.2\n" +
    "- fixes for eBay changes - only returning 1 page of results\n" +
    "- some fixes for watchlist and price history info\n\n" +

    "New in 2.1.1:\n" +
    "- fixes for eBay changes\n" +
    "- fix to get all results reliably\n" +
    "- fix for StackOverFlowException and NullPointerException when getting watchlist item info\n" +
    "- fix for NullPointerException when getting watchlist item info\n" +
    "\nIf you still have watchlist problems please send me item ids for items that produce errors\n\n" +
    "Note that eBay has discontinued store items - all those items now appear as fixed price items " +
    "in the general results. I need to remove/alter the store options.\n\n" +


    "New in 2.1.0:\n" +
    "- Sieves and settings now stored in your user folder!\n" +
    "- Title sorting now ignores the word 'The' at the start of titles\n-  (you can turn it off in options to go back to the old behaviour)\n" +
    "-  Thanks to Robin Hale\n" +
    "- EBay category chooser temporarily disabled - you can still manually enter ids\n" +
    "- Fix for eBay changes - thanks to Chris Dunmore!\n" +
    "- Minor fix for auto-get sieves - Thanks to Lee Whitby!\n\n" +

    "If you want your sieves to remain in the program folder, look in Tools->Options->Advanced - " +
    "handy for those who want to run AuctionSieve from a USB thumb-drive.\n\n" +


    "From 2.0.1:\n" +
    "- new Preferred Location option - especially handy for Europeans\n" +
    "- Global seller exclude list (under Tools->Options->Sieve Actions)\n" +
    "- Ctrl-T (Cmd-T on Mac) will create a new tab/sieve\n" +
    "- Delete sieve by right-clicking tab and select Delete from popup menu\n" +
    "- Removed Quit from File menu on Macs\n" +
    "- What's New under Help menu (for those who download updates without reading ;))\n" +
    "- Hey, look - if you're reading this, it works!\n" +
    "Bug fixes:\n" +
    "- Fix for UK new today search\n" +
    "- Fix for seller info corruption in watchlist\n" +
    "- Fix to get watchlist info for non-US items\n" +
    "- Fix for some Unknown ending times in the Watchlist\n" +
    "\nThanks go to Jordan Ellis, Sam Carter, Casey Noble, @Pilot Max, @oliver, @BrightBulb, all " +
    "the people who asked for the Europe option and probably some others I've missed!";
  }

}
