/*
 * Builds the panel for creating a sieve and shows it through JOptionPane. The panel lets the user
 * pick the auction source, either an eBay search or an eBay category, and enter a sieve name. Two
 * radio buttons in one group decide which source is live. Every click, focus or mnemonic on a side
 * goes through selectSearchPanel or selectEbayCategoryPanel, which select that button and enable
 * only that side. Search terms are held as a list of SearchGetter objects: populateSearchFields
 * pushes the list into the text field, and getSearchGetters pulls the typed text back. show
 * repeats the dialog until Cancel is pressed or hasValidEntries passes.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.ui.EbayCategoryEntryPanel;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SieveDialog
{

    /**
     * Order matters here: show passes these as the button labels, and showOptionDialog returns the
     * index of the pressed one, so "Ok" at index 0 is what compares equal to
     * JOptionPane.OK_OPTION, which is 0.
     */
    final Object[] optionNames = { "Ok", "Cancel" };
    String title = "Create New Sieve";

    final JPanel mainPanel;

    JTextField sieveNameField;
    final EbayCategoryEntryPanel ebayCategoryEntryPanel;

    final JFrame parent;

    /**
     * Current searches, replaced with a fresh list by setSearchGetters and set in the constructor
     * by createNewSearchGetters. One entry means a simple search edited in searchTextField; more
     * than one means the field only shows a placeholder.
     */
    ArrayList<SearchGetter> searchGetters;

    final JRadioButton ebayCategoryRadioButton;
    final JLabel searchOptionTitleLabel;
    final JRadioButton searchRadioButton;
    final JLabel searchLabel;
    final JTextField searchTextField;
    final JButton searchOptions;

    /**
     * True once a key has been released in the name field or a non-empty name was set; until then
     * each key released in the search term box copies the term into the name field.
     */
    private boolean sieveNameSet;


    public SieveDialog(final JFrame parent)
    {
        super();

        this.parent = parent;
        ebayCategoryEntryPanel = new EbayCategoryEntryPanel(parent, true);

        final JLabel orLabel = new JLabel("     OR");

        ebayCategoryRadioButton = new JRadioButton();
        ebayCategoryRadioButton.setVerticalAlignment(SwingConstants.TOP);
        final JPanel ebayCategoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        ebayCategoryPanel.add(ebayCategoryRadioButton);
        ebayCategoryPanel.add(ebayCategoryEntryPanel.getJPanel());


        // Alt+C moves focus to the category radio button, and its focus listener then selects the
        // category side, so the mnemonic switches the source in one keystroke.
        ebayCategoryEntryPanel.optionTitleLabel.setDisplayedMnemonic(KeyEvent.VK_C);
        ebayCategoryEntryPanel.optionTitleLabel.setLabelFor(ebayCategoryRadioButton);
        ebayCategoryRadioButton.addFocusListener(new FocusAdapter()
        {
            public void focusGained(final FocusEvent event)
            {
                selectEbayCategoryPanel();
            }
        });



        searchRadioButton = new JRadioButton();
        searchLabel = new JLabel("Search term: ");
        searchTextField = new JTextField(20);

        // Both this label (Alt+T) and the option title below (Alt+S) point at searchRadioButton,
        // so either mnemonic puts focus there and its focus listener calls selectSearchPanel.
        searchLabel.setDisplayedMnemonic(KeyEvent.VK_T);
        searchLabel.setLabelFor(searchRadioButton);

        searchOptions = new JButton("Show Advanced Search options...");
        searchOptions.setMnemonic(KeyEvent.VK_A);
        searchOptions.setToolTipText("Add extra searches or change eBay advanced search options");
        // getSearchGetters first copies the typed term into a single getter, so the options dialog
        // starts from what is in the text field. A null result leaves the getters as they were;
        // otherwise setSearchGetters replaces them and refreshes the text field.
        searchOptions.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                final SearchOptionsDialog optionsDialog = new SearchOptionsDialog();
                final ArrayList<SearchGetter> changedGetters = optionsDialog.show(parent, getSearchGetters());
                if (changedGetters != null)
                {
                    setSearchGetters(changedGetters);
                }
            }
        });

        final JPanel searchPanel = new JPanel(new BorderLayout());

        final JPanel searchPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel1.add(searchRadioButton);
        searchPanel1.add(searchLabel);
        searchPanel1.add(searchTextField);

        final JPanel searchButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchButtonPanel.add(searchOptions);

        searchOptionTitleLabel = new JLabel("by performing an eBay search");
        searchOptionTitleLabel.setDisplayedMnemonic(KeyEvent.VK_S);
        searchOptionTitleLabel.setLabelFor(searchRadioButton);

        searchRadioButton.addFocusListener(new FocusAdapter()
        {
            public void focusGained(final FocusEvent event)
            {
                selectSearchPanel();
            }
        });


        searchPanel.add(searchOptionTitleLabel, BorderLayout.NORTH);
        searchPanel.add(searchPanel1, BorderLayout.CENTER);
        searchPanel.add(searchButtonPanel, BorderLayout.SOUTH);

        // The group makes the two radio buttons mutually exclusive, which getSearchGetters,
        // getCategories and hasValidEntries rely on when they test isSelected.
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(ebayCategoryRadioButton);
        buttonGroup.add(searchRadioButton);

        // add the listeners so that the entrypanels become editable when they receive a focus or mouse click

        final MouseAdapter ebayRadioButtonMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                selectEbayCategoryPanel();
            }
        };
        // Clicks on the category panel or its id field call selectEbayCategoryPanel, so clicking
        // into that side makes it the active source.
        ebayCategoryEntryPanel.getJPanel().addMouseListener(ebayRadioButtonMouseListener);
        ebayCategoryEntryPanel.getCatIdField().addMouseListener(ebayRadioButtonMouseListener);


        ebayCategoryRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent event)
            {
                selectEbayCategoryPanel();
            }
        });

        final MouseAdapter searchRadioButtonMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                selectSearchPanel();
            }
        };
        // Only the search panel and, below, the text field get this click listener; a click
        // elsewhere on the search side does not switch sources through it.
        searchPanel.addMouseListener(searchRadioButtonMouseListener);

        searchRadioButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent event)
            {
                selectSearchPanel();
            }
        });

        searchTextField.addMouseListener(searchRadioButtonMouseListener);
        // Mirrors the search term into the name field until the user names the sieve.
        // sieveNameField is assigned later in this constructor, which works because the listener
        // reads it only when a key is released after construction.
        searchTextField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(final KeyEvent event)
            {
                if (!sieveNameSet)
                {
                    sieveNameField.setText(searchTextField.getText());
                }
            }
        });



        // put the panels together on the bigpanel
        final JPanel bigPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;

        constraints.gridx = 0;
        constraints.gridy = 0;
        // Grid layout: row 0 holds the search radio button and panel, row 1 the OR label, and row
        // 2 the category radio button and panel, all anchored top-left.
        bigPanel.add(searchRadioButton, constraints);

        constraints.gridx = 1;
        bigPanel.add(searchPanel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        // ipady 8 adds 8 pixels to the OR label's height to space the two choices apart; it is
        // reset to 0 before the next row.
        constraints.ipady = 8;
        bigPanel.add(orLabel, constraints);

        constraints.ipady = 0;
        constraints.gridx = 0;
        constraints.gridy = 2;
        bigPanel.add(ebayCategoryRadioButton, constraints);

        constraints.gridx = 1;
        bigPanel.add(ebayCategoryEntryPanel.getJPanel(), constraints);

        bigPanel.setBorder(BorderFactory.createTitledBorder("Get auctions..."));


        // name panel
        sieveNameField = new JTextField("", 30);
        sieveNameField.setToolTipText("Enter a name for your sieve, eg 'First edition books sieve'");
        // Any key released here marks the name as user-set, even one that leaves the text
        // unchanged such as an arrow key, and that stops the mirroring from the search field.
        sieveNameField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(final KeyEvent event)
            {
                sieveNameSet = true;
            }
        });

        final JLabel sieveNameLabel = new JLabel("Sieve name:   ");
        sieveNameLabel.setDisplayedMnemonic(KeyEvent.VK_N);
        sieveNameLabel.setLabelFor(sieveNameField);
        final JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(sieveNameLabel);
        namePanel.add(sieveNameField);
        namePanel.add(new JLabel(" "));




        // assemble main panel
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(namePanel, BorderLayout.NORTH);
        mainPanel.add(bigPanel, BorderLayout.CENTER);

        // The getter list is created before selectSearchPanel runs, because selectSearchPanel
        // reads its size through setSearchPanelEnabled.
        createNewSearchGetters();

        selectSearchPanel();
    }

    public void setSieveName(final String sieveName)
    {
        sieveNameField.setText(sieveName);

        // An empty name clears the flag, so typing a search term fills the name again;
        // StandardNewSieveDialog calls this with an empty string before each show.
        sieveNameSet = !StringUtils.isEmpty(sieveName);
    }

    public String getSieveName()
    {
        return sieveNameField.getText();
    }


    /**
     * A single blank getter gives the one-search state, in which populateSearchFields enables the
     * text field and shows that getter's term.
     */
    private void createNewSearchGetters()
    {
        final ArrayList<SearchGetter> newSearchGetters = new ArrayList<SearchGetter>();
        newSearchGetters.add(new SearchGetter());
        setSearchGetters(newSearchGetters);
    }


    /**
     * The button is selected before the panels change, so getSearchGetters, reached through
     * setSearchPanelEnabled, sees search as unselected and returns an empty list, and the text
     * field is simply disabled.
     */
    protected void selectEbayCategoryPanel()
    {
        ebayCategoryRadioButton.setSelected(true);

        ebayCategoryEntryPanel.setEnabled(true);
        setSearchPanelEnabled(false);
        ebayCategoryEntryPanel.gotFocus();
    }

    /**
     * Selecting searchRadioButton first makes getSearchGetters inside setSearchPanelEnabled return
     * the real list, and that call also copies the current text into a lone getter. With three
     * getters the field stays disabled and keeps its placeholder.
     */
    protected void selectSearchPanel()
    {
        searchRadioButton.setSelected(true);

        ebayCategoryEntryPanel.setEnabled(false);
        setSearchPanelEnabled(true);
        searchTextField.requestFocus();
    }

    /**
     * The label and options button always follow b. The text field follows b only with one search
     * or none; with more than one it stays disabled, since it then holds only the placeholder
     * text.
     */
    private void setSearchPanelEnabled(final boolean b)
    {
        searchLabel.setEnabled(b);        // enable/disable the search term box depending upon #searches

        if (getSearchGetters().size() > 1)
        {
            searchTextField.setEnabled(false);
        }
        else
        {
            searchTextField.setEnabled(b);
        }

        searchOptions.setEnabled(b);
    }

    /**
     * Copies the list but not the SearchGetter objects. Later adds to this list do not reach the
     * caller's list, but searchTerm writes made by getSearchGetters do reach the shared objects.
     */
    public void setSearchGetters(final ArrayList<SearchGetter> searchGetters)
    {
        this.searchGetters = new ArrayList<SearchGetter>(searchGetters);
        populateSearchFields();
    }

    /**
     * Returns the field itself, not a copy, and changes it when the search side is selected: an
     * empty list gains one blank getter, and a single getter takes the text field's current text
     * as its term. Two or more getters are returned untouched. When search is not selected, a new
     * empty list is returned and the field is left alone.
     */
    public ArrayList<SearchGetter> getSearchGetters()
    {

        if (searchRadioButton.isSelected())
        {
            if (searchGetters.size() == 0)
            {
                final SearchGetter searchGetter = new SearchGetter();
                searchGetters.add(searchGetter);
            }
            else if (searchGetters.size() == 1)
            {
                searchGetters.get(0).searchTerm = searchTextField.getText();
            }
            return searchGetters;
        }
        else
        {
            return new ArrayList<SearchGetter>();
        }
    }

    /**
     * Categories come from the entry panel only when the category side is selected, so at most one
     * of getSearchGetters and getCategories returns entries.
     */
    public ArrayList<Category> getCategories()
    {
        if (ebayCategoryRadioButton.isSelected())
        {
            return ebayCategoryEntryPanel.getCategories();
        }
        else
        {
            return new ArrayList<Category>();
        }
    }


    /**
     * Three cases by list size: more than one shows a placeholder and disables editing, zero
     * clears the field, and one shows that getter's term. The placeholder is non-empty, so with
     * multiple searches the search term check in hasValidEntries passes.
     */
    private void populateSearchFields()
    {
        if (searchGetters.size() > 1)
        {
            searchTextField.setText("{Multiple searches, click below}");
            searchTextField.setEnabled(false);
        }
        else if (searchGetters.size() == 0)
        {
            searchTextField.setText("");
            searchTextField.setEnabled(true);
        }
        else
        {
            final SearchGetter searchGetter = searchGetters.get(0);
            searchTextField.setText(searchGetter.searchTerm);
            searchTextField.setEnabled(true);
        }
    }

    /**
     * Re-shows the same panel while Ok is pressed and validation fails, so entries survive between
     * attempts. Returns 0 for Ok, 1 for Cancel, or JOptionPane.CLOSED_OPTION (-1) when the window
     * is closed; Cancel and close end the loop without validation.
     */
    protected int show()
    {
        int option;

        do
        {
            option = JOptionPane.showOptionDialog(parent, mainPanel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);
        }
        while (option == JOptionPane.OK_OPTION && !hasValidEntries());

        return option;
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own message: a category
     * must be chosen, then the search term must be non-blank, then the name must be non-blank
     * after trimming, so a name of three spaces fails.
     */
    protected boolean hasValidEntries()
    {
        if (ebayCategoryRadioButton.isSelected() && ebayCategoryEntryPanel.getCategories().size() == 0)
        {
            JOptionPane.showMessageDialog(parent,
                    "Please choose an ebay category before continuing.",
                    "Choose an ebay category",
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        }

        if (searchRadioButton.isSelected() && searchTextField.getText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(parent,
                    "Please enter a search term before continuing.",
                    "Enter a search term",
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        }


        if (getSieveName().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(parent,
                    "Please enter a name for the sieve",
                    "Please enter a name",
                    JOptionPane.PLAIN_MESSAGE);
            return false;
        }
        return true;
    }
}
