/*
 * Builds and runs the main window: a tabbed pane with a watch list tab, a price history tab and
 * one tab per open sieve, plus the menu bar and a tab menu for closing or deleting sieves. After
 * construction, createIt must be called to size the window from the saved options, build the
 * components and route every close request to doQuit. The sievePanels list, currentSievePanel and
 * the tabs are kept in step by openSieve, closeSievePanelTab and the tab change listener. Each
 * change to the set of open sieves is pushed into the options as a list of file name prefixes. On
 * quit, panel and window geometry are written back to the options before shutdown runs on its own
 * thread and the process exits.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.PriceHistoryPanel;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.itemdb.WatchListPanel;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.ui.SievePanel;
import garrara.ui.SaferJTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AuctionSieveUI extends JFrame
{
  /**
   * The watch list and price history tabs come first; sieve tabs are appended after them in the
   * order they are opened.
   */
  public JTabbedPane tabbedPane;

  public AuctionSieveMenu auctionSieveMenu;

  private JPopupMenu tabPopupMenu;
  private JMenuItem closeMenuItem;
  private JMenuItem deleteMenuItem;
  private SievePanel popupTabSievePanel;

  /**
   * One panel per open sieve, in opening order; findSievePanelFor matches sieves against this list
   * by identity.
   */
  public final ArrayList<SievePanel> sievePanels = new ArrayList<SievePanel>();
  /**
   * Set only when a SievePanel tab becomes selected, and cleared when the last sieve panel is
   * closed.
   */
  public SievePanel currentSievePanel;

  public PriceHistoryPanel priceHistoryPanel;
  public WatchListPanel watchListPanel;

  /**
   * Makes saving and shutdown start at most once, even if both the window close event and the Mac
   * quit handler reach doQuit.
   */
  private boolean quitCalled;

  public AuctionSieveUI()
  {
    super("AuctionSieve");
  }

  /**
   * Reads the shared options, so they must already be loaded; the window listener and the Mac quit
   * handler both lead to doQuit.
   */
  public void createIt()
  {
    AuctionSieveOptions opts = AuctionSieveOptions.instance;

    ToolTipManager.sharedInstance().setDismissDelay(7000); // 7 seconds
    ToolTipManager.sharedInstance().setEnabled(opts.showToolTips);

    // A width of -1 means no saved geometry, so the window fills the usable screen area: a
    // 1920x1080 screen with a 40 pixel bar at the bottom gives x=0, y=0, width 1920, height 1040.
    if (opts.width == -1)
    {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Insets screenBars =
          Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());
      opts.x = screenBars.left;
      opts.y = screenBars.top;
      opts.width = screenSize.width - (screenBars.left + screenBars.right);
      opts.height = screenSize.height - (screenBars.top + screenBars.bottom);
    }
    setBounds(opts.x, opts.y, opts.width, opts.height);

    // Swing must not hide or dispose the frame by itself; closing goes through doQuit so that
    // confirmation and saving happen first.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    createUI();

    // TODO : Is this line needed, or harmful?
    pack();
    // pack resizes the frame to its preferred size, so the saved bounds are applied again
    // afterwards.
    setBounds(opts.x, opts.y, opts.width, opts.height);

    setIconImage(AuctionSieve.iconImage.getImage());

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        doQuit();
      }
    });
    Runnable quitHandler = new Runnable()
    {
      public void run()
      {
        doQuit();
      }
    };
    if (AuctionSieveEnvironment.getInstance().isMac())
    {
      MacUtil.addQuitHandler(quitHandler);
    }
  }

  // Instance methods ///////////////////////////////////////////////////////

  public void doQuit()
  {
    // showConfirmDialog returns 0 for Yes, which equals OK_OPTION; declining returns before
    // quitCalled is set, so a later quit attempt can still proceed.
    if (AuctionSieveOptions.instance.confirmExit)
    {
      int answer =
          JOptionPane.showConfirmDialog(null, "Are you sure you want to exit AuctionSieve?",
              "Confirm Exit", JOptionPane.YES_NO_OPTION);
      if (answer != JOptionPane.OK_OPTION)
        return;
    }

    if (!quitCalled)
    {
      quitCalled = true;
      saveUIPositions();
      // Shutdown and exit run on a new thread, so the caller, usually the event dispatch thread
      // through the window listener, is not held up by shutdown.
      Thread closerThread = new Thread(new Runnable()
      {
        public void run()
        {
          AuctionSieve.instance.shutdown();
          System.exit(0);
        }
      });
      closerThread.start();
    }
  }

  /**
   * Save positions of tables and UI panels on screen.
   * Called when AuctionSieve is shutting down.
   */
  public void saveUIPositions()
  {
    for (SievePanel sievePanel : sievePanels)
      sievePanel.save();

    AuctionSieveOptions opts = AuctionSieveOptions.instance;
    opts.x = getX();
    opts.y = getY();
    opts.width = getWidth();
    opts.height = getHeight();

    // The current sieve's split pane sizes are copied into the options so they are saved as the
    // defaults.
    if (currentSievePanel != null)
    {
      setDefaultSievePanelDividerLocations(currentSievePanel.sieve);
    }

    opts.watchlistAndSubresultsPaneDividerLocation =
        watchListPanel.resultsPane.getDividerLocation();
    opts.pricehistoryAndSubresultsPaneDividerLocation =
        priceHistoryPanel.resultsPane.getDividerLocation();

    // Relies on currentSievePanel being set whenever at least one sieve panel is open.
    if (sievePanels.size() > 0)
    {
      opts.openSieveFileNameSelected =
          currentSievePanel.sieve.sieveFileNames.getFileNamePrefix();
    }

    opts.save();
  }

  // UI stuff ///////////////////////////////////////////////////////////////

  private void createUI()
  {
    Container contentPane = getContentPane();
    // A 1x1 grid makes the tabbed pane fill the whole content pane.
    contentPane.setLayout(new GridLayout(1, 1));

    tabbedPane = new SaferJTabbedPane();
    watchListPanel = new WatchListPanel();
    // The item counts in the titles are read once, when each tab is created.
    tabbedPane.addTab("Watchlist (" + WatchList.instance.getCount() + ")", watchListPanel);
    priceHistoryPanel = new PriceHistoryPanel();
    tabbedPane.addTab(
        "Price History (" + PriceHistory.instance.getCount() + ")", priceHistoryPanel);
    contentPane.add(tabbedPane);
    auctionSieveMenu = new AuctionSieveMenu();
    setJMenuBar(auctionSieveMenu.getMenuBar());

    // Only selecting a sieve tab updates currentSievePanel; selecting the watch list or price
    // history tab leaves the previous value in place.
    tabbedPane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        if (e.getSource() == tabbedPane)
        {
          Component comp = tabbedPane.getSelectedComponent();
          if (comp instanceof SievePanel)
            notifyCurrentSievePanelChanged((SievePanel) comp);
        }
      }
    });

    // Next up, create the popup menu for the sieve tabs
    closeMenuItem = new JMenuItem("Close sieve");
    closeMenuItem.setMnemonic(KeyEvent.VK_C);
    closeMenuItem.setToolTipText("Closes this sieve tab");
    // Both menu actions act on popupTabSievePanel, which doPopup sets just before the menu is
    // shown.
    closeMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeSievePanelTab(popupTabSievePanel);
      }
    });

    deleteMenuItem = new JMenuItem("Delete sieve");
    deleteMenuItem.setMnemonic(KeyEvent.VK_D);
    deleteMenuItem.setToolTipText("Closes and deletes this sieve forever!");
    deleteMenuItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        deleteSieve(popupTabSievePanel);
      }
    });

    tabPopupMenu = new JPopupMenu();
    tabPopupMenu.add(closeMenuItem);
    tabPopupMenu.addSeparator();
    tabPopupMenu.add(deleteMenuItem);

    // A middle-button press closes the sieve tab under the pointer. Other presses and every
    // release go to doPopup, because isPopupTrigger is true on press on some platforms and on
    // release on others.
    tabbedPane.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // If the middle button was pressed on a SievePanel, close the sieve.
        if (e.getButton() == MouseEvent.BUTTON2)
        {
          // indexAtLocation returns -1 when the pointer is not over a tab, for example over the
          // empty part of the tab strip.
          int tabIndex = tabbedPane.indexAtLocation(e.getX(), e.getY());
          if (tabIndex != -1)
          {
            Component comp = tabbedPane.getComponentAt(tabIndex);
            if (comp instanceof SievePanel)
            {
              popupTabSievePanel = (SievePanel) comp;
              closeSievePanelTab(popupTabSievePanel);
            }
          }
        }
        else
        {
          doPopup(e);
        }
      }

      public void mouseReleased(MouseEvent e)
      {
        doPopup(e);
      }
    });
  }

  private void closeSievePanelTab(final SievePanel sievePanel)
  {
    ASUIUtils.doUIStuff(new Runnable()
    {
      public void run()
      {
        // The panel is closed first; its tab is then found by component rather than by a saved
        // index, because indexes shift as tabs are removed.
        sievePanel.close();

        // Remove the closed tab from the tabbed pane.
        int index = tabbedPane.indexOfComponent(sievePanel);
        if (index != -1)
          tabbedPane.removeTabAt(index);
        sievePanels.remove(sievePanel);
        // Once no sieves are left, the details menu item is given null to show that nothing is
        // selected.
        if (sievePanels.size() == 0)
        {
          currentSievePanel = null;
          auctionSieveMenu.updateDetailsMenuItem(null); // no sieves open
        }
        notifyOptionsOfOpenSieveListChange();
      }
    });
  }

  private void deleteSieve(SievePanel sievePanel)
  {
    final Sieve sieve = sievePanel.sieve;
    int response = JOptionPane.showConfirmDialog(AuctionSieve.ui,
        "Are you sure you want to delete '" + sieve + "'?", "Delete Sieve?",
        JOptionPane.YES_NO_OPTION);
    if (response == JOptionPane.OK_OPTION)
    {
      ASUIUtils.doUIStuff(new Runnable()
      {
        public void run()
        {
          // The tab is closed before the sieve is deleted; sieveDeleted then updates the sieve
          // list and the sieves menu.
          AuctionSieve.ui.sieveBeingDeleted(sieve);
          sieve.delete();
          AuctionSieve.ui.sieveDeleted(sieve);
        }
      });
    }
  }

  private void doPopup(MouseEvent e)
  {
    // Only sieve tabs get the menu, and its item texts are rewritten with that sieve's name each
    // time it is shown.
    if (e.isPopupTrigger())
    {
      int index = tabbedPane.indexAtLocation(e.getX(), e.getY());
      if (index != -1)
      {
        Component component = tabbedPane.getComponentAt(index);
        if (component instanceof SievePanel)
        {
          popupTabSievePanel = (SievePanel) component;
          closeMenuItem.setText("Close " + popupTabSievePanel.sieve.name);
          deleteMenuItem.setText("Delete " + popupTabSievePanel.sieve.name
              + "!");
          tabPopupMenu.show(tabbedPane, e.getX(), e.getY());
        }
      }
    }
  }

  private void notifyCurrentSievePanelChanged(SievePanel sievePanel)
  {
    currentSievePanel = sievePanel;

    if (currentSievePanel != null)
    {
      setDefaultSievePanelDividerLocations(currentSievePanel.sieve);
    }
    // Tells the menu the new sieve's name and republishes the open sieve list to the options.
    auctionSieveMenu.updateDetailsMenuItem(sievePanel.sieve.name);
    notifyOptionsOfOpenSieveListChange();
  }

  /**
   * Copies four split pane sizes from the sieve's layout details into the global options, so that
   * sieve's layout becomes the default.
   */
  public void setDefaultSievePanelDividerLocations(Sieve sieve)
  {
    AuctionSieveOptions options = AuctionSieveOptions.instance;
    options.catchAndTrashPaneDividerLocation = sieve.sieveLayoutDetails.catchWordsPanelHeight;
    options.mainAndSingleWordPaneDividerLocation = sieve.sieveLayoutDetails.mainResultsPanelHeight;
    options.mainAndWordPaneDividerLocation = sieve.sieveLayoutDetails.resultsManipulationPanelWidth;
    options.leftPaneDividerLocation = sieve.sieveLayoutDetails.filterPanelHeight;
  }

  public void lnfChangedToMetal()
  {
    for (SievePanel sievePanel : sievePanels)
      sievePanel.lnfChangedToMetal();
  }

  public SievePanel openSieve(Sieve sieve)
  {
    // Opening a sieve that is already open only selects its tab; a new panel is added to the list
    // and to the tabs only for a sieve not yet open.
    SievePanel sievePanel = findSievePanelFor(sieve);
    boolean unseen = (sievePanel == null);
    if (unseen)
    {
      sievePanel = new SievePanel(sieve);
      sievePanels.add(sievePanel);
      tabbedPane.add(sieve.name, sievePanel);
    }
    // When this changes the selection, the change listener makes this panel current.
    tabbedPane.setSelectedComponent(sievePanel);
    // A search starts automatically only when the panel has no results yet, the UI is fully built,
    // the auto-run option is on, and the sieve is not a new one from Ctrl-T.
    if (sievePanel.auctionResults == null && AuctionSieve.uiConstructed
        && AuctionSieveOptions.getInstance().autoRunSieveOnOpen
        && ! sieve.isNewSieveFromCtrlT())
      sievePanel.sieveControlPanel.startRetrieving();

    notifyOptionsOfOpenSieveListChange();
    return sievePanel;
  }

  public void setSelectedSieve(Sieve sieve)
  {
    SievePanel sievePanel = findSievePanelFor(sieve);
    if (sievePanel != null)
      tabbedPane.setSelectedComponent(sievePanel);
  }

  private void notifyOptionsOfOpenSieveListChange()
  {
    // Rebuilds the whole list from sievePanels each time, in opening order, replacing what the
    // options held.
    ArrayList<String> openSieveFileNames = new ArrayList<String>();
    for (SievePanel sievePanel : sievePanels)
      openSieveFileNames.add(sievePanel.sieve.sieveFileNames.getFileNamePrefix());
    AuctionSieveOptions.getInstance().setOpenSieveFileNames(openSieveFileNames);
  }

  private SievePanel findSievePanelFor(Sieve sieve)
  {
    for (SievePanel sievePanel : sievePanels)
    {
      if (sievePanel.sieve == sieve)
        return sievePanel;
    }
    return null;
  }

  public void sieveNameChanged(Sieve sieve)
  {
    String nameToUse = sieve.name;
    // If the sieve has no open panel, the lookup returns null and updateTabTitle matches no tab,
    // but the sieve list and the menu are still told of the new name.
    updateTabTitle(findSievePanelFor(sieve), nameToUse);
    SieveList.getInstance().sieveNameChanged();
    auctionSieveMenu.sieveNameChanged(nameToUse);
    notifyOptionsOfOpenSieveListChange();
  }

  public void updateResultsLocation()
  {
    for (SievePanel sievePanel : sievePanels)
      sievePanel.updateResultsLocation();
  }

  public void weightColumnVisibilityChanged()
  {
    for (SievePanel sievePanel : sievePanels)
      sievePanel.wordListsPanel.catchWordsJTable.weightColumnVisibilityChanged();
  }

  public void updateLookAndFeel()
  {
    for (SievePanel sievePanel : sievePanels)
      sievePanel.updateLookAndFeel();
  }

  public void updateUI(boolean recreatePopupMenus)
  {
    updateLookAndFeel();
    invalidate();
    validate();
    // Popup menus are rebuilt only when the caller asks for it and the look-and-feel option is
    // Metal.
    if (recreatePopupMenus && AuctionSieveOptions.instance.lookAndFeel.equals("Metal"))
    {
      lnfChangedToMetal();
    }
    repaint();
  }

  /**
   * @param component   tabComponent in tabbedPane
   * @param title       title
   */
  public void updateTabTitle(Component component, String title)
  {
    // Linear search by identity; a component that is not in the tabs leaves every title unchanged.
    int count = tabbedPane.getTabCount();
    for (int i = 0; i < count; i++)
    {
      if (tabbedPane.getComponentAt(i) == component)
      {
        tabbedPane.setTitleAt(i, title);
        break;
      }
    }
  }

  // Sieve related methods to help separate model from UI ///////////////////////////////

  public void sieveBeingDeleted(Sieve sieve)
  {
    SievePanel sievePanel = findSievePanelFor(sieve);
    if (sievePanel != null)
    {
      closeSievePanelTab(sievePanel);
    }
  }

  public void sieveDeleted(Sieve sieve)
  {
    SieveList.getInstance().sieveDeleted(sieve);
    auctionSieveMenu.refreshSievesMenu();
  }

  public void sieveCreated(Sieve sieve)
  {
    SieveList.getInstance().newSieveCreated(sieve);
    auctionSieveMenu.refreshSievesMenu();
  }

  public void closeAllSieves()
  {
    // Always closes index 0 and relies on closeSievePanelTab having removed that panel from
    // sievePanels by the time it returns, so the list shrinks on each pass.
    while (sievePanels.size() > 0)
    {
      closeSievePanelTab(sievePanels.get(0));
    }
  }

  public void runAllOpenSieves()
  {
    // Starts retrieval on every open sieve, whatever the auto-run option says.
    for (SievePanel sievePanel : sievePanels)
    {
      sievePanel.sieveControlPanel.startRetrieving();
    }
  }
}
