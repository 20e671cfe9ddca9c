/*
 * Builds a feedback form with four rating choices, optional comment, email and name fields, and
 * help links, then shows it in a modal option dialog over the main window. The fromMenu flag
 * chooses the question wording and the button labels; when it is false, the buttons offer sending
 * or skipping on exit. If the first button is chosen, the answers and the OS and Java versions are
 * encoded into a query string, and that URL is fetched on a background thread while a cancellable
 * progress window waits. Whatever the user chooses, the email and name fields are saved to the
 * options for next time.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.net.ProxyManager;
import garrara.ui.ProgressWindow;
import garrara.util.NetUtils;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FeedbackDialog
{
  /**
   * Labels for the two dialog buttons; the first one is also the default button and is the only
   * one that sends.
   */
  private static Object[] optionNames = {"Send feedback & Exit", "Exit - don't send"};
  private static Object[] fromMenuOptionNames = {"Send feedback", "Cancel"};
  private static String title = "Feedback";
  /**
   * The form panel, passed as the message of showOptionDialog.
   */
  private JPanel ui;

  private JRadioButton awesomeRadioButton;
  private ButtonGroup feedbackButtonGroup;
  private JRadioButton notNeededRadioButton;
  private JRadioButton junkRadioButton;
  private JTextArea commentTextArea;
  private JTextField emailTextField;
  private JTextField nameTextField;
  private JRadioButton itsInterestingRadioButton;

  /**
   * True when opened from the menu: this changes the question's tense, the button labels and the m
   * parameter of the feedback URL.
   */
  private boolean fromMenu;

  public FeedbackDialog(boolean fromMenu)
  {
    this.fromMenu = fromMenu;
    createUI();
  }

  // Instance methods /////////////////////////////////////////////////////////

  private void createUI()
  {
    JLabel aLabelThingy = new JLabel("Did you like AuctionSieve?");
    if (fromMenu)
      aLabelThingy.setText("Do you like AuctionSieve?");
    aLabelThingy.setHorizontalAlignment(SwingConstants.LEFT);
    aLabelThingy.setHorizontalTextPosition(SwingConstants.LEFT);
    awesomeRadioButton = new JRadioButton("It's awesomely awesome - I'll use it!");
    itsInterestingRadioButton = new JRadioButton("It's interesting - I'd like to try it some more");
    notNeededRadioButton = new JRadioButton("It's ok but doesn't fit my needs (And here are my needs...)");
    junkRadioButton = new JRadioButton("What a heap of junk! (And here's why...)");
    feedbackButtonGroup = new ButtonGroup();
    feedbackButtonGroup.add(awesomeRadioButton);
    feedbackButtonGroup.add(itsInterestingRadioButton);
    feedbackButtonGroup.add(notNeededRadioButton);
    feedbackButtonGroup.add(junkRadioButton);

    // Six rows: the question, the four choices, and a blank spacer.
    JPanel feedbackRadioButtonPanel = new JPanel(new GridLayout(6, 1));
    feedbackRadioButtonPanel.add(aLabelThingy);
    feedbackRadioButtonPanel.add(awesomeRadioButton);
    feedbackRadioButtonPanel.add(itsInterestingRadioButton);
    feedbackRadioButtonPanel.add(notNeededRadioButton);
    feedbackRadioButtonPanel.add(junkRadioButton);
    feedbackRadioButtonPanel.add(new JLabel(" "));

    JLabel commentLabel = new JLabel("Comment (optional) :");
    JLabel emailLabel = new JLabel("Email (optional) :");
    JLabel nameLabel = new JLabel("Name (optional) :");

    commentTextArea = new JTextArea(3, 30);
    commentTextArea.setLineWrap(true);
    commentTextArea.setWrapStyleWord(true);
    JScrollPane commentSP = new JScrollPane(commentTextArea);

    emailTextField = new JTextField(30);
    // Prefilled from the options so that earlier entries come back.
    emailTextField.setText(AuctionSieveOptions.instance.feedbackEmail);

    nameTextField = new JTextField(30);
    nameTextField.setText(AuctionSieveOptions.instance.feedbackName);
    
    // Field labels on the left, input fields on the right
    JPanel detailsPanel = new JPanel(new GridBagLayout());
    // One constraints object is reused; GridBagLayout copies it on each add, so changing gridx and
    // gridy puts labels in column 0 and fields in column 1, and the gridwidth of 2 from row 3 on
    // makes the rows below span both columns.
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;

    c.gridx = 0;
    c.gridy = 0;
    detailsPanel.add(commentLabel, c);

    c.gridx = 1;
    detailsPanel.add(commentSP, c);

    c.gridx = 0;
    c.gridy = 1;
    detailsPanel.add(emailLabel, c);

    c.gridx = 1;
    detailsPanel.add(emailTextField, c);

    c.gridx = 0;
    c.gridy = 2;
    detailsPanel.add(nameLabel, c);

    c.gridx = 1;
    detailsPanel.add(nameTextField, c);


    // Finally, put help link at the bottom
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT, 0, 0);
    JLabel link_faq = ASUIUtils.createLinkJLabel("http://www.lotfilter.example/support/faq/");
    JPanel panel = new JPanel(flowLayout);
    panel.add(new JLabel("For help, visit "));
    panel.add(link_faq);
    JLabel link_forums = ASUIUtils.createLinkJLabel("http://www.lotfilter.example/forums/");
    JPanel panel2 = new JPanel(flowLayout);
    panel2.add(new JLabel("Or "));
    panel2.add(link_forums);

    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 2;
    detailsPanel.add(new JLabel(" "), c);

    c.gridy = 4;
    detailsPanel.add(panel, c);

    c.gridy = 5;
    detailsPanel.add(panel2, c);


    Box vertBox = Box.createVerticalBox();
    vertBox.add(feedbackRadioButtonPanel);
    vertBox.add(detailsPanel);

    ui = new JPanel();
    ui.add(vertBox);
    ui.setBorder(BorderFactory.createTitledBorder("I love feedback..."));
  }

  public void show()
  {
    // A helper thread waits half a second, so that the modal dialog below has probably appeared,
    // then gives the first choice the focus; nothing checks that the dialog is showing.
    new Thread(new Runnable()
               {
                 public void run()
                 {
                   try
                   {
                     Thread.sleep(500);
                   }
                   catch (InterruptedException e)
                   {
                     // don't care
                   }
                   awesomeRadioButton.requestFocus();
                 }
               }).start();
    Object[] ops = optionNames;
    if (fromMenu)
      ops = fromMenuOptionNames;
    int resp = JOptionPane.showOptionDialog(
            AuctionSieve.ui,
            ui,
            title,
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE,
            null,
            ops,
            ops[0]);

    // With custom options, the result is the index of the clicked button, and index 0 equals
    // YES_OPTION; the second button, or closing the dialog (-1), skips sending.
    if (resp == JOptionPane.YES_OPTION)
    {
      sendFeedback(constructFeedbackURL());
    }

    // Saved even when no feedback was sent.
    AuctionSieveOptions.instance.feedbackEmail = emailTextField.getText();
    AuctionSieveOptions.instance.feedbackName = nameTextField.getText();
    AuctionSieveOptions.instance.save();
  }

  private String constructFeedbackURL()
  {
    String b;

    // Rating codes 0 to 3 follow the button order; X means no choice was made.
    if (awesomeRadioButton.isSelected())           b = "0";
    else if (itsInterestingRadioButton.isSelected()) b = "1";
    else if (notNeededRadioButton.isSelected())    b = "2";
    else if (junkRadioButton.isSelected())         b = "3";
    else                                           b = "X";

    // The free text and the system properties are URL encoded so that spaces or '&' cannot break
    // the query; the version constant is appended as it is.
    String c = NetUtils.urlEncode(commentTextArea.getText());
    String e = NetUtils.urlEncode(emailTextField.getText());
    String n = NetUtils.urlEncode(nameTextField.getText());

    String osName = NetUtils.urlEncode(System.getProperty("os.name"));
    String osVersion = NetUtils.urlEncode(System.getProperty("os.version"));

    String javaVersion = NetUtils.urlEncode(System.getProperty("java.version"));

    return
        "http://www.lotfilter.example/feedback.jsp?" +
        "v="  + AuctionSieve.VERSION + "&" +
        "b="  + b + "&" +
        "c="  + c + "&" +
        "e="  + e + "&" +
        "n="  + n + "&" +
        "os.name="    + osName + "&" +
        "os.version=" + osVersion + "&" +
        "java="       + javaVersion + "&" +
        "m="          + (fromMenu ? "1" : "0");
  }

  /**
   * Blocks the caller while polling every 400 ms until the worker finishes or the user cancels;
   * the fetched page content is discarded.
   */
  private void sendFeedback(String form)
  {
    String progressMessage = "Sending feedback";

    ProgressWindow progressWindow = new ProgressWindow(AuctionSieve.ui, progressMessage, progressMessage);
    progressWindow.show();

    final String url = form;
    // A one-element array lets the anonymous runnable pass an IOException back, because captured
    // locals must be final.
    final IOException possibleException[] = { null };

    Runnable runnable = new Runnable()
    {
      public void run()
      {
        try
        {
          ProxyManager.instance().getRawHtml(url);
        }
        catch (IOException e)
        {
          possibleException[0] = e;
        }
      }
    };
    Thread thisThread = new Thread(AuctionSieve.myThreadGroup, runnable);
    thisThread.start();

    while (thisThread.isAlive() && !progressWindow.cancelled)
    {
      try
      {
        Thread.sleep(400);
      }
      catch (InterruptedException e)
      {
        // ignore - we'll get around to checking the thread/window soon enough!
      }
    }

    progressWindow.hide();

    // On cancel, a worker that is still running is interrupted and any error goes unreported;
    // otherwise a stored IOException is shown to the user.
    if (progressWindow.cancelled)
    {
      if (thisThread.isAlive())
        thisThread.interrupt();
    }
    else
    {
      if (possibleException[0] != null)
      {
        AuctionSieve.showGenericExceptionMessage("sending the feedback form", possibleException[0]);
      }
    }
  }
}
