/*
 * Checked exception that TSVFile throws for a line with the wrong field count.
 */
package garrara.io;

public class BadLineException extends Exception
{
    public BadLineException(String message)
    {
        super(message);
    }
}
