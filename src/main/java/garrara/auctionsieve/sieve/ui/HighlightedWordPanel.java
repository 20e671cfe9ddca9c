/*
 * Provides a word field with buttons that add the word to the sieve's catch or trash lists, or
 * search for it in the single-word results. Caret and key events funnel into
 * checkHighlightedWordChanged, which remembers the last seen text, enables the two add buttons for
 * non-empty text, disables Find and notifies registered HighlightListeners. Key releases, Enter,
 * the Find button and setHighlightedWord redisplay the single-word results for the word. Adding a
 * word goes through sievePanel.wordListsPanel and then refilters the main results via
 * filteredResultsPanel; the add buttons lowercase the field text before checking it against either
 * list.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.CatchWord;
import garrara.ui.HighlightListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/** A widget that allows the user to treat a highlighted word as if it were a Catch/Trash word
 */
public class HighlightedWordPanel {
  private JPanel panel;
  private JLabel wordLabel;
  private JTextField highlightedWordTextField;
  private JButton addToCatchButton;
  private JButton addToTrashButton;
  private JButton findWordButton;
  private SievePanel sievePanel;
  /**
   * Last text passed to listeners; it starts empty, so an empty field is never reported as a
   * change.
   */
  public String currentHighlightedWord = "";
  /**
   * Notified in registration order with the raw, non-lowercased text whenever it changes.
   */
  private ArrayList<HighlightListener> highlightListeners = new ArrayList<>();



  /**
   * The text field must be built before the label, because the label's setLabelFor target is read
   * at that point, and layoutPanel must run last because it places every component.
   */
  public HighlightedWordPanel(SievePanel sievePanel)
  {
    this.sievePanel = sievePanel;
    createHighlightedWordTextField();
    createWordLabel();
    createAddToCatchButton();
    createAddToTrashButton();
    createFindWordButton();
    layoutPanel();
  }



  private void layoutPanel()
  {
    panel = new JPanel();
    BoxLayout boxLayout =  new BoxLayout(panel, BoxLayout.X_AXIS);
    panel.setLayout(boxLayout);
    // The field keeps its own preferred height and only widths change: minimum 50, preferred and
    // maximum 500, so BoxLayout never stretches it wider and the trailing glue takes the spare
    // width.
    Dimension minimumSize = highlightedWordTextField.getPreferredSize();
    minimumSize.width = 50;
    highlightedWordTextField.setMinimumSize(minimumSize);

    Dimension preferredSize = new Dimension();
    preferredSize.setSize(minimumSize);
    preferredSize.width = 500;
    highlightedWordTextField.setPreferredSize(preferredSize);
    highlightedWordTextField.setMaximumSize(preferredSize);

    panel.add(wordLabel);
    panel.add(highlightedWordTextField);
    panel.add(addToCatchButton);
    panel.add(addToTrashButton);
    panel.add(findWordButton);
    panel.add(Box.createHorizontalGlue());
  }



  private void createWordLabel()
  {
    wordLabel = new JLabel("Word : ");
    // Through setLabelFor, Alt+W moves focus to the text field.
    wordLabel.setDisplayedMnemonic('w');// w for word
    wordLabel.setLabelFor(highlightedWordTextField);
  }



  private void createHighlightedWordTextField()
  {
    highlightedWordTextField = new JTextField(25);
    // Caret moves and text edits both end in checkHighlightedWordChanged; its equality test keeps
    // repeated events from notifying again.
    highlightedWordTextField.addCaretListener(new CaretListener()
    {
      public void caretUpdate(CaretEvent e)
      {
        checkHighlightedWordChanged();
      }});

    highlightedWordTextField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e)
      {
        checkHighlightedWordChanged();
        // Every key release reruns the single-word search with the lowercased text, so results
        // follow typing without pressing Find.
        redisplaySingleWordResultsOnTheFly(highlightedWordTextField.getText().toLowerCase());
      }
    });

    highlightedWordTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        // Enter triggers the same search as a key release.
        redisplaySingleWordResultsOnTheFly(highlightedWordTextField.getText().toLowerCase());
      }
    });
  }



  private void createAddToCatchButton()
  {
    addToCatchButton = new JButton("Add to Catch Words");
    addToCatchButton.setMnemonic('C');
    addToCatchButton.setToolTipText("Add the word to the list of Catch Words and refilter the main results");
    // Stays disabled until checkHighlightedWordChanged sees non-empty text.
    addToCatchButton.setEnabled(false);
    addToCatchButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        String catchWord = highlightedWordTextField.getText().toLowerCase();
        // Whitespace-only text is rejected and focus is not returned; other text is used
        // untrimmed, so surrounding spaces stay part of the word.
        if(catchWord.trim().length() == 0)
        {
          JOptionPane.showMessageDialog(AuctionSieve.ui, "Please select some text or type a word");
          return;
        }
        else
        {
          // Catch words are checked first: an existing one is selected in the word lists and
          // reported rather than added twice.
          CatchWord existingCatchWord = sievePanel.sieve.getCatchWordDB().getKeywordFromValue(catchWord);
          if(existingCatchWord != null)
          {
            sievePanel.wordListsPanel.selectCatchWord(existingCatchWord);
            JOptionPane.showMessageDialog(AuctionSieve.ui, "That Catch Word already exists");
          }
          else if(sievePanel.sieve.getTrashWordDB().trashWords.contains(catchWord))
          {
            // A word already in the trash list is selected, and moved to the catch list only if
            // the user confirms; answering no or closing the dialog leaves both lists unchanged.
            sievePanel.wordListsPanel.selectTrashWord(catchWord);

            int selectedOption = JOptionPane.showConfirmDialog(AuctionSieve.ui
              , "This is already a Trash word. Remove from Trash words and add to Catch Words?"
              , "Move from Trash to Catch?", JOptionPane.YES_NO_OPTION);
            if(selectedOption == JOptionPane.YES_OPTION)
            {
              sievePanel.wordListsPanel.removeTrashWord(catchWord);
              addCatchWord(catchWord);
            }
          }
          else
          {
            addCatchWord(catchWord);
          }
        }
        // Focus goes back to the field after every non-empty attempt, so the user can keep typing.
        highlightedWordTextField.requestFocus();
      }
    });
  }



  /**
   * Adds through wordListsPanel, which returns the new CatchWord, then refilters; the refilter
   * must come first because the scroll looks up the catch word's row in the model that
   * refilterMainResults fills.
   */
  private void addCatchWord(String catchWord)
  {
    CatchWord cw = sievePanel.wordListsPanel.addCatchWord(catchWord);
    sievePanel.filteredResultsPanel.refilterMainResults();

    if(AuctionSieveOptions.instance.scrollToCatchWordOnAdd)
    {
      sievePanel.filteredResultsPanel.ensureFilteredCatchWordIsVisible(cw);
    }
  }



  private void createAddToTrashButton()
  {
    addToTrashButton = new JButton("Add to Trash words");
    addToTrashButton.setMnemonic('T');
    // Index 7 of "Add to Trash words" is the capital T of Trash, so that letter is underlined
    // instead of the t of "to" at index 4.
    addToTrashButton.setDisplayedMnemonicIndex(7);
    addToTrashButton.setToolTipText("Add the word to the list of Trash words and refilter the main results");
    addToTrashButton.setEnabled(false);
    addToTrashButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        String trashWord = highlightedWordTextField.getText().toLowerCase();
        if(trashWord.trim().length() == 0)
        {
          JOptionPane.showMessageDialog(AuctionSieve.ui, "Please select some text or type a word");
          return;
        }
        else
        {
          // Mirrors the catch button: the trash list is checked first, then the catch list, with a
          // confirmation before a word is moved across.
          if(sievePanel.sieve.getTrashWordDB().trashWords.contains(trashWord))
          {
            sievePanel.wordListsPanel.selectTrashWord(trashWord);
            JOptionPane.showMessageDialog(AuctionSieve.ui, "That Trash word already exists");
          }
          else
          {
            CatchWord catchWordEntry = sievePanel.sieve.getCatchWordDB().getKeywordFromValue(trashWord);
            if(catchWordEntry != null)
            {
              sievePanel.wordListsPanel.selectCatchWord(catchWordEntry);
              int selectedOption = JOptionPane.showConfirmDialog(AuctionSieve.ui
                , "This is already a Catch Word. Remove from Catch Words and add to Trash words?"
                , "Move from Catch to Trash?", JOptionPane.YES_NO_OPTION);
              if(selectedOption == JOptionPane.YES_OPTION)
              {
                sievePanel.wordListsPanel.removeCatchWord(catchWordEntry);
                sievePanel.wordListsPanel.addTrashWord(trashWord);
                // Main results are refiltered only when a trash word is actually added; the
                // duplicate and declined cases leave them as they are.
                sievePanel.filteredResultsPanel.refilterMainResults();
              }
            }
            else
            {
              sievePanel.wordListsPanel.addTrashWord(trashWord);
              sievePanel.filteredResultsPanel.refilterMainResults();
            }
          }
        }
        highlightedWordTextField.requestFocus();
      }
    });
  }



  private void createFindWordButton()
  {
    findWordButton = new JButton("Find word");
    findWordButton.setMnemonic('D');
    findWordButton.setToolTipText("Find all the auctions that contain the word and display them in the Temporary Work Area below");
    findWordButton.setEnabled(false);
    findWordButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Find disables itself when used; only setHighlightedWordFromSingleWordTable enables it
        // again.
        findWordButton.setEnabled(false);
        redisplaySingleWordResultsOnTheFly(highlightedWordTextField.getText().toLowerCase());
        highlightedWordTextField.requestFocus();
      }
    });
  }



  /**
   * Acts only on a real change from currentHighlightedWord: for example going from "lamp" to ""
   * disables both add buttons, and any change disables Find.
   */
  private void checkHighlightedWordChanged()
  {
    String highlightedWord = highlightedWordTextField.getText();
    if(!highlightedWord.equals(currentHighlightedWord))
    {
      currentHighlightedWord = highlightedWord;
      boolean setEnabled = (highlightedWord.length() != 0);
      addToCatchButton.setEnabled(setEnabled);
      addToTrashButton.setEnabled(setEnabled);
      findWordButton.setEnabled(false);
      for (HighlightListener listener : highlightListeners) {
        listener.highlightChanged(highlightedWord);
      }
    }
  }



  /**
   * Sets the field and runs the change check directly, then searches with the word as given,
   * without the lowercasing the field handlers apply.
   */
  public void setHighlightedWord(String highlightedWord)
  {
    highlightedWordTextField.setText(highlightedWord);
    checkHighlightedWordChanged();
    redisplaySingleWordResultsOnTheFly(highlightedWord);
  }



  /**
   * Unlike setHighlightedWord this does not search; it enables Find for non-empty text instead,
   * and it must do so after the change check, because that check disables Find.
   */
  public void setHighlightedWordFromSingleWordTable(String highlightedWord)
  {
    highlightedWordTextField.setText(highlightedWord);
    checkHighlightedWordChanged();
    if(highlightedWord.length() != 0)
    {
      findWordButton.setEnabled(true);
    }
  }



  /**
   * Delegates to the sieve panel's single-word results panel; every search path in this class ends
   * here.
   */
  public void redisplaySingleWordResultsOnTheFly(String highlightedWord)
  {
    sievePanel.singleWordResultsPanel.redisplaySingleWordResults(highlightedWord);
  }



  public JPanel getPanel()
  {
    return panel;
  }



  public void addHighlightListener(HighlightListener listener)
  {
    highlightListeners.add(listener);
  }

}
