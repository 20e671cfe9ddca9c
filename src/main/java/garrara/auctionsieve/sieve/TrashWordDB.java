/*
 * Keeps a sorted trash word list backed by a file holding one word per line. The file is created
 * empty if it is missing, and words are lower-cased as they are read. Every add or remove rewrites
 * the whole file.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrashWordDB 
{
	private final String trashWordsFileName;
	public List<String> trashWords = Collections.synchronizedList(new ArrayList<String>());
	
	public TrashWordDB(String fileName) 
	{
		trashWordsFileName = fileName;
		initialise();
	}
	
	public void addNewTrashWord(String word)
	{
		// Adds the word exactly as given, without lower-casing it.
		if (trashWords.contains(word))return; // already there!
		
		trashWords.add(word);
		// Re-sorting after each add keeps the list in the order initialise gives it.
		Collections.sort(trashWords);
		writeOut();
	}
	
	public void remove(String w)
	{
		trashWords.remove(w);
		writeOut();
	}
	
	public void writeOut()
	{
		try 
		{
			// Truncates and rewrites the file from the in-memory list on every call.
			BufferedWriter trashFileWriter = new BufferedWriter(new FileWriter(trashWordsFileName));
			// iterating over a synchronized list must be guarded manually
			synchronized(trashWords) {
				for (String word : trashWords) {
					trashFileWriter.write(word);
					trashFileWriter.newLine();
				}
			}
			trashFileWriter.flush();
			trashFileWriter.close();
		}
		catch (IOException ioe) 
		{
		    AuctionSieve.showGenericExceptionMessage("saving your Trash Word list", ioe, "Problem saving " + trashWordsFileName);
		}
	}

    private void initialise()
    {
        trashWords = Collections.synchronizedList(new ArrayList<String>());
        
        File trashFile = new File(trashWordsFileName);
        try
        {
            if (!trashFile.exists()) {
                trashFile.createNewFile();
            }

            BufferedReader trashFileReader = new BufferedReader(new FileReader(trashWordsFileName));
            // read the trash file
            String trashWordString;
            while ((trashWordString = trashFileReader.readLine()) != null)
                trashWords.add(trashWordString.toLowerCase());    // convert word to lower case

            trashFileReader.close();
            Collections.sort(trashWords);
        } 
        catch (IOException ioe) 
        {
            AuctionSieve.showGenericExceptionMessage("creating the Trash Word file", ioe, "Problem saving " + trashWordsFileName);
        }
    }

	public void copyWords(TrashWordDB from)
	{
		// Replaces the list with a copy but writes nothing; the caller must call writeOut, as
		// copyWordLists does.
		trashWords = Collections.synchronizedList(new ArrayList<String>(from.trashWords));
	}
}
