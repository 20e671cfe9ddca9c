/*
 * Rewrites the address eBay redirects a request to, so that the new address still asks for the
 * page and the options of the original request. Given to ProxyManager.getRawHtml.
 */
package garrara.auctionsieve.net;

public interface ForwardingHandler
{
	String rewriteURL(String prettyURL);
}
