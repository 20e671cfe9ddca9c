/*
 * Shows errors thrown on the UI thread in the same error dialog as the rest of the program.
 * AuctionSieve.main names this class in the "sun.awt.exception.handler" property, which Java no
 * longer reads, so main also makes it the default handler of uncaught exceptions.
 */
package garrara.auctionsieve;

public class GenericExceptionHandler implements Thread.UncaughtExceptionHandler
{
	public void uncaughtException( Thread t, Throwable e )
	{
		if (!(e instanceof ThreadDeath))
			AuctionSieve.showGenericExceptionMessage( e );
	}
}
