/*
 * Callback for sieve changes; NULL is a listener that does nothing.
 */
package garrara.auctionsieve.sieve;

public interface SieveChangeListener {

	public SieveChangeListener NULL = new SieveChangeListener() {
		public void sieveChanged() {
		}
	};

	public void sieveChanged();
}
