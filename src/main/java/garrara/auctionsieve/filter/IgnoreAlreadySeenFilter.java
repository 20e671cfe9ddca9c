/*
 * A switch-only filter whose on state starts from AuctionSieveOptions.instance.ignoreAlreadySeen.
 * apply does nothing, and it inherits populate and save that store nothing.
 */
package garrara.auctionsieve.filter;

import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IgnoreAlreadySeenFilter extends Filter
{
	public IgnoreAlreadySeenFilter()
	{
		// When built by FilterFactory, this is then replaced by the stored isOn value.
		setOn(AuctionSieveOptions.instance.ignoreAlreadySeen);
	}

	@Override
	public JComponent createUI()
	{
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setHgap(5);
		JPanel panel = new JPanel(flowLayout);
		panel.add(new JLabel("Ignore auctions already seen"));
		return panel;
	}

	@Override
	public void apply(ArrayList auctions)
	{
		// This filter takes effect elsewhere.
	}

}
