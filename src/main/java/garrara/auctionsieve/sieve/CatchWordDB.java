/*
 * Keeps a sieve's Catch Word list backed by a file holding one word and its weight per line,
 * separated by a tab. The list order is the priority and the list object is never replaced, as
 * AuctionResults keeps it. The file is created empty if it is missing, and words are lower-cased as
 * they are read. Adds and removes rewrite the whole file; moves do not.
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

public class CatchWordDB
{
	private final String catchWordsFileName;
	public final List<CatchWord> catchWords = Collections.synchronizedList(new ArrayList<CatchWord>());

	public CatchWordDB(String fileName)
	{
		catchWordsFileName = fileName;
		initialise();
	}

	public void addNewCatchWord(String word)
	{
		addNewCatchWordAbove(null, word);
	}

	/**
	 * Puts the new word just above existingCatchWord, or last when that is not in the list.
	 */
	public void addNewCatchWordAbove(CatchWord existingCatchWord, String word)
	{
		if (getKeywordFromValue(word) != null) return; // already there!

		int index = catchWords.indexOf(existingCatchWord);
		catchWords.add(index == -1 ? catchWords.size() : index, new CatchWord(word, Weight.NORMAL));
		writeOut();
	}

	public void remove(CatchWord catchWord)
	{
		catchWords.remove(catchWord);
		writeOut();
	}

	/**
	 * Called on every step of a drag; the caller writes the file when the drag ends.
	 */
	public void moveWord(int fromIndex, int toIndex)
	{
		catchWords.add(toIndex, catchWords.remove(fromIndex));
	}

	public CatchWord getKeywordFromValue(String word)
	{
		synchronized(catchWords) {
			for (CatchWord catchWord : catchWords)
				if (catchWord.word.equals(word))
					return catchWord;
		}
		return null;
	}

	public void writeOut()
	{
		try
		{
			BufferedWriter catchFileWriter = new BufferedWriter(new FileWriter(catchWordsFileName));
			synchronized(catchWords) {
				for (CatchWord catchWord : catchWords) {
					catchFileWriter.write(catchWord.word + '\t' + catchWord.weight.valueAsString());
					catchFileWriter.newLine();
				}
			}
			catchFileWriter.flush();
			catchFileWriter.close();
		}
		catch (IOException ioe)
		{
			AuctionSieve.showGenericExceptionMessage("saving your Catch Word list", ioe, "Problem saving " + catchWordsFileName);
		}
	}

	/**
	 * A line without a weight gets the normal weight.
	 */
	private void initialise()
	{
		File catchFile = new File(catchWordsFileName);
		try
		{
			if (!catchFile.exists()) {
				catchFile.createNewFile();
			}

			BufferedReader catchFileReader = new BufferedReader(new FileReader(catchWordsFileName));
			String line;
			while ((line = catchFileReader.readLine()) != null)
			{
				Weight weight = Weight.NORMAL;
				int tabIndex = line.indexOf('\t');
				if (tabIndex != -1) {
					weight = Weight.getWeight(Integer.parseInt(line.substring(tabIndex + 1).trim()));
					line = line.substring(0, tabIndex);
				}
				catchWords.add(new CatchWord(line.toLowerCase(), weight));
			}
			catchFileReader.close();
		}
		catch (IOException ioe)
		{
			AuctionSieve.showGenericExceptionMessage("creating the Catch Word file", ioe, "Problem saving " + catchWordsFileName);
		}
	}

	/**
	 * Copies into new CatchWord objects, so weights changed in one sieve leave the other alone.
	 * Writes nothing; the caller must call writeOut, as copyWordLists does.
	 */
	public void copyWords(CatchWordDB from)
	{
		catchWords.clear();
		synchronized(from.catchWords) {
			for (CatchWord catchWord : from.catchWords)
				catchWords.add(new CatchWord(catchWord.word, catchWord.weight));
		}
	}
}
