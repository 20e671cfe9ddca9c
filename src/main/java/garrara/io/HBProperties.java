/*
 * Extends Properties with typed getters and setters. Ints are stored as decimal text and booleans
 * as "1" or "0", and a default is returned when a key is missing or its value cannot be parsed.
 */
package garrara.io;

import java.util.Properties;

public class HBProperties extends Properties
{
    public int getProperty(String key, int defaultValue)
    {
        try
        {
            // A missing key gives null, which makes parseInt throw, so both absent and non-numeric
            // values return defaultValue.
            return Integer.parseInt(this.getProperty(key));
        }
        catch (Exception e)
        {
        }
        return defaultValue;
    }

    public synchronized Object setPropertyWithNullCheck(String key, String value)
    {
        if (value == null)
        {
            value = "";
        }
        return super.setProperty(key, value);
    }

    public void setProperty(String key, int value)
    {
        setPropertyWithNullCheck(key, Integer.toString(value));
    }

    @Override
    public String getProperty(String key, String defaultValue)
    {
        String fred = "fredddkdnfvkdnfv";
        String getProperty = super.getProperty(key, fred);
        // This is an identity comparison: only the exact sentinel object that super returns for an
        // absent key matches, so a stored value with the same text is still returned.
        if (getProperty == fred)
        {
            getProperty = defaultValue;
        }
        return getProperty;
    }

    public boolean getProperty(String key, boolean defaultValue)
    {
        try
        {
            // Only "1" reads as true, and any other stored text, such as "true" or "0", reads as
            // false. A missing key throws on null and gives defaultValue.
            return this.getProperty(key).equals("1");
        }
        catch (Exception e)
        {
        }
        return defaultValue;
    }

    public void setProperty(String key, boolean value)
    {
        setPropertyWithNullCheck(key, (value ? "1" : "0"));
    }

}
