/*
 * Builds the Swing view for one sieve: a control strip on top, an options pane that can be hidden,
 * and below it a horizontal split between the results (filtered results over single-word results)
 * and the side panel (filters over word lists). Split sizes are read from sieve.sieveLayoutDetails
 * while the view is built. They are written back by storeLocations when a watched split pane fires
 * a property change while showing, and on save or close. Search results arrive through
 * setIntermediateResults and setResults, which replace auctionResults and refill both tables
 * inside ASUIUtils.doUIStuff. createMainPane must run before setSieveStuff and the listener setup,
 * since both reach into the panels it creates.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.filter.FiltersPanel;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.ui.HighlightListener;
import garrara.ui.UIUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SievePanel extends JPanel {
	public final Sieve sieve;
    public final SieveControlPanel sieveControlPanel;

    public JSplitPane mainPane;
    public JSplitPane resultsPane;
    public FilteredResultsPanel filteredResultsPanel;
    public SingleWordResultsPanel singleWordResultsPanel;
    
    public WordListsPanel wordListsPanel;

    public JSplitPane resultsManipulationPanel;
    public FiltersPanel filtersPanel;

    /**
     * Full-size background picture, scaled to the pane on every paint unless a matching pre-scaled
     * copy is ready.
     */
    ImageIcon sieveImage;
    /**
     * Pre-scaled copy made by a worker thread; it is drawn only when bufferedImageValid is set and
     * its size equals the pane's current size.
     */
    volatile Image bufferedImage;
    volatile boolean bufferedImageValid;
    /**
     * Pending scaling thread, or null when none is running; paint starts a new one only while this
     * is null, so at most one runs at a time.
     */
    volatile Thread bufferedImageCreator;
    /**
     * Pane size seen by the previous paint; the -1 start values make the first paint count as a
     * resize.
     */
    volatile int lastWidth = -1, lastHeight = -1;

    private final JSplitPane optionsPlusMainPane;
    public final SieveOptionsPanel sieveOptionsPanel;
    /**
     * Divider width saved when the options pane is hidden (its divider is set to 0), and restored
     * when it is shown again.
     */
    private int defaultDividerSize;

    public AuctionResults auctionResults;

    public SievePanel(final Sieve sieve) {
        super(new BorderLayout());

        this.sieve = sieve;
        sieveControlPanel = new SieveControlPanel(this);
        add(sieveControlPanel.getPanel(), BorderLayout.NORTH);

        createMainPane();

        // Created after createMainPane, because updateOptionsVisible and setSieveStuff below use
        // this panel and the main pane together.
        sieveOptionsPanel = new SieveOptionsPanel(this);
        optionsPlusMainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

        optionsPlusMainPane.setBottomComponent(mainPane);

        // Passing true skips recording the current divider position, which means nothing before
        // the split has been laid out.
        updateOptionsVisible(true);
        add(optionsPlusMainPane, BorderLayout.CENTER);

        setSieveStuff();

        final PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                // Changes fired while the tab is not on screen (during construction or while
                // another tab is shown) are ignored, so they cannot overwrite the saved sizes.
                if (isShowing()) {
                    storeLocations();
                }
            }
        };

        // Listeners are attached only once the panel is on screen, so the first layout pass does
        // not get stored; every property change, not just divider moves, triggers a store.
        UIUtils.runWhenVisibleOnScreen(this, new Runnable() {
            public void run() {
                resultsManipulationPanel.addPropertyChangeListener(listener);
                resultsPane.addPropertyChangeListener(listener);
                wordListsPanel.getPanel().addPropertyChangeListener(listener);
            }
        });
    }

    /**
     * Copies the current split geometry into the sieve's layout details and then passes them to
     * AuctionSieve.ui as the default divider locations.
     */
    private void storeLocations() {
        ASUIUtils.doUIStuff(new Runnable() {
            public void run() {
                // A width of 0 means the panel is not laid out yet; storing it would give
                // updateResultsLocation a zero preferred width later.
                if (resultsManipulationPanel.getWidth() != 0) {
                    sieve.sieveLayoutDetails.resultsManipulationPanelWidth = resultsManipulationPanel.getWidth();
                }

                sieve.sieveLayoutDetails.mainResultsPanelHeight = resultsPane.getDividerLocation();

                sieve.sieveLayoutDetails.filterPanelHeight = resultsManipulationPanel
                    .getDividerLocation();

                sieve.sieveLayoutDetails.catchWordsPanelHeight = wordListsPanel
                    .getPanel().getDividerLocation();

                AuctionSieve.ui.setDefaultSievePanelDividerLocations(sieve);
            }
        });

    }

    public void close() {
        // The filtered table is emptied before saving.
        filteredResultsPanel.filteredResultsTableModel.setData(new ArrayList<EbayItem>());

        save();
    }

    public void save() {
        if (sieve != null) {
            // The options height is recorded only while the options pane is shown; when it is
            // hidden, the divider sits at the top and its location means nothing.
            if (optionsPlusMainPane.getTopComponent() != null) {
                sieve.sieveLayoutDetails.sieveOptionsPanelHeight = optionsPlusMainPane
                    .getDividerLocation();
            }

            storeLocations();

            sieve.save();
        }
    }

    /**
     * Shows or hides the options pane according to showSieveOptions. When instant is false, hiding
     * first records the current divider location so that showing it again restores the height the
     * user left. The divider is set to 0 while hidden and given back its saved width when shown.
     */
    public void updateOptionsVisible(boolean instant) {
        final JComponent panel = sieveOptionsPanel.getPanel();
        if (sieve.sieveLayoutDetails.showSieveOptions) {
            if (optionsPlusMainPane.getTopComponent() != panel) {
                optionsPlusMainPane.setTopComponent(panel);
            }
            // The divider width is only 0 after a hide, so the saved width is only put back in
            // that case.
            if (optionsPlusMainPane.getDividerSize() == 0) {
                optionsPlusMainPane.setDividerSize(defaultDividerSize);
            }
            optionsPlusMainPane.setDividerLocation(sieve.sieveLayoutDetails.sieveOptionsPanelHeight);
        } else {
            if (!instant) {
                sieve.sieveLayoutDetails.sieveOptionsPanelHeight = optionsPlusMainPane
                    .getDividerLocation();
            }
            optionsPlusMainPane.remove(panel);

            int dividerSize = optionsPlusMainPane.getDividerSize();
            // The check keeps a second hide in a row from overwriting the saved width with 0.
            if (dividerSize > 0) {
                defaultDividerSize = dividerSize;
                optionsPlusMainPane.setDividerSize(0);
            }
        }
    }

    private void createMainPane() {
        mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

        mainPane.setOpaque(false);

        ASUIUtils.setDividerSize(mainPane);

        // Both sub-panes must exist before updateResultsLocation places them.
        resultsManipulationPanel = createResultsManipulationPanel();
        createResultsPane();

        updateResultsLocation();
    }

    /**
     * Removes both halves and adds them back on the sides chosen by positionResultsOnLeft. The
     * resize weight always gives extra width to the results side: 1.0 favours the left component
     * and 0.0 the right one. The side panel keeps its stored width through its preferred size,
     * which resetToPreferredSizes then applies to the divider.
     */
    public void updateResultsLocation() {
        mainPane.remove(resultsPane);
        mainPane.remove(resultsManipulationPanel);

        if (AuctionSieveOptions.instance.positionResultsOnLeft) {
            mainPane.setLeftComponent(resultsPane);
            mainPane.setRightComponent(resultsManipulationPanel);
            mainPane.setResizeWeight(1.0);
        } else {
            mainPane.setLeftComponent(resultsManipulationPanel);
            mainPane.setRightComponent(resultsPane);
            mainPane.setResizeWeight(0.0);
        }

        // A zero minimum size lets the divider move right up to the results edge.
        resultsPane.setMinimumSize(new Dimension(0, 0));
        resultsPane.setPreferredSize(new Dimension(-1, -1));

        resultsManipulationPanel.setPreferredSize(new Dimension(
            sieve.sieveLayoutDetails.resultsManipulationPanelWidth, 1));

        mainPane.resetToPreferredSizes();
    }

    private JSplitPane createResultsManipulationPanel() {
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);

        filtersPanel = new FiltersPanel(this);
        filtersPanel.setFilters(sieve.filters);

        split.setTopComponent(filtersPanel.getPanel());

        ASUIUtils.setDividerSize(split);

        // 30% of any extra height goes to the filters and 70% to the word lists.
        split.setResizeWeight(0.3);
        int filterPanelHeight = sieve.sieveLayoutDetails.filterPanelHeight;
        // -1 means no saved height, so the default divider placement is left alone.
        if (filterPanelHeight != -1) {
            split.setDividerLocation(filterPanelHeight);
        }

        wordListsPanel = new WordListsPanel(this);
        split.setBottomComponent(wordListsPanel.getPanel());

        return split;
    }

    private void createResultsPane() {
    	sieveImage = new ImageIcon(AuctionSieve.imagesDir + "background.jpg");

        // While the background option is on, a resize draws the source picture scaled on the fly
        // and starts one worker thread. The worker waits 200 ms, then scales to whatever lastWidth
        // and lastHeight hold at that point, so a drag only scales once for its final size. Later
        // paints at an unchanged size draw the cached copy once it is valid and the right size,
        // and scale the source otherwise.
        resultsPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true) {
			public void paintComponent(final Graphics g) {
                if (AuctionSieveOptions.instance.showBackgroundImage) {
                    int width = getWidth();
                    int height = getHeight();

                    if ((width != lastWidth) || (height != lastHeight)) {
                        bufferedImageValid = false;
                        lastWidth = width;
                        lastHeight = height;
                        if (bufferedImageCreator == null) {
                            bufferedImageCreator = new Thread(
                                AuctionSieve.myThreadGroup, new Runnable() {
                                    public void run() {
                                        // wait, just in case they're resizing
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            // An interrupted wait ends the worker without scaling,
                                            // and bufferedImageCreator keeps its value.
                                            return;
                                        }
                                        // The worker scales only if it is still the registered
                                        // creator thread.
                                        if (Thread.currentThread() == bufferedImageCreator) {
                                            bufferedImage = sieveImage.getImage().getScaledInstance(lastWidth, lastHeight, Image.SCALE_FAST);
                                            bufferedImageCreator = null;
                                            // getScaledInstance can deliver its pixels later; the
                                            // observer marks the copy usable once it reports an
                                            // update.
                                            bufferedImage.getHeight(new ImageObserver() {
                                                public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
                                                    bufferedImageValid = true;
                                                    return true;
                                                }
                                            });
                                        }
                                    }
                                });
                            bufferedImageCreator.start();
                        }
                        g.drawImage(sieveImage.getImage(), 0, 0, width,
                            height, null);
                    } else {
                        // bufferedImageValid only becomes true after bufferedImage is assigned, so
                        // the short-circuit keeps the size calls away from a null image.
                        if (bufferedImageValid && bufferedImage.getWidth(null) == width
                            && bufferedImage.getHeight(null) == height) {
                            g.drawImage(bufferedImage, 0, 0, null);
                        } else {
                            g.drawImage(sieveImage.getImage(), 0, 0, width,
                                height, null);
                        }
                    }
                }
                // Called after the background so the split's own painting goes on top of it.
                super.paintComponent(g);
            }
        };

        resultsPane.setOpaque(false);
        ASUIUtils.setDividerSize(resultsPane);

        int height = sieve.sieveLayoutDetails.mainResultsPanelHeight;

        resultsPane.setResizeWeight(0.67);
        // -1 means no saved height: the divider is put at 67% and the resulting location is
        // written back to the layout details.
        if (height == -1) {
            resultsPane.setDividerLocation(0.67);
            sieve.sieveLayoutDetails.mainResultsPanelHeight = resultsPane
                .getDividerLocation();
        } else {
            resultsPane.setDividerLocation(height);
        }

        filteredResultsPanel = new FilteredResultsPanel(this);
        final JPanel panel = filteredResultsPanel.getPanel();

        resultsPane.setTopComponent(panel);

        singleWordResultsPanel = new SingleWordResultsPanel(this);
        resultsPane.setBottomComponent(singleWordResultsPanel.getPanel());

        filteredResultsPanel.highlightedWordPanel
            .addHighlightListener(new HighlightListener() {
                // Repaints both tables so that a highlight change shows in the filtered and the
                // single-word results together.
                @Override
				public void highlightChanged(final String highlightedWord) {
                    filteredResultsPanel.filteredResultsTable.repaint();
                    singleWordResultsPanel.repaint();
                }
            });
    }

    /**
     * Loads the sieve's state into the view: it drops any previous results, clears the highlight,
     * and restores both tables' sort orders from the layout details. These values replace the
     * global-option sort order that SingleWordResultsTable sets in its constructor. Refiltering
     * then runs with auctionResults null.
     */
    private void setSieveStuff() {
        sieveControlPanel.setSieve(sieve);
        filtersPanel.setFilters(sieve.filters);

        auctionResults = null;

        filteredResultsPanel.highlightedWordPanel.setHighlightedWord(null);

        filteredResultsPanel.filteredResultsTable.sortedColumnIndex = sieve.sieveLayoutDetails.filteredResultsSortedColumnIndex;
        filteredResultsPanel.filteredResultsTable.sortedAscending = sieve.sieveLayoutDetails.filteredResultsSortedAscending;

        singleWordResultsPanel.singleWordResultsTable.sortedColumnIndex = sieve.sieveLayoutDetails.singleWordResultsSortedColumnIndex;
        singleWordResultsPanel.singleWordResultsTable.sortedAscending = sieve.sieveLayoutDetails.singleWordResultsSortedAscending;

        filteredResultsPanel.refilterMainResults();

        updateOptionsVisible(true);

        sieveOptionsPanel.sieveChanged();
    }

    /**
     * Puts back the divider widths on all four split panes after a switch to the Metal look and
     * feel.
     */
    public void lnfChangedToMetal() {
        ASUIUtils.setDividerSize(mainPane);
        ASUIUtils.setDividerSize(resultsPane);
        ASUIUtils.setDividerSize(wordListsPanel.getPanel());
        ASUIUtils.setDividerSize(resultsManipulationPanel);
    }

    public void updateLookAndFeel() {
        wordListsPanel.catchWordsJTable.updateLookAndFeel();
        filteredResultsPanel.filteredResultsTable.updateLookAndFeel();
        singleWordResultsPanel.singleWordResultsTable.updateLookAndFeel();
    }

    public void updateTabTitle(final String text) {
        AuctionSieve.ui.updateTabTitle(this, text);
    }

    public void setInitialFocus() {
        sieveControlPanel.setInitialFocus();
    }

    /**
     * Shows partial results during retrieval. AuctionResults is rebuilt from the whole list each
     * time. Unlike setResults, it does not resort the single-word list or mark the items as seen.
     */
    public void setIntermediateResults(final ArrayList<EbayItem> itemsToAdd) {
        ASUIUtils.doUIStuff(new Runnable() {
            public void run() {
                filteredResultsPanel.filteredResultsTableModel
                    .setDisplayingNewItems(sieve.lastEndingTime ==
                        AuctionEndingTime.NEW_TODAY);

                auctionResults = new AuctionResults(sieve, itemsToAdd);
                
                filteredResultsPanel.refilterMainResults();

                singleWordResultsPanel.redisplaySingleWordResults();
            }
        });
    }

    /**
     * Shows the final results: it hides the progress bar, adds the count to the global
     * auctionsRetrieved total, and resets the start and stop buttons. It then rebuilds
     * AuctionResults, resorts the single-word list by that table's current column and direction,
     * and refills both tables. Items are added to the already-seen set only after both tables have
     * been refilled.
     */
    public void setResults(final ArrayList<EbayItem> itemsToAdd,
            final AuctionEndingTime loadNewTime) {
        ASUIUtils.doUIStuff(new Runnable() {
            public void run() {
                sieveControlPanel.progressBar.setVisible(false);
                sieveControlPanel.auctionCountRetrievedLabel.setText("Filtering...");
                int retrieved = itemsToAdd.size();
                AuctionSieveOptions.instance.auctionsRetrieved += retrieved;

                sieveControlPanel.toggleStartStopButtonsSetRetrievingAs(false);

                filteredResultsPanel.filteredResultsTableModel
                    .setDisplayingNewItems(loadNewTime == AuctionEndingTime.NEW_TODAY);

                auctionResults = new AuctionResults(sieve, itemsToAdd);

                ResultsTable singleWordTable = singleWordResultsPanel.singleWordResultsTable;
                auctionResults.resortForSingleWord(
                    singleWordTable.sortedColumnIndex,
                    singleWordTable.sortedAscending);
                singleWordResultsPanel.redisplaySingleWordResults();

                // The size is read again after AuctionResults is built, so the label shows the
                // list's size at that point, while the running total above used the size from
                // before.
                retrieved = itemsToAdd.size();

                sieveControlPanel.auctionCountRetrievedLabel
                    .setText("New auctions : " + retrieved);

                filteredResultsPanel.refilterMainResults();

                filteredResultsPanel.filteredResultsTable.requestFocus();

                auctionResults.addToAlreadySeen();
            }
        });
    }

}
