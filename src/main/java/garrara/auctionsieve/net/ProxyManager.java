/*
 * Fetches pages and files over HTTP for the whole program. Before each request it applies the
 * Proxy tab's options JVM-wide, so pictures loaded straight from their URLs use the proxy too.
 * With "Use proxy" off, any proxy given to the JVM on the command line stays in force.
 */
package garrara.auctionsieve.net;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.ui.ProgressListener;
import garrara.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

public class ProxyManager
{
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;
	private static final int MAX_REDIRECTS = 5;
	private static final String[] PROXY_PROPERTIES = { "http.proxyHost", "http.proxyPort", "socksProxyHost", "socksProxyPort" };

	private static ProxyManager instance;

	/** the proxy properties as the JVM was started with them */
	private final String[] jvmProxyValues = new String[PROXY_PROPERTIES.length];

	private ProxyManager()
	{
		for (int i = 0; i < PROXY_PROPERTIES.length; i++)
		{
			jvmProxyValues[i] = System.getProperty(PROXY_PROPERTIES[i]);
		}
		// SOCKS asks as a server, with protocol "SOCKS5"
		Authenticator.setDefault(new Authenticator()
		{
			protected PasswordAuthentication getPasswordAuthentication()
			{
				AuctionSieveOptions options = AuctionSieveOptions.instance;
				if (options.useProxy && !StringUtils.isEmpty(options.username) &&
						(getRequestorType() == RequestorType.PROXY || "SOCKS5".equals(getRequestingProtocol())))
				{
					return new PasswordAuthentication(options.username, options.password.toCharArray());
				}
				return null;
			}
		});
	}

	public static void initialise()
	{
		instance().applyProxyOptions();
	}

	public static synchronized ProxyManager instance()
	{
		if (instance == null)
		{
			instance = new ProxyManager();
		}
		return instance;
	}

	private synchronized void applyProxyOptions()
	{
		AuctionSieveOptions options = AuctionSieveOptions.instance;
		String[] values = jvmProxyValues.clone();
		if (options.useProxy)
		{
			String host = options.proxyHost.trim();
			String port = options.proxyPort.trim();
			if (options.useSocksProxy)
			{
				values = new String[] { null, null, host, port.length() > 0 ? port : "1080" };
			}
			else
			{
				values = new String[] { host, port.length() > 0 ? port : "80", null, null };
			}
		}
		for (int i = 0; i < PROXY_PROPERTIES.length; i++)
		{
			if (values[i] == null)
			{
				System.clearProperty(PROXY_PROPERTIES[i]);
			}
			else
			{
				System.setProperty(PROXY_PROPERTIES[i], values[i]);
			}
		}
	}

	private HttpURLConnection openConnection(String url) throws IOException
	{
		applyProxyOptions();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		return connection;
	}

	public String getRawHtml(String url) throws IOException
	{
		return getRawHtml(url, null);
	}

	/**
	 * With a handler, a redirect is not followed as it is: the handler rewrites the address it
	 * points to first.
	 */
	public String getRawHtml(String url, ForwardingHandler handler) throws IOException
	{
		HttpURLConnection connection = openConnection(url);
		if (handler != null)
		{
			connection.setInstanceFollowRedirects(false);
			for (int redirects = 0; redirects < MAX_REDIRECTS; redirects++)
			{
				String location = connection.getHeaderField("Location");
				if (connection.getResponseCode() / 100 != 3 || location == null)
				{
					break;
				}
				connection.disconnect();
				url = handler.rewriteURL(new URL(new URL(url), location).toString());
				connection = openConnection(url);
				connection.setInstanceFollowRedirects(false);
			}
		}

		StringBuilder html = new StringBuilder();
		try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1))
		{
			char[] buffer = new char[8192];
			for (int count = reader.read(buffer); count != -1; count = reader.read(buffer))
			{
				checkInterrupted();
				html.append(buffer, 0, count);
			}
		}
		return html.toString();
	}

	/**
	 * Downloads into the file fileName (relative to the program folder), reporting the bytes
	 * got so far.
	 */
	public File getRawFile(String url, String fileName, final ProgressListener listener) throws IOException
	{
		HttpURLConnection connection = openConnection(url);
		File file = new File(fileName);
		try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file))
		{
			byte[] buffer = new byte[8192];
			int total = 0;
			for (int count = input.read(buffer); count != -1; count = input.read(buffer))
			{
				checkInterrupted();
				output.write(buffer, 0, count);
				total += count;
				final int progress = total;
				SwingUtilities.invokeLater(() -> listener.update(progress, progress / 1024 + "KB"));
			}
		}
		return file;
	}

	private static void checkInterrupted() throws InterruptedIOException
	{
		if (Thread.interrupted())
		{
			throw new InterruptedIOException("Cancelled");
		}
	}
}
