/*
 * Cleans the HTML of one eBay search results page, works out which markup layout it uses, and cuts
 * it into per-item HTML fragments that EbayResultsPageItem turns into EbayItem objects. The
 * constructor sets layout flags from marker strings. containsItems may set matchedDelimiter10,
 * which changes how getItems cuts items, so calling it before getItems matters when that delimiter
 * is the only marker present. getTotalPageNumber reads the page count by trying a chain of "1 of
 * N" patterns and falls back to 1. getItems fills isLastPage when the page has no results or holds
 * an item outside the time frame.
 */
package garrara.auctionsieve.ebay;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.util.FieldStringTokenizer;
import garrara.util.StringUtils;

import java.util.ArrayList;

/**
 * Represents the raw HTML of a single eBay search results page.
 * 
 */
public class EbayResultsPage {
  /**
   * Each ITEM_START_DELIMITER marks where an item begins in one page layout. Each is a literal
   * substring matched against the cleaned HTML.
   */
  private String             ITEM_START_DELIMITER   = "align=\"middle\" width=\"12%\"";

  private String             ITEM_START_DELIMITER2  = "<td valign=\"center\" align=\"middle\"";

  private String             ITEM_START_DELIMITER3  = "<td valign=\"top\" align=\"middle\"";

  private String             ITEM_START_DELIMITER4  = "<td valign=\"middle\" align=\"middle\"";

  private String             ITEM_START_DELIMITER7  = "<td valign=\"middle\" align=\"left\"";

  private String             ITEM_START_DELIMITER5  = "<td valign=\"middle\" align=\"center\"";

  private String             ITEM_START_DELIMITER6  = "<td valign=\"middle\"align=\"center\"";

  private String             ITEM_START_DELIMITER8  = "<td class=\"ebLeft\">";
  
  private String             ITEM_START_DELIMITER8A  = "<td class=\"ebcFirstCol";

  private String             ITEM_START_DELIMITER9  = "<table id=\"item_";

  private String             ITEM_START_DELIMITER10 = "<a name=\"item";

  /**
   * ITEM_START_DELIMITER10 is left out of this array, so containsItems can test it separately and
   * record that match.
   */
  private String[]           ITEM_START_DELIMITERS  = new String[] { ITEM_START_DELIMITER,
      ITEM_START_DELIMITER2, ITEM_START_DELIMITER3, ITEM_START_DELIMITER4, ITEM_START_DELIMITER5,
      ITEM_START_DELIMITER6, ITEM_START_DELIMITER7, ITEM_START_DELIMITER8, ITEM_START_DELIMITER8A,
      ITEM_START_DELIMITER9,

  };

  /**
   * Holds the text after StringUtils.cleanup, not the argument as passed. Every parse in this
   * class reads this copy.
   */
  public String              rawHtml;

  private final EbaySite     ebaySite;

  private int                pageNumber;

  private boolean            isNewPage2007;

  private boolean            isNewPageLate2007;

  private boolean            isItalian2008;

  /**
   * Set only by containsItems and never reset. A page whose layout flags are all false uses the
   * delimiter-10 cutting rules only after containsItems has found that marker.
   */
  private boolean            matchedDelimiter10;

  /**
   * Stays false until getItems finds a zero-result page or an item outside the time frame.
   */
  private boolean            isLastPage;

  public EbayResultsPage(String rawHtml, int pageNumber, EbaySite ebaySite) {
    this.rawHtml = StringUtils.cleanup(rawHtml);
    this.ebaySite = ebaySite;
    this.pageNumber = pageNumber;
    // The layout flags are tested on the argument before cleanup, while all later parsing uses the
    // cleaned rawHtml.
    isNewPage2007 = rawHtml.contains("div class=\"time");
    isNewPageLate2007 = rawHtml.contains("class=\"pic ctr lt");
    isItalian2008 = rawHtml.contains("dynamic dynSgCol");
  }

  /**
   * Returns true at the first array delimiter found. Delimiter 10 is checked only when none of
   * them match, so matchedDelimiter10 is set only when it is the sole kind of item marker on the
   * page.
   */
  public boolean containsItems() {
    boolean foundDelimiter = false;
    for (int i = 0; i < ITEM_START_DELIMITERS.length; i++) {
      foundDelimiter = rawHtml.contains(ITEM_START_DELIMITERS[i]);
      if (foundDelimiter) {
        break;
      }
    }
    if (!foundDelimiter) {
      foundDelimiter = rawHtml.contains(ITEM_START_DELIMITER10);
      if (foundDelimiter) {
        matchedDelimiter10 = true;
      }
    }
    return foundDelimiter;
  }

  public int getTotalPageNumber() {
    FieldStringTokenizer parser = new FieldStringTokenizer(rawHtml);

    // don't see page number if no results
    if (!parser.seek(ebaySite.getPageText())) {
      return 1;
    }

    // Each pattern is tried from the start of the page. When getField returns empty, the parser is
    // rewound and the next "1 of N" variant is tried. The first non-empty field holds the total.
    try {
      String pageNumberDelimiter = "";
      String text = "";
      String ofText = ebaySite.getOfText();

      pageNumberDelimiter = "1</b> " + ofText;
      text = parser.getField(pageNumberDelimiter, "<");
      if (StringUtils.isEmpty(text)) {
        parser.rewind();
        text = parser.getField("1</b> / ", "</");
        if (StringUtils.isEmpty(text)) {
          parser.rewind();
          text = parser.getField("1 " + ofText + " </b>", "</");
          if (StringUtils.isEmpty(text)) {
            parser.rewind();
            text = parser.getField("1 " + ofText + " </b>", "</");
            if (StringUtils.isEmpty(text)) {
              parser.rewind();
              text = parser.getField("1</b> " + ofText, "</");
              if (StringUtils.isEmpty(text)) {
                parser.rewind();
                text = parser.getField("1 <span>" + ofText, "</");
                if (StringUtils.isEmpty(text)) {
                  parser.rewind();
                  text = parser.getField("1</span> " + ofText + " <span>", "</");
                  if (StringUtils.isEmpty(text)) {
                    parser.rewind();
                    text = parser.getField("1</span>/<span>", "</");
                    if (StringUtils.isEmpty(text)) {
                      parser.rewind();
                      text = parser.getField("1<span>/<span>", "</");
                      if (StringUtils.isEmpty(text) && StringUtils.isEmpty(text)) {
                        parser.rewind();
                        text = parser.getField("1</span><span>/ ", "</");
                        if (StringUtils.isEmpty(text)) {
                          parser.rewind();
                          // Last resort: jump to the page-number span, then try "1 of " and "1/"
                          // from that point. If there is no span or no match, one page is assumed.
                          if (!parser.seek("<span class=\"page\">")) {
                            return 1;
                          }
                          text = parser.getField("1 " + ofText + " ", "</span");
                          if (StringUtils.isEmpty(text)) {
                            text = parser.getField("1/", "</span");
                            if (StringUtils.isEmpty(text)) {
                              return 1;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

      // For example, a field of " <b>12 " is trimmed to "<b>12". The three-character tag is then
      // removed, leaving "12" for getDigits and parseInt.
      text = text.trim();
      if (text.startsWith("<b>")) {
        text = text.substring(3);
      }
      String pageTotalString = StringUtils.getDigits(text);
      return Integer.parseInt(pageTotalString);
    } catch (Exception e) {
      // Any failure, including parseInt on text with no number, is reported to the user. The
      // method then falls through and returns 1.
      AuctionSieve.showGenericExceptionMessage("interpreting an eBay page.", e);
    }
    return 1;
  }

  public ArrayList<EbayItem> getItems(AuctionEndingTime timeSieve) {
    ArrayList<EbayItem> items = new ArrayList<EbayItem>();

    // Either zero-count marker means the search found nothing. The page is marked as the last one
    // and an empty list is returned.
    if (rawHtml.contains("<b>0</b>")) {
      isLastPage = true;
      return items;
    }

    if (rawHtml.contains("<b class=\"sectiontitle\">0</b>")) {
      isLastPage = true;
      return items;
    }

    FieldStringTokenizer parser = new FieldStringTokenizer(rawHtml);

    // Each cutFromEnd marker is built from this page's number and the site's "of" text, or is a
    // fixed pager or expansion marker. For page 3 the first marker is "3</b> " followed by that
    // text.
    parser.cutFromEnd(pageNumber + "</b> " + ebaySite.getOfText());
    parser.cutFromEnd(pageNumber + " " + ebaySite.getOfText() + " </b>");
    parser.cutFromEnd(pageNumber + " of </b>");
    parser.cutFromEnd(pageNumber + "</b> of");
    parser.cutFromEnd("div id=\"exp");
    parser.cutFromEnd("div class=\"expHeader\"");
    parser.cutFromEnd("class=\"page\"");

    // skip promotional items
    skipFeaturedItems(parser);

    // Each pass cuts the next item fragment using the rules for the detected layout. The loop ends
    // when no fragment is found or an item falls outside the time frame.
    while (true) {
      String itemHtml = null;
      // isNewPage2007 takes precedence over the other layout flags. If it is set, items are whole
      // tables opened by the "item_" id and matched at the same nesting level.
      if (isNewPage2007) {
        itemHtml = parser.getClosestFieldAtSameLevel(
            new String[] { ITEM_START_DELIMITER9 },
            "<table", "</table>");
      } else if (isNewPageLate2007 || isItalian2008 || matchedDelimiter10) {
        // Tries a fixed chain of end markers after the item anchor; the first non-null fragment
        // wins. Later attempts also accept class="li" as an item start. The final getRest calls
        // take whatever text follows the start marker.
        itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10 },
            "class=\"hr\"");
        if (itemHtml == null) {
          itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10 },
              ITEM_START_DELIMITER10);
          if (itemHtml == null) {
            itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10 },
                "li lv-last");
            if (itemHtml == null) {
              itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10 },
                  "</table> <table");
              if (itemHtml == null) {
                itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10 },
                    "</table><table");
                if (itemHtml == null) {
                  itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10 },
                      "<hr>");
                  if (itemHtml == null) {
                    itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10,
                        "class=\"li\"" },
                        "class=\"compare");
                    if (itemHtml == null) {
                      itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10,
                          "li lv-last" },
                          "/table> </div> </div");
                      if (itemHtml == null) {
                        itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10,
                            "li lv-last" },
                            "/table></div></div");
                        if (itemHtml == null) {
                          itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10,
                              "class=\"li\"" },
                              "class=\"ipp\"");
                          if (itemHtml == null) {
                            itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10,
                                "class=\"li\"" },
                                "class=\"dynpg\"");
                            if (itemHtml == null) {
                              itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10,
                                  "class=\"li\"" },
                                  "class=\"sifExp\"");
                              if (itemHtml == null) {
                                itemHtml = parser.getClosestField(new String[] { ITEM_START_DELIMITER10,
                                    "class=\"li\"" },
                                    "class=\"page\"");
                                if (itemHtml == null) {
                                  itemHtml = parser.getRest(ITEM_START_DELIMITER10);
                                  if (itemHtml == null) {
                                    itemHtml = parser.getRest("class=\"li\"");
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      } else {
        // Older layouts put each item in a table row that begins with any array delimiter. The row
        // is matched between <tr> and </tr> at the same nesting level.
        itemHtml = parser.getClosestFieldAtSameLevel(ITEM_START_DELIMITERS, "<tr>", "</tr>");
      }

      // A null fragment means no further item start or end was found on the page.
      if (itemHtml == null) {
        break;
      }

      // drop everything from the store header marker on
      if (itemHtml.contains("sif2hdr")) {
        // Keeps only the text before the first "sif2hdr", so the item parser never sees the store
        // header that follows.
        itemHtml = itemHtml.substring(0, itemHtml.indexOf("sif2hdr"));
      }

      // skip entries that link to eBay stores
      if (itemHtml.contains("stores.ebay.")) {
        // The parser has already moved past this fragment, so continue goes straight to the next
        // item without adding this one.
        continue;
      }

      // we have a result row
      EbayResultsPageItem item = new EbayResultsPageItem(itemHtml);
      EbayItem scrapedItem = item.scrapeItem();

      // The first item outside the time sieve's frame stops the scan and marks the page as last.
      // Items after it on the page are not examined.
      if (!timeSieve.isInTimeFrame(scrapedItem)) {
        isLastPage = true;
        break;
      }

      // The site is set here because the scraped fragment does not supply it.
      scrapedItem.ebaySite = ebaySite;

      items.add(scrapedItem);
    }
    return items;
  }

  public boolean isLastPage() {
    return isLastPage;
  }

  /**
   * Seeks a series of markers in order, each from wherever the previous seek left the parser. The
   * first marker is built from the site's item-title heading.
   */
  private void skipFeaturedItems(FieldStringTokenizer rawHtmlParser) {
    rawHtmlParser.seek(">" + ebaySite.getItemTitle() + "<");
    rawHtmlParser.seek("alt=\"\"></td></tr></table></td></tr>");
    rawHtmlParser.seek("<hr noshade size=\"2\">");
    rawHtmlParser.seek("navigation ebMsg");
    rawHtmlParser.seek("div class=\"navigation top bottom");
    if (rawHtmlParser.seek("divider g-nav g-b") && !rawHtmlParser.seek("divider g-nav\"")) {
      // no further navigation divider follows, so there is nothing left to parse
      rawHtmlParser.gotoEnd();
    }
  }

}
