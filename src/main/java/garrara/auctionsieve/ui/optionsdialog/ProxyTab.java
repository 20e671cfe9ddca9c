package garrara.auctionsieve.ui.optionsdialog;

import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ProxyTab
{
    //----------------------------------------------------------------------------
    private JCheckBox useProxyCheckBox;
    /**
     * These fields are assigned in buildUI rather than at declaration, so they are non-null only
     * once the constructor has finished.
     */
    private JCheckBox useSocksProxyCheckBox;

    private JLabel proxyHostLabel;
    private JLabel proxyPortLabel;

    private JTextField proxyHostTextField;
    private JTextField proxyPortTextField;

    private JLabel usernameLabel;
    private JLabel passwordLabel;

    private JTextField     usernameTextField;
    private JPasswordField passwordTextField;

    private JPanel panel;

    //----------------------------------------------------------------------------
    public ProxyTab()
    {
        //------------------------------------------------------------------------
        buildUI();
    } // ProxyTab()

    //----------------------------------------------------------------------------
    private void buildUI()
    {
        //------------------------------------------------------------------------
        useProxyCheckBox = new JCheckBox("Use proxy");
        // VK_Y underlines the only 'y', the one in 'proxy'. Alt+Y clicks the box, so the action
        // listener fires just as it does for a mouse click.
        useProxyCheckBox.setMnemonic(KeyEvent.VK_Y);
        useProxyCheckBox.setToolTipText("Turn on if you're behind a firewall");
        useProxyCheckBox.addActionListener
                (
                 new ActionListener()
                 {
                     public void actionPerformed(ActionEvent evt)
                     {
                         // Keeps the dependent controls in step with the box whenever the user
                         // toggles it.
                         updateProxyFieldsEnabled();
                     }
                 }
                 );

        //------------------------------------------------------------------------
        useSocksProxyCheckBox = new JCheckBox("Use socks protocol");
        useSocksProxyCheckBox.setMnemonic(KeyEvent.VK_T);

        //------------------------------------------------------------------------
        proxyHostTextField = new JTextField("", 16);
        proxyHostLabel = new JLabel("Proxy host : ");
        proxyHostLabel.setDisplayedMnemonic(KeyEvent.VK_H);
        // setLabelFor lets the label's Alt+H mnemonic move focus to the host field, since the
        // label cannot take focus itself.
        proxyHostLabel.setLabelFor(proxyHostTextField);
        JPanel proxyHostPanel = createLinePanel(proxyHostLabel, proxyHostTextField);

        //------------------------------------------------------------------------
        proxyPortTextField = new JTextField("", 8);
        proxyPortLabel = new JLabel("Proxy port : ");
        proxyPortLabel.setDisplayedMnemonic(KeyEvent.VK_R);
        // Without an explicit index the underline would fall on the first 'r', index 1 in 'Proxy';
        // index 8 moves it to the 'r' of 'port'. The key is still Alt+R.
        proxyPortLabel.setDisplayedMnemonicIndex(8);
        proxyPortLabel.setLabelFor(proxyPortTextField);
        JPanel proxyPortPanel = createLinePanel(proxyPortLabel, proxyPortTextField);

        //------------------------------------------------------------------------
        usernameTextField = new JTextField("", 8);
        usernameLabel = new JLabel("Username : ");
        usernameLabel.setDisplayedMnemonic(KeyEvent.VK_U);
        usernameLabel.setLabelFor(usernameTextField);
        JPanel usernamePanel = createLinePanel(usernameLabel, usernameTextField);

        //------------------------------------------------------------------------
        passwordTextField = new JPasswordField("", 8);
        passwordLabel = new JLabel("Password : ");
        passwordLabel.setDisplayedMnemonic(KeyEvent.VK_O);
        passwordLabel.setLabelFor(passwordTextField);
        JPanel passwordPanel = createLinePanel(passwordLabel, passwordTextField);

        //------------------------------------------------------------------------
        panel = new JPanel();
        // BoxLayout stacks the checkboxes and rows vertically, in the order they are added below.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        //------------------------------------------------------------------------
        panel.add(useProxyCheckBox);
        panel.add(useSocksProxyCheckBox);

        panel.add(proxyHostPanel);
        panel.add(proxyPortPanel);

        panel.add(usernamePanel);
        panel.add(passwordPanel);
    } // buildUI()

    //----------------------------------------------------------------------------
    private JPanel createLinePanel(JLabel label, JTextField textField)
    {
        // Puts a label and a field in one left-flowing row. Left alignment lines the row up with
        // the checkboxes in the parent's vertical BoxLayout. Capping the maximum size at the
        // preferred size stops BoxLayout from stretching the row to fill spare space.
        JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        aPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        aPanel.add(label);
        aPanel.add(textField);
        aPanel.setMaximumSize(aPanel.getPreferredSize());
        return aPanel;
    }

    //----------------------------------------------------------------------------
    public JPanel getPanel()
    {
        return panel;
    }

    //----------------------------------------------------------------------------
    public void populate()
    {
        //------------------------------------------------------------------------
        AuctionSieveOptions options = AuctionSieveOptions.instance;

        // setSelected fires no ActionEvent, so the checkbox listener does not run here; the call
        // to updateProxyFieldsEnabled at the end does its work instead.
        useProxyCheckBox.setSelected( options.useProxy );
        useSocksProxyCheckBox.setSelected( options.useSocksProxy );

        proxyHostTextField.setText( options.proxyHost );
        proxyPortTextField.setText( options.proxyPort );

        usernameTextField.setText( options.username );
        passwordTextField.setText( options.password );

        //------------------------------------------------------------------------
        updateProxyFieldsEnabled();
    } // populate()

    //----------------------------------------------------------------------------
    public void updateProxyFieldsEnabled()
    {
        // When the box is cleared, every proxy control except this checkbox is disabled. Their
        // values stay in place and are still saved.
        boolean on = useProxyCheckBox.isSelected();

        useSocksProxyCheckBox.setEnabled( on );

        proxyHostLabel.setEnabled( on );
        proxyPortLabel.setEnabled( on );

        proxyHostTextField.setEnabled( on );
        proxyPortTextField.setEnabled( on );

        usernameLabel.setEnabled( on );
        passwordLabel.setEnabled( on );

        usernameTextField.setEnabled( on );
        passwordTextField.setEnabled( on );
    }

    //----------------------------------------------------------------------------
    public void save()
    {
        // All values are saved whether or not the proxy is turned on, so a proxy setup that is
        // switched off survives and can be turned on again later.
        AuctionSieveOptions.instance.useProxy = useProxyCheckBox.isSelected();
        AuctionSieveOptions.instance.useSocksProxy = useSocksProxyCheckBox.isSelected();

        String host = proxyHostTextField.getText();
        String prefix = "http://";
        if (host.startsWith(prefix))
        {
            host = host.substring(prefix.length());
            proxyHostTextField.setText( host );
        }
        AuctionSieveOptions.instance.proxyHost  = host;
        // The port is stored as text, exactly as typed.
        AuctionSieveOptions.instance.proxyPort = proxyPortTextField.getText();

        AuctionSieveOptions.instance.username = usernameTextField.getText();
        // getPassword returns a char array; String.valueOf turns it into the String that the
        // options field holds.
        AuctionSieveOptions.instance.password = String.valueOf( passwordTextField.getPassword() );
    } // save()
}
