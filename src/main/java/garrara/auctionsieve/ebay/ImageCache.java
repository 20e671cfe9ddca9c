/*
 * Keeps one shared cache of item images keyed by EbayItem, relying on EbayItem's equals and
 * hashCode. It also supplies a lazily loaded default icon fetched from a fixed URL.
 */
package garrara.auctionsieve.ebay;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class ImageCache {
	public static final ImageCache instance = new ImageCache();
	
	private ImageIcon defaultImage;
	private final HashMap<EbayItem, ImageIcon> ebayItemToImageIconMap = new HashMap<EbayItem, ImageIcon>();
	
	public ImageIcon getDefaultImage() {
		// If building the URL fails, the field stays null, so null is returned and loading is
		// retried on the next call.
		if(this.defaultImage == null) {
			try {
				this.defaultImage = new ImageIcon(new URL("http://pics.ebay.com/aw/pics/listings/camera_64x15.gif"));
			} catch (MalformedURLException mue) {
			}
		}
		return this.defaultImage;
	}

	public ImageIcon getImage(EbayItem item) {
		return this.ebayItemToImageIconMap.get(item);
	}
	
	public void putImage(EbayItem item, ImageIcon image) {
		this.ebayItemToImageIconMap.put(item, image);
	}
}
