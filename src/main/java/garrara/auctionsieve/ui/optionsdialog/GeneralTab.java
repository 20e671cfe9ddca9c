/*
 * Builds the general options tab: default auction site, tooltips, panel layout, background image,
 * exit confirmation and look and feel. populate loads AuctionSieveOptions into the controls and
 * records a snapshot; save writes them back and calls updateUI. updateUI compares against the
 * snapshot to decide whether to switch look and feel and redraw the main window. The tooltip and
 * layout checkboxes act at once while clicked, so restoreCurrent undoes the layout change on
 * cancel.
 */
package garrara.auctionsieve.ui.optionsdialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbaySite;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class GeneralTab
{
    public JCheckBox showBackgroundImageCheckBox;
    public JCheckBox showToolTipsCheckBox;
    public JCheckBox confirmExitCheckBox;
    public JCheckBox positionResultsOnLeftCheckBox;

    public UIManager.LookAndFeelInfo[] lookAndFeels;
    public JComboBox lookAndFeelComboBox;
    
    public JComboBox ebaySiteComboBox;
    private JPanel panel;

    /**
     * Snapshots taken in populate; updateUI and restoreCurrent compare against them, so populate
     * must run before each editing session.
     */
    boolean currentShowBackgroundImage;
    boolean currentPositionResultsOnLeft;

    int currentLNFIndex;

    public GeneralTab()
    {
        buildUI();
    }
    //////////////////////////////////////////////////////////////////////////////
    private void buildUI()
    {
        //
        // create components
        //
        showBackgroundImageCheckBox = new JCheckBox("Show background image");
        showBackgroundImageCheckBox.setMnemonic(KeyEvent.VK_I);

        showToolTipsCheckBox = new JCheckBox("Show help popups");
        showToolTipsCheckBox.setMnemonic(KeyEvent.VK_H);
        // Index 5 is the 'h' of "help"; otherwise the 'h' at index 1 in "Show" would be
        // underlined.
        showToolTipsCheckBox.setDisplayedMnemonicIndex(5);
        showToolTipsCheckBox.setToolTipText("Turn off to get rid of these!");
        showToolTipsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Applied immediately for preview; on cancel, restoreCurrent re-applies the stored
                // showToolTips value.
                ToolTipManager.sharedInstance().setEnabled(showToolTipsCheckBox.isSelected());
            }
        });

        confirmExitCheckBox = new JCheckBox("Confirm Exit");
        confirmExitCheckBox.setMnemonic(KeyEvent.VK_X);

        positionResultsOnLeftCheckBox = new JCheckBox("Results on left, filters on right");
        positionResultsOnLeftCheckBox.setMnemonic(KeyEvent.VK_R);
        positionResultsOnLeftCheckBox.setToolTipText("Flips the location of the results panel");
        positionResultsOnLeftCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Writes the option directly while the dialog is open, so cancelling needs
                // restoreCurrent to put the snapshot back.
                AuctionSieveOptions.instance.positionResultsOnLeft = positionResultsOnLeftCheckBox.isSelected();
                AuctionSieve.ui.updateResultsLocation();
            }
        });

        //lookAndFeel
        lookAndFeels = UIManager.getInstalledLookAndFeels();
        // The combo lists display names, in the same order as lookAndFeels, so a combo index also
        // indexes lookAndFeels in updateUI.
        String[] names = new String[lookAndFeels.length];
        for (int i = 0; i < names.length; ++i)
            names[i] = lookAndFeels[i].getName();

        lookAndFeelComboBox = new JComboBox(names);

        JLabel label = new JLabel("Look and Feel: ");
        label.setDisplayedMnemonic(KeyEvent.VK_L);
        label.setLabelFor(lookAndFeelComboBox);

        JPanel lnfPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lnfPanel.add(label);
        lnfPanel.add(lookAndFeelComboBox);
        lnfPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        // Items are EbaySite objects, which save casts back from the selection.
        ebaySiteComboBox = new JComboBox(EbaySite.VALUES);
        ebaySiteComboBox.setToolTipText("Choose the ebay site you'd like to appear by default in dropdowns");

        final JLabel label2 = new JLabel("Default eBay site : ");
        label2.setDisplayedMnemonic(KeyEvent.VK_E);
        label2.setLabelFor(ebaySiteComboBox);
        // Index 8 is the 'e' of "eBay", not the 'e' at index 1 in "Default".
        label2.setDisplayedMnemonicIndex(8);

        JPanel ebaySiteChooser = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ebaySiteChooser.add(label2);
        ebaySiteChooser.add(ebaySiteComboBox);
        ebaySiteChooser.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        //
        // position components
        //
        JPanel innerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Fixed column 0 with a RELATIVE row stacks each added component on its own row, in the
        // order of the add calls below.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx  = 0;
        gbc.gridy  = GridBagConstraints.RELATIVE;

        innerPanel.add(ebaySiteChooser, gbc);
        innerPanel.add(showToolTipsCheckBox, gbc);
        innerPanel.add(positionResultsOnLeftCheckBox, gbc);
        innerPanel.add(showBackgroundImageCheckBox, gbc);
        innerPanel.add(confirmExitCheckBox, gbc);
        innerPanel.add(lnfPanel, gbc);

        // A left-aligned FlowLayout around the grid keeps it at its preferred size in the top-left
        // corner instead of stretching.
        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(innerPanel);
    }
    //////////////////////////////////////////////////////////////////////////////
    public JPanel getPanel() {return (panel);}
    //////////////////////////////////////////////////////////////////////////////
    public void populate()
    {
        final AuctionSieveOptions asoptions = AuctionSieveOptions.instance;

        currentShowBackgroundImage = asoptions.showBackgroundImage;
        currentPositionResultsOnLeft = asoptions.positionResultsOnLeft;

        showBackgroundImageCheckBox.setSelected(asoptions.showBackgroundImage);
        positionResultsOnLeftCheckBox.setSelected(asoptions.positionResultsOnLeft);
        showToolTipsCheckBox.setSelected(asoptions.showToolTips);
        confirmExitCheckBox.setSelected(asoptions.confirmExit);

        String lnf = asoptions.lookAndFeel;
        // The stored value is a look-and-feel name, matching the combo strings; an unknown name
        // leaves the selection unchanged.
        if (lnf != null)
            lookAndFeelComboBox.setSelectedItem(lnf);

        ebaySiteComboBox.setSelectedItem(asoptions.getDefaultEbaySite());
        // Read after the selection is set, so it is the baseline updateUI uses to detect a
        // look-and-feel change.
        currentLNFIndex = lookAndFeelComboBox.getSelectedIndex();
    }
    //////////////////////////////////////////////////////////////////////////////
    public void save()
    {
        final AuctionSieveOptions asoptions = AuctionSieveOptions.instance;

        asoptions.showBackgroundImage = showBackgroundImageCheckBox.isSelected();
        asoptions.showToolTips = showToolTipsCheckBox.isSelected();
        asoptions.confirmExit = confirmExitCheckBox.isSelected();
        asoptions.positionResultsOnLeft = positionResultsOnLeftCheckBox.isSelected();
        asoptions.setDefaultEbaySite(((EbaySite) ebaySiteComboBox.getSelectedItem()));
        
        // Options are written first, because updateUI reads them rather than the checkboxes.
        updateUI();
    }
    //////////////////////////////////////////////////////////////////////////////
    public void updateUI()
    {
        // Applied on every save, undoing or confirming any live preview from the checkbox
        // listener.
        ToolTipManager.sharedInstance().setEnabled(AuctionSieveOptions.instance.showToolTips);

        boolean refresh = false;
        if (AuctionSieveOptions.instance.showBackgroundImage != currentShowBackgroundImage)
            refresh = true;

        int selectedIndex = lookAndFeelComboBox.getSelectedIndex();
        // Compares indices, so reselecting the original entry counts as no change.
        boolean lnfChanged = selectedIndex != currentLNFIndex;
        if (lnfChanged)
        {
            try
            {
                UIManager.LookAndFeelInfo lnf = lookAndFeels[selectedIndex];
                UIManager.setLookAndFeel(lnf.getClassName());
                if (AuctionSieve.ui != null)
                    SwingUtilities.updateComponentTreeUI(AuctionSieve.ui);
                // The name is stored only after setLookAndFeel succeeds; on failure the old name
                // stays and only the error message appears.
                AuctionSieveOptions.instance.lookAndFeel = lnf.getName();

                refresh = true;
            }
            catch (Exception ex)
            {
                AuctionSieve.showGenericExceptionMessage(ex);
            }
        } // end if

        // The window is refreshed when the background flag or the look and feel changed;
        // lnfChanged is passed on even if the switch failed.
        if (refresh && AuctionSieve.ui != null)
            AuctionSieve.ui.updateUI(lnfChanged);
    }
    //////////////////////////////////////////////////////////////////////////////
    public void restoreCurrent()
    {
        // Reverts the live preview from the layout checkbox to the value captured in populate,
        // then re-lays out the main window to match.
        AuctionSieveOptions.instance.positionResultsOnLeft = currentPositionResultsOnLeft;
        ToolTipManager.sharedInstance().setEnabled(AuctionSieveOptions.instance.showToolTips);
        if (AuctionSieve.ui != null)
            AuctionSieve.ui.updateResultsLocation();
    }
}
