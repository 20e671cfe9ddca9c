/*
 * Builds the application's menu bar and holds the handlers behind its items, most of which open a
 * dialog or call into the main window held in AuctionSieve.ui. The constructor assembles the File,
 * Tools, Sieves, Tabs and Help menus in that left-to-right order. Only the Sieves menu is rebuilt
 * later: refreshSievesMenu clears it and lets MenuTags fill it again. The main window keeps the
 * menu in step with the selected sieve through updateDetailsMenuItem and sieveNameChanged. Update
 * checks, feedback and browser launches start on new threads in AuctionSieve.myThreadGroup instead
 * of running inside the click handler.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.dialog.SelectSieveDialog;
import garrara.auctionsieve.sieve.dialog.SieveDetailsDialog;
import garrara.auctionsieve.sieve.dialog.StandardNewSieveDialog;
import garrara.auctionsieve.sieve.dialog.WeightingHelpDialog;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.auctionsieve.sieve.ui.SievePanel;
import garrara.auctionsieve.ui.optionsdialog.OptionsDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * One instance owns one JMenuBar; callers fetch it with getMenuBar and install it on their frame.
 */
public class AuctionSieveMenu {
	private JMenuBar menuBar;
	/**
	 * Kept as a field so refreshSievesMenu can empty and refill this menu after it has been added
	 * to the bar.
	 */
	private JMenu sievesMenu;	
    /**
     * Kept as a field so updateDetailsMenuItem can relabel and enable or disable the item as the
     * selected sieve changes.
     */
    private JMenuItem sieveDetailsMenuItem; 
    
    /**
     * Loaded once per menu instance from AuctionSieve.imagesDir and reused each time the About
     * dialog opens.
     */
    private final ImageIcon aboutImage = new ImageIcon(AuctionSieve.imagesDir + "about.jpg");

    
	public AuctionSieveMenu(){
		createMenuBar();
	}
	
	public JMenuBar getMenuBar() {	    	
    	return menuBar;
	}

	/**
	 * The adding order fixes the on-screen order, so the Help menu ends up last. refreshSievesMenu
	 * must follow createSievesMenu, because sievesMenu is still null until that call.
	 */
	private void createMenuBar() {		
		menuBar = new JMenuBar();
		createFileMenu();
		createToolsMenu();
		createSievesMenu();
		createTabsMenu();
		refreshSievesMenu();
		createHelpMenu();
	}    
	
    private void createFileMenu(){
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(fileMenu);  
               
        JMenuItem newSieveMenuItem = new JMenuItem("New Sieve...", KeyEvent.VK_N);        
        newSieveMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showNewSieveDialog();
        	}
        });        
        fileMenu.add(newSieveMenuItem);
        
        JMenuItem manageSievesMenuItem = new JMenuItem("Manage Sieves...", KeyEvent.VK_M);        
        manageSievesMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		selectSieve();
        	}
        });
        fileMenu.add(manageSievesMenuItem);
        
        // Starts with the plain "Sieve details..." label; updateDetailsMenuItem later swaps it for
        // a "Properties for ..." label.
        sieveDetailsMenuItem = new JMenuItem("Sieve details...", KeyEvent.VK_P);
    	sieveDetailsMenuItem.addActionListener(new ActionListener(){
    	     public void actionPerformed(ActionEvent e){
    	    	 showSieveDetailsDialog();
    	     }
    	});
    	fileMenu.add(sieveDetailsMenuItem);

    	//We don't add quit - the Mac provides its own.
    	if(!AuctionSieveEnvironment.getInstance().isMac()){
            JMenuItem quitMenuItem = new JMenuItem("Quit", KeyEvent.VK_Q);
        	quitMenuItem.addActionListener(new ActionListener(){
        	     public void actionPerformed(ActionEvent e){
        	    	 AuctionSieve.ui.doQuit();
        	     }
        	});
        	fileMenu.add(quitMenuItem);    		
    	}
    }   

    private void createToolsMenu(){
        JMenu toolsMenu = new JMenu("Tools");
        // Uses L as its mnemonic rather than T, which stays free for the Tabs menu's key handling.
        toolsMenu.setMnemonic(KeyEvent.VK_L);
        menuBar.add(toolsMenu);  
               
        JMenuItem optionsMenuItem = new JMenuItem("Options...", KeyEvent.VK_O);        
        optionsMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showOptionsDialog();
        	}
        });        
        toolsMenu.add(optionsMenuItem);
  
        JMenuItem checkForUpdatesMenuItem = new JMenuItem("Check for updates");
        checkForUpdatesMenuItem.setMnemonic(KeyEvent.VK_U);
        checkForUpdatesMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		// The check runs on a new thread, so the click handler returns at once and the
        		// menu stays responsive while the check works. The false argument selects normal
        		// releases, and the beta item below passes true.
        		Runnable r = new Runnable(){
        			public void run(){
        				new UpdateHandler(AuctionSieve.ui, false).checkForUpdates(true);
        			}
        		};
        		new Thread(AuctionSieve.myThreadGroup, r).start();
        	}
        });        
        toolsMenu.add(checkForUpdatesMenuItem);
        
        JMenuItem checkForBetaUpdatesMenuItem = new JMenuItem("Check for beta updates");
        checkForBetaUpdatesMenuItem.setMnemonic(KeyEvent.VK_B);
        checkForBetaUpdatesMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		Runnable r = new Runnable(){
        			public void run(){
        				new UpdateHandler(AuctionSieve.ui, true).checkForUpdates(true);
        			}
        		};
        		new Thread(AuctionSieve.myThreadGroup, r).start();
        	}
        });        
        toolsMenu.add(checkForBetaUpdatesMenuItem);             

    }
    
    private void createTabsMenu(){
        JMenu tabMenu = new JMenu("Tabs");
        tabMenu.setMnemonic(KeyEvent.VK_B);
        menuBar.add(tabMenu);  
               
        JMenuItem newSieveMenuItem = new JMenuItem("New tab");
        // The accelerator combines T with the platform's menu shortcut modifier from Toolkit, so
        // the same item answers to the native new-tab shortcut on each system.
        newSieveMenuItem.setAccelerator (KeyStroke.getKeyStroke('T', Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask()));
        newSieveMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		// Builds a blank sieve directly, with an empty category list, instead of going
        		// through the new-sieve dialog.
        		Sieve sieve = new Sieve("New sieve", new ArrayList<Category>() );  		
        		
        		//start the new sieve with a single default search getter
        		ArrayList<SearchGetter> searchGetters = new ArrayList<SearchGetter>();
        		searchGetters.add( new SearchGetter() );
        		
        		sieve.searchGetters = searchGetters;   		
        		
        		// The sieve is saved first, then announced to the window through sieveCreated,
        		// then opened in a tab. The value openSieve returns receives the initial focus.
        		sieve.save();
        		AuctionSieve.ui.sieveCreated(sieve);
        		AuctionSieve.ui.openSieve(sieve).setInitialFocus();
        	}
        });
        
    	JMenuItem closeAllMenuItem = new JMenuItem("Close all sieves", KeyEvent.VK_C);
    	closeAllMenuItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			AuctionSieve.ui.closeAllSieves();
    		}
    	});
 
    	JMenuItem runAllMenuItem = new JMenuItem("Get Auctions! for all open sieves", KeyEvent.VK_G);
    	runAllMenuItem.addActionListener(new ActionListener(){
    		public void actionPerformed(ActionEvent e){
    			AuctionSieve.ui.runAllOpenSieves();
    		}
    	});
        
    	tabMenu.add(newSieveMenuItem);
        tabMenu.add(closeAllMenuItem);
        tabMenu.addSeparator();
        
        // A disabled item whose label is a single space, placed between the separator and the
        // run-all item to add vertical space.
        JMenuItem spacerItem = new JMenuItem(" ");
        spacerItem.setEnabled(false);
        tabMenu.add(spacerItem);
        
    	tabMenu.add(runAllMenuItem);
    }
    
    
    private void createSievesMenu(){
    	sievesMenu = new JMenu("Sieves");
    	sievesMenu.setMnemonic(KeyEvent.VK_V);

  	    menuBar.add( sievesMenu );
    }
    
    /**
     * removeAll comes first, so repeated calls replace the items instead of appending duplicates.
     * Call it whenever the set or names of saved sieves change.
     */
    public void refreshSievesMenu(){
    	sievesMenu.removeAll();
    	new MenuTags().createMenu(sievesMenu);
    }

    private void createHelpMenu(){
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        menuBar.add(helpMenu);  
        
        // The label embeds AuctionSieve.VERSION at construction time.
        JMenuItem whatsNewMenuItem = new JMenuItem("What's New in " + AuctionSieve.VERSION);
        whatsNewMenuItem.setMnemonic(KeyEvent.VK_N);        
        whatsNewMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showWhatsNew();
        	}
        });        
        helpMenu.add(whatsNewMenuItem);
        
        JMenuItem helpMenuItem = new JMenuItem("Help");
        helpMenuItem.setMnemonic(KeyEvent.VK_H);        
        helpMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showHelp();
        	}
        });        
        helpMenu.add(helpMenuItem);       

        JMenuItem tourMenuItem = new JMenuItem("Tour");
        tourMenuItem.setMnemonic(KeyEvent.VK_T);        
        tourMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showTour();
        	}
        });        
        helpMenu.add(tourMenuItem);       
        
        JMenuItem forumsMenuItem = new JMenuItem("Forums");
        // Shares the T mnemonic with the Tour item.
        forumsMenuItem.setMnemonic(KeyEvent.VK_T);        
        forumsMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showForums();
        	}
        });        
        helpMenu.add(forumsMenuItem);              

        JMenuItem catchWordsHelpMenuItem = new JMenuItem("Catch Word weighting help");
        catchWordsHelpMenuItem.setMnemonic(KeyEvent.VK_W);        
        // setDisplayedMnemonicIndex moves the underline to a given character. Counting from zero
        // in "Catch Word weighting help", index 6 is the capital W of "Word" and index 11 is the
        // lowercase w of "weighting", so the underline goes on the second one.
        catchWordsHelpMenuItem.setDisplayedMnemonicIndex(11);
        catchWordsHelpMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showHelpCatchWordWeighting();
        	}
        });        
        helpMenu.add(catchWordsHelpMenuItem);              
      
        JMenuItem tipMenuItem = new JMenuItem("Tip of the Day");
        tipMenuItem.setMnemonic(KeyEvent.VK_D);        
        tipMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		// A new tip dialog is built on every click; nothing is cached between showings.
        		TipOfTheDayDialog td = new TipOfTheDayDialog();
        		td.show();
        	}
        });        
        helpMenu.add(tipMenuItem);              
      
        
        JMenuItem feedbackMenuItem = new JMenuItem("Give Feedback...");
        feedbackMenuItem.setMnemonic(KeyEvent.VK_K);        
        feedbackMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		// The feedback dialog is created and shown on its own thread in the application
        		// thread group, not inside the menu's event handler.
        		Thread feedbackThread = new Thread(AuctionSieve.myThreadGroup, new Runnable(){
        			public void run(){
        				FeedbackDialog fd = new FeedbackDialog(true);
        				fd.show();
        			}
        		});
        		feedbackThread.start();
        	}
        });        
        helpMenu.add(feedbackMenuItem);              
        
        JMenuItem aboutMenuItem = new JMenuItem("About");
        aboutMenuItem.setMnemonic(KeyEvent.VK_A);        
        aboutMenuItem.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		showAbout();
        	}
        });        
        helpMenu.add(aboutMenuItem);        
        
    	
        // Registers showAbout with MacUtil, so the About entry the platform provides opens the
        // same panel as this menu's About item.
        if(AuctionSieveEnvironment.getInstance().isMac()){
        	//add the handler for the 'about' menu item        	
        	MacUtil.addAboutHandler( new Runnable(){
        		public void run(){
        			showAbout();
        		}
        	} );
        }
    }
    
    /**
     * Shows the About image above a version line in a modal message dialog.
     */
    private void showAbout(){
		JPanel aboutPanel = new JPanel(new BorderLayout());
		
		JLabel imageLabel = new JLabel(aboutImage);
		imageLabel.addMouseListener( new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent me) {
				// Only a double-click reacts; it opens a second plain message dialog with credits
				// over the About dialog.
				if(me.getClickCount() == 2){
					//The easter egg is here				
					JOptionPane.showMessageDialog(
							AuctionSieve.ui,
							"Thanks to my beta testers - Alan Brook, Carl Dunmore, Ed Fenwick - " +
							"and extra special thanks to Jane, my lovely wife. I love you!",
							"Credits",
							JOptionPane.PLAIN_MESSAGE
					);
				}
		    }
		});
		
		aboutPanel.add(imageLabel, BorderLayout.CENTER);		
		aboutPanel.add(new JLabel("AuctionSieve " + AuctionSieve.VERSION + " Copyright 2011 Sample Labs Inc", JLabel.CENTER), BorderLayout.SOUTH);
    	
		JOptionPane.showMessageDialog(
				AuctionSieve.ui,
				aboutPanel,
				"About AuctionSieve",
				JOptionPane.PLAIN_MESSAGE
		);
    }
    
    private void showWhatsNew(){
    	// Both labels are final because the anonymous mouse listener below refers to linkJLabel.
    	final JLabel versionLabel = new JLabel("Your current version is " + AuctionSieve.VERSION);
    	final JLabel linkJLabel = new JLabel("See version history");
    	
		linkJLabel.setForeground(Color.blue);
		linkJLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		linkJLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// After a click the link is recoloured from blue to RGB (64, 0, 128), a purple
				// shade, as a visited mark that lasts while this dialog is open.
				linkJLabel.setForeground(new Color(64, 0, 128));

				// The browser launch runs on a separate thread. An IOException is reported through
				// showGenericExceptionMessage rather than propagated.
				Thread browseToURLThread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
					public void run() {
						try {
							ASUIUtils.launchBrowser("http://www.lotfilter.example/downloads/#history");
						} catch (IOException e) {
							AuctionSieve.showGenericExceptionMessage("trying to load your browser", e);
						}
					}
				});
				browseToURLThread.start();
			}
		});

    	JPanel topPanel = new JPanel(new GridLayout(2,1));
    	topPanel.add(versionLabel);	
    	topPanel.add(linkJLabel);
    	  
    	// The version history from VersionInfo.getInfo fills a read-only, word-wrapped area inside
    	// a scroll pane, so long text scrolls instead of stretching the dialog.
    	JTextArea vInfo = new JTextArea(20, 90); //rows/columns in chars
		vInfo.setLineWrap(true);
		vInfo.setWrapStyleWord(true);
		vInfo.setEditable(false);
		vInfo.setBorder(BorderFactory.createEtchedBorder());
		vInfo.setText(VersionInfo.getInfo());
		vInfo.setCaretPosition(0); //scroll back to the top

    	JScrollPane scroller = new JScrollPane(vInfo);
    	
    	JPanel mainPanel = new JPanel(new BorderLayout());
    	mainPanel.add(topPanel, BorderLayout.NORTH);
    	mainPanel.add(scroller, BorderLayout.CENTER);
    	
		JOptionPane.showMessageDialog(
				AuctionSieve.ui,
				mainPanel,
				"What's New",
				JOptionPane.INFORMATION_MESSAGE 
		);  	
    }
    
    private void showHelp(){
    	// One left-aligned FlowLayout instance serves all three row panels below.
    	FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
    	JLabel online = ASUIUtils.createLinkJLabel("http://www.lotfilter.example/support/faq/");
    	JPanel p1 = new JPanel(fl);
    	p1.add(new JLabel("For help, please visit "));
    	p1.add(online);

    	JLabel forums = ASUIUtils.createLinkJLabel("http://www.lotfilter.example/forums/");
    	JPanel p2 = new JPanel(fl);
    	p2.add(new JLabel("or "));
    	p2.add(forums);    	
    	
    	// Unlike the two web links, this label is built with separate display text and target, so
    	// the visible text differs from the link it opens.
    	JLabel eml = ASUIUtils.createLinkJLabel("help@lotfilter.example", "mailto:help@lotfilter.example");
    	JPanel p3 = new JPanel(fl);
    	p3.add(new JLabel("Or send an email to "));
    	p3.add(eml);
    	
    	// The three link rows sit in the NORTH, CENTER and SOUTH slots of a BorderLayout, which
    	// stacks them top to bottom.
    	JPanel mainPanel = new JPanel(new BorderLayout());
    	mainPanel.add(p1, BorderLayout.NORTH);
    	mainPanel.add(p2, BorderLayout.CENTER);
    	mainPanel.add(p3, BorderLayout.SOUTH);

    	JOptionPane.showMessageDialog(
				AuctionSieve.ui,
				mainPanel,
				"Help",
				JOptionPane.INFORMATION_MESSAGE
		);
    }
    
    private void showTour(){
      	FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
    	JLabel online = ASUIUtils.createLinkJLabel("http://www.lotfilter.example/tour/");
    	JPanel linkPanel = new JPanel(fl);
    	linkPanel.add(new JLabel("A tour with screenshots is available here "));
    	linkPanel.add( online );
    	
    	JPanel mainPanel = new JPanel(new BorderLayout());
    	mainPanel.add(linkPanel, BorderLayout.CENTER);
    	
    	JOptionPane.showMessageDialog(
				AuctionSieve.ui,
				mainPanel,
				"Tour",
				JOptionPane.INFORMATION_MESSAGE
		);
    }

    private void showForums(){
    	FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
    	JLabel online = ASUIUtils.createLinkJLabel("http://www.lotfilter.example/forums/");
    	JPanel linkPanel = new JPanel(fl);
    	
    	linkPanel.add(new JLabel("For feature requests, questions and chat, visit the forums! "));
    	linkPanel.add( online );
    	
    	JPanel mainPanel = new JPanel(new BorderLayout());
    	mainPanel.add(linkPanel, BorderLayout.CENTER);
    	
    	JOptionPane.showMessageDialog(
				AuctionSieve.ui,
				mainPanel,
				"Forums",
				JOptionPane.INFORMATION_MESSAGE
		);
    }

    private void showHelpCatchWordWeighting(){
    	WeightingHelpDialog weightingHelpDialog = new WeightingHelpDialog();
    	weightingHelpDialog.show(AuctionSieve.ui);
    }
    
    private void showOptionsDialog(){
    	OptionsDialog optionsDialog = new OptionsDialog();
    	optionsDialog.show();
    }
    
    private void showSieveDetailsDialog(){
    	// Acts on whichever sieve panel the window reports as current. With no current panel, the
    	// menu item does nothing.
    	SievePanel sp = AuctionSieve.ui.currentSievePanel;
    	if(sp != null){
    		Sieve sieve = sp.sieve;
    		
    		// oldName holds the reference the sieve carried before the modal dialog. The branch
    		// below runs when sieve.name refers to a different string afterwards.
    		String oldName = sieve.name;
    		
    		SieveDetailsDialog sieveDetailsDialog = new SieveDetailsDialog(AuctionSieve.ui);
    		sieveDetailsDialog.show(sieve);
    		
    		if(sieve.name != oldName){
        		// The control panel, the options panel and the main window are each refreshed so
        		// every place that shows the name picks up the new one.
        		sp.sieveControlPanel.updateMainGetterPanel(); //for the name
        		sp.sieveOptionsPanel.sieveChanged();
        		
        		AuctionSieve.ui.sieveNameChanged(sieve);
    		}
    	}
    }
    
    private void selectSieve(){
    	// A null result from either dialog opens nothing; otherwise the returned sieve is opened
    	// through the main window.
    	Sieve s = new SelectSieveDialog().showAndGetSieve();
    	if(s != null){
    		AuctionSieve.ui.openSieve(s);
    	}
    }
    
    private void showNewSieveDialog(){
   		Sieve s = new StandardNewSieveDialog(AuctionSieve.ui).showAndGetNewSieve();
		if(s != null){
			AuctionSieve.ui.openSieve(s);
		}
    }
    
    /**
     * Relabels the details item and rebuilds the Sieves menu, so both show the new name.
     */
    public void sieveNameChanged(String newName){
    	updateDetailsMenuItem(newName);
    	refreshSievesMenu();
    }

	/**
	 * A null name means no sieve is selected: the item keeps a placeholder label and is disabled.
	 * For example, a sieve named "Cameras" gives the label "Properties for Cameras..." with the
	 * item enabled.
	 */
	public void updateDetailsMenuItem(String sieveName){
		if(sieveName == null){
			this.sieveDetailsMenuItem.setText("Properties for ...");
			this.sieveDetailsMenuItem.setEnabled(false);
		}else{
			this.sieveDetailsMenuItem.setText("Properties for " + sieveName + "...");
			this.sieveDetailsMenuItem.setEnabled(true);
		}			
	}
    
}
