package garrara.auctionsieve.ebay;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.util.Average;
import garrara.util.StringUtils;
import garrara.util.TimeUtils;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/** 
 * Contains information on an item for sale on ebay.
 */
public class EbayItem
{
    public final static String PICTURE_URL_PREFIX = "http://thumbs.ebaystatic.com/pict/";

    public String id = "";
    // eBay's internal category ID
    public String categoryId = "";

    public String title = "";
    public String lowerCaseTitle = "";
    // For sorting the title - a leading "the " is removed
    public String sortTitle = "";

    // The number of bids the item has received
    public String bids = "-";
    // Cached version of above
    public int bidsInt;
    // If item was newly found  
    public boolean isNew;
    // enddate has been set (or we decided we can't extract)
    public boolean doneFinalScrape;
    // Ebay has removed the item
    public boolean ebayInvalidItem;

    // Site item was found on
    public EbaySite ebaySite = EbaySite.defaultEbaySite;
    
    public boolean hasPicture;
    public boolean isDefaultPicture = true;

    private String highBidder = "";
    private String seller = "";

    public final PriceInfo priceInfo = new PriceInfo();

    // A String displaying the number of days and hours for which the item is listed
    public String timeLeft = "";

    // If timeLeft represents a finished item, a date string from eBay (old auction pages)
    public String dateListed;
    // A value set to the number of minutes left until the item ends
    public int timeLeftInMinutes;
    // A display version of timeLeftInMinutes - only set when needed via getTimeLeft
    // Formatted as "2d 3h 4m" etc
    public String timeLeftDisplay = "";
    // Time the display was last refreshed
    public long timeLeftDisplayWasRefreshedAtThisTime;
    // Current time in millis (System.currentTimeMillis) that the item ends
    private long endingTimeInMillis;
	/* Calculated as minutes relative to a base - used for sorting */
	private int endingTimeInMinutes;
	
	public static final long ENDING_TIME_UNKNOWN = 0L;

	public static final long LAST_UPDATED_UNKNOWN = 0L;
	
	/** Time(millis) item updated for the last time */ 
	public long lastUpdated;
    public String lastUpdatedDisplay = "";
    public long lastUpdatedDisplayWasRefreshedAtThisTime;

    private final static NumberFormat currencyInstance;
    static
    {
        // We use javas number formatting
        currencyInstance = NumberFormat.getNumberInstance();
        currencyInstance.setMinimumFractionDigits(2);
        currencyInstance.setMaximumFractionDigits(2);
    }
    
    public EbayItem()
    {
    	setLastUpdated();
    }
    
    // How many milliseconds in a minute
	private static final int ONE_MINUTE = 1000 * 60;

	public void setBids(String newBids)
    {
        bids = StringUtils.ensureNotNull(newBids).trim();
        try
        {
            if ((bids.length() == 0)
                    || bids.equals("0")
                    || bids.equals("-"))
            {
                bids = "-";
                bidsInt = 0;
            }
            else
            {
                bidsInt = Integer.parseInt(bids);
            }
        }
        catch (final NumberFormatException e)
        {
            bids = "?";
            bidsInt = 0;
        }
    }

    public long getEndingTimeInMillis()
	{
		return endingTimeInMillis;
	}

    /**
     * Time Ending in milliseconds. 0 for unknown
     */
    public void setEndingTimeInMillis(final long endingTime)
    {
    	endingTimeInMillis = endingTime;
    	endingTimeInMinutes = (int) (endingTime / ONE_MINUTE);

    	timeLeftDisplayWasRefreshedAtThisTime = ENDING_TIME_UNKNOWN;
    }
    
    /**
     * Used instead of setTimeLeft when we know the item has ended but we cannot work out the ending time
     */
    public void setTimeLeftAsEnded()
	{
		timeLeft = "Ended";
		timeLeftInMinutes = -1;
		
		setEndingTimeInMillis(ENDING_TIME_UNKNOWN);
	}

    public void setTimeLeft(String timeLeftString)
    {
		// Machine generated value for less than a minute left
        if("<1m".equals(timeLeftString))
        {
        	timeLeft = timeLeftString;
        	timeLeftInMinutes = 0;
    		setEndingTimeInMillis(TimeUtils.getCurrentTime());
        	return;
        }
    	
        timeLeftString = StringUtils.cleanupWithTagRemoval(timeLeftString);
        timeLeft = timeLeftString;
        
        if(!timeLeftString.contains(":"))
        {
            dateListed = null;
        }
        else
        {
            dateListed = timeLeftString;
        }

        // Watch out for the &lt; in eBay's html
        if(timeLeftString.startsWith("&lt;")
        		&&timeLeftString.length() > 4)
        {
        	timeLeft = '<' + timeLeftString.substring(4);
        	timeLeftInMinutes = 0;
    		setEndingTimeInMillis(TimeUtils.getCurrentTime());
        	return;
        }
        // Can't be in seconds - so less than a minutes is 0

        // What does this occur on? Auctions which have ended - not the listed end time
        if (timeLeftString.equals("---")
                || timeLeftString.equals("")) 
        {
    		setEndingTimeInMillis(ENDING_TIME_UNKNOWN);
            return;
        }

        // sample string "1 day 12 hours"
        // Day, hour and minute markers differ between eBay sites
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int numberBuilder = 0;

        boolean checkForDigits = false;
        for (int i = 0; i < timeLeftString.length(); i++)
        {
            final char currentChar = timeLeftString.charAt(i);
            if (Character.isDigit(currentChar))
            {
                numberBuilder *= 10;
                numberBuilder += currentChar - '0';
                checkForDigits = true;
            }
            else if (currentChar == 'd'
                    || currentChar == 'T'
                    || currentChar == 'j'
                    || currentChar == 'g')
            {
                if (checkForDigits)
                {
                    days = numberBuilder;
                    numberBuilder = 0;
                    checkForDigits = false;
                }
            }
            else if (currentChar == 'h'
				|| currentChar == 'S'
                || currentChar == 'u')
            {
                if (checkForDigits)
                {
                    hours = numberBuilder;
                    numberBuilder = 0;
                    checkForDigits = false;
                }
            }
            else if ((currentChar == 'm')
                || (currentChar == 'M'))
            {
                if (checkForDigits)
                {
                    minutes = numberBuilder;
                    numberBuilder = 0;
                    checkForDigits = false;
                }
            }
        }

        timeLeftInMinutes = (days * 24 * 60) + (hours * 60) + minutes;
		setEndingTimeInMillis(TimeUtils.getCurrentTime() + (timeLeftInMinutes * (long) ONE_MINUTE));
    }

    public String getTimeLeft()
    {
    	updateTimeLeftDisplay();
    	
        return timeLeftDisplay;
    }
    
    /**
     * Sets the value for timeLeftDisplay depending on the currently stored time.
     */
    private void updateTimeLeftDisplay()
    {
        if (dateListed != null)
        {
            timeLeftDisplay = dateListed;
            return;
        }
        
        if(endingTimeInMillis == ENDING_TIME_UNKNOWN)
        {
            timeLeftDisplay = "-";
        	return;
        }
        
		long currentTime = TimeUtils.getCurrentTime();
		
		// Only refresh display if more than a minute has passed
		if(currentTime - timeLeftDisplayWasRefreshedAtThisTime > ONE_MINUTE)
		{
			timeLeftInMinutes = (int) ((endingTimeInMillis - currentTime) / ONE_MINUTE);
			
			if (timeLeftInMinutes < 0)
            {
                final int days = -timeLeftInMinutes / 60 / 24;
                if (days > 0)
                {
    			    if (days > 365)
	    		    {
		    		    final int years = days / 365;
			    	    final int monthsLeft = (int) ((days % 365) / 30.5);
				        if(monthsLeft == 0)
				        {
    						timeLeftDisplay = "Ended " + years + "y ago";
                        }
			    		else
				    	{
    						timeLeftDisplay = "Ended " + years + "y " + monthsLeft + "m ago";
                        }
                    }
	    		    else
		    	    {
                        timeLeftDisplay = "Ended " + days + "d ago";
                    }
                }
                else
                {
	                final int hours = -timeLeftInMinutes / 60;
    	            if (hours > 0)
        	        {
                        timeLeftDisplay = "Ended " + hours + "h ago";
                    }
            	    else
                	{
		                final int minutes = -timeLeftInMinutes;
    			        timeLeftDisplay = "Ended " + minutes + "m ago";
                    }
        	    }
            }
            else if (timeLeftInMinutes == 0)
            {
                timeLeftDisplay = "<1m";
            }
            else
            {
	            int days = timeLeftInMinutes / 60 / 24;
                timeLeftInMinutes -= days * 60 * 24;
    	        int hours = timeLeftInMinutes / 60;
        	    timeLeftInMinutes -= hours * 60;
            
	            final StringBuilder timeLeftBuilder = new StringBuilder();
                if (days > 0)
            	    timeLeftBuilder.append(days).append("d ");
        	    if (hours > 0)
    	            timeLeftBuilder.append(hours).append("h ");
	            timeLeftBuilder.append(timeLeftInMinutes).append("m");
                timeLeftDisplay = timeLeftBuilder.toString();
			}
            
            timeLeftDisplayWasRefreshedAtThisTime = currentTime;
		}
    }
    
    public boolean hasEnded()
    {
    	// TODO: Remove underlying assumption that endingTime 0 for unknown 
    	if(endingTimeInMillis == ENDING_TIME_UNKNOWN)
    		return false;
    	
    	long currentTime = TimeUtils.getCurrentTime();
    	boolean result = endingTimeInMillis < currentTime;
		return result;
    }
    
    public int getTimeLeftInMinutes()
    {
		// Always provide an up to the minute time
		long currentTime = TimeUtils.getCurrentTime();
		timeLeftInMinutes = (int)((endingTimeInMillis - currentTime) / ONE_MINUTE); 
        return timeLeftInMinutes;
    }
    
    /**
     * Sets last updated time to the specified time in milliseconds.
     */
    public void setLastUpdated(long lastUpdated)
    {
    	this.lastUpdated = lastUpdated;
    	
    	this.lastUpdatedDisplayWasRefreshedAtThisTime = LAST_UPDATED_UNKNOWN;
    	
        updateLastUpdatedDisplay();
    }
    
    /**
     * Sets the last updated for this item as now.
     */
    public void setLastUpdated()
    {
    	setLastUpdated(TimeUtils.getCurrentTime());
    }

	/**
     * Sets last updated display variable to user friendly time 
     */
    private void updateLastUpdatedDisplay()
    {
		if(lastUpdated == LAST_UPDATED_UNKNOWN)
		{
			lastUpdatedDisplay = "Unknown";       		
			return;
		}

    	long currentTime = TimeUtils.getCurrentTime();
    	
		// Only refresh display if more than a minute has passed since last refresh
		if(currentTime - lastUpdatedDisplayWasRefreshedAtThisTime > ONE_MINUTE)
		{
			int minutes = (int) ((currentTime - lastUpdated) / (ONE_MINUTE));
	
			if (minutes <  1)
	        {
	            lastUpdatedDisplay = "<1m ago";
	        }
	        else 
	        {
	            int days = minutes / 60 / 24;
	            minutes -= days * 60 * 24;
	            int hours = minutes / 60;
	            minutes -= hours * 60;
	            
	            final StringBuilder timeLeftBuilder = new StringBuilder();
	            if (days > 0)
	                timeLeftBuilder.append(days).append(" Days ago");
	            else if (hours > 0)	            	
	                timeLeftBuilder.append(hours).append(" Hours ago");
	            else 
	                timeLeftBuilder.append(minutes).append(" m ago");
	            lastUpdatedDisplay = timeLeftBuilder.toString();
	        }
        
            lastUpdatedDisplayWasRefreshedAtThisTime = currentTime;
		}
    }

    public String getLastUpdated()
    {
    	updateLastUpdatedDisplay();
    	
        return lastUpdatedDisplay;
    }
    
    public void setTitle(final String newTitle)
    {
        title = StringUtils.cleanup(newTitle);
        lowerCaseTitle = title.toLowerCase();
        sortTitle = lowerCaseTitle;
        if (lowerCaseTitle.startsWith("the ")
        		&& lowerCaseTitle.length() > 4)
            sortTitle = lowerCaseTitle.substring(4);
    }

    public boolean titleContains(final String stringToFind)
    {
        return lowerCaseTitle.contains(stringToFind);
    }

    public String getURL()
    {
        AuctionSieveOptions options =  AuctionSieveOptions.getInstance();
        
        EbaySite site = options.getDefaultEbaySite();
        
        return site.getItemURLPrefix() + "&icep_item=" + id;
    }

    @Override
    public String toString()
    {
        return title;
    }

    public String getImageUrl()
    {
    	return PICTURE_URL_PREFIX + id + ".jpg";
    }

    /**
     * For sorting:
     * 0 = no picture
     * 1 = default picture
     * 2 = regular picture
     */
    private int getPictureCompareValue()
    {
        if (hasPicture)
        {
		    if(isDefaultPicture)
        		return 1; // Default eBay picture
		    else
        		return 2; // Non- default eBay picture
        }
        else
	        return 0;
    }

    /**
     * @param ascending sort asc or descending
     */
    public int compareImageTo(final EbayItem ebayItem, boolean ascending)
    {
        int pictureCompareValue = getPictureCompareValue() - ebayItem.getPictureCompareValue();
        if(pictureCompareValue == 0)
        {
        	if(ascending)
        		return compareTitleTo(ebayItem);
        	return -compareTitleTo(ebayItem);
        }
        
        return pictureCompareValue;
    }

    public int compareTitleTo(final EbayItem ebayItem)
    {
        if(AuctionSieveOptions.instance.ignoreTheWordTheForSorting)
            return sortTitle.compareTo(ebayItem.sortTitle);
    	return lowerCaseTitle.compareTo(ebayItem.lowerCaseTitle);
    }
    
    public int compareBidsTo(EbayItem item)
    {
        return bidsInt - item.bidsInt;
    }

	public int comparePriceTo(EbayItem item)
    {
        return priceInfo.comparePriceTo(item.priceInfo);
    }

    public int compareEndingTimeTo(EbayItem item)
    {
    	return endingTimeInMinutes - item.endingTimeInMinutes;
    }
    
	public boolean isEndingInXMinutes()
	{
		int timeLeftInMinutes = getTimeLeftInMinutes();
		return timeLeftInMinutes > -1 && timeLeftInMinutes <= AuctionSieveOptions.getInstance().minutesBeforeItemEndNotification;
	}
	
    public static String averagePriceMultipleCurrencies(final Collection<EbayItem> items)
    {
        HashMap<String, Average> runningTotals = new HashMap<String, Average>();
        
        // Build a list of average's per currency
        for(EbayItem item : items)
        {
            PriceInfo priceInfo = item.priceInfo;
            // Note: Ignore items with no bids
            if(priceInfo.priceInCents > 0
                    && item.bidsInt > 0)
            {
                Average currencyAverage = runningTotals.get(priceInfo.currencyPrefix);
                if(currencyAverage == null)
                {
                    currencyAverage = new Average();
                    runningTotals.put(priceInfo.currencyPrefix, currencyAverage);
                }

                currencyAverage.add(priceInfo.priceInCents);
            }
        }
        
        // Build a display String that details the average value for each currency
        StringBuilder averageBuilder = new StringBuilder();
        
        Iterator<String> iterator = runningTotals.keySet().iterator();
        while(iterator.hasNext())
        {
            String currencyPrefix = iterator.next();

            Average currencyAverage = runningTotals.get(currencyPrefix);
            
            averageBuilder.append(currencyPrefix)
                    .append(currencyInstance.format(currencyAverage.getAverage() / 100D));
            if(iterator.hasNext())
            {
                averageBuilder.append(", ");
            }
        }
        
        return averageBuilder.toString();
    }

    public String getHighBidder()
    {
        return highBidder;
    }

    public void setHighBidder(String highBidder)
    {
        this.highBidder = StringUtils.ensureNotNull(highBidder).trim();
    }

	public String getSeller()
	{
		return seller;
	}

	public void setSeller(String seller)
	{
		this.seller = StringUtils.cleanupWithTagRemoval(seller);
	}
}
