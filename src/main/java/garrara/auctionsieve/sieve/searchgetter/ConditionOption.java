/*
 * The three item-condition choices, each pairing a display label with the value sent under the
 * LH_ItemCondition URL parameter. `getValue` finds a choice by its label and returns null when
 * none matches. Each instance also carries three condition flags that can be read from and written
 * to HBProperties under a key prefix.
 */
package garrara.auctionsieve.sieve.searchgetter;

import garrara.io.HBProperties;

public class ConditionOption {
    public final String displayString;
    
    /**
     * All three options share this name. SearchGetter therefore takes it from NEW when it sends
     * the combined value built by ConditionOptions.
     */
    public final String extraParameterName = "LH_ItemCondition";
    /**
     * Joined by `ConditionOptions.getOptionValues`; for example, new and used give "11|12".
     */
    public String extraParameterValue;
    
    /**
     * These flags sit on the shared static constants, so reading properties into one constant
     * changes them for every holder of that constant.
     */
    public boolean conditionNew;
    public boolean conditionUsed;
    public boolean conditionUnspecified;
    
    
    public static final ConditionOption NEW         = new ConditionOption("New",         "11");
    public static final ConditionOption USED        = new ConditionOption("Used",        "12");
    public static final ConditionOption UNSPECIFIED = new ConditionOption("Unspecified", "10");
    public static final ConditionOption[] allOptions = new ConditionOption[] {
        NEW, USED, UNSPECIFIED

    };
    
    private ConditionOption(String displayString, String extraParameterValue) {
        this.displayString = displayString;
        this.extraParameterValue = extraParameterValue;
    }
    
    @Override
    public String toString() {
        return displayString;
    }

    /**
     * Always true: each option sends its value under `extraParameterName`.
     */
    public boolean usesExtraParameter() {
        return true;
    }
    
    public static ConditionOption getValue(String value) {
        for (int i = 0; i < allOptions.length; i++) {
            ConditionOption option = allOptions[i];
            if (option.displayString.equals(value)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Each flag defaults to false when its key is absent. With prefix "s1." the keys read are
     * "s1.conditionNew", "s1.conditionUsed" and "s1.conditionUnspecified".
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
}
