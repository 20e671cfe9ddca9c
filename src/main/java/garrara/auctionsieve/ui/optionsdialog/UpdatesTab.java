/*
 * Builds the update-check tab with two checkboxes and moves their values to and from the shared
 * AuctionSieveOptions instance. The beta checkbox is enabled only while the startup check is
 * ticked. updateBetaCheckbox keeps it in step, both when the startup box is clicked and after each
 * populate.
 */
package garrara.auctionsieve.ui.optionsdialog;

import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class UpdatesTab
{
    //----------------------------------------------------------------------------
    private JCheckBox autoUpdateCheckOnStartupCheckBox;
    private JCheckBox autoUpdateCheckForBetaCheckBox;

    private JPanel updatesTabPanel;

    //----------------------------------------------------------------------------
    public UpdatesTab()
    {
        //------------------------------------------------------------------------
        buildUI();
    } // UpdatesTab()

    //----------------------------------------------------------------------------
    private void buildUI()
    {
        //------------------------------------------------------------------------
        autoUpdateCheckOnStartupCheckBox = new JCheckBox("Automatically check for AuctionSieve updates on startup");
        autoUpdateCheckOnStartupCheckBox.setMnemonic(KeyEvent.VK_C);
        // By default the first 'c', index 8 in 'Automatically', would be underlined; index 14 puts
        // the underline on the 'c' of 'check'.
        autoUpdateCheckOnStartupCheckBox.setDisplayedMnemonicIndex(14);
        autoUpdateCheckOnStartupCheckBox.setToolTipText("Recommended in case ebay changes page formats");
        // Clicking the startup box reapplies the enable rule to the beta box.
        autoUpdateCheckOnStartupCheckBox.addActionListener
                (
                 new ActionListener()
                 {
                     //--------------------------------------------------------------------
                     public void actionPerformed(ActionEvent e)
                     {
                         updateBetaCheckbox();
                     }
                 }
                 ); // addActionListener()

        //------------------------------------------------------------------------
        autoUpdateCheckForBetaCheckBox = new JCheckBox("Check for beta updates on startup");
        autoUpdateCheckForBetaCheckBox.setMnemonic(KeyEvent.VK_T);
        autoUpdateCheckForBetaCheckBox.setToolTipText("Be on the cutting edge!");

        //------------------------------------------------------------------------
        updatesTabPanel = new JPanel();
        // Y_AXIS stacks the startup box above the beta box that depends on it.
        updatesTabPanel.setLayout(new BoxLayout(updatesTabPanel, BoxLayout.Y_AXIS));
        updatesTabPanel.add(autoUpdateCheckOnStartupCheckBox);
        updatesTabPanel.add(autoUpdateCheckForBetaCheckBox);
    } // buildUI()

    //----------------------------------------------------------------------------
    public JPanel getPanel()
    {
        return updatesTabPanel;
    }

    //----------------------------------------------------------------------------
    private void updateBetaCheckbox()
    {
        //------------------------------------------------------------------------
        boolean on = autoUpdateCheckOnStartupCheckBox.isSelected();
        // Disabling the beta box leaves its selection alone, so a ticked beta setting is kept and
        // still saved while startup checks are off.
        autoUpdateCheckForBetaCheckBox.setEnabled( on );
    }

    //----------------------------------------------------------------------------
    public void populate()
    {
        // setSelected does not fire the action listener, so the enable rule is applied by the call
        // below.
        autoUpdateCheckOnStartupCheckBox.setSelected(AuctionSieveOptions.instance.autoUpdateCheckOnStartup);
        autoUpdateCheckForBetaCheckBox.setSelected(AuctionSieveOptions.instance.autoUpdateCheckForBeta);

        //------------------------------------------------------------------------
        updateBetaCheckbox();
    }

    //----------------------------------------------------------------------------
    public void save()
    {
        // Both values are stored as shown, including a beta selection whose box is currently
        // disabled.
        AuctionSieveOptions.instance.autoUpdateCheckOnStartup = autoUpdateCheckOnStartupCheckBox.isSelected();
        AuctionSieveOptions.instance.autoUpdateCheckForBeta = autoUpdateCheckForBetaCheckBox.isSelected();
    }
}
