/*
 * Asks the user to confirm opening many browser windows at once, reusing one panel of message,
 * question and checkbox across calls. Only an Ok answer returns true, and only then does a ticked
 * checkbox turn off the global warnLotsOfLinks option.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WarnLotsOfLinksDialog {

	final static Object[] optionNames = { "Ok", "Cancel" };

	final JPanel mainPanel;

	final JLabel warningMessage = new JLabel();

	final JCheckBox neverAskAgainCheckBox;

	public WarnLotsOfLinksDialog() {
		JLabel areYouSure = new JLabel("Are you sure you wish to continue?");
		neverAskAgainCheckBox = new JCheckBox("Don't ask me again");

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(warningMessage, BorderLayout.NORTH);
		mainPanel.add(areYouSure, BorderLayout.CENTER);
		mainPanel.add(neverAskAgainCheckBox, BorderLayout.SOUTH);
	}

	public boolean showAndGetConfirmation(Component parentComponent, int numLinks) {
		warningMessage.setText("This action will open " + numLinks + " browser windows.");
		int selectedValue = JOptionPane.showOptionDialog(parentComponent, mainPanel, "Open many browser windows?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, optionNames, optionNames[0]);

		// With custom options showOptionDialog returns the chosen index: Ok gives 0, which equals
		// OK_OPTION. Cancel gives 1 and closing the dialog gives CLOSED_OPTION, and both fall to
		// default.
		switch (selectedValue) {
		case JOptionPane.OK_OPTION:

			if (neverAskAgainCheckBox.isSelected()) {
				AuctionSieveOptions.instance.warnLotsOfLinks = false;
			}

			return true;
		default:
			return false;
		}
	}

}
