/*
 * Checks a download server for a newer release and, if the user agrees, downloads it and copies it
 * over the local jar before exiting. checkForUpdates runs getUpdateFileFromAuctionSieve on a
 * worker thread and polls it every downloadPollingDelay milliseconds, so that a progress window
 * can be cancelled. The worker fills latestVersion, jarFileName, jarSize, jarSizeInt and
 * versionInfo, and the later steps read those fields. handleNewVersion asks the user through a
 * dialog built from those fields. It then runs downloadNewJar with the same poll-and-cancel
 * pattern to set jarFile, and replaceJar copies jarFile before the process exits.
 */
package garrara.auctionsieve.ui;

import garrara.app.Version;
import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.net.ProxyManager;
import garrara.ui.ProgressListener;
import garrara.ui.ProgressWindow;
import garrara.util.NetUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** 
 * Checks for updates and handles downloading new versions that are found. 
 */
public class UpdateHandler  {
  /**
   * Null until a check parses the server reply; only a value moreRecentThan the running version
   * leads to the download prompt.
   */
  private Version latestVersion;
  private String versionInfo;

  private final Component parent;
  private final boolean checkForBetaUpdates;
  
  private String jarFileName;
  private File jarFile;
  /**
   * Raw third line of the reply, shown as it is when it does not parse to a non-zero number.
   */
  private String jarSize;
  /**
   * Parsed form of jarSize, used for the KB display and as the download progress total; 0 means
   * the size is unknown.
   */
  private int jarSizeInt;
  /**
   * Milliseconds between checks of the worker thread and the cancel flag, so a cancel is noticed
   * within about 0.4 seconds.
   */
  private final static int downloadPollingDelay = 400;
  
  public UpdateHandler(Component parent, boolean checkForBetaUpdates) {
    this.parent = parent;
    this.checkForBetaUpdates = checkForBetaUpdates;
  }
  

  /**
   * Checks for updates. If interactive is true, be chatty and show
   * progress/error messages, otherwise be silent (and suitable for
   * running in a background thread).
   */
  public void checkForUpdates(boolean interactive) {
    ProgressWindow progress = null;
    if (interactive) {
      String initialMessage = "Checking for updates";
      String failureSubject = initialMessage;
      
      if (checkForBetaUpdates) {
        initialMessage = "Checking for beta updates";
        failureSubject = initialMessage;
      } else {
        // Startup checks get the longer wording, but failureSubject keeps the plain text.
        if (AuctionSieve.beforeFirstSieveCreation()) {
          initialMessage = "Checking for updates (in case of eBay changes)";
        } 
      }
      
      progress = new ProgressWindow(parent, failureSubject, initialMessage);
      progress.show();
    }

    // One-element array lets the anonymous Runnable hand a failure back to this thread, because a
    // captured local cannot be reassigned.
    final IOException[] possibleException = { null };
    
    Runnable runner = new Runnable() {
      public void run() {
        try {
          getUpdateFileFromAuctionSieve();
        } catch (IOException e) {
          possibleException[0] = e;
        }
      }
    };
    Thread downloadThread = new Thread(AuctionSieve.myThreadGroup, runner);
    downloadThread.start();

    // Non-interactive calls have no window, so they wait only for the worker to finish. Once
    // isAlive reports false, the fields the worker set are visible to this thread.
    while (downloadThread.isAlive() && (progress == null || !progress.cancelled)) {
      try {
        Thread.sleep(downloadPollingDelay);
      } catch (InterruptedException e) {
      }
    }
    if (interactive) {
      progress.hide();
      // A cancelled check shows nothing; the worker is interrupted if it is still running.
      if (progress.cancelled) {
        if (downloadThread.isAlive()) {
          downloadThread.interrupt();
        }
        return;
      }
    }
    if (possibleException[0] != null) {
      // don't give an error message if we are getting updates in the background
      if (interactive && !AuctionSieve.beforeFirstSieveCreation()) {
        AuctionSieve.showGenericExceptionMessage("connecting to downloads-site.example. " +
            "Perhaps try again later.", possibleException[0]);
      }
    } else {
      // A newer version prompts the user even in background checks, while the no-update notice is
      // shown only for interactive checks made after startup.
      if (latestVersion != null && latestVersion.moreRecentThan(AuctionSieve.VERSION)) {
        handleNewVersion();
      } else {
        if (interactive && !AuctionSieve.beforeFirstSieveCreation()) {
          String message = "No updates available - try Tools->Check for beta updates";
          if (checkForBetaUpdates) {
            message = "No beta updates available";
          }
          JOptionPane.showMessageDialog(parent, message);
        }
      }
    }
  }
  
  /**
   * Get the latest version number, jar file name to download (for that version)
   * and a version information String (with information about that version)
   * from the update info page on the server.
   */
  private void getUpdateFileFromAuctionSieve() throws IOException {
    String osName = System.getProperty("os.name");
    String osVersion = System.getProperty("os.version");
    String javaVersion = System.getProperty("java.version");
    String serverPage = "http://www.downloads-site.example/download/updateinfo.jsp";
    if (checkForBetaUpdates) {
      serverPage = "http://www.downloads-site.example/download/updateinfobeta.jsp";
    }
    AuctionSieveOptions opts = AuctionSieve.instance.auctionSieveOptions;
    // Usage counters, option bits, OS and Java details and the feedback name and email go in the
    // query string; free-text values are URL-encoded and the others are appended as they are.
    String callUpdateFileWithParams = serverPage +
                                      "?v=" +     AuctionSieve.VERSION +
                                      "&c=" +     opts.viewClicks +
                                      "&r=" +     opts.auctionsRetrieved +
                                      "&op=" +    opts.getOptionBitString() +
                                      "&os.name=" +    NetUtils.urlEncode(osName) +
                                      "&os.version=" + NetUtils.urlEncode(osVersion) +
                                      "&email=" + NetUtils.urlEncode(opts.feedbackEmail) +
                                      "&name=" +  NetUtils.urlEncode(opts.feedbackName) +
                                      "&java=" +  NetUtils.urlEncode(javaVersion);


    String rawHtml = ProxyManager.instance().getRawHtml(callUpdateFileWithParams);
    int firstEOLPos = rawHtml.indexOf('\n');
    int secondEOLPos = rawHtml.indexOf('\n', firstEOLPos + 1);
    int thirdEOLPos = rawHtml.indexOf('\n', secondEOLPos + 1);

    latestVersion = new Version(rawHtml.substring(0, firstEOLPos));
    jarFileName = rawHtml.substring(firstEOLPos + 1, secondEOLPos);
    jarSize = rawHtml.substring(secondEOLPos + 1, thirdEOLPos);

    // text before ## is version info for latest version
    // text between ## and the next ## replaces the latest version number
    int latestVersionEndDelimPos = rawHtml.indexOf("##", thirdEOLPos);

    if (latestVersionEndDelimPos == -1) { // what, no break?!
      versionInfo = rawHtml.substring(thirdEOLPos + 1);
    } else {
      versionInfo = rawHtml.substring(thirdEOLPos + 1, latestVersionEndDelimPos);
      String restOfHtml = rawHtml.substring(latestVersionEndDelimPos);
      // restOfHtml starts with the opening ##, so the search begins at index 2 to find the closing
      // pair; with no closing pair the first-line version stands.
      int nextVersionEndDelimPos = restOfHtml.indexOf("##", 2);
      if (nextVersionEndDelimPos != -1) {
        latestVersion = new Version(restOfHtml.substring(2, nextVersionEndDelimPos));
      }
    }
    
    try {
      // A non-numeric size line leaves jarSizeInt unchanged, and the dialog then shows the raw
      // jarSize text.
      jarSizeInt = Integer.parseInt(jarSize);
    } catch (NumberFormatException e) {
      // leave jarSizeInt at default of 0
    }
  }

  /**
   * Check if they want to download. If so, do it and
   * replace jar with newly downloaded one.
   */
  private void handleNewVersion() {
    if (askIfShouldDownload()) {
      if (downloadNewJar()) {
        // The notice is shown before the copy starts, because the program exits straight after it.
        JOptionPane.showMessageDialog(parent, "Download complete. AuctionSieve will now exit to update. Re-open to continue.");
        try {
          replaceJar();
        } catch (IOException e) {
          AuctionSieve.showGenericExceptionMessage("updating AuctionSieve. " +
              "Look on downloads-site.example for a way around this.", e);
        }
        // Exits even when replaceJar failed, once its error message has been shown.
        System.exit(0);
      }
    }
  }

  /**
   * Ask if they'd like to download a new version and return the answer.
   */
  private boolean askIfShouldDownload() {
    JPanel downloadOptionsPanel = createDownloadDialogPanel();
    Object[] options = { "Download update", "Cancel" };
    JOptionPane pane = new JOptionPane(downloadOptionsPanel, JOptionPane.PLAIN_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION, null, options, options[0]);
    JDialog dialog = pane.createDialog(parent, "Update available!");
    dialog.setResizable(true);
    dialog.setVisible(true);
    Object value = pane.getValue();
    // Closing the dialog without pressing a button leaves value null, and any value other than the
    // first option counts as no.
    return value != null && value.equals(options[0]);
  }

  /**
   * Create the dialog that asks the user if they want to download a new version
   * and tell them why. Will include version and file size info, plus a text
   * area with the version info and a label with a link to show all versions on 
   * the web site.
   */
  private JPanel createDownloadDialogPanel() {
    JLabel versionJLabel = new JLabel("New version : " + latestVersion + " (Your current version is " + AuctionSieve.VERSION + ')');
    String displaySize = jarSize;
    // For example, 2048000 bytes shows as 2000KB; 0 means the size line did not parse, so the raw
    // text is shown instead.
    if (jarSizeInt != 0) {  // AS downloadable jars not going to be 0 bytes
      displaySize = sizeAsKB(jarSizeInt);
    }
    JLabel sizeJLabel = new JLabel("Download size : " + displaySize);
    final JLabel linkJLabel = new JLabel("See version history");
    linkJLabel.setForeground(java.awt.Color.blue);
    linkJLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
    linkJLabel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        linkJLabel.setForeground(new java.awt.Color(64, 0, 128));
        // The browser launch runs on its own thread so the click handler returns at once.
        new Thread(AuctionSieve.myThreadGroup, new Runnable() {
          public void run() {
            try {
              ASUIUtils.launchBrowser("http://www.downloads-site.example/downloads/#history");
            } catch (IOException e) {
              AuctionSieve.showGenericExceptionMessage("trying to load your browser", e);
            }
          }}
          ).start();
      }
    });
    JPanel versionPanel = new JPanel(new GridLayout(3,1));
    versionPanel.add(versionJLabel);
    versionPanel.add(sizeJLabel);
    versionPanel.add(linkJLabel);

    JTextArea changesArea = new JTextArea(15, 80);
    changesArea.setLineWrap(true);
    changesArea.setWrapStyleWord(true);
    changesArea.setEditable(false);
    changesArea.setBorder(BorderFactory.createEtchedBorder());
    changesArea.setText(versionInfo);
    // Moves the caret to the start so the scroll pane opens at the top of the notes.
    changesArea.setCaretPosition(0);
    JScrollPane changesScrollPane = new JScrollPane(changesArea);
    JLabel noteLabel = new JLabel("Note: After downloading, the program will exit so the updates can take effect.");
    JPanel downloadMainPanel = new JPanel(new BorderLayout());
    downloadMainPanel.add(versionPanel, BorderLayout.NORTH);
    downloadMainPanel.add(changesScrollPane, BorderLayout.CENTER);
    downloadMainPanel.add(noteLabel, BorderLayout.SOUTH);
    return downloadMainPanel;
 }

  /**
   * Download the new jar file, showing progress. Returns true if the download
   * completed without being cancelled or failing.
   */
  private boolean downloadNewJar() {
    // jarSizeInt becomes the progress total; it is 0 when the size line was not parsed.
    final ProgressWindow progressWindow = new ProgressWindow(parent, "Downloading", "Downloading " + jarFileName + "...", jarSizeInt);
    progressWindow.show();

    final IOException[] possibleException = { null };
    
    Runnable runner = new Runnable() {
      public void run() {
        try {
          getJarFileFromAuctionSieve(progressWindow);
        } catch (IOException e) {
          possibleException[0] = e;
        }
      }
    };
    Thread downloadThread = new Thread(AuctionSieve.myThreadGroup, runner);
    downloadThread.start();

    // Same poll-and-cancel loop as checkForUpdates, except that this window always exists.
    while (downloadThread.isAlive() && !progressWindow.cancelled) {
      try {
        Thread.sleep(downloadPollingDelay);
      } catch (InterruptedException e) {
      }
    }
    progressWindow.hide();
    if (progressWindow.cancelled) {
        if (downloadThread.isAlive()) {
          downloadThread.interrupt();
        }
        return false;
    }
    if (possibleException[0] != null) {
      // A FileNotFoundException on isVistaOrNewer systems gets an extra hint to run the program
      // with administrator rights.
      if (possibleException[0] instanceof FileNotFoundException && 
          AuctionSieveEnvironment.getInstance().isVistaOrNewer()) {
        AuctionSieve.showGenericExceptionMessage("downloading the file.",
            possibleException[0], 
            "\nTry right-clicking the AuctionSieve icon and select Run as administrator.\n");
      }
      else {
        AuctionSieve.showGenericExceptionMessage("downloading the file.",
                                                 possibleException[0]);
      }
      return false;
    } else {
      return true;
    }
  }

  private void getJarFileFromAuctionSieve(ProgressListener progressListener) throws IOException {
    // jarFileName, taken from the reply's second line, is appended to the download folder path;
    // the returned File is what replaceJar later copies.
    jarFile = ProxyManager.instance().getRawFile("http://www.downloads-site.example/download/" + jarFileName, jarFileName, progressListener);
  }

  /**
   * Replace the existing jar with the new version of the jar. Doesn't bother
   * closing streams on error, 'cos there'll be a problem anyway.
   * @throws IOException
   */
  private void replaceJar() throws IOException {
    // The target is a relative path, so it resolves against the current working directory.
    File newJarFile = new File("auctionsieve.jar");
    BufferedInputStream input = new BufferedInputStream(new DataInputStream(new FileInputStream(jarFile)));
    BufferedOutputStream output = new BufferedOutputStream(new DataOutputStream(new FileOutputStream(newJarFile)));
    byte[] byteBuffer = new byte[65536];
    // Copies in 64 KB chunks until read returns -1; only byteCount bytes of each chunk are
    // written, since a read can fill less than the whole buffer.
    int byteCount = input.read(byteBuffer);
    while (byteCount != -1) {
      output.write(byteBuffer, 0, byteCount);
      byteCount = input.read(byteBuffer);
    }
    output.flush();
    output.close();
    input.close();
  }
  
  private String sizeAsKB(int size) {
    // Integer division truncates, so 1500 gives 1KB and anything under 1024 gives 0KB.
    return Integer.toString(size / 1024) + "KB";
  }
}
