/*
 * Starts the program for a test the way AuctionSieve.run does, in folders of its own: surefire
 * points user.home at target/test-home, which start() empties, and runs in target/test-run.
 * standIn() starts the stand-in site of stubs/site and sets it as the program's proxy; answer()
 * presses a button of the next dialog the program shows.
 */
package garrara.auctionsieve;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.auctionsieve.sieve.ui.ResultsTableModel;
import garrara.auctionsieve.sieve.ui.SievePanel;
import garrara.auctionsieve.ui.AuctionSieveUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class TestProgram
{
	private static Process standIn;

	public static AuctionSieve start() throws Exception
	{
		File home = new File( System.getProperty( "user.home" ) );
		if (!home.getName().equals( "test-home" ))
			throw new IllegalStateException( "run the tests with mvn: user.home must be target/test-home" );
		empty( home );
		AuctionSieveEnvironment.getInstance();
		AuctionSieve program = new AuctionSieve();
		ProxyManager.initialise();
		return program;
	}

	/** start(), the main window and the stand-in site, with no sieve run as it opens */
	public static void startWithSite() throws Exception
	{
		start();
		ui();
		standIn();
		AuctionSieveOptions.instance.autoRunSieveOnOpen = false;
	}

	/** the main window, built as AuctionSieve.run builds it */
	public static AuctionSieveUI ui() throws Exception
	{
		AuctionSieve.ui = new AuctionSieveUI();
		AuctionSieve.ui.createIt();
		AuctionSieve.uiConstructed = true;
		return AuctionSieve.ui;
	}

	/** starts the stand-in site of stubs/site once and makes it the proxy in the program's own settings */
	public static void standIn() throws Exception
	{
		if (standIn == null)
			standIn( new File( System.getProperty( "basedir" ), "stubs/site" ) );
	}

	/** starts the stand-in from a copy of stubs/site in siteDir, e.g. with another updateinfo.txt */
	public static void standIn( File siteDir ) throws Exception
	{
		if (standIn != null)
			standIn.destroy();
		standIn = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java",
			new File( siteDir, "AuctionSiteStandIn.java" ).getPath(), "0" ).redirectErrorStream( true ).start();
		Process started = standIn;
		Runtime.getRuntime().addShutdownHook( new Thread( started::destroy ) );
		String line = new BufferedReader( new InputStreamReader( standIn.getInputStream() ) ).readLine();
		AuctionSieveOptions.instance.useProxy = true;
		AuctionSieveOptions.instance.proxyHost = "127.0.0.1";
		AuctionSieveOptions.instance.proxyPort = line.substring( line.lastIndexOf( ':' ) + 1 ).trim();
	}

	/** a search sieve for term, made as Tabs > New tab makes one, registered and open in the main window */
	public static SievePanel openSearchSieve( String term ) throws Exception
	{
		Sieve sieve = new Sieve( term, new ArrayList<Category>() );
		SearchGetter searchGetter = new SearchGetter();
		searchGetter.searchTerm = term;
		sieve.searchGetters.add( searchGetter );
		sieve.save();
		AuctionSieve.ui.sieveCreated( sieve );
		SievePanel[] panel = new SievePanel[1];
		SwingUtilities.invokeAndWait( () -> panel[0] = AuctionSieve.ui.openSieve( sieve ) );
		return panel[0];
	}

	/** a search sieve for term, opened as openSearchSieve does, with its auctions got */
	public static SievePanel openAndGetAuctions( String term ) throws Exception
	{
		SievePanel panel = openSearchSieve( term );
		getAuctions( panel );
		return panel;
	}

	/** presses "Get auctions!" and waits until the results are shown */
	public static void getAuctions( SievePanel panel ) throws Exception
	{
		SwingUtilities.invokeAndWait( () -> panel.sieveControlPanel.startButton.doClick() );
		for (int i = 0; i < 600 && !panel.sieveControlPanel.startButton.isEnabled(); i++)
			Thread.sleep( 50 );
		SwingUtilities.invokeAndWait( () -> {} );
	}

	/** presses the button labelled buttonText in the next dialog that shows one, once the dialog's modal loop runs (a press before then is lost) */
	public static Thread answer( String buttonText )
	{
		Thread answerer = new Thread( () -> {
			try
			{
				while (true)
				{
					for (Window window : Window.getWindows())
					{
						AbstractButton button = window instanceof JDialog && window.isShowing() ? button( window, buttonText ) : null;
						if (button != null)
						{
							waitForModalLoop();
							SwingUtilities.invokeAndWait( button::doClick );
							return;
						}
					}
					Thread.sleep( 50 );
				}
			}
			catch( Exception e )
			{
				// the test ended first
			}
		} );
		answerer.setDaemon( true );
		answerer.start();
		return answerer;
	}

	/** waits for the showing dialog titled title and, if it is modal, for its modal loop (a press before then is lost) */
	public static JDialog dialog( String title ) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && title.equals( ((JDialog) window).getTitle() ))
				{
					if (((JDialog) window).isModal())
						waitForModalLoop();
					return (JDialog) window;
				}
			Thread.sleep( 50 );
		}
		throw new AssertionError( "no dialog \"" + title + "\" shown" );
	}

	/** the button (or check box) labelled text inside container */
	public static AbstractButton button( Container container, String text )
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof AbstractButton && text.equals( ((AbstractButton) c).getText() ))
				return (AbstractButton) c;
			if (c instanceof Container)
			{
				AbstractButton found = button( (Container) c, text );
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** the item labelled itemText of the main window's menu menuText */
	public static JMenuItem menuItem( String menuText, String itemText )
	{
		JMenuBar menuBar = AuctionSieve.ui.getJMenuBar();
		for (int m = 0; m < menuBar.getMenuCount(); m++)
		{
			JMenu menu = menuBar.getMenu( m );
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menuText.equals( menu.getText() ) && menu.getItem( i ) != null && itemText.equals( menu.getItem( i ).getText() ))
					return menu.getItem( i );
		}
		throw new AssertionError( "no menu item " + menuText + " > " + itemText );
	}

	private static void waitForModalLoop() throws InterruptedException
	{
		for (int i = 0; i < 200 && Thread.getAllStackTraces().values().stream().noneMatch( stack -> Arrays.stream( stack ).anyMatch(
			e -> e.getClassName().equals( "java.awt.WaitDispatchSupport" ) && e.getMethodName().equals( "enter" ) ) ); i++)
			Thread.sleep( 20 );
	}

	/** every component of type inside container, in the order they were added */
	public static <T extends Component> List<T> all( Container container, Class<T> type )
	{
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents())
		{
			if (type.isInstance( c ))
				found.add( type.cast( c ) );
			if (c instanceof Container)
				found.addAll( all( (Container) c, type ) );
		}
		return found;
	}

	/** the text of every label and text component inside container, one a line */
	public static String text( Container container )
	{
		StringBuilder text = new StringBuilder();
		for (JComponent c : all( container, JComponent.class ))
			if (c instanceof JLabel || c instanceof JTextComponent)
				text.append( c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText() ).append( '\n' );
		return text.toString();
	}

	/** the auctions the main results table of panel shows, in order, without the catch word heading rows */
	public static List<EbayItem> shownAuctions( SievePanel panel )
	{
		ResultsTableModel model = (ResultsTableModel) panel.filteredResultsPanel.filteredResultsTable.getModel();
		List<EbayItem> shown = new ArrayList<EbayItem>();
		for (int row = 0; row < model.getRowCount(); row++)
			if (model.getRowAt( row ) instanceof EbayItem)
				shown.add( (EbayItem) model.getRowAt( row ) );
		return shown;
	}

	private static void empty( File dir ) throws Exception
	{
		dir.mkdirs();
		for (File f : dir.listFiles())
			Files.walk( f.toPath() ).sorted( Comparator.reverseOrder() ).map( java.nio.file.Path::toFile ).forEach( File::delete );
	}
}
