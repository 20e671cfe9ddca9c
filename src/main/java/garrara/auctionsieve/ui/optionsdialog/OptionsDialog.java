/*
 * Builds a tabbed options dialog from seven tab objects. Each tab supplies a panel and has
 * populate and save methods. Each call to show copies the current values of the shared
 * AuctionSieveOptions instance into every tab, can select the proxy tab, and runs a modal
 * Ok/Cancel option pane around the tabbed pane. On Ok, every tab writes its controls back into
 * that shared instance, the instance is saved, and the clipboard watcher is asked to check its
 * state; on any other outcome only the general tab is asked to restore. The same tabbed pane and
 * tab objects are reused across calls, so populate must run before each display.
 */
package garrara.auctionsieve.ui.optionsdialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.itemdb.ClipboardWatcher;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

public class OptionsDialog
{
    //----------------------------------------------------------------------------
    static final Object[] optionNames = { "Ok", "Cancel" };
    static final String title         = "AuctionSieve Options";

    //----------------------------------------------------------------------------
    final JTabbedPane mainPanel;

    /**
     * Each tab is created once with the dialog and keeps its own controls; the constructor adds
     * their panels to the tabbed pane, and they are refilled from the options on every show.
     */
    private final   GeneralTab      generalTab      = new GeneralTab();
    private final   SieveActionsTab sieveActionsTab = new SieveActionsTab();
    private final   UpdatesTab      updatesTab      = new UpdatesTab();
    private final   WatchlistTab    watchlistTab    = new WatchlistTab();
    private final   BrowserTab      browserTab      = new BrowserTab();
    private final   ProxyTab        proxyTab        = new ProxyTab();
    private final   AdvancedTab     advancedTab     = new AdvancedTab();

    //----------------------------------------------------------------------------
    public OptionsDialog()
    {
        //------------------------------------------------------------------------
        JPanel general = generalTab.getPanel();
        JPanel sieve = sieveActionsTab.getPanel();
        JPanel updates = updatesTab.getPanel();
        JPanel watchlist = watchlistTab.getPanel();
        JPanel browser = browserTab.getPanel();
        JPanel proxy = proxyTab.getPanel();
        JPanel advanced = advancedTab.getPanel();

        //------------------------------------------------------------------------
        final int betweenTabAndParent = 10;
        // One empty border of 10 pixels on all four sides; a stateless border can be shared by all
        // seven panels.
        Border border = BorderFactory.createEmptyBorder(betweenTabAndParent,betweenTabAndParent,betweenTabAndParent,betweenTabAndParent);

        //------------------------------------------------------------------------
        general.setBorder( border );
        sieve.setBorder( border );
        updates.setBorder( border );
        watchlist.setBorder( border );
        browser.setBorder( border );
        proxy.setBorder( border );
        advanced.setBorder( border );

        //------------------------------------------------------------------------
        mainPanel = new JTabbedPane();
        // Tab order here differs from the order in which the tabs are created or populated. The
        // mnemonic indices below follow this order, so inserting or moving a tab means renumbering
        // them.
        mainPanel.addTab("General", general);
        mainPanel.addTab("Sieve Actions", sieve);
        mainPanel.addTab("Watchlist", watchlist);
        mainPanel.addTab("Browser", browser);
        mainPanel.addTab("Proxy", proxy);
        mainPanel.addTab("Updates", updates);
        mainPanel.addTab("Advanced", advanced);

        // Each key is the first letter of its tab title; for example index 4 is the Proxy tab, so
        // Alt+P selects it.
        mainPanel.setMnemonicAt(0, KeyEvent.VK_G);
        mainPanel.setMnemonicAt(1, KeyEvent.VK_S);
        mainPanel.setMnemonicAt(2, KeyEvent.VK_W);
        mainPanel.setMnemonicAt(3, KeyEvent.VK_B);
        mainPanel.setMnemonicAt(4, KeyEvent.VK_P);
        mainPanel.setMnemonicAt(5, KeyEvent.VK_U);
        mainPanel.setMnemonicAt(6, KeyEvent.VK_A);
    } // OptionsDialog()

    //----------------------------------------------------------------------------
    public void show()
    {
        show(false);
    }

    //----------------------------------------------------------------------------
    public void showProxy()
    {
        show(true);
    }

    //----------------------------------------------------------------------------
    public void show(boolean bShowProxy)
    {
        // When the main window does not exist, no positions are saved and the option pane below
        // gets a null parent.
        if (AuctionSieve.ui != null)
        {
            AuctionSieve.ui.saveUIPositions();
        }

        //------------------------------------------------------------------------
        sieveActionsTab.populate();
        browserTab.populate();
        updatesTab.populate();
        watchlistTab.populate();
        generalTab.populate();
        proxyTab.populate();
        advancedTab.populate();

        //------------------------------------------------------------------------
        if (bShowProxy)
        {
            // Because the tabbed pane is reused, without this call it keeps whichever tab was
            // selected when the dialog was last closed.
            mainPanel.setSelectedComponent(proxyTab.getPanel());
        }

        //------------------------------------------------------------------------
        int optVal =
            JOptionPane.showOptionDialog
                (
                 AuctionSieve.ui, mainPanel,
                 title,
                 JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
                 null, optionNames, optionNames[0]
                 );

        //------------------------------------------------------------------------
        if (optVal == JOptionPane.OK_OPTION)
        {
            // showOptionDialog returns the index of the clicked label, so Ok gives 0, which equals
            // OK_OPTION. Cancel gives 1, and closing the window gives CLOSED_OPTION (-1); both
            // take the else branch. Each tab only writes into the shared options object; the save
            // call below does the persisting.
            advancedTab.save();
            browserTab.save();
            updatesTab.save();
            watchlistTab.save();
            proxyTab.save();
            sieveActionsTab.save();
            generalTab.save();

            AuctionSieveOptions.instance.save();
            // Reached only after an accepted dialog, once every tab has written its new values
            // into the options object.
            ClipboardWatcher.getInstance().checkState();
        }
        else
        {
            // Only the general tab gets a restore call. The proxy, sieve-action and update tabs
            // change nothing but their own controls before save, and the next populate overwrites
            // those.
            generalTab.restoreCurrent();
        }
    } // show()
}  // class.OptionsDialog
