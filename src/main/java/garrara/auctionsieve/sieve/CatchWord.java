/*
 * One Catch Word of a sieve with its weight. Auctions whose titles contain the word are grouped
 * under it; THE_REST heads the auctions no Catch Word caught. Objects are compared by identity.
 */
package garrara.auctionsieve.sieve;

public class CatchWord
{
	public static final CatchWord THE_REST = new CatchWord("The rest", Weight.NORMAL);

	public final String word;
	public Weight weight;

	public CatchWord(String word, Weight weight)
	{
		this.word = word;
		this.weight = weight;
	}

	public String toString()
	{
		return word;
	}
}
