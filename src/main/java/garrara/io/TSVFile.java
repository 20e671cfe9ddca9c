/*
 * Reads a tab-separated text file line by line and returns each data line as an array of fields.
 * The constructor opens the file and requires a first line that starts with VERSION; the rest of
 * that line becomes version. getNextLineFields() then skips blank lines and # comment lines and
 * splits the others, and close() releases the reader. A bad header or a bad line sets fileIsBad,
 * and close() then renames the file to the first free name.bad<n>.txt.
 */
package garrara.io;

import garrara.app.Version;
import garrara.auctionsieve.AuctionSieve;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class TSVFile
{
    private java.lang.String filename;

    private int minFieldCount;

    private int maxFieldCount;

    private BufferedReader br;

    private int currentLine;

    private final static String VERSION_LABEL = "VERSION";

    public Version version;

    public java.lang.String currentLineStr;

    /**
     * Set only when the header was read successfully; until then getNextLineFields() returns null
     * straight away.
     */
    boolean initialisedOk;

    /**
     * Once this is true, close() renames the file, so it is not read again under its own name.
     */
    boolean fileIsBad;

    public TSVFile(java.lang.String filename, int expectedFieldCount)
    {
        this(filename, expectedFieldCount, expectedFieldCount);
    }

    public TSVFile(java.lang.String filename, int minFieldCount, int maxFieldCount)
    {
        try
        {
            this.filename = filename;

            br = new BufferedReader(new FileReader(filename));
            currentLine = 0;

            this.minFieldCount = minFieldCount;
            this.maxFieldCount = maxFieldCount;

            String firstLine = br.readLine();

            // An empty file gives a null first line and is treated the same as a wrong header.
            if ((firstLine == null) || !firstLine.startsWith(VERSION_LABEL))
            {
                fileIsBad = true; // the file gets renamed when close() is called

                Throwable e = new Throwable(filename + " does not start with VERSION" + "XXX");
                AuctionSieve.showGenericExceptionMessage("reading the ebay items from " + filename, e,
                    "First line of <" + filename + "> is <" + firstLine + ">");
                return;
            }
            else
            {
                // For a first line of "VERSION1.2", the text passed to Version is "1.2".
                String version = firstLine.substring(VERSION_LABEL.length());
                this.version = new Version(version);
            }
        }
        catch (IOException e)
        {
            AuctionSieve.showGenericExceptionMessage("reading the ebay item file: " + filename, e, "Problem reading "
                + filename);

            return;
        }

        initialisedOk = true;
    }

    public void close()
    {
        try
        {
            if (br != null)
                br.close();
            if (fileIsBad)
            {
                renameFileToBad();
            }
        }
        catch (IOException e)
        {
        }
    }

    private void renameFileToBad() throws IOException
    {
        br.close();

        File newFile = null;
        File oldFile = new File(filename);

        // Tries name.bad1.txt, name.bad2.txt and so on up to name.bad999.txt, stopping at the
        // first one that does not exist.
        for (int i = 1; i < 1000; i++)
        {
            String badFileName = filename + ".bad" + i + ".txt";

            newFile = new File(badFileName);
            if (newFile.exists() == false)
            {
                break;
            }
        }

        oldFile.renameTo(newFile);
    }

    /**
     * @return next line or null at eof
     * @throws BadLineException if the line has the wrong number of fields
     */
    public String[] getNextLineFields() throws BadLineException
    {
        if (!initialisedOk)
        {
            return null;
        }

        do // keep looping whilst we have blank lines and comment lines
        {

            currentLine++;

            try
            {
                currentLineStr = br.readLine();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e.toString());
            }

            if (currentLineStr == null)
            {
                return null; // eof
            }

        }
        while (isCommentLine(currentLineStr) || isBlankLine(currentLineStr));

        // Delimiters come back as tokens so that two tabs in a row can be told apart from one. In
        // the count check below, "a\tb\t" splits with limit -1 into three parts, and the trailing
        // tab takes one away, giving 2 fields.
        StringTokenizer st = new StringTokenizer(currentLineStr, "\t", true);

        // one field before each tab, and one more after the last tab if the line goes on
        if (currentLineStr.split("\t", -1).length - (currentLineStr.endsWith("\t") ? 1 : 0) < minFieldCount)
        {
            fileIsBad = true;
            throw new BadLineException("Line " + currentLine + " in " + filename + " is bad");
        }

        // Starting as true makes a leading tab produce an empty first field.
        boolean lastTabSeen = true;

        // The array is sized for the larger bound; when a line has fewer fields, the unused
        // trailing slots stay null.
        String[] itemArr = new String[Math.max(minFieldCount, maxFieldCount)];

        int index = 0;
        while (st.hasMoreTokens())
        {
            String s = st.nextToken();
            if (s.equals("\t"))
            {
                // A tab straight after another tab, or at the start of the line, marks an empty
                // field, while a tab after text only closes that field. So "a\t\tb" yields a, "",
                // b, and "a\t" yields just a.
                if (lastTabSeen)
                {
                    // The bound is checked before storing, so a line with more than maxFieldCount
                    // fields is rejected instead of running past the array.
                    if (index >= maxFieldCount)
                    {
                        fileIsBad = true;
                        throw new BadLineException("Line " + currentLine + " in " + filename + " is bad");
                    }

                    itemArr[index++] = "";
                }

                lastTabSeen = true;
            }
            else
            {
                if (index >= maxFieldCount)
                {
                    fileIsBad = true;
                    throw new BadLineException("Line " + currentLine + " in " + filename + " is bad");
                }

                itemArr[index++] = s;

                lastTabSeen = false;
            }

        }

        return itemArr;
    }

    private boolean isCommentLine(String line)
    {
        // Only a # in the very first column marks a comment; a # after leading spaces is read as
        // data.
        return line.length() > 0 && line.charAt(0) == '#';
    }

    private boolean isBlankLine(String line)
    {
        // Only a truly empty line counts as blank; a line of spaces or tabs is parsed as data.
        return line.equals("");
    }
}
