/*
 * Opens auctions' pages in the browser through ASUIUtils.launchBrowser, always on a background
 * thread so the UI never waits for the browser. View All launches the addresses one after another:
 * straight away with useFastViewAll, or else (the alternative loading) with a pause between them
 * so a browser that is still starting up doesn't lose any. A single View normally launches the
 * address itself; when reuseBrowserWindowOnView is off it launches a small page from the tmp
 * folder whose script opens the address in a new window (subject to the browser's pop-up
 * settings).
 */
package garrara.auctionsieve.ebay.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveEnvironment;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ui.ASUIUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class ViewLauncher
{
	/** Pause between launches for the alternative View All */
	private static final int ALTERNATIVE_VIEW_ALL_PAUSE_MILLIS = 1500;

	public void showSingleEbayItem(final EbayItem item)
	{
		new Thread(AuctionSieve.myThreadGroup, new Runnable()
		{
			public void run()
			{
				String tmpDir = AuctionSieveEnvironment.getInstance().auctionSieveTmpDir;
				try
				{
					if (AuctionSieveOptions.instance.reuseBrowserWindowOnView || tmpDir == null)
						ASUIUtils.launchBrowser(item.getURL());
					else
						ASUIUtils.launchBrowser(writeNewWindowPage(item.getURL(), tmpDir));
				}
				catch (IOException e)
				{
					AuctionSieve.showGenericExceptionMessage("trying to load your browser", e);
				}
			}
		}).start();
	}

	public void showMultipleEbayItems(final ArrayList<EbayItem> items)
	{
		new Thread(AuctionSieve.myThreadGroup, new Runnable()
		{
			public void run()
			{
				try
				{
					for (int i = 0; i < items.size(); i++)
					{
						if (i > 0 && !AuctionSieveOptions.instance.useFastViewAll)
							Thread.sleep(ALTERNATIVE_VIEW_ALL_PAUSE_MILLIS);
						ASUIUtils.launchBrowser(items.get(i).getURL());
					}
				}
				catch (IOException e)
				{
					AuctionSieve.showGenericExceptionMessage("trying to load your browser", e);
				}
				catch (InterruptedException e)
				{
					// stop launching
				}
			}
		}).start();
	}

	/** Writes a page that opens the address in a new window and returns the page's address */
	private String writeNewWindowPage(String url, String tmpDir) throws IOException
	{
		File page = new File(tmpDir, "view.html");
		PrintWriter writer = new PrintWriter(new FileWriter(page));
		writer.println("<html><body>");
		writer.println("<script language=\"JavaScript\"><!--");
		writer.println("window.open('" + url + "', '_blank');");
		writer.println("//--></script>");
		writer.println("</body></html>");
		writer.close();
		return page.toURI().toString();
	}
}
