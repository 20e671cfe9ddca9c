/*
 * Shows a fixed help text about Catch Word weighting in a scrollable, read-only text area inside a
 * plain JOptionPane message box. The panel is built once in the constructor, and every call to
 * show reuses it. The text itself is the public constant helpMsg.
 */
package garrara.auctionsieve.sieve.dialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class WeightingHelpDialog
{
    final JPanel mainPanel;

    /**
     * Help text explaining that a Catch Word's weight lets a word lower in the list take an
     * auction whose title holds several Catch Words, and that equal weights fall back to list
     * order. Paragraphs are separated by a double newline so they stay apart in the wrapped text
     * area.
     */
    public static final String helpMsg = "" +
        "Catch Word weighting is a simple yet powerful mechanism. To really get the most out of AuctionSieve, the " +
        "weightings manipulate your Sieve results to push unimportant auctions down the list while catching the " +
        "elusive bargains!\n" +
        "\n" +
        "To turn on Catch Word weighting go to the Tools->Options menu, select the 'Sieve Actions' tab and select " +
        "'Show Catch Word weighting'\n" +
        "\n" +
        "An extra column appears in the Catch Words list. When you click in this column next to a particular Catch " +
        "Word, a dropdown will appear with pluses and minuses. These alter the importance of a Catch Word without " +
        "altering its position.\n" +
        "\n" +
        "Where this comes into play is when an auction title contains 2 or more Catch Words. Normally, when this is " +
        "the case, the auction will appear under the Catch Word which appears uppermost in the list.\n" +
        "\n" +
        "By increasing the weight (+) of a Catch Word lower down in the list, you can override Catch Words " +
        "higher up.\n" +
        "\n" +
        "Also, by lowering the weight (-) of a Catch Word, Catch Words lower down will override it.\n" +
        "\n" +
        "Why would you want to do this?\n" +
        "\n" +
        "The answer is simple - to save time, and to find bargains\n" +
        "\n" +
        "1. Saving Time\n" +
        "\n" +
        "You may be very interested in auctions with a particular word but not so much when it appears with another " +
        "word. For example, you may be very interested in Star Wars, but only slightly interested in The Phantom " + 
        "Menace.\n" +
        "\n" +
        "In that case you could put 'Star Wars' high up in your Catch Word list and 'Phantom Menace' low down BUT " + 
        "with a heavier weighting (++). This will pull the Phantom Menace items out of the Star Wars grouping and " + 
        "place them under 'Phantom Menace' lower down in your sieve results. That way, if you're short on time, you " +
        "can quickly look at the top auctions in your Sieve results and safely ignore the rest, knowing that you " +
        "haven't missed anything important.\n" +
        "\n" +
        "2. Finding a Bargain\n" +
        "\n" +
        "Often people just use generic titles in auctions. For example \"StarWars 2 books\". Which 2 books??? This " +
        "kind of title may not match people's search criteria and the seller probably doesn't know much about the " +
        "items. This is the kind of auction that may be hiding a bargain.\n" +
        "\n" +
        "To find this kind of auction you can create a very common Catch Word, for example 'StarWars', and place it " +
        "high up in the list but with a low weighting (--). Below that you have more specific Catch Words for items " +
        "you know about. This common Catch Word will catch those auctions which have non-specific titles.\n" +
        "\n" +
        "NOTE: Catch Words with an equal weight will always act in the normal manner. ie. If an auction contains 2 " +
        "Catch Words in its title and both of those Catch Words have a weight of ++, the auction will be caught by " +
        "the Catch Word higher in the list.";


    public WeightingHelpDialog()
    {
        final JLabel titleLbl = new JLabel("What's it all about?");
        // 20 rows by 40 columns sets the text area's preferred size, and the scroll pane provides
        // a vertical bar for the longer text. Line wrap with word style breaks lines at spaces, so
        // no horizontal scrolling is needed.
        final JTextArea txtArtea = new JTextArea(20, 40);
        txtArtea.setLineWrap(true);
        txtArtea.setWrapStyleWord(true);
        txtArtea.setEditable(false);
        txtArtea.setBorder(BorderFactory.createEtchedBorder());
        txtArtea.setText(helpMsg);
        // After setText the caret can sit at the end of the text, which would make the scroll pane
        // open on the last paragraph; moving it to 0 opens the help at the top.
        txtArtea.setCaretPosition(0);

        final JScrollPane scrollPane = new JScrollPane(txtArtea);

        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(titleLbl, BorderLayout.NORTH);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * comp is used by JOptionPane to place and parent the dialog, and the call blocks until the
     * user closes it.
     */
    public void show(final Component comp)
    {
        JOptionPane.showMessageDialog(comp, mainPanel, "Catch Word weighting", JOptionPane.PLAIN_MESSAGE);
    }
}
