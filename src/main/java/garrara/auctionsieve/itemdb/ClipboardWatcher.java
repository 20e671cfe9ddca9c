package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.ui.UIUtils;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ClipboardWatcher {
  private static final ClipboardWatcher ourInstance = new ClipboardWatcher();
  /**
   * The most recent clipboard contents we've seen
   */
  private Object oldContents;
  private JLabel questionToUser;
  private JFrame addToWatchlistWindow;
  private JCheckBox addToWatchlistWithoutAskingCheckbox;
  private JCheckBox stopWatchingTheClipboardCheckbox;
  private String itemId;
  /**
   * Flag telling the background thread to keep polling the clipboard; once
   * cleared the thread stops after its current iteration
   */
  private volatile boolean keepWatching;
  private JButton yesButton;
  /**
   * Amount of time to sleep before polling the clipboard
   */
  private final int timeToSleep = 1000;
  /**
   * Reference to the active clipboard watcher <code>Runnable</code>
   * 
   * <p>If this reference is set to <code>null</code> or a different
   * <code>Runnable</code> right in the middle of an iteration, the
   * <code>Runnable</code> will stop looping after the current iteration.
   */
  private Runnable clipboardWatcherRunnable;

  public static ClipboardWatcher getInstance() {
    return ourInstance;
  }

  private ClipboardWatcher() {
    initialiseOldContents();
  }

  /**
   * Set <code>oldContents</code> to whatever is in the clipboard (if
   * anything) at program start so we don't prompt for adding to the Watchlist
   * for the clipboard contents that existed when the program was started. Note
   * that it stays <code>null</code> if the clipboard doesn't have text
   * contents or it can't be read for any other reason.
   */
  private void initialiseOldContents() {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Clipboard clipboard = toolkit.getSystemClipboard();

    try {
      Transferable contents = clipboard.getContents(null);
      if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        oldContents = contents.getTransferData(DataFlavor.stringFlavor);
      }
    } catch (Exception e) {
    }
  }

  public void checkState() {
    setWatching(AuctionSieveOptions.instance.watchClipboard);
  }

  private synchronized void setWatching(boolean keepWatching) {
    if (this.keepWatching != keepWatching) {
      this.keepWatching = keepWatching;
      if (keepWatching) {
        startWatching();
      }
    }
  }

  private void startWatching() {
    clipboardWatcherRunnable = createClipboardWatcherRunnable();
    Thread thread = new Thread(AuctionSieve.myThreadGroup,
        clipboardWatcherRunnable);
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.start();
  }

  /**
   * Creates a background thread that polls the clipboard and asks the user if
   * new contents that look like an eBay item id should be added to the Watchlist
   *
   * @return <code>Runnable</code> that polls the clipboard
   */
  private Runnable createClipboardWatcherRunnable() {
    return new Runnable() {
      public void run() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();

        while (keepWatching) {
          try {
            Thread.sleep(timeToSleep);
          } catch (InterruptedException e) {
            break;
          }
          // make sure I've not been replaced
          if (this != clipboardWatcherRunnable) break;

          try {
            Transferable contents = clipboard.getContents(null);
            if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
              String newContents = (String) contents.
                  getTransferData(DataFlavor.stringFlavor);

              if (!newContents.equals(oldContents)) {
                oldContents = newContents;

                boolean haveId = false;

                int index = newContents.indexOf("item=");
                if (index == -1) index = newContents.indexOf("Item=");
                if (index == -1) index = newContents.indexOf("itemZ");
                if (index == -1) index = newContents.indexOf("ItemZ");
                if (index != -1) {
                  itemId = getDigits(newContents, index + 5);
                  haveId = true;
                } else {
                  // a bare item id is only accepted if it has a plausible length
                  String digits = getDigits(newContents, 0);
                  if (digits.length() == 10 || digits.length() == 12) {
                    itemId = digits;
                    haveId = true;
                  }
                }

                if (haveId && itemId.length() > 0 &&
                    !WatchList.instance.isIdAlreadyInList(itemId)) {
                  if (AuctionSieveOptions.instance.autoAddToWatchlist) {
                    addToWatchlist();
                  } else {
                    SwingUtilities.invokeLater(new Runnable() {
                      public void run() {
                        if ( addToWatchlistWindow == null) createAddToWatchlistWindow();
                        showAddToWatchlistWindow();
                      }
                    });
                  }
                }
              }
            }
          } catch (Exception e) {
          }
        }
      }
    };
  }

  /**
   * Get digits in supplied <code>String</code> starting at supplied
   * position. Stops at first non-digit character
   *
   * @param string <code>String</code> to get digits from
   * @param start  index of first character to check
   * @return digits starting at <code>start</code> in the supplied
   *         <code>String</code>
   */
  private String getDigits(String string, int start) {
    StringBuilder digits = new StringBuilder();
    for (int i = start; i < string.length(); i++) {
      char ch = string.charAt(i);
      if (!Character.isDigit(ch)) break;
      digits.append(ch);
    }
    return digits.toString();
  }

  /**
   * Makes window with prompt visible and puts the cursor on the Yes button
   */
  private void showAddToWatchlistWindow() {
    addToWatchlistWithoutAskingCheckbox.setSelected(false);
    stopWatchingTheClipboardCheckbox.setSelected(false);

    if (addToWatchlistWindow == null) {
      createAddToWatchlistWindow();
    }
    addToWatchlistWindow.setTitle("Add " + itemId + " to watchlist?");
    questionToUser.setText("Would you like to add eBay item <" + itemId +
        "> to your Watchlist?");

    // Ensure visible above any already open windows
    addToWatchlistWindow.toBack();
    addToWatchlistWindow.setVisible(true);
    addToWatchlistWindow.toFront();

    // need to do this after making window visible
    yesButton.requestFocus();
  }

  /**
   * Create window prompting the user to say if they want the item added to
   * the Watchlist
   */
  private void createAddToWatchlistWindow() {
    addToWatchlistWindow = new JFrame("Add to watchlist?");

    questionToUser =
        new JLabel("Would you like to add eBay item <1234567890> to your Watchlist?");

    addToWatchlistWithoutAskingCheckbox = new JCheckBox(
        "In future, automatically add to watchlist without asking me");
    addToWatchlistWithoutAskingCheckbox.setMnemonic(KeyEvent.VK_A);
    addToWatchlistWithoutAskingCheckbox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (addToWatchlistWithoutAskingCheckbox.isSelected()) {
          stopWatchingTheClipboardCheckbox.setSelected(false);
        }
      }
    });

    stopWatchingTheClipboardCheckbox = new JCheckBox("Stop watching the clipboard");
    stopWatchingTheClipboardCheckbox.setMnemonic(KeyEvent.VK_S);
    stopWatchingTheClipboardCheckbox.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        if (stopWatchingTheClipboardCheckbox.isSelected()) {
          addToWatchlistWithoutAskingCheckbox.setSelected(false);
        }
      }
    });

    JPanel checkboxesPanel = new JPanel(new GridLayout(2, 1));
    checkboxesPanel.setBorder(BorderFactory.createTitledBorder(
        BorderFactory.createEtchedBorder(), "Options"));
    checkboxesPanel.add(addToWatchlistWithoutAskingCheckbox);
    checkboxesPanel.add(stopWatchingTheClipboardCheckbox);

    JButton noButton = new JButton("No");
    noButton.setMnemonic(KeyEvent.VK_N);
    noButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveOptions();
        addToWatchlistWindow.setVisible(false);
      }
    });

    yesButton = new JButton("Yes");
    yesButton.setMnemonic(KeyEvent.VK_Y);
    yesButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveOptions();
        addToWatchlistWindow.setVisible(false);
        new Thread(AuctionSieve.myThreadGroup, new Runnable() {
          public void run() {
            addToWatchlist();
          }
        }).start();
      }
    });

    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttonsPanel.add(yesButton);
    buttonsPanel.add(noButton);

    JPanel mainPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = new Insets(3, 3, 3, 3);
    constraints.gridx = 0;
    constraints.gridy = GridBagConstraints.RELATIVE;
    mainPanel.add(questionToUser, constraints);
    mainPanel.add(checkboxesPanel, constraints);
    constraints.anchor = GridBagConstraints.SOUTHEAST;
    mainPanel.add(buttonsPanel, constraints);

    JPanel outerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
    outerPanel.add(mainPanel);

    addToWatchlistWindow.getContentPane().add(outerPanel);
    addToWatchlistWindow.pack();
    addToWatchlistWindow.setIconImage(AuctionSieve.iconImage.getImage());
    addToWatchlistWindow.setResizable(false);
    UIUtils.positionWindow(addToWatchlistWindow, AuctionSieve.ui);
  }

  private void addToWatchlist() {
    EbayItem ebayItem = new EbayItem();
    ebayItem.id = itemId;
    WatchList.instance.addEbayItem(ebayItem);
  }

  private void saveOptions() {
    // asking to stop watching ends the background polling thread
    if (stopWatchingTheClipboardCheckbox.isSelected()) {
      keepWatching = false;
    }
    AuctionSieveOptions.instance.watchClipboard =
        !stopWatchingTheClipboardCheckbox.isSelected();
    AuctionSieveOptions.instance.autoAddToWatchlist =
        addToWatchlistWithoutAskingCheckbox.isSelected();
  }
}
