/*
 * Builds the browser options tab and a set of browser-launch diagnostics. Three checkboxes map to
 * AuctionSieveOptions flags; two of them are stored inverted, so populate and save negate them.
 * The diagnostics show a read-only text area of environment facts and up to six clickable labels.
 * Each label tries a different way to open the same test page, either the plain URL or a local
 * HTML file that redirects to it. createLink runs each attempt on its own thread, and
 * writeViewFile writes the redirect file just before it is opened.
 */
package garrara.auctionsieve.ui.optionsdialog;

import edu.stanford.ejalbert.BrowserLauncher;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.auctionsieve.ui.Java6Util;
import garrara.util.LinedStringBuffer;
import garrara.util.NetUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BrowserTab
{
    private JCheckBox dontUseFastViewAllCheckBox;
    private JCheckBox forceNewBrowserWindowOnViewCheckBox;
    private JCheckBox alwaysUseOldSkoolLauncherCheckBox;
    private JPanel panel;

    /**
     * Every launch method ends at this page: directly, or through a redirect file that
     * writeViewFile produces.
     */
    private final String testURL        = "http://www.app-site.example/browsertest.htm";
    /**
     * Joins the temp-dir path and the redirect file names.
     */
    private final String FILE_SEPARATOR = System.getProperty("file.separator");

    public BrowserTab()
    {
        buildUI();
    }
    //////////////////////////////////////////////////////////////////////////////
    public JPanel getPanel() {return (panel);}
    //////////////////////////////////////////////////////////////////////////////
    private void buildUI()
    {
        dontUseFastViewAllCheckBox = new JCheckBox("Use alternative 'View All' browser loading");
        dontUseFastViewAllCheckBox.setMnemonic(KeyEvent.VK_V);
        // Index 17 is the 'V' of "View"; without it Swing would underline the first 'v', at index
        // 13 in "alternative".
        dontUseFastViewAllCheckBox.setDisplayedMnemonicIndex(17);
        dontUseFastViewAllCheckBox.setToolTipText("Turn this on if View All isn't working. May be slower.");

        forceNewBrowserWindowOnViewCheckBox = new JCheckBox("Force creation of new browser window when clicking View                             ");
        forceNewBrowserWindowOnViewCheckBox.setMnemonic(KeyEvent.VK_F);
        forceNewBrowserWindowOnViewCheckBox.setToolTipText("May not always work - sensitive to browser settings");

        alwaysUseOldSkoolLauncherCheckBox = new JCheckBox("Always use Old Skool launcher");
        alwaysUseOldSkoolLauncherCheckBox.setMnemonic(KeyEvent.VK_O);
        alwaysUseOldSkoolLauncherCheckBox.setToolTipText("Doesn't use fancy new Java 6 browser launcher");

        JLabel supportLink = ASUIUtils.createLinkJLabel("http://www.app-site.example/support/faq/#linux_view_links");

        JPanel supportPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        supportPanel.add(new JLabel("Linux users read this : "));
        supportPanel.add(supportLink);
        supportPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(forceNewBrowserWindowOnViewCheckBox);
        panel.add(alwaysUseOldSkoolLauncherCheckBox);
        panel.add(dontUseFastViewAllCheckBox);
        panel.add(supportPanel);
        panel.add(new JLabel(" "));
        panel.add(new JLabel("Having problems launching your browser?"));
        panel.add(new JLabel("Try clicking the links below and then email me (helpdesk@app-site.example) about what worked and what didn't."));

        final AuctionSieveEnvironment ase = AuctionSieveEnvironment.getInstance();

        // Environment facts collected once at construction; the text area shows this snapshot and
        // is not refreshed later.
        LinedStringBuffer temp = new LinedStringBuffer();
        temp.addLine("Java version = " + ase.javaVersion);
        temp.addLine("Operating System = " + ase.osName);
        temp.addLine("is at least java 1.6 = " + ase.isAtLeastJava16);
        temp.addLine("passes vista test (java 1.6 & vista) = " + ase.passesVistaTest);
        temp.addLine("current dir = " + ase.currentDir);
        temp.addLine("user home dir = " + ase.userHomeDir);
        temp.addLine("tmp dir = " + ase.tmpDir);
        temp.addLine("can create " + ase.currentDirTmpDir + " = " + ase.canCreateCurrentDirTmpDir);
        temp.addLine("can create " + ase.userHomeDirAuctionSieveDir + " = " + ase.canCreateUserHomeDirAuctionSieveDir);
        temp.addLine("can create " + ase.userHomeDirAuctionSieveTmpDir + " = " + ase.canCreateUserHomeDirAuctionSieveTmpDir);
        temp.addLine("can create " + ase.tmpDirAuctionSieveTmpDir + " = " + ase.canCreateTmpDirAuctionSieveTmpDir);
        temp.addLine(ase.currentDirTmpDir + " writeable = " + ase.canWriteToCurrentDir);
        temp.addLine(ase.userHomeDirAuctionSieveTmpDir + " writeable = " + ase.canWriteToUserHomeDir);
        temp.addLine(ase.tmpDirAuctionSieveTmpDir + " writeable = " + ase.canWriteToTmpDir);
        temp.addLine("Tmp dir being used = " + ase.auctionSieveTmpDir);

        boolean desktopBrowseSupported = false;
        boolean desktopOpenSupported   = false;

        // Methods 1 to 3 need the Java 6 desktop API, so they appear only when the runtime reports
        // it and the matching action is supported; methods 4 to 6 are always added.
        if (ase.isAtLeastJava16)
        {
            boolean desktopSupported = Java6Util.isDesktopSupported();
            temp.addLine("is Desktop supported = " + desktopSupported);
            if (desktopSupported)
            {
                // OPEN support gates method 2 and BROWSE support gates methods 1 and 3, so the
                // labels shown depend on both flags.
                desktopOpenSupported   = Java6Util.isDesktopOpenSupported();
                temp.addLine("is Desktop OPEN supported = " + desktopOpenSupported);
                desktopBrowseSupported = Java6Util.isDesktopBrowseSupported();
                temp.addLine("is Desktop BROWSE supported = " + desktopBrowseSupported);
                
                if (desktopBrowseSupported)
                {
                    JLabel method1 = createLink("Method 1: Open plain url with BROWSE action", new Runnable() {
                        public void run()
                        {
                            try
                            {
                                Java6Util.openURLWithBrowseAction(testURL);
                            }
                            catch (Exception ex)
                            {
                                AuctionSieve.showGenericExceptionMessage("trying to load your browser", ex);
                            }
                        }
                    });
                    panel.add(method1);
                }

                // The file-based desktop methods are skipped when no temp dir was found, since the
                // redirect file would have nowhere to go.
                if (ase.auctionSieveTmpDir != null)
                {
                    if (desktopOpenSupported)
                    {
                        final String filePath = ase.auctionSieveTmpDir + FILE_SEPARATOR + "browsertest2.html";
                        final String fileUrl  = "file:///" + filePath;
                        JLabel method2 = createLink("Method 2: Open file url with OPEN action", new Runnable() {
                            public void run()
                            {
                                try
                                {
                                    // Each click rewrites the redirect file, so the file exists
                                    // before the desktop OPEN action receives its URL.
                                    writeViewFile(testURL, filePath);
                                    Java6Util.openURLWithOpenAction(fileUrl);
                                }
                                catch (Exception ex)
                                {
                                    AuctionSieve.showGenericExceptionMessage("trying to load your browser", ex);
                                }
                            }
                        });
                        panel.add(method2);
                    }
                    if (desktopBrowseSupported)
                    {
                        // A separate file from method 2, so the two methods never overwrite each
                        // other's page.
                        final String filePath = ase.auctionSieveTmpDir + FILE_SEPARATOR + "browsertest3.html";
                        final String fileUrl  = "file:///" + filePath;
                        JLabel method3 = createLink("Method 3: Open file url with BROWSE action", new Runnable() {
                            public void run()
                            {
                                try
                                {
                                    writeViewFile(testURL, filePath);
                                    // Unlike method 2, the file URL is passed through
                                    // NetUtils.replaceURLInvalidCharacters before it goes to the
                                    // BROWSE action.
                                    Java6Util.openURLWithBrowseAction(NetUtils.replaceURLInvalidCharacters(fileUrl));
                                }
                                catch (Exception ex)
                                {
                                    AuctionSieve.showGenericExceptionMessage("trying to load your browser", ex);
                                }
                            }
                        });
                        panel.add(method3);
                    }
                }
            }
        }
        JLabel method4 = createLink("Method 4: Open plain url with old method", new Runnable() {
            public void run()
            {
                try
                {
                    // Uses the BrowserLauncher library instead of the Java 6 desktop API.
                    BrowserLauncher.openURL(testURL);
                }
                catch (Exception ex)
                {
                    AuctionSieve.showGenericExceptionMessage("trying to load your browser", ex);
                }
            }
        });
        panel.add(method4);

        JLabel method5 = createLink("Method 5: Open file url with old method", new Runnable() {
            public void run()
            {
                try
                {
                    // Methods 5 and 6 both write and open browsertest.html; the path is built
                    // inside run, at click time.
                    final String filePath = ase.auctionSieveTmpDir + FILE_SEPARATOR + "browsertest.html";
                    final String fileUrl  = "file:///" + filePath;
                    writeViewFile(testURL, filePath);
                    BrowserLauncher.openURL(NetUtils.replaceURLInvalidCharacters(fileUrl));
                }
                catch (Exception ex)
                {
                    AuctionSieve.showGenericExceptionMessage("trying to load your browser", ex);
                }
            }
        });
        panel.add(method5);

        JLabel method6 = createLink("Method 6: Open file url with old method slashes altered", new Runnable() {
            public void run()
            {
                try
                {
                    final String filePath = ase.auctionSieveTmpDir + FILE_SEPARATOR + "browsertest.html";
                    final String fileUrl  = "file:///" + filePath;

                    writeViewFile(testURL, filePath);
                    // Same as method 5, except that backslashes left after
                    // replaceURLInvalidCharacters become forward slashes, for launchers that
                    // reject Windows-style separators in file URLs.
                    BrowserLauncher.openURL(NetUtils.replaceURLInvalidCharacters(fileUrl).replace('\\', '/'));
                }
                catch (Exception ex)
                {
                    AuctionSieve.showGenericExceptionMessage("trying to load your browser", ex);
                }
            }
        });
        panel.add(method6);

        final JButton copyButton = new JButton("Copy to Clipboard");
        JPanel copyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        copyPanel.add(new JLabel("Copy the information in this textbox and send it to me in your email"));
        copyPanel.add(copyButton);
        copyPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

        panel.add(new JLabel(" "));
        panel.add(copyPanel);

        // Read-only, so the copy button always copies the generated diagnostics; the 6 rows by 30
        // columns size only sets the preferred size.
        final JTextArea browserInfo = new JTextArea(temp.toString(), 6, 30);
        browserInfo.setEditable(false);
        panel.add(new JScrollPane(browserInfo));

        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                String tempx = browserInfo.getText();
                // A null owner means no callback is made when another program later takes the
                // clipboard.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(tempx), null);
                JOptionPane.showMessageDialog(copyButton, "Information copied");
            }
        });
    }
    //////////////////////////////////////////////////////////////////////////////
    public JLabel createLink(String label, final Runnable runnable)
    {
        // Returns a label styled as a hyperlink whose click runs the given task on a new thread in
        // the application's thread group, so a slow or blocking launch does not freeze the Swing
        // event thread.
        final JLabel link = new JLabel(label);

        link.setForeground(Color.blue);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        link.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                // Switches to a purple "visited" colour on the first click; later clicks still
                // start the task again.
                link.setForeground(new Color(64, 0, 128));
                new Thread(AuctionSieve.myThreadGroup, runnable).start();
            }
        });
        return (link);
    }
    //////////////////////////////////////////////////////////////////////////////
    public void writeViewFile(String url, String tmpFileName) throws IOException
    {
        // Writes a small HTML page whose script sets window.location to url, so opening the local
        // file forwards the browser to the test page; try-with-resources closes the file even when
        // a write fails, and the exception reaches the caller's handler.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(tmpFileName)))
        {
            writeFileLine(writer, "<html><body>");
            writeFileLine(writer, "<script language=\"JavaScript\"><!--");
            writeFileLine(writer, "window.location.href='" + url + "';");
            writeFileLine(writer, "//--></script>");
            writeFileLine(writer, "</body></html>");
            writer.flush();
        }
    }
    //////////////////////////////////////////////////////////////////////////////
    public void writeFileLine(BufferedWriter writer, String line) throws IOException
    {
        writer.write(line);
        writer.newLine();
    }
    //////////////////////////////////////////////////////////////////////////////
    public void populate()
    {
        // The option stores the positive sense (fast View All), so the "alternative" checkbox is
        // its negation.
        dontUseFastViewAllCheckBox.setSelected(!AuctionSieveOptions.instance.useFastViewAll);
        // The option stores "reuse window", so "force new window" is checked when reuse is false.
        forceNewBrowserWindowOnViewCheckBox.setSelected(!AuctionSieveOptions.instance.reuseBrowserWindowOnView);
        alwaysUseOldSkoolLauncherCheckBox.setSelected(AuctionSieveOptions.instance.alwaysUseOldSkoolLauncher);
    }
    //////////////////////////////////////////////////////////////////////////////
    public void save()
    {
        // Negates back on save, so populate followed by save with no edits leaves both options
        // unchanged.
        AuctionSieveOptions.instance.useFastViewAll           = !dontUseFastViewAllCheckBox.isSelected();
        AuctionSieveOptions.instance.reuseBrowserWindowOnView = !forceNewBrowserWindowOnViewCheckBox.isSelected();
        AuctionSieveOptions.instance.alwaysUseOldSkoolLauncher = alwaysUseOldSkoolLauncherCheckBox.isSelected();
    }

}
