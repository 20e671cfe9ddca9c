/*
 * Extends the new-sieve dialog with a check box and a list for choosing an existing sieve to copy
 * words from. The copy panel sits at the bottom of the inherited mainPanel. showAndGetNewSieve
 * clears the category and the name and reloads the sieve list before the inherited show runs.
 * createNewSieve then passes the chosen sieve to copyWordLists.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StandardNewSieveDialog extends NewSieveDialog
{

    JCheckBox copyCheckBox;
    JList sieveJList;


    public StandardNewSieveDialog(final JFrame parent)
    {
        super(parent);

        addSieveCopyPanel();
    }

    private void addSieveCopyPanel()
    {
        copyCheckBox = new JCheckBox("Copy Catch and Trash words from other Sieve :");
        copyCheckBox.setMnemonic(KeyEvent.VK_P);
        // Keeps the list enabled only while the box is ticked.
        copyCheckBox.addChangeListener(new ChangeListener()
        {
            public void stateChanged(final ChangeEvent changeEvent)
            {
                sieveJList.setEnabled(copyCheckBox.isSelected());
            }
        });

        sieveJList = new JList<Sieve>();
        final JScrollPane sieveJListPane = new JScrollPane(sieveJList);

        final JPanel sieveCopyPanel = new JPanel(new BorderLayout());
        sieveCopyPanel.add(copyCheckBox, BorderLayout.NORTH);
        sieveCopyPanel.add(sieveJListPane, BorderLayout.CENTER);

        mainPanel.add(sieveCopyPanel, BorderLayout.SOUTH);
    }

    protected Sieve createNewSieve()
    {
        final Sieve sieve = super.createNewSieve();

        // Nothing is copied when the box is ticked but no sieve is selected in the list.
        if (copyCheckBox.isSelected())
        {
            final Sieve otherSieve = (Sieve) sieveJList.getSelectedValue();
            if (otherSieve != null)
            {
                sieve.copyWordLists(otherSieve);
            }
        }

        return sieve;
    }

    /**
     * Clearing the categories and calling setSieveName with an empty string resets the name
     * mirroring, so a search term typed in this session fills the name again.
     */
    public Sieve showAndGetNewSieve()
    {
        ebayCategoryEntryPanel.setCategories(new ArrayList<Category>());

        setSieveName("");

        populateSieveList();

        return super.showAndGetNewSieve();
    }

    private void populateSieveList()
    {
        // The list is rebuilt from SieveList on every show so that current sieves appear. With no
        // sieves the check box is disabled, and the list always starts disabled until the box is
        // ticked.
        final Collection sieveCollection = SieveList.getInstance().getSieves();

        if (sieveCollection.size() > 0)
        {
            copyCheckBox.setEnabled(true);
        }
        else
        {
            copyCheckBox.setEnabled(false);
        }

        sieveJList.setListData(sieveCollection.toArray(new Object[sieveCollection.size()]));
        sieveJList.setEnabled(false);
    }
}
