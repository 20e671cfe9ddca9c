/*
 * Gets the auctions of one eBay category on the default eBay site, for sieves made from category
 * ids: a search with no search term in that category, with the category listing's time frame
 * and sort order added.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayUrl;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;

import java.util.ArrayList;

public class CategoryGetter extends SearchGetter implements Getter
{
	private final Category category;
	private AuctionEndingTime endingTime;

	public CategoryGetter(Category category)
	{
		this.category = category;
		categories.add(category);
		ebaySite = AuctionSieveOptions.getInstance().getDefaultEbaySite();
	}

	public static ArrayList<CategoryGetter> getCategoryGetters(ArrayList<Category> categories)
	{
		ArrayList<CategoryGetter> getters = new ArrayList<CategoryGetter>();
		for (Category category : categories)
		{
			getters.add(new CategoryGetter(category));
		}
		return getters;
	}

	public void calculateTheURLPrefix(AuctionEndingTime endingTime)
	{
		this.endingTime = endingTime;
		super.calculateTheURLPrefix(endingTime);
	}

	public String getURL(int pageNumber)
	{
		EbayUrl url = new EbayUrl(super.getURL(pageNumber));
		endingTime.addNewCategoryURLParameters(url);
		return url.getUrlString();
	}

	public String getGettingLabel()
	{
		return "Category " + category.id;
	}
}
