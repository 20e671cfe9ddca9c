/*
 * Rebuilds one filter from saved properties. The class name stored under prefix + "type" picks the
 * subclass to create, and the filter's on state and its own settings are then read under the same
 * prefix. For example, prefix "f2." reads "f2.type", "f2.isOn" and whatever keys that subclass's
 * populate uses.
 */
package garrara.auctionsieve.filter;

import garrara.io.HBProperties;

public class FilterFactory
{
  /**
   * TrashWordFilter and IgnoreAlreadySeenFilter are absent from this array, though createFilter
   * can build both.
   */
  public static final Class[] filterClasses = new Class[]
  {
    BidFilter.class,
    PriceFilter.class,
    HasBINFilter.class,
    BINFilter.class,
    NotCategorisedFilter.class,
    CurrencyFilter.class,
    CategoryFilter.class
  };

  /** Create a filter of the type named under this prefix */
  public static Filter createFilter(HBProperties props, String prefix)
  {
    String filterType = props.getProperty(prefix + "type");

    // An unrecognised type yields the shared NULL_FILTER, which the next two lines then modify.
    Filter filter = Filter.NULL_FILTER;
    if      (filterType.equals(TrashWordFilter.class.getName()))
      filter = new TrashWordFilter();
  	else if (filterType.equals(IgnoreAlreadySeenFilter.class.getName()))
  	  filter = new IgnoreAlreadySeenFilter();
    else if (filterType.equals(HasBINFilter.class.getName()))
      filter = new HasBINFilter();
    else if (filterType.equals(BINFilter.class.getName()))
      filter = new BINFilter();
    else if (filterType.equals(PriceFilter.class.getName()))
      filter = new PriceFilter();
    else if (filterType.equals(BidFilter.class.getName()))
      filter = new BidFilter();
    else if (filterType.equals(CategoryFilter.class.getName()))
      filter = new CategoryFilter();
    else if (filterType.equals(CurrencyFilter.class.getName()))
      filter = new CurrencyFilter();
    else if (filterType.equals(NotCategorisedFilter.class.getName()))
      filter = new NotCategorisedFilter();
    
    // isOn defaults to true when absent and replaces any state a constructor set. No change
    // listener is attached yet, so this notifies nobody.
    filter.setOn(props.getProperty(prefix + "isOn", true));
    filter.populate(props, prefix);

    return filter;
  }
}
