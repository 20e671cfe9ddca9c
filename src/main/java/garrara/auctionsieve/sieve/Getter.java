/*
 * Something whose auctions ItemRetriever gets from eBay page by page: a search or a category.
 * calculateTheURLPrefix must be called before getURL.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.net.ForwardingHandler;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;

public interface Getter
{
	void calculateTheURLPrefix(AuctionEndingTime endingTime);

	/** @param pageNumber starts at 1 */
	String getURL(int pageNumber);

	String getGettingLabel();

	EbaySite getEbaySite();

	ForwardingHandler getForwardingHandler(int pageNumber);
}
