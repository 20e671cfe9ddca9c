/*
 * Builds the horizontal control strip for one sieve: a field for the search term or category ids,
 * an options toggle, start and stop buttons, status labels and a progress bar. startRetrieving
 * clears the results, swaps the button states, empties the image cache and runs an ItemRetriever
 * on a background thread, whose items go to sievePanel.setResults. Progress comes in through
 * setTotalPagesText and setGettingPageText, which pass their updates to ASUIUtils.doUIStuff. The
 * stop button's enabled state serves as the "retrieving" flag. setSieve must run before the
 * buttons or text fields are used, because their listeners dereference sieve.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.CategoryGetter;
import garrara.auctionsieve.sieve.ItemRetriever;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.searchgetter.AuctionEndingTime;
import garrara.auctionsieve.sieve.searchgetter.SearchGetter;
import garrara.auctionsieve.ui.ASUIUtils;
import garrara.ui.ExpandIcon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class SieveControlPanel {
	/**
	 * Null until setSieve; updateSieveOptionDisplay allows for that, but the listeners do not.
	 */
	private Sieve sieve;
	
	public JButton startButton;
	public JButton stopButton;
	private JPanel mainGetterPanel;
	public JLabel gettingWhatLabel;
	private JLabel gettingPageNumberLabel;
	private JLabel totalPagesLabel;
	public JLabel auctionCountRetrievedLabel;
	
	/**
	 * Replaced on every startRetrieving, so Stop always reaches the latest retrieval.
	 */
	private ItemRetriever grabber;
	
	private final JPanel panel;
	
	/**
	 * Icons are loaded as resources through the system class loader.
	 */
	final ImageIcon downloadImage = new ImageIcon(ClassLoader.getSystemResource("images/download.png"));
	final ImageIcon stopImage = new ImageIcon(ClassLoader.getSystemResource("images/stop.png"));
	private JButton sieveOptionsButton;
	
	public final SievePanel sievePanel;

	public JTextField searchTermTextField;
	
	public JTextField categoryIdsTextField;

	
	public final JProgressBar progressBar;
	
	/**
	 * Each component is created before it is added; the options button is built while sieve is
	 * still null, so it starts with the expanding icon.
	 */
	public SieveControlPanel(SievePanel sievePanel) {
		this.sievePanel = sievePanel; 
		panel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.X_AXIS);
		panel.setLayout(boxLayout);
				
		createMainGetterOption();
			
		createOptionsButton();
		createStartButton();
		createStopButton();

		panel.add(mainGetterPanel);
				
		panel.add(Box.createHorizontalStrut(5));
		
		panel.add(sieveOptionsButton);
		
		panel.add(Box.createHorizontalStrut(5));
		panel.add(startButton);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(stopButton);
		panel.add(Box.createHorizontalStrut(5));

		addStatusLabels();
				
		panel.add(Box.createHorizontalGlue());
		
		progressBar = new JProgressBar();
		progressBar.setVisible(false);
		progressBar.setStringPainted(true);
		
		panel.add(progressBar);
	}

	private void createMainGetterOption() {
		mainGetterPanel = new JPanel();
		BoxLayout boxLayout = new BoxLayout(mainGetterPanel, BoxLayout.X_AXIS);
		mainGetterPanel.setLayout(boxLayout);
	}

	private void createOptionsButton() {
		sieveOptionsButton = new JButton();
		sieveOptionsButton.setText("Options");
		sieveOptionsButton.setMnemonic(KeyEvent.VK_I);
		sieveOptionsButton.setHorizontalTextPosition(JButton.LEFT);
		sieveOptionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Toggles the sieve's own flag, copies it into the global options, updates the
				// icon and panel, then saves the sieve.
				sieve.sieveLayoutDetails.showSieveOptions = !sieve.sieveLayoutDetails.showSieveOptions;
				AuctionSieveOptions.getInstance().showSieveOptions = 
					sieve.sieveLayoutDetails.showSieveOptions;
				updateSieveOptionDisplay();
				sievePanel.updateOptionsVisible(false);
				sieve.save();
			}
		});
		
		updateSieveOptionDisplay();
	}
	
	/**
	 * updates the button icon
	 */
	public void updateSieveOptionDisplay() {
		if (sieve != null && sieve.sieveLayoutDetails.showSieveOptions) {
			sieveOptionsButton.setIcon(ExpandIcon.COLLAPSING);
		} else {
			sieveOptionsButton.setIcon(ExpandIcon.EXPANDING);
		}
	}
	
	private void createStartButton() {
		startButton = new JButton("Get auctions!");
		startButton.setMnemonic(KeyEvent.VK_G);
		startButton.setIcon(downloadImage);
		startButton.setToolTipText("Gets all the auctions from eBay for your selected categories and time frame");
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startRetrieving();
			}
		});
	}

	public void startRetrieving() {
		// Guards against a second start, for example from the Enter key in the search field.
		if (alreadyRetrieving()) {
			return;
		}
		
		// Read once here, so clearing the table and the final results both use the same ending
		// time.
		final AuctionEndingTime auctionEndingTime = sieve.lastEndingTime;		
		sievePanel.setResults(new ArrayList(), auctionEndingTime);

		toggleStartStopButtonsSetRetrievingAs(true);
		
		// With the cache cleared, pictures from earlier retrievals are downloaded again.
		sievePanel.filteredResultsPanel.filteredResultsTableModel.clearCache();
		
		Runnable retrieve = new Runnable() {
			public void run() {
				// Runs on the background thread, not on the thread that started it.
				auctionCountRetrievedLabel.setText("");
				ArrayList searchGetters;
				// A search sieve uses its own getters; otherwise getters are built from the
				// sieve's categories.
				if (sievePanel.sieve.isSearchSieve()) {
					searchGetters = sievePanel.sieve.searchGetters;
				} else {
					searchGetters = CategoryGetter.getCategoryGetters(
							sievePanel.sieve.categories);
				}

				// Blocks until retrieval finishes or Stop calls requestStop, and then the results
				// are shown.
				ArrayList items = grabber.getItems(searchGetters, auctionEndingTime);
				sievePanel.setResults(items, auctionEndingTime);
			}
		};
		
		// Created before the thread starts, because the runnable reads grabber when it runs.
		grabber = new ItemRetriever(SieveControlPanel.this);
		Thread t = new Thread(AuctionSieve.myThreadGroup, retrieve);
		t.start();

		// Stays indeterminate until setTotalPagesText supplies a page estimate.
		progressBar.setIndeterminate(true);
		progressBar.setVisible(true);
		progressBar.setValue(0);
	}
	
	public void toggleStartStopButtonsSetRetrievingAs(boolean retrieving) {
		startButton.setEnabled(!retrieving);
		stopButton.setEnabled(retrieving);
	}
	
	/**
	 * Valid because toggleStartStopButtonsSetRetrievingAs always enables exactly one of the two
	 * buttons.
	 */
	private boolean alreadyRetrieving() {
		return stopButton.isEnabled();
	}

	private void createStopButton() {
		stopButton = new JButton("Stop");
		stopButton.setIcon(stopImage);
		stopButton.setMnemonic(KeyEvent.VK_S);
		stopButton.setToolTipText("Stop the current retrieval process and just display what we've got");
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				grabber.requestStop();
			}
		});
	}

	private void addStatusLabels() {
		gettingWhatLabel = new JLabel();
		// let the label shrink away to nothing
		Dimension whyDidIBotherEh = gettingWhatLabel.getMinimumSize();
		whyDidIBotherEh.width = 0;
		gettingWhatLabel.setMinimumSize(whyDidIBotherEh);
		panel.add(gettingWhatLabel);
		
		gettingPageNumberLabel = new JLabel();
		panel.add(gettingPageNumberLabel);
		
		totalPagesLabel = new JLabel();
		panel.add(totalPagesLabel);

		panel.add(new JLabel(" "));

		auctionCountRetrievedLabel = new JLabel();
		panel.add(auctionCountRetrievedLabel);

	}

	public void setSieve(Sieve sieve) {
		this.sieve = sieve;
		
		updateMainGetterPanel();

		gettingWhatLabel.setText("");
		gettingPageNumberLabel.setText("");
		setTotalPagesText("", 0);
		auctionCountRetrievedLabel.setText("");
		
		updateSieveOptionDisplay();
	}

	/**
	 * Rebuilds the field for the sieve's type and replaces the text field references each time;
	 * fixing the size to the preferred size stops BoxLayout from stretching it.
	 */
	public void updateMainGetterPanel() {
		mainGetterPanel.removeAll();
		if (sieve.isSearchSieve()) {
			JLabel searchTermLabel = new JLabel("Search term: ");
			searchTermTextField = new JTextField(15);
			
			// Only the first search getter is shown and edited here.
			SearchGetter searchGetter = sieve.searchGetters.get(0);
			searchTermTextField.setText(searchGetter.searchTerm);
			
			searchTermTextField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					// Action keys such as arrows are ignored; Enter starts a retrieval when
					// allowed, and any other key copies the text into the getter and the options
					// panel, then saves.
					if (!e.isActionKey()) {
						if (e.getKeyCode() == KeyEvent.VK_ENTER &&
								startButton.isEnabled()) {
							startRetrieving();
						} else {
							SearchGetter thisWillBeTheOnlyOneBecauseThisIsASearchSieve = sieve.searchGetters.get(0);
							thisWillBeTheOnlyOneBecauseThisIsASearchSieve.searchTerm = searchTermTextField.getText();
							sievePanel.sieveOptionsPanel.searchGetterPanel.searchTermTextField.setText(
									thisWillBeTheOnlyOneBecauseThisIsASearchSieve.searchTerm);
							sieve.save();
						}
					}
				}
			});
			
			mainGetterPanel.add(searchTermLabel);
			mainGetterPanel.add(searchTermTextField);
		} else {
			JLabel categorisLabel = new JLabel("Categories: ");
			categoryIdsTextField = new JTextField(8);
			categoryIdsTextField.setText(Category.categoryListToIdList(sieve.categories));
			categoryIdsTextField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent e) {
					if (!e.isActionKey()) {
						// The id text is parsed again on every key release and saved straight
						// away.
						sieve.categories = Category.getCategories(categoryIdsTextField.getText());
						sievePanel.sieveOptionsPanel.ebayCategoryEntryPanel.setCategories(sieve.categories);
						sieve.save();
					}
				}
			});
			
			mainGetterPanel.add(categorisLabel);
			mainGetterPanel.add(categoryIdsTextField);
		}
		Dimension preferredSize = mainGetterPanel.getPreferredSize();
		mainGetterPanel.setMaximumSize(preferredSize);
		mainGetterPanel.setMinimumSize(preferredSize);
	}

	public void setTotalPagesText(final String text, final int estimatedTotalPages) {
		ASUIUtils.doUIStuff(new Runnable() {
			public void run() {
				totalPagesLabel.setText(text);
				// An estimate of 0 means the total is unknown, so the bar goes back to
				// indeterminate.
				if (estimatedTotalPages == 0) {
					progressBar.setIndeterminate(true);
				} else {
					progressBar.setMaximum(estimatedTotalPages);
					progressBar.setIndeterminate(false);
				}
			}
		});
	}

	public void setGettingPageText(final String text, final int number) {
		ASUIUtils.doUIStuff(new Runnable() {
			public void run() {
				gettingPageNumberLabel.setText(text);
				// The bar is zero-based, so page 3 sets the value 2; numbers below -1 reset it to
				// 0.
				if (number < -1) {
					progressBar.setValue(0);
				} else {
					progressBar.setValue(number - 1);
				}
			}
		});
	}
	
	public JPanel getPanel() {
		return panel;
	}

	public void setInitialFocus() {
		// searchTermTextField is only created once updateMainGetterPanel has run for a search
		// sieve.
		searchTermTextField.requestFocus();
	}
}
