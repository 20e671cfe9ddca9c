/*
 * Checked exception carrying no message or cause, so callers must catch or declare it.
 */
package garrara.auctionsieve.ebay;

public class InvalidItemException extends Exception {
	public InvalidItemException() {
		super();
	}
}
