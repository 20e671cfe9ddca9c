package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbayItemComparator;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.io.BadLineException;
import garrara.io.TSVFile;
import garrara.util.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class EbayItemDB {
  public Set<EbayItem> ebayItemSet;
  private final String filename;
  private final String fullPath;
  private static final String VERSION_LABEL = "VERSION";
  private int errorCount;
  private Throwable lastException;

  /**
   * Constructs object and loads up <code>Set</code> of <code>EbayItem</code>
   * objects from <code>filename</code>, if it exists.
   *
   * @param filename name of the file listing the items to store
   */
  protected EbayItemDB(String filename) {
    this.filename = filename;

    fullPath = AuctionSieveOptions.instance.sieveStorageDir + filename;
    initialise();
  }

  /**
   * Loads the items from the file at <code>fullPath</code> and creates the
   * internal representation of them
   */
  private synchronized void initialise() {
    ebayItemSet = Collections.synchronizedSet(new HashSet<EbayItem>());

    if (!new File(fullPath).exists()) {
      return;
    }

    errorCount = 0;
    TSVFile file = new TSVFile(fullPath, 14);

    String[] fields = getNextLineFields(file);

    while (fields != null) {
      EbayItem ebayItem = new EbayItem();
      try {
        ebayItem.id = StringUtils.ensureNotNull(fields[0]);
        if (ebayItem.id.length() == 0) {
          throw new BadLineException("Item id is blank");
        }
        // no point to having a non-numeric item id, so check (and discard if necessary)
        try {
          Long.parseLong(ebayItem.id);
        } catch (NumberFormatException nfe) {
          throw new BadLineException("Item id is not a number");
        }

        ebayItem.categoryId = StringUtils.ensureNotNull(fields[1]);

        ebayItem.setTitle(fields[2]);
        ebayItem.priceInfo.setPrice(fields[3]);
        String buyItNowPrice = fields[4];
        // can be empty if item is not/no longer a Buy It Now item
        if (buyItNowPrice.length() != 0) {
          ebayItem.priceInfo.setBuyItNowPrice(buyItNowPrice);
        }

        ebayItem.setBids(fields[5]);

        try {
          ebayItem.setEndingTimeInMillis(Long.parseLong(fields[6]));
        } catch (NumberFormatException nfe) {
          ebayItem.setEndingTimeInMillis(0);
        }

        ebayItem.hasPicture = Boolean.valueOf(fields[7]);
        ebayItem.isDefaultPicture = Boolean.valueOf(fields[8]);
        ebayItem.setHighBidder(fields[9]);
        ebayItem.setSeller(fields[10]);
        ebayItem.ebaySite = EbaySite.get(fields[11]);

        // fall back to 0 if the timestamp can't be parsed
        try {
          ebayItem.setLastUpdated(Long.parseLong(fields[12]));
        } catch (NumberFormatException nfe) {
          ebayItem.setLastUpdated(0);
        }
        ebayItem.doneFinalScrape = Boolean.valueOf(fields[13]);

        ebayItemSet.add(ebayItem);
      } catch (Throwable t) {
        lastException = t;
        errorCount++;

        if (errorCount == 1) {
          AuctionSieve.showGenericExceptionMessage("loading an item from the " +
              getDescription(),
              t, "Problem line <" + file.currentLineStr + ">");
        }
        // Loop round and try to get the next good item
      }
      fields = getNextLineFields(file);
    }
    file.close();
    if (errorCount > 1) {
      AuctionSieve.showGenericExceptionMessage("loading items from the " +
          getDescription(),
          lastException, "There were " + errorCount + " lines with errors");
    }
  }

  /**
   * Gets fields from next line in the supplied <code>TSVFile</code>
   * <code>null</code> if there is no next line
   * <p/>
   * <p>Bad lines are skipped. When there are multiple bad lines, only the
   * first is reported.
   *
   * @param tsvFile the <code>TSVFile</code> to get the next line from
   * @return fields in next line in the supplied <code>TSVFile</code>,
   *         <code>null</code> if there is no next line
   */
  private String[] getNextLineFields(TSVFile tsvFile) {
    boolean finished = false;
    String[] fields = null;

    while (!finished) {
      try {
        // This returns null when there aren't any more lines
        fields = tsvFile.getNextLineFields();
        finished = true;
      } catch (BadLineException ble) {
        lastException = ble;
        errorCount++;

        if (errorCount == 1) {
          AuctionSieve.showGenericExceptionMessage("loading an item from the " +
              getDescription(),
              ble, "Problem line <" + tsvFile.currentLineStr + ">");
        }        // Loop round and try to get the next good item
      }
    }
    return fields;
  }

  protected String getDescription() {
    return "";
  }

  /**
   * Writes persistent data from the Set of EbayItems to disk
   */
  public synchronized void writeOut() {
    BufferedWriter out = null; // in case we get an IOException

    try {
    /* Write out format:
       - a header row consisting of: VERSION<VERSION>
       - fields are written out in the same order as they're read on load */
      File tempFile = File.createTempFile(filename, null);
      out = writeOutTo(tempFile);

      String backupLocation = fullPath + ".bak";
      File backupFile = new File(backupLocation);
      backupFile.delete(); // in case it already exists
      new File(fullPath).renameTo(backupFile);

      File originalFile = new File(fullPath);
      originalFile.delete(); // shouldn't exist, but just in case
      // if renameTo() fails, write out directly to the real file instead
      if (!tempFile.renameTo(originalFile)) {
        out = writeOutTo(originalFile);
        tempFile.delete();
      }
    } catch (IOException ioe) {
      AuctionSieve.showGenericExceptionMessage("saving your watchlist or pricehistory", ioe,
          "Problem saving " + fullPath);
    } finally {
      if (out != null) {
        try {
          out.flush();
          out.close();
        } catch (IOException ioe) {
          // ignore
        }
      }
    }
  }

  /**
   * Write <code>EbayItem</code>s to the specified <code>File</code>
   *
   * @param tempFile the <code>File</code> to write to
   * @return the <code>BufferedWriter</code> opened on the file
   * @throws IOException if something goes wrong writing
   */
  private BufferedWriter writeOutTo(File tempFile) throws IOException {
    BufferedWriter out;
    out = new BufferedWriter(new FileWriter(tempFile));
    try {
      out.write(VERSION_LABEL + AuctionSieve.VERSION);
      out.newLine();

      ArrayList<EbayItem> ebayItemList;
      synchronized (ebayItemSet) {
        ebayItemList = new ArrayList<EbayItem>(ebayItemSet);
      }
      Collections.sort(ebayItemList, EbayItemComparator.getIDComparator());

      for (EbayItem ebayItem : ebayItemList) {
        StringBuilder line = new StringBuilder();
        try {
          appendField(line, ebayItem.id);
          appendField(line, ebayItem.categoryId);
          appendField(line, ebayItem.title);
          appendField(line, ebayItem.priceInfo.getPrice());
          // might be empty if item no longer (or still isn't) Buy It Now
          appendField(line, ebayItem.priceInfo.getBuyItNowPrice());
          appendField(line, ebayItem.bids);
          appendField(line, Long.toString(ebayItem.getEndingTimeInMillis()));
          appendField(line, Boolean.valueOf(ebayItem.hasPicture).toString());
          appendField(line, Boolean.valueOf(ebayItem.isDefaultPicture).toString());

          // highBidder can be blank
          appendField(line, ebayItem.getHighBidder());
          appendField(line, ebayItem.getSeller());
          appendField(line, ebayItem.ebaySite.getCountryCode());
          appendField(line, Long.toString(ebayItem.lastUpdated));
          appendField(line, Boolean.valueOf(ebayItem.doneFinalScrape).toString());
        } catch (Exception e) {
          AuctionSieve.showGenericExceptionMessage("saving item in your watchlist", e,
              "Problem item id <" + ebayItem.id + ">, title <" + ebayItem +
                  ">");
          // carry on trying to write out other ebay items as we don't
          // want to lose ALL data if one or two items are bad
          continue;
        }
        out.write(line.toString());
        out.newLine();
      }

      out.flush();
    } finally {
      out.close();
    }
    return out;
  }

  private void appendField(StringBuilder buffer, String field) {
    buffer.append(field);
    buffer.append('\t');
  }
}
