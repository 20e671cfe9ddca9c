/*
 * Builds the watchlist page of the options dialog and moves its settings between the widgets and
 * the shared AuctionSieveOptions.instance. The constructor lays out five check boxes and a minutes
 * field once. populate() then copies the stored options into them, and save() copies the widget
 * state back and starts or stops WatchListNotifier.instance to match the notify box. The auto-add
 * box is enabled only while the clipboard box is ticked; updateAutoAddToWatchlist() keeps that
 * rule both on clicks and after populate().
 */
package garrara.auctionsieve.ui.optionsdialog;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.itemdb.WatchListNotifier;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WatchlistTab
{
    private JCheckBox refreshWatchlistOnStartupCheckBox;

    private JCheckBox downloadWatchlistAuctionImagesCheckBox;

    private JCheckBox notifyUserBeforeItemEndCheckBox;

    private JCheckBox watchClipboardCheckBox;

    private JCheckBox autoAddToWatchlistCheckBox;

    private JTextField minutesBeforeItemEndNotificationTextField;

    /**
     * Root container returned by getPanel(); it is built once in the constructor and holds every
     * widget of the tab.
     */
    private JPanel panel;

    public WatchlistTab()
    {
        this.buildUI();
    }

    private void buildUI()
    {
        this.refreshWatchlistOnStartupCheckBox = new JCheckBox("Refresh watchlist on startup");
        this.refreshWatchlistOnStartupCheckBox.setMnemonic(KeyEvent.VK_R);
        this.refreshWatchlistOnStartupCheckBox.setToolTipText("Ensures your watchlist has the latest details");

        this.downloadWatchlistAuctionImagesCheckBox = new JCheckBox("Download auction images for watchlist items");
        this.downloadWatchlistAuctionImagesCheckBox.setMnemonic(KeyEvent.VK_D);
        this.downloadWatchlistAuctionImagesCheckBox
            .setToolTipText("Turn off to keep the results more compact or save bandwidth");

        this.watchClipboardCheckBox = new JCheckBox("Watch clipboard for item numbers");
        this.watchClipboardCheckBox.setMnemonic(KeyEvent.VK_C);
        // Index 6 of "Watch clipboard..." is the c of "clipboard"; without this the underline
        // would fall on the first c, at index 3 in "Watch".
        this.watchClipboardCheckBox.setDisplayedMnemonicIndex(6);
        this.watchClipboardCheckBox.setToolTipText("Copy an ebay item url to your clipboard to add it to your "
            + "watchlist!");
        // The auto-add box is re-evaluated on each click, so it greys out as soon as clipboard
        // watching is turned off.
        this.watchClipboardCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent ae)
            {
                updateAutoAddToWatchlist();
            }
        });

        this.autoAddToWatchlistCheckBox = new JCheckBox("Automatically add to the watchlist without asking me");
        this.autoAddToWatchlistCheckBox.setMnemonic(KeyEvent.VK_T);
        this.autoAddToWatchlistCheckBox
            .setToolTipText("Gets rid of the popup dialog that asks if you want to add to your watchlist");

        this.notifyUserBeforeItemEndCheckBox = new JCheckBox("Notify me ");
        this.notifyUserBeforeItemEndCheckBox.setMnemonic(KeyEvent.VK_N);
        this.notifyUserBeforeItemEndCheckBox.setToolTipText("Will beep and pop up a dialog");

        // The field is three columns wide, and its text is only turned back into an int in save().
        this.minutesBeforeItemEndNotificationTextField = new JTextField(3); // should
        // be
        // an
        // integer!
        final JLabel labelAfter = new JLabel(" minutes before items end");

        // Zero gaps keep the check box, the field and the trailing label reading as one sentence
        // on a single row.
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        JPanel notifyInnerPanel = new JPanel(flowLayout);
        notifyInnerPanel.add(this.notifyUserBeforeItemEndCheckBox);
        notifyInnerPanel.add(this.minutesBeforeItemEndNotificationTextField);
        notifyInnerPanel.add(labelAfter);
        notifyInnerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // Capping the maximum at the preferred size stops the vertical BoxLayout from stretching
        // this row to fill the panel.
        notifyInnerPanel.setMaximumSize(notifyInnerPanel.getPreferredSize());

        // Rows stack from top to bottom in the order they are added here.
        this.panel = new JPanel();
        this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.Y_AXIS));
        this.panel.add(this.refreshWatchlistOnStartupCheckBox);
        this.panel.add(this.downloadWatchlistAuctionImagesCheckBox);
        this.panel.add(notifyInnerPanel);
        this.panel.add(this.watchClipboardCheckBox);
        this.panel.add(this.autoAddToWatchlistCheckBox);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Must run before the tab is shown, or the widgets keep their blank defaults. The clipboard
     * box is set before updateAutoAddToWatchlist() runs, so the enabled state matches the stored
     * option.
     */
    public void populate()
    {
        this.refreshWatchlistOnStartupCheckBox.setSelected(AuctionSieveOptions.instance.refreshWatchlistOnStartup);
        this.downloadWatchlistAuctionImagesCheckBox
            .setSelected(AuctionSieveOptions.instance.downloadWatchlistAuctionImages);
        this.watchClipboardCheckBox.setSelected(AuctionSieveOptions.instance.watchClipboard);
        this.autoAddToWatchlistCheckBox.setSelected(AuctionSieveOptions.instance.autoAddToWatchlist);
        this.notifyUserBeforeItemEndCheckBox.setSelected(AuctionSieveOptions.instance.notifyUserBeforeItemEnd);
        this.minutesBeforeItemEndNotificationTextField.setText(Integer
            .toString(AuctionSieveOptions.instance.minutesBeforeItemEndNotification));
        this.updateAutoAddToWatchlist();
    }

    /**
     * Auto-add only matters while the clipboard is watched, so the box is disabled, though it
     * keeps its tick, when clipboard watching is off.
     */
    public void updateAutoAddToWatchlist()
    {
        this.autoAddToWatchlistCheckBox.setEnabled(this.watchClipboardCheckBox.isSelected());
    }

    public void save()
    {
        final AuctionSieveOptions instance = AuctionSieveOptions.instance;

        instance.refreshWatchlistOnStartup = this.refreshWatchlistOnStartupCheckBox.isSelected();
        instance.downloadWatchlistAuctionImages = this.downloadWatchlistAuctionImagesCheckBox.isSelected();
        instance.watchClipboard = this.watchClipboardCheckBox.isSelected();
        // This is saved from the box even when the box is disabled, so a tick made earlier
        // survives turning clipboard watching off.
        instance.autoAddToWatchlist = this.autoAddToWatchlistCheckBox.isSelected();

        instance.notifyUserBeforeItemEnd = this.notifyUserBeforeItemEndCheckBox.isSelected();
        try
        {
            // parseInt does not trim, so " 5" or "abc" throws, and the empty catch then leaves the
            // previously stored minutes unchanged. A negative number such as "-3" parses and is
            // stored.
            instance.minutesBeforeItemEndNotification = Integer.parseInt(this.minutesBeforeItemEndNotificationTextField
                .getText());
        }
        catch (NumberFormatException nfe)
        {
        }

        // The notifier is switched on every save, not only when the box changed, so it always
        // follows the saved setting.
        if (instance.notifyUserBeforeItemEnd)
        {
            WatchListNotifier.instance.startWatching();
        }
        else
        {
            WatchListNotifier.instance.stopWatching();
        }
    }
}
