/*
 * Holds a search's three condition choices as flags and stores them under a key prefix. It turns
 * the selected flags into one pipe-separated value for the LH_ItemCondition parameter.
 * SearchGetter checks `beingUsed` before adding that parameter, because an empty selection yields
 * an empty string.
 */
package garrara.auctionsieve.sieve.searchgetter;

import garrara.io.HBProperties;

public class ConditionOptions {
    
    public boolean conditionNew;
    public boolean conditionUsed;
    public boolean conditionUnspecified;
    
    /**
     * Missing keys read as false, so a search saved without these keys starts with no condition
     * filter.
     */
    public void readFromPropertiesWithPrefix(
        HBProperties properties, String prefix) 
    {
        conditionNew         = properties.getProperty(prefix + "conditionNew", false);
        conditionUsed        = properties.getProperty(prefix + "conditionUsed", false);
        conditionUnspecified = properties.getProperty(prefix + "conditionUnspecified", false);
    }

    public void writeToPropertiesWithPrefix(
        HBProperties properties, String prefix) 
    {
        properties.setProperty(prefix + "conditionNew", conditionNew);
        properties.setProperty(prefix + "conditionUsed", conditionUsed);
        properties.setProperty(prefix + "conditionUnspecified", conditionUnspecified);
    }

    public boolean beingUsed() {
        return conditionNew ||
               conditionUsed ||
               conditionUnspecified;
    }
    
    /**
     * The order is fixed: new, used, unspecified. A '|' goes in only when the builder already
     * holds something, so used plus unspecified gives "12|10" with no leading separator. No flags
     * set gives "".
     */
    public String getOptionValues() {
        StringBuilder builder = new StringBuilder();
        if (conditionNew) {
            builder.append(ConditionOption.NEW.extraParameterValue);
        }
        if (conditionUsed) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(ConditionOption.USED.extraParameterValue);
        }
        if (conditionUnspecified) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(ConditionOption.UNSPECIFIED.extraParameterValue);
        }
        return builder.toString();
    }

}
