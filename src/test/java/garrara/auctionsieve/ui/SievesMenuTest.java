/*
 * Tests how the main window manages sieves: creating them from the File and Tabs menus, opening
 * them from Manage Sieves and the Sieves menu, editing their details, closing tabs and deleting.
 * The window is shown once with auto-run on open switched off. Every test shares that window,
 * SieveList.getInstance() and AuctionSieveOptions.instance, so sieves made by earlier tests stay
 * listed. Helpers register saved sieves, find menu items and labelled fields by walking
 * components, reread sieves from their files to see what was saved, and press tabs with synthetic
 * mouse events. UI work goes through invokeAndWait, or through invokeLater where this thread must
 * then wait for a dialog.
 */
package garrara.auctionsieve.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.TestProgram;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveFileNames;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.dialog.SelectSieveDialog;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SievesMenuTest
{
	/**
	 * The main window shared by every test; its menus, tabs and currentSievePanel carry over from
	 * earlier tests.
	 */
	private static AuctionSieveUI ui;

	@BeforeAll
	public static void startProgram() throws Exception
	{
		TestProgram.start();
		ui = TestProgram.ui();
		// Switched off so that opening a sieve here does not start a run; the New tab test turns
		// it on only around its own click.
		AuctionSieveOptions.instance.autoRunSieveOnOpen = false;
		// The window is shown so its tabs get laid out, because pressOnTab needs their bounds.
		SwingUtilities.invokeAndWait( () -> ui.setVisible( true ) );
	}

	/** the item at path in the main window's menu bar, e.g. "Sieves", "kitchen", "Teapots"; null if there is none */
	private static JMenuItem menu( String... path )
	{
		// Walks the path one level at a time. At each name it takes the last JMenuItem with that
		// text among the current items, and only a JMenu leads deeper through getMenuComponents.
		// For ("Sieves", "kitchen", "Grills") it finds Sieves in the bar, kitchen among Sieves'
		// items and Grills inside kitchen. If a plain item matches before the path ends, the next
		// name is looked up among the same items.
		Component[] items = ui.getJMenuBar().getComponents();
		JMenuItem found = null;
		for (String name : path)
		{
			found = null;
			for (Component c : items)
				if (c instanceof JMenuItem && name.equals( ((JMenuItem) c).getText() ))
					found = (JMenuItem) c;
			if (found == null)
				return null;
			if (found instanceof JMenu)
				items = ((JMenu) found).getMenuComponents();
		}
		return found;
	}

	/** the text field after the label text */
	private static JTextField field( Container container, String label )
	{
		// Depth-first search. When a JLabel's trimmed text equals label, the first JTextField
		// after it among the same siblings is returned. Otherwise each child container is searched
		// in order, and null means no match anywhere below.
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] instanceof JLabel && label.equals( ((JLabel) components[i]).getText().trim() ))
				for (int j = i + 1; j < components.length; j++)
					if (components[j] instanceof JTextField)
						return (JTextField) components[j];
			if (components[i] instanceof Container)
			{
				JTextField found = field( (Container) components[i], label );
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** a saved, listed search sieve, not opened */
	private static Sieve register( String name )
	{
		// Built with no categories and one search getter whose term is the name in lower case, so
		// "Clocks" searches for "clocks". The sieve is saved and then announced through
		// ui.sieveCreated, but it is not opened.
		Sieve sieve = new Sieve( name, new ArrayList<Category>() );
		sieve.searchGetters.add( new SearchGetter() );
		sieve.searchGetters.get( 0 ).searchTerm = name.toLowerCase();
		sieve.save();
		ui.sieveCreated( sieve );
		return sieve;
	}

	private static SievePanel open( Sieve sieve ) throws Exception
	{
		// A one-element array lets the lambda run on the event thread hand back the panel that
		// openSieve returns.
		SievePanel[] panel = new SievePanel[1];
		SwingUtilities.invokeAndWait( () -> panel[0] = ui.openSieve( sieve ) );
		return panel[0];
	}

	private static Sieve reread( Sieve sieve )
	{
		// Builds a fresh Sieve from the files under the same prefix, so checks made on it see what
		// was saved and not the object in memory.
		return new Sieve( new SieveFileNames( sieve.sieveFileNames.getFileNamePrefix(), false ) );
	}

	private static void press( JDialog dialog, String button ) throws Exception
	{
		SwingUtilities.invokeAndWait( TestProgram.button( dialog, button )::doClick );
		// The empty task lets any work the button queued on the event thread finish before the
		// caller reads any state.
		SwingUtilities.invokeAndWait( () -> {} );
	}

	private static void pressOnTab( SievePanel panel, int button ) throws Exception
	{
		SwingUtilities.invokeAndWait( () -> {
			// The press lands in the middle of the panel's tab. The popup-trigger flag is set only
			// for BUTTON3, so a right press can open the tab's menu while BUTTON2 sends a plain
			// middle press.
			Rectangle tab = ui.tabbedPane.getBoundsAt( ui.tabbedPane.indexOfComponent( panel ) );
			ui.tabbedPane.dispatchEvent( new MouseEvent( ui.tabbedPane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
				tab.x + tab.width / 2, tab.y + tab.height / 2, 1, button == MouseEvent.BUTTON3, button ) );
		} );
	}

	// File > New Sieve...: the sieve is saved with the words copied from another, listed, in the Sieves menu and opened
	@Test
	public void newSieveIsSavedListedInTheMenuAndOpened() throws Exception
	{
		// The source sieve gets one catch word and one trash word, and the new sieve must copy
		// both.
		Sieve other = register( "Clocks" );
		other.getCatchWordDB().addNewCatchWord( "brass" );
		other.getTrashWordDB().addNewTrashWord( "broken" );
		// Queued with invokeLater so this thread can wait for the Create New Sieve dialog while
		// the click is still running.
		SwingUtilities.invokeLater( menu( "File", "New Sieve..." )::doClick );
		JDialog dialog = TestProgram.dialog( "Create New Sieve" );
		SwingUtilities.invokeAndWait( () -> {
			field( dialog, "Search term:" ).setText( "oil lamp" );
			field( dialog, "Sieve name:" ).setText( "Lamps" );
			TestProgram.button( dialog, "Copy Catch and Trash words from other Sieve :" ).doClick();
			// The list item is chosen by the Sieve object itself, so the list must hold the same
			// instance that register returned.
			TestProgram.all( dialog, JList.class ).get( 0 ).setSelectedValue( other, false );
		} );
		press( dialog, "Ok" );

		Sieve sieve = ui.currentSievePanel.sieve;
		assertEquals( "Lamps", sieve.name );
		// The tab title is trimmed before it is compared, because the tab text may carry padding.
		assertEquals( "Lamps", ui.tabbedPane.getTitleAt( ui.tabbedPane.getSelectedIndex() ).trim() );
		Sieve saved = reread( sieve );
		assertEquals( "Lamps", saved.name );
		assertEquals( "oil lamp", saved.searchGetters.get( 0 ).searchTerm );
		assertEquals( "[brass]", saved.getCatchWordDB().catchWords.toString() );
		assertEquals( List.of( "broken" ), saved.getTrashWordDB().trashWords );
		assertTrue( SieveList.getInstance().getSieves().contains( sieve ) );
		assertNotNull( menu( "Sieves", "Lamps" ) );
	}

	// Tabs > New tab: an empty "New sieve" is saved, listed and opened, and not run although sieves run on opening
	@Test
	public void newTabOpensAnEmptySieveWithoutRunningIt() throws Exception
	{
		// Auto-run on open is switched on only around the click and restored in finally, so a
		// failing click cannot leave it on for later tests. The Stop button that stays disabled
		// below shows that no run started.
		AuctionSieveOptions.instance.autoRunSieveOnOpen = true;
		try
		{
			SwingUtilities.invokeAndWait( menu( "Tabs", "New tab" )::doClick );
		}
		finally
		{
			AuctionSieveOptions.instance.autoRunSieveOnOpen = false;
		}
		SievePanel panel = ui.currentSievePanel;
		assertEquals( "New sieve", panel.sieve.name );
		assertFalse( panel.sieveControlPanel.stopButton.isEnabled() );
		// The New tab mark is read from a reread copy, which shows that the mark was saved with
		// the sieve's files.
		assertTrue( reread( panel.sieve ).isNewSieveFromCtrlT() );
		assertTrue( SieveList.getInstance().getSieves().contains( panel.sieve ) );
		assertNotNull( menu( "Sieves", "New sieve" ) );
	}

	// File > Manage Sieves... opens the sieve chosen, Cancel none; an item of the Sieves menu opens its sieve
	@Test
	public void manageSievesAndTheSievesMenuOpenSieves() throws Exception
	{
		Sieve radios = register( "Radios" );
		Sieve kettles = register( "Kettles" );
		SwingUtilities.invokeLater( menu( "File", "Manage Sieves..." )::doClick );
		JDialog dialog = TestProgram.dialog( "Manage Sieves" );
		SwingUtilities.invokeAndWait( () -> TestProgram.all( dialog, JList.class ).get( 0 ).setSelectedValue( radios, false ) );
		press( dialog, "Ok" );
		assertSame( radios, ui.currentSievePanel.sieve );

		// The tab count is taken before the cancelled dialog opens, because Cancel must not add a
		// tab.
		int tabs = ui.tabbedPane.getTabCount();
		Sieve[] chosen = { radios };
		// SelectSieveDialog is opened directly so its return value can be seen. The array starts
		// out holding radios, so assertNull passes only if Cancel really returned null after
		// kettles was selected.
		SwingUtilities.invokeLater( () -> chosen[0] = new SelectSieveDialog().showAndGetSieve() );
		JDialog cancelled = TestProgram.dialog( "Manage Sieves" );
		SwingUtilities.invokeAndWait( () -> TestProgram.all( cancelled, JList.class ).get( 0 ).setSelectedValue( kettles, false ) );
		press( cancelled, "Cancel" );
		assertNull( chosen[0] );
		assertEquals( tabs, ui.tabbedPane.getTabCount() );

		SwingUtilities.invokeAndWait( menu( "Sieves", "Kettles" )::doClick );
		assertSame( kettles, ui.currentSievePanel.sieve );
	}

	// File > Sieve details: Cancel changes nothing; Ok saves name and tags, renames tab and menu item, groups it by tag
	@Test
	public void sieveDetailsAreSavedAndCancelChangesNothing() throws Exception
	{
		Sieve sieve = register( "Toasters" );
		open( sieve );
		// This File menu item's text includes the open sieve's name, so it is looked up as
		// "Properties for Toasters..." until the rename.
		SwingUtilities.invokeLater( menu( "File", "Properties for Toasters..." )::doClick );
		JDialog dialog = TestProgram.dialog( "Sieve details" );
		SwingUtilities.invokeAndWait( () -> field( dialog, "Sieve name:" ).setText( "Grills" ) );
		// Cancel must leave the old name both in memory and in the saved files.
		press( dialog, "Cancel" );
		assertEquals( "Toasters", sieve.name );
		assertEquals( "Toasters", reread( sieve ).name );

		SwingUtilities.invokeLater( menu( "File", "Properties for Toasters..." )::doClick );
		JDialog again = TestProgram.dialog( "Sieve details" );
		SwingUtilities.invokeAndWait( () -> {
			field( again, "Sieve name:" ).setText( "Grills" );
			field( again, "Search term:" ).setText( "grill" );
			field( again, "Menu tags:" ).setText( "kitchen" );
		} );
		// Ok saves all three fields. The tag "kitchen" then files the sieve under a kitchen
		// submenu of Sieves, so it is found as Sieves > kitchen > Grills and no longer as Toasters
		// at the top level.
		press( again, "Ok" );
		Sieve saved = reread( sieve );
		assertEquals( "Grills", saved.name );
		assertEquals( "kitchen", saved.tags );
		assertEquals( "grill", saved.searchGetters.get( 0 ).searchTerm );
		assertEquals( "Grills", ui.tabbedPane.getTitleAt( ui.tabbedPane.getSelectedIndex() ).trim() );
		assertNotNull( menu( "File", "Properties for Grills..." ) );
		assertNotNull( menu( "Sieves", "kitchen", "Grills" ) );
		assertNull( menu( "Sieves", "Toasters" ) );
	}

	// closing sieve tabs (middle click, Tabs > Close all sieves) updates the open sieves in the options
	@Test
	public void closingTabsUpdatesTheOpenSievesInTheOptions() throws Exception
	{
		SievePanel irons = open( register( "Irons" ) );
		SievePanel fans = open( register( "Fans" ) );
		// validate lays out the two new tabs so that pressOnTab gets real bounds for them.
		SwingUtilities.invokeAndWait( () -> ui.validate() );
		pressOnTab( irons, MouseEvent.BUTTON2 );
		// openSieveFileNames lists open sieves by file name prefix, so the middle press must have
		// removed only the Irons entry.
		List<String> open = AuctionSieveOptions.instance.openSieveFileNames;
		assertFalse( open.contains( irons.sieve.sieveFileNames.getFileNamePrefix() ) );
		assertTrue( open.contains( fans.sieve.sieveFileNames.getFileNamePrefix() ) );
		assertEquals( -1, ui.tabbedPane.indexOfComponent( irons ) );

		SwingUtilities.invokeAndWait( menu( "Tabs", "Close all sieves" )::doClick );
		assertEquals( List.of(), AuctionSieveOptions.instance.openSieveFileNames );
		// With no sieve open, the Properties item carries no name and is disabled.
		assertFalse( menu( "File", "Properties for ..." ).isEnabled() );
	}

	// deleting a sieve from its tab's menu closes it and removes its files, its list entry and its menu item
	@Test
	public void deletingASieveRemovesItsFilesAndMenuItem() throws Exception
	{
		SievePanel panel = open( register( "Heaters" ) );
		SieveFileNames files = panel.sieve.sieveFileNames;
		SwingUtilities.invokeAndWait( () -> ui.validate() );
		// The right press shows the tab's menu, and its Delete item is then sought in every
		// window, because a popup may sit in a window of its own.
		pressOnTab( panel, MouseEvent.BUTTON3 );
		AbstractButton delete = null;
		for (Window window : Window.getWindows())
			if (delete == null)
				delete = TestProgram.button( window, "Delete Heaters!" );
		// The answer is set before the click because invokeAndWait runs the delete synchronously,
		// so any question it raises needs its answer ready.
		TestProgram.answer( "Yes" );
		SwingUtilities.invokeAndWait( delete::doClick );

		assertEquals( -1, ui.tabbedPane.indexOfComponent( panel ) );
		// The info, catch and trash files named by the sieve's SieveFileNames must all be gone.
		assertFalse( new File( files.getInfoFilePath() ).exists() );
		assertFalse( new File( files.getCatchFilePath() ).exists() );
		assertFalse( new File( files.getTrashFilePath() ).exists() );
		assertFalse( SieveList.getInstance().getSieves().contains( panel.sieve ) );
		assertNull( menu( "Sieves", "Heaters" ) );
	}
}
