/*
 * An eBay category, known by its id. Sieves store their categories as one line of ids, which
 * getCategories reads and categoryListToIdList writes.
 */
package garrara.auctionsieve.ebay;

import java.util.ArrayList;
import java.util.List;

public class Category
{
	public final String id;

	public Category(String id)
	{
		this.id = id;
	}

	/** The categories in a list of ids separated by commas, semicolons or spaces; anything not a number is skipped */
	public static ArrayList<Category> getCategories(String idList)
	{
		ArrayList<Category> categories = new ArrayList<Category>();
		if (idList != null) {
			for (String id : idList.split("[,;\\s]+")) {
				if (id.matches("\\d+"))
					categories.add(new Category(id));
			}
		}
		return categories;
	}

	/** The ids of the categories, separated by commas */
	public static String categoryListToIdList(List<Category> categories)
	{
		StringBuilder idList = new StringBuilder();
		for (Category category : categories) {
			if (idList.length() > 0)
				idList.append(',');
			idList.append(category.id);
		}
		return idList.toString();
	}
}
