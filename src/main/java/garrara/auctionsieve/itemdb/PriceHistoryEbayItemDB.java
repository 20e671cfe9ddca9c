/*
 * Single shared store for price-history items, loaded from pricehistory.txt in the storage
 * directory when the class initialises; the file name also labels load error messages.
 */
package garrara.auctionsieve.itemdb;

public class PriceHistoryEbayItemDB extends EbayItemDB {
  private static final String priceHistoryFileName = "pricehistory.txt";
  /**
   * The file name is a compile-time constant, so it is already set when this instance is built and
   * its superclass constructor loads the file.
   */
  private static final PriceHistoryEbayItemDB ourInstance = new PriceHistoryEbayItemDB();

  public static PriceHistoryEbayItemDB getInstance() {
    return ourInstance;
  }

  private PriceHistoryEbayItemDB() {
    super(priceHistoryFileName);
  }

  @Override
  protected String getDescription() {
    return priceHistoryFileName + " file";
  }
}
