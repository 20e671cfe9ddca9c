/*
 * Starts the desktop application and drives its start-up, its shutdown and its error reporting.
 * main installs exception handlers, then runs an instance on a thread inside a dedicated thread
 * group; uncaught exceptions from that group appear in an error dialog. run sets up proxies and
 * the look and feel, shows a splash screen, optionally checks for updates, and copies data files
 * into the per-user folder when the options ask for it. It then makes sure at least one sieve
 * exists, builds the main window and reopens the sieves that were open before. The static fields
 * instance, ui and the first-run flags are public state set here.
 */
package garrara.auctionsieve;

import garrara.app.Version;
import garrara.auctionsieve.itemdb.ClipboardWatcher;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.net.ProxyManager;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveFileNames;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.dialog.FirstTimeNewSieveDialog;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.auctionsieve.ui.AuctionSieveUI;
import garrara.auctionsieve.ui.FeedbackDialog;
import garrara.auctionsieve.ui.SplashScreen;
import garrara.auctionsieve.ui.TipOfTheDayDialog;
import garrara.auctionsieve.ui.UpdateHandler;
import garrara.ui.ProgressWindow;
import garrara.util.FileUtils;
import garrara.util.LinedStringBuffer;
import garrara.util.NetUtils;
import garrara.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class AuctionSieve implements Runnable
{
	/**
	 * The version of this build; the error report includes it.
	 */
	public static final Version VERSION = new Version( 2, 5, 8, 0 );

	/**
	 * Copied from the options at start-up, and forced to true when no sieve exists yet.
	 */
	public static boolean firstRun = false;
	/**
	 * Set once the first-ever sieve has been created during this start-up; see
	 * beforeFirstSieveCreation.
	 */
	public static boolean createdFirstSieve = false;
	public static AuctionSieve instance;

	/**
	 * Created in main. run and the file-transfer worker both execute in this group, and
	 * signalShutdownToThreads interrupts its threads.
	 */
	public static ThreadGroup myThreadGroup;

	public AuctionSieveOptions auctionSieveOptions;
	public static AuctionSieveUI ui;
	/**
	 * Becomes true only after run has shown the main window.
	 */
	public static boolean uiConstructed = false;

	private SplashScreen splashScreen;

	public static final String imagesDir = "images" + System.getProperty( "file.separator" );
	/**
	 * The same folder written with a forward slash, whatever the platform separator is.
	 */
	public static final String imagesDirDefault = "images" + "/";

	public static final ImageIcon iconImage =
		new ImageIcon( ClassLoader.getSystemResource( "images/auction_sieve-hammer-32.png" ) );

	/**
	 * Registers itself as the static instance and loads the options, which run then reads.
	 */
	public AuctionSieve()
	{
		instance = this;
		this.auctionSieveOptions = new AuctionSieveOptions();
	}

	/**
	 * Order matters. The options, the look and feel and the splash screen come first. Any file
	 * transfer and sieve creation must finish before the window is built, so that the window lists
	 * the resulting sieves. The window is shown, and uiConstructed set, only after the open sieves
	 * are restored.
	 */
	public void run()
	{
		ProxyManager.initialise();

		setLookAndFeel();

		splashScreen = new SplashScreen();
		splashScreen.setVisible( true );

		firstRun = auctionSieveOptions.firstRun;

		// The update check runs while the splash screen is visible and uses it as the parent.
		if (auctionSieveOptions.autoUpdateCheckOnStartup)
			new UpdateHandler( splashScreen, auctionSieveOptions.autoUpdateCheckForBeta ).checkForUpdates( firstRun );

		if (auctionSieveOptions.needsToBeCopiedToUserDir)
			transferFilesToUserDir( splashScreen );

		// Returns null unless no sieve existed. If this returns null and the user cancels the
		// dialog, the application exits.
		Sieve sieveCreated = ifNeededCreateFirstEverSieve();

		ui = new AuctionSieveUI();
		ui.createIt();
		// A newly created sieve is reported to the window and opened, and the restoring of
		// previously open sieves is skipped.
		if (sieveCreated != null)
		{
			ui.sieveCreated( sieveCreated );
			ui.openSieve( sieveCreated );
		}
		else
		{
			// There are three ways to restore open sieves. The first uses file-name prefixes. The
			// second opens the single last-used sieve when no open names were saved. The third
			// uses the saved list of names. In each case, saved entries that no longer resolve to
			// a sieve are skipped.
			if (auctionSieveOptions.propertiesUsesSieveFileNamePrefixes())
			{
				// The loop iterates over a copy, so it is unaffected if opening a sieve changes
				// the stored list.
				ArrayList<String> oldOpenSieveFileNames = new ArrayList<String>( auctionSieveOptions.openSieveFileNames );
				String oldOpenSieveSelected = auctionSieveOptions.openSieveFileNameSelected;
				Sieve sieve = null;
				Sieve prevSelectedSieve = null;
				for (String fileNamePrefix : oldOpenSieveFileNames)
				{
					sieve = SieveList.getInstance().getSieveFromFileName( fileNamePrefix );
					if (sieve != null)
					{
						ui.openSieve( sieve );
						if (sieve.sieveFileNames.getFileNamePrefix().equals( oldOpenSieveSelected ))
							prevSelectedSieve = sieve;
					}
				}
				// The selection is restored only if the previously selected sieve was found and
				// opened.
				if (prevSelectedSieve != null)
					ui.setSelectedSieve( prevSelectedSieve );
			}
			else if (auctionSieveOptions.openSieveNames.size() == 0)
			{
				String lastSieveUsedName = auctionSieveOptions.lastSieveUsedName;
				if (!StringUtils.isEmpty( lastSieveUsedName ))
				{
					Sieve sieve = SieveList.getInstance().getSieve( lastSieveUsedName );
					if (sieve != null)
						ui.openSieve( sieve );
				}
			}
			else
			{
				ArrayList<String> oldOpenSieveNames = new ArrayList<String>( auctionSieveOptions.openSieveNames );
				String oldOpenSieveSelected = auctionSieveOptions.openSieveSelected;
				Sieve sieve = null;
				Sieve prevSelectedSieve = null;
				for (String name : oldOpenSieveNames)
				{
					sieve = SieveList.getInstance().getSieve( name );
					if (sieve != null)
					{
						ui.openSieve( sieve );
						if (sieve.name.equals( oldOpenSieveSelected ))
							prevSelectedSieve = sieve;
					}
				}
				if (prevSelectedSieve != null)
					ui.setSelectedSieve( prevSelectedSieve );
			}
		}
		ui.setVisible( true );
		uiConstructed = true;

		splashScreen.setVisible( false );

		// The tip dialog appears only while the stored tip index is still inside the tips array.
		if (auctionSieveOptions.showTipsOnStartup && auctionSieveOptions.tipNumber < TipOfTheDayDialog.tips.length)
			new TipOfTheDayDialog().show();

		ClipboardWatcher.getInstance().checkState();

		if (AuctionSieveOptions.getInstance().autoRunSievesOnStart)
			ui.runAllOpenSieves();
	}

	/**
	 * Shows a progress window and copies the files on a worker thread in myThreadGroup. This
	 * method waits for the worker to finish. It returns false and shows the error dialog if any
	 * copy threw an IOException; otherwise it returns true.
	 */
	private boolean transferFilesToUserDir( Component parent )
	{
		final String[] sieveInfoFilenames = SieveList.getSieveInfoFilenames();

		// Each sieve has four files. The three extra steps are the watch list, the price history
		// and "Done". Two sieves give a maximum of 3 + 2*4 = 11.
		final int DIDDLY = 3;  // watchlist, price history, done
		final ProgressWindow progressWindow = new ProgressWindow(
			parent,
			"Housekeeping",
			"Performing some housekeeping - transferring sieves to your user folder",
			DIDDLY + sieveInfoFilenames.length * 4,
			false );
		progressWindow.show();

		// A one-slot array lets the anonymous worker pass its IOException back to this method.
		final IOException[] possibleException = new IOException[] { null };
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				try
				{
					transferFilesToUserDirInternal( sieveInfoFilenames, progressWindow );
				}
				catch( IOException e )
				{
					possibleException[0] = e;
				}
			}
		};

		Thread thread = new Thread( myThreadGroup, runnable );
		thread.start();
		// Polls every 100 ms until the worker ends. Interruptions are ignored, so this call blocks
		// until the copy has finished.
		while (thread.isAlive())
		{
			try
			{
				Thread.sleep( 100 );
			}
			catch( InterruptedException ie )
			{
			}
		}

		progressWindow.hide();

		if (possibleException[0] != null)
		{
			AuctionSieve.showGenericExceptionMessage( "transferring files to your user folder.", possibleException[0] );
			return false;
		}
		return true;
	}

	/**
	 * Sieve i uses progress steps 4i to 4i+3. With n sieves, the watch list then takes 4n+1, the
	 * price history 4n+2 and "Done" 4n+3, which matches the window's maximum. For n=2 these are 9,
	 * 10 and 11.
	 */
	private void transferFilesToUserDirInternal( String[] sieveInfoFilenames, ProgressWindow progressWindow )
		throws IOException
	{
		for (int i = 0; i < sieveInfoFilenames.length; i++)
		{
			String sieveInfoFilename = sieveInfoFilenames[i];
			SieveFileNames names = new SieveFileNames( sieveInfoFilename, true );
			int b = (i * 4);
			transferFile( names.getInfoFileName(), progressWindow, b++ );
			transferFile( names.getCatchFileName(), progressWindow, b++ );
			transferFile( names.getTrashFileName(), progressWindow, b++ );
			transferFile( names.getSeenFileName(), progressWindow, b );
		}
		int b = (sieveInfoFilenames.length * 4);
		transferFile( "watchlist.txt", progressWindow, b + 1 );
		transferFile( "pricehistory.txt", progressWindow, b + 2 );
		// Reached only when every copy succeeded. The options are then saved with the user folder
		// switched on.
		auctionSieveOptions.transferToUserDirSuccessful = true;
		auctionSieveOptions.setUseUserDir( true );
		auctionSieveOptions.save();
		progressWindow.update( b + 3, "Done!" );
	}

	/**
	 * A relative name resolves against the current directory, and a missing file is skipped
	 * without error. Each file is followed by a 20 ms pause, and an interruption of that pause is
	 * ignored.
	 */
	private void transferFile( String fileName, ProgressWindow progressWindow, int progressCounter )
		throws IOException
	{
		progressWindow.update( progressCounter, "Transferring : " + fileName );

		File file = new File( fileName );
		if (file.exists())
			FileUtils.copy( file, AuctionSieveEnvironment.getInstance().userHomeDirAuctionSieveDir );
		try { Thread.sleep( 20 ); } catch( InterruptedException e ) { }
	}

	/**
	 * With no stored name, records the current look and feel, switching from Metal to the system
	 * look and feel first. With a stored name that differs from the current one, applies the
	 * installed look and feel of that name. An unknown name, or any failure to switch, leaves the
	 * current look and feel in place.
	 */
	private void setLookAndFeel()
	{
		LookAndFeel lookAndFeelNow = UIManager.getLookAndFeel();

		String oldLookAndFeelName = auctionSieveOptions.lookAndFeel;

		if (oldLookAndFeelName == null)
		{
			auctionSieveOptions.lookAndFeel = lookAndFeelNow.getName();

			// Only Metal is replaced. If the switch fails, the stored name stays "Metal".
			if ("Metal".equalsIgnoreCase( auctionSieveOptions.lookAndFeel ))
			{
				String systemLookAndFeel = UIManager.getSystemLookAndFeelClassName();

				try
				{
					UIManager.setLookAndFeel( systemLookAndFeel );
					auctionSieveOptions.lookAndFeel = UIManager.getLookAndFeel().getName();
				}
				catch( Exception e )
				{
					// no action
				}
			}
		}
		else
		{
			if (oldLookAndFeelName.equals( lookAndFeelNow.getName() ))
				return;

			UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
			for (int i = 0; i < lookAndFeels.length; i++)
			{
				UIManager.LookAndFeelInfo lookAndFeel = lookAndFeels[i];
				if (lookAndFeel.getName().equals( oldLookAndFeelName ))
				{
					try
					{
						UIManager.setLookAndFeel( lookAndFeel.getClassName() );
					}
					catch( Exception e )
					{
						// no action
					}
					return;
				}
			}
		}
	}

	/**
	 * Marks this as a first run and asks for a sieve only when the sieve list is empty; otherwise
	 * it returns null.
	 */
	private Sieve ifNeededCreateFirstEverSieve()
	{
		Sieve sieve = null;

		if (noSievesExist())
		{
			firstRun = true;

			sieve = createNewSieve();
			createdFirstSieve = true;
		}

		return sieve;
	}

	private boolean noSievesExist()
	{
		return (SieveList.getInstance().getSieves().size() == 0);
	}

	/**
	 * Hides the splash screen so the dialog is not covered. Cancelling the dialog ends the process
	 * with status 0 after a message.
	 */
	private Sieve createNewSieve()
	{
		splashScreen.setVisible( false );

		Sieve sieve = new FirstTimeNewSieveDialog().showAndGetNewSieve();

		if (sieve == null)
		{
			JOptionPane.showMessageDialog( null, "You must create a new Sieve to continue. Thanks for trying AuctionSieve." );
			System.exit( 0 );
		}
		return sieve;
	}

	public static void showGenericExceptionMessage( Throwable throwable )
	{
		showGenericExceptionMessage( null, throwable );
	}

	public static void showGenericExceptionMessage( String inSomeUsefulForm, Throwable throwable )
	{
		showGenericExceptionMessage( inSomeUsefulForm, throwable, null );
	}

	/**
	 * Builds a text block with the version, the platform details, the folders, an optional extra
	 * message and the full stack trace. It shows this as a read-only area with a copy button. The
	 * same text, URL-encoded, goes into the body of the mail link.
	 */
	public static void showGenericExceptionMessage( String inSomeUsefulForm, Throwable throwable, String attachedMessage )
	{
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter( stringWriter );
		throwable.printStackTrace( printWriter );

		AuctionSieveEnvironment env = AuctionSieveEnvironment.getInstance();
		LinedStringBuffer buffer = new LinedStringBuffer();
		buffer.addLine( "AuctionSieve version " + AuctionSieve.VERSION );
		buffer.addLine( "Operating System = " + env.osName );
		buffer.addLine( "Java version = " + env.javaVersion );
		buffer.addLine( "Java vm version = " + System.getProperty( "java.vm.version" ) );
		buffer.addLine( "Java runtime version = " + System.getProperty( "java.runtime.version" ) );
		buffer.addLine( "Current dir = " + env.currentDir );
		buffer.addLine( "User home dir = " + env.userHomeDir );
		buffer.addLine( "Tmp dir = " + env.tmpDir );
		buffer.addLine( "Tmp dir being used = " + env.auctionSieveTmpDir );
		if (attachedMessage != null)
			buffer.addLine( attachedMessage );
		buffer.addLine( stringWriter.toString() );

		// Eight rows, one for each label added below.
		JPanel panel = new JPanel( new GridLayout( 8,1 ) );

		if (inSomeUsefulForm == null)
			panel.add( new JLabel( "An error has occurred:" ) );
		else
			panel.add( new JLabel( "An error has occurred while " + inSomeUsefulForm ) );

		panel.add( new JLabel( " " ) );
		panel.add( new JLabel( throwable.toString() ) );
		panel.add( new JLabel( " " ) );
		panel.add( new JLabel( "If you are unable to resolve this problem, please contact" ) );
		panel.add( ASUIUtils.createLinkJLabel(
			"support@helpdesk.example",
			"mailto:support@helpdesk.example?subject=AuctionSieve%20error&body=" + NetUtils.urlEncode( buffer.toString() ) ) );
		panel.add( new JLabel( "with the following information:" ) );
		panel.add( new JLabel( "(You can also try selecting 'Check for beta updates' from the Tools menu.)" ) );

		final JTextArea stackTraceTextArea = new JTextArea( buffer.toString(), 23, 100 );
		stackTraceTextArea.setEditable( false );
		stackTraceTextArea.setToolTipText( "Copy this text and paste it in an email to support@helpdesk.example" );

		final JButton button = new JButton( "Copy to clipboard" );
		button.setMnemonic( KeyEvent.VK_C );
		button.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent event )
			{
				String text = stackTraceTextArea.getText();
				// An empty ClipboardOwner is passed, because losing ownership of the clipboard
				// needs no action.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents
				(
					new StringSelection( text ),
					new ClipboardOwner()
					{
						public void lostOwnership( Clipboard clip, Transferable trans )
						{
						}
					}
				);
				JOptionPane.showMessageDialog( AuctionSieve.ui, "Text copied!" );
			}
		} );

		JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		buttonPanel.add( button );

		JPanel mainPanel = new JPanel( new BorderLayout() );
		mainPanel.add( panel, BorderLayout.NORTH );
		mainPanel.add( new JScrollPane( stackTraceTextArea ), BorderLayout.CENTER );
		mainPanel.add( buttonPanel, BorderLayout.SOUTH );

		// The parent is the main window. Before that window is built, ui is null and the dialog
		// uses the default frame.
		JOptionPane.showMessageDialog( ui, mainPanel, "Error!", JOptionPane.ERROR_MESSAGE );
	}


	/**
	 * The listeners are removed first, so the ended items are moved with no listeners attached.
	 * Threads are then interrupted. A first run shows the feedback dialog; otherwise there is a
	 * 200 ms pause.
	 */
	public void shutdown()
	{
		PriceHistory.instance.removeListeners();
		WatchList.instance.removeListeners();

		// move ended watched items into the price history
		Set ended = WatchList.instance.getEndedItems();
		PriceHistory.instance.addEbayItems( ended );
		WatchList.instance.removeEbayItems( ended );

		signalShutdownToThreads();

		if (firstRun)
		{
			FeedbackDialog feedbackDialog = new FeedbackDialog( false );
			feedbackDialog.show();
		}
		else
		{
			try { Thread.sleep( 200 ); } catch( InterruptedException ext ) { /* ignore */ }
		}
	}

	private void signalShutdownToThreads()
	{
		// interrupt every thread in the application's thread group
		Thread threads[] = new Thread[myThreadGroup.activeCount() + 20];
		myThreadGroup.enumerate( threads );
		for (Thread thread : threads)
			if (thread != null)
				thread.interrupt();
	}

	/**
	 * True only during a first run, before this start-up has created the first sieve.
	 */
	public static boolean beforeFirstSieveCreation()
	{
		return (firstRun && !createdFirstSieve);
	}

	public static void main( String[] args )
	{
		// Super-hack to make exception appear in an Swing Dialog
		System.setProperty( "sun.awt.exception.handler", "garrara.auctionsieve.GenericExceptionHandler" );
		// Threads outside the group below fall back to this handler.
		Thread.setDefaultUncaughtExceptionHandler( new GenericExceptionHandler() );
		System.setProperty( "apple.laf.useScreenMenuBar", "true" );

		try
		{
			final AuctionSieve main = new AuctionSieve();

			// Uncaught exceptions from this group go to the error dialog. ThreadDeath is ignored.
			AuctionSieve.myThreadGroup = new ThreadGroup( "mine" )
			{
				public void uncaughtException( Thread t, Throwable e )
				{
					if (!(e instanceof ThreadDeath))
						showGenericExceptionMessage( e );
				}
			};
			// run executes on this new thread, not on the thread that calls main.
			new Thread( myThreadGroup, main ).start();
		}
		catch( Throwable t )
		{
			showGenericExceptionMessage( t );
		}
	}

}
