/*
 * Provides the options tab with one switch: whether settings and sieve files live in the program
 * folder or the user's home folder. The switch is stored as the presence of a marker file, not as
 * an option value. populate reads the file's existence into the checkbox, and save creates or
 * deletes the file to match. Only the existence is checked, so the text written into the file has
 * no effect here, and the change applies on the next start.
 */
package garrara.auctionsieve.ui.optionsdialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;

import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AdvancedTab
{
    /**
     * Marker file whose existence alone means local storage; resolved once, when the class loads.
     */
    private static final File STORE_LOCALLY_FILE = AuctionSieveEnvironment.getInstance().getStoreLocallyFile();

    /**
     * Public, so the dialog can reach it directly; it is only meaningful after populate has
     * synchronised it with the marker file.
     */
    public JCheckBox useSievesInProgramFolderCheckBox;
    private JPanel panel;

    public AdvancedTab()
    {
        buildUI();
    }
    //////////////////////////////////////////////////////////////////////////////
    private void buildUI()
    {
        useSievesInProgramFolderCheckBox = new JCheckBox("Store sieves and settings in program folder (Requires AuctionSieve restart)");
        useSievesInProgramFolderCheckBox.setMnemonic(KeyEvent.VK_F);
        useSievesInProgramFolderCheckBox.setToolTipText("Handy if you want to run it from a USB thumb-drive. By default user home folder is used.");
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(useSievesInProgramFolderCheckBox);
    }
    //////////////////////////////////////////////////////////////////////////////
    public JPanel getPanel() {return (panel);}
    //////////////////////////////////////////////////////////////////////////////
    public void populate()
    {
        // The checkbox mirrors existence only, so an empty or edited marker file still counts as
        // selected.
        boolean isInProperties = STORE_LOCALLY_FILE.exists();
        useSievesInProgramFolderCheckBox.setSelected(isInProperties);
    }
    //////////////////////////////////////////////////////////////////////////////
    public void save()
    {
        // Checked again here, rather than reusing the populate result, because the file may have
        // changed while the dialog was open.
        boolean isInProperties = STORE_LOCALLY_FILE.exists();

        if (useSievesInProgramFolderCheckBox.isSelected())
        {
            // The file is written only when it is absent, so an existing marker is never
            // overwritten.
            if (!isInProperties)
            {
                try (BufferedWriter b = new BufferedWriter(new FileWriter(STORE_LOCALLY_FILE)))
                {
                    b.write("This file is checked on AuctionSieve startup.");
                    b.newLine();
                    b.newLine();
                    b.write("If it exists, AuctionSieve will use this program folder to read and store all its settings and sieve files. This is handy if you want to run AuctionSieve from a USB drive (or have multiple copies of AuctionSieve installed).");
                    b.newLine();
                    b.newLine();
                    b.write("If this file does not exist, AuctionSieve will use your home/user directory.");
                    b.newLine();
                    b.newLine();
                    b.write("This option can be found in AuctionSieve under Tools->Options->Advanced tab.");
                    b.newLine();
                    b.newLine();
                    b.write("Note: The contents of this file are ignored.");
                    b.flush();
                }
                catch (IOException ex)
                {
                    // On failure the message is shown and the checkbox stays selected, so the tab
                    // and the file can disagree until the next populate.
                    AuctionSieve.showGenericExceptionMessage("trying to write to your program folder", ex, "You may need to have admin privileges");
                }
            }
        }
        else
        {
            // Unchecking removes the marker; the return value of delete is not inspected.
            if (isInProperties)
                STORE_LOCALLY_FILE.delete();
        }
    }

}
