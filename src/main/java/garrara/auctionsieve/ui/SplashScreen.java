/*
 * The window shown while AuctionSieve starts: the program icon, name and version, centred on the
 * screen. It is also the parent of the start-up update and housekeeping dialogs, so it is not kept
 * on top of them.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow
{
	public SplashScreen()
	{
		final JLabel label = new JLabel("AuctionSieve " + AuctionSieve.VERSION, AuctionSieve.iconImage, JLabel.CENTER);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 20f));
		label.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.GRAY),
				BorderFactory.createEmptyBorder(30, 40, 30, 40)));
		getContentPane().add(label);

		pack();
		setLocationRelativeTo(null);
	}
}
