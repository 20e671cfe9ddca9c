/*
 * Builds the tab of sieve behaviour switches and the global excluded-seller list, and moves their
 * values between its controls and the shared AuctionSieveOptions instance. The constructor runs
 * buildUI once to create the controls. populate loads the controls from the options and records
 * the weighting setting as it stood, and save writes them back. save compares the new weighting
 * setting with the recorded one and tells the main window that the weight column's visibility
 * changed only when the two differ and a window exists, so populate must run before save. The
 * seller-list checkbox enables or disables the list label and field through
 * updateSellerListFieldsEnabled.
 */
package garrara.auctionsieve.ui.optionsdialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SieveActionsTab
{
    //----------------------------------------------------------------------------
    private JCheckBox ignoreAlreadySeenCheckBox;
    /**
     * Each checkbox maps to one boolean in AuctionSieveOptions, paired in populate and save, so a
     * new option needs a line in buildUI, populate and save.
     */
    private JCheckBox scrollToCatchWordOnAddCheckBox;
    private JCheckBox showWeightingCheckBox;
    private JCheckBox downloadAuctionImagesCheckBox;
    private JCheckBox displayResultsWhileDownloadingCheckBox;
    private JCheckBox autoRunSieveOnOpenCheckBox;
    private JCheckBox autoRunSievesOnStartCheckBox;
    private JCheckBox displayErrorWhenRetrievalsFailCheckBox;
    private JCheckBox ignoreTheWordTheForSortingCheckBox;
    private JCheckBox warnWhenLotsOfPagesCheckBox;

    private JCheckBox  useGlobalSellerList;
    private JLabel     globalSellerListLabel;
    private JTextField globalSellerListTextField;

    /**
     * Holds showWeighting as it was at the last populate, and save uses it to detect a change. For
     * example, false at populate and ticked at Ok notifies the window, while ticking and then
     * unticking again does not.
     */
    private boolean currentShowWeighting;

    private JPanel panel;

    //----------------------------------------------------------------------------
    public SieveActionsTab()
    {
        //------------------------------------------------------------------------
        buildUI();
    } // SieveActionsTab()

    //----------------------------------------------------------------------------
    private void buildUI()
    {
        //------------------------------------------------------------------------
        downloadAuctionImagesCheckBox = new JCheckBox("Download auction images");
        // Each checkbox gets an Alt key mnemonic and a tooltip. With setMnemonic alone, Swing
        // underlines the first matching letter in the label, ignoring case.
        downloadAuctionImagesCheckBox.setMnemonic(KeyEvent.VK_D);
        downloadAuctionImagesCheckBox.setToolTipText("Turn off to keep the results more compact or save bandwidth");

        displayResultsWhileDownloadingCheckBox = new JCheckBox("Display results while downloading");
        displayResultsWhileDownloadingCheckBox.setMnemonic(KeyEvent.VK_D);
        displayResultsWhileDownloadingCheckBox.setToolTipText("Turn off to make it wait for all results to be downloaded before displaying them");

        autoRunSieveOnOpenCheckBox = new JCheckBox("Automatically Get Auctions! when opening a sieve");
        autoRunSieveOnOpenCheckBox.setMnemonic(KeyEvent.VK_O);
        autoRunSieveOnOpenCheckBox.setToolTipText("Turn off to always start manually");

        autoRunSievesOnStartCheckBox = new JCheckBox("Automatically Get Auctions! when starting AuctionSieve");
        autoRunSievesOnStartCheckBox.setMnemonic(KeyEvent.VK_T);
        autoRunSievesOnStartCheckBox.setToolTipText("Turn on to make AuctionSieve start getting auctions as soon as possible on startup");

        ignoreAlreadySeenCheckBox = new JCheckBox("Turn on 'Ignore auctions already seen filter' by default for new Sieves");
        ignoreAlreadySeenCheckBox.setMnemonic(KeyEvent.VK_I);
        ignoreAlreadySeenCheckBox.setToolTipText("When you get auctions, those you've gotten before will be removed from the results");

        scrollToCatchWordOnAddCheckBox = new JCheckBox("After adding a Catch Word, scroll to it in the main results");
        scrollToCatchWordOnAddCheckBox.setMnemonic(KeyEvent.VK_R);
        // The first 'r' is at index 4, in 'After'; index 29 moves the underline to the 'r' of
        // 'scroll'. Alt+R still activates the box.
        scrollToCatchWordOnAddCheckBox.setDisplayedMnemonicIndex(29);
        scrollToCatchWordOnAddCheckBox.setToolTipText("Turn this off so you can stay where you are in the results");

        displayErrorWhenRetrievalsFailCheckBox = new JCheckBox("Display error when retrieval fails");
        displayErrorWhenRetrievalsFailCheckBox.setMnemonic(KeyEvent.VK_E);
        displayErrorWhenRetrievalsFailCheckBox.setToolTipText("Turn off so AuctionSieve keeps going with further searches even if errors happen");

        showWeightingCheckBox = new JCheckBox("Show Catch Word weighting");
        showWeightingCheckBox.setMnemonic(KeyEvent.VK_C);
        showWeightingCheckBox.setToolTipText("This is a powerful option! See the 'Help->Catch Word weighting Help' menu");

        ignoreTheWordTheForSortingCheckBox = new JCheckBox("Ignore 'The ' when sorting titles");
        ignoreTheWordTheForSortingCheckBox.setMnemonic(KeyEvent.VK_H);
        ignoreTheWordTheForSortingCheckBox.setToolTipText("For example 'The Lord of the Rings' will show up next to titles beginning with L");

        warnWhenLotsOfPagesCheckBox = new JCheckBox("Warn when search returns lots of pages");
        warnWhenLotsOfPagesCheckBox.setMnemonic(KeyEvent.VK_L);
        warnWhenLotsOfPagesCheckBox.setToolTipText("You may get out of memory errors if you download too many items");

        //------------------------------------------------------------------------
        useGlobalSellerList = new JCheckBox("Exclude these sellers for all sieves");
        // Unlike the checkboxes above, this one controls other controls, so it carries an action
        // listener.
        useGlobalSellerList.setMnemonic(KeyEvent.VK_X);
        useGlobalSellerList.setToolTipText("These will be added to any you've specified in a sieve - won't be added if you're 'including' sellers");
        useGlobalSellerList.addActionListener
                (
                 new ActionListener()
                 {
                     public void actionPerformed(ActionEvent evt)
                     {
                         updateSellerListFieldsEnabled();
                     }
                 }
                 );

        //------------------------------------------------------------------------
        globalSellerListTextField = new JTextField("", 40);
        // The 40 columns set only the field's preferred width; the text is stored as typed, as one
        // string.
        globalSellerListTextField.setToolTipText("List of seller ids separated by spaces - maximum of 10");

        globalSellerListLabel = new JLabel("Seller list : ");
        globalSellerListLabel.setDisplayedMnemonic(KeyEvent.VK_L);
        // Alt+L moves focus to the list field through setLabelFor, because the label itself cannot
        // take focus.
        globalSellerListLabel.setLabelFor(globalSellerListTextField);
        JPanel sellerListPanel = createLinePanel(globalSellerListLabel, globalSellerListTextField);

        //------------------------------------------------------------------------
        panel = new JPanel();
        // The order of the add calls sets the on-screen order, which differs from the creation
        // order above. The seller-list row is added last, directly under its checkbox.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        //------------------------------------------------------------------------
        panel.add(ignoreAlreadySeenCheckBox);
        panel.add(scrollToCatchWordOnAddCheckBox);
        panel.add(downloadAuctionImagesCheckBox);
        panel.add(displayResultsWhileDownloadingCheckBox);
        panel.add(autoRunSieveOnOpenCheckBox);
        panel.add(autoRunSievesOnStartCheckBox);
        panel.add(showWeightingCheckBox);
        panel.add(displayErrorWhenRetrievalsFailCheckBox);
        panel.add(ignoreTheWordTheForSortingCheckBox);
        panel.add(warnWhenLotsOfPagesCheckBox);

        panel.add(useGlobalSellerList);
        panel.add(sellerListPanel);
    } // buildUI()

    //----------------------------------------------------------------------------
    private JPanel createLinePanel(JLabel label, JTextField textField)
    {
        JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        aPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        aPanel.add(label);
        aPanel.add(textField);
        aPanel.setMaximumSize(aPanel.getPreferredSize());
        return aPanel;
    }

    //----------------------------------------------------------------------------
    public JPanel getPanel()
    {
        return panel;
    }

    //----------------------------------------------------------------------------
    public void populate()
    {
        //------------------------------------------------------------------------
        AuctionSieveOptions o = AuctionSieveOptions.instance;

        //------------------------------------------------------------------------
        currentShowWeighting = o.showWeighting;

        //------------------------------------------------------------------------
        showWeightingCheckBox.setSelected(o.showWeighting);
        // The checkboxes are set straight from the options. setSelected fires no ActionEvent, so
        // the enabled states are refreshed explicitly afterwards.
        ignoreAlreadySeenCheckBox.setSelected(o.ignoreAlreadySeen);
        scrollToCatchWordOnAddCheckBox.setSelected(o.scrollToCatchWordOnAdd);
        downloadAuctionImagesCheckBox.setSelected(o.downloadAuctionImages);
        displayResultsWhileDownloadingCheckBox.setSelected(o.displayResultsWhileDownloading);
        autoRunSieveOnOpenCheckBox.setSelected(o.autoRunSieveOnOpen);
        autoRunSievesOnStartCheckBox.setSelected(o.autoRunSievesOnStart);
        displayErrorWhenRetrievalsFailCheckBox.setSelected(o.displayErrorWhenRetrievalsFail);
        ignoreTheWordTheForSortingCheckBox.setSelected(o.ignoreTheWordTheForSorting);
        warnWhenLotsOfPagesCheckBox.setSelected(o.warnLotsOfPages);

        //------------------------------------------------------------------------
        useGlobalSellerList.setSelected(o.useGlobalSellerList);
        // The list text is loaded even when the list is switched off, so it reappears once the box
        // is ticked.
        globalSellerListTextField.setText(o.globalSellerList);

        // This call is needed because setSelected above does not trigger the checkbox's action
        // listener.
        updateSellerListFieldsEnabled();
    } // populate()

    //----------------------------------------------------------------------------
    public void updateSellerListFieldsEnabled()
    {
        // Only the label and the text field follow the box; the box itself stays enabled.
        boolean on = useGlobalSellerList.isSelected();

        globalSellerListLabel.setEnabled( on );
        globalSellerListTextField.setEnabled( on );
    }

    //----------------------------------------------------------------------------
    public void save()
    {
        // Each line copies one control into the shared options object; persisting the options is
        // left to the caller once all tabs have saved.
        AuctionSieveOptions.instance.ignoreAlreadySeen = ignoreAlreadySeenCheckBox.isSelected();
        AuctionSieveOptions.instance.scrollToCatchWordOnAdd = scrollToCatchWordOnAddCheckBox.isSelected();
        AuctionSieveOptions.instance.downloadAuctionImages = downloadAuctionImagesCheckBox.isSelected();
        AuctionSieveOptions.instance.displayResultsWhileDownloading = displayResultsWhileDownloadingCheckBox.isSelected();
        AuctionSieveOptions.instance.autoRunSieveOnOpen = autoRunSieveOnOpenCheckBox.isSelected();
        AuctionSieveOptions.instance.autoRunSievesOnStart = autoRunSievesOnStartCheckBox.isSelected();
        AuctionSieveOptions.instance.displayErrorWhenRetrievalsFail = displayErrorWhenRetrievalsFailCheckBox.isSelected();
        AuctionSieveOptions.instance.ignoreTheWordTheForSorting = ignoreTheWordTheForSortingCheckBox.isSelected();
        AuctionSieveOptions.instance.warnLotsOfPages = warnWhenLotsOfPagesCheckBox.isSelected();
        // showWeighting is assigned before the comparison, so the test sets the new value against
        // the snapshot taken in populate.
        AuctionSieveOptions.instance.showWeighting = showWeightingCheckBox.isSelected();
        if (AuctionSieveOptions.instance.showWeighting != currentShowWeighting)
        {
            if (AuctionSieve.ui != null)
            {
                // Skipped when there is no main window; the new value is still stored in the
                // options.
                AuctionSieve.ui.weightColumnVisibilityChanged();
            }
        }

        AuctionSieveOptions.instance.useGlobalSellerList = useGlobalSellerList.isSelected();
        // The list text is saved even when the box is cleared, exactly as typed.
        AuctionSieveOptions.instance.globalSellerList = globalSellerListTextField.getText();
    } // save()
}
