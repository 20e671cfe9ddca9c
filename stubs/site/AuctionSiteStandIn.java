/*
 * Stand-in for the outside servers the program talks to, which cannot be reached here: the auction
 * site (search result pages, item pages, thumbnails and the default camera picture), the update
 * server (updateinfo.jsp, updateinfobeta.jsp and the jar they name) and the feedback page.
 * It is a plain HTTP proxy on 127.0.0.1: the program reaches it through its own proxy setting or
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, with none of its URLs changed, and it answers
 * every request itself from the files beside it: catalogue.tsv (the auctions), updateinfo.txt (the
 * update info, sent as it is) and feedback-received.txt (each feedback query is appended to it).
 * Start it with: java stubs/site/AuctionSiteStandIn.java <port>   (port 0 picks a free one)
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class AuctionSiteStandIn
{
	static final long START = System.currentTimeMillis();
	static final long MINUTE = 60000L;
	static final long LISTING_LENGTH = 7 * 24 * 60 * MINUTE;
	static final String LATIN1 = "text/html; charset=ISO-8859-1";

	// site host | word before the page number | word before the page total | currency prefix
	static final String[] SITES = {
		"ebay.com|Page|of|$", "ebay.co.uk|Page|of|GBP ", "ebay.com.au|Page|of|AU $", "ebay.at|Seite|von|EUR ",
		"befr.ebay.be|Page|/|EUR ", "benl.ebay.be|Pagina|van|EUR ", "ebay.ca|Page|of|C $", "ebay.fr|Page|sur|EUR ",
		"ebay.de|Seite|von|EUR ", "ebay.in|Page|of|INR ", "ebay.ie|Page|of|EUR ", "ebay.it|Pagina|di|EUR ",
		"ebay.nl|Pagina|van|EUR ", "ebay.pl|Strona|z|PLN ", "ebay.com.sg|page|of|S$", "ebay.es|P\u00e1gina|de|EUR ",
		"ebay.ch|Seite|von|CHF " };

	record Auction(String id, String title, BigDecimal price, int bids, String bin, String seller, String category, long end)
	{
		long minutesLeft()
		{
			return (end - System.currentTimeMillis()) / MINUTE;
		}

		boolean ended()
		{
			return end <= System.currentTimeMillis();
		}
	}

	static Path dir;
	static final List<Auction> auctions = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		System.setProperty("java.awt.headless", "true");
		dir = Path.of(System.getProperty("jdk.launcher.sourcefile", "stubs/site/AuctionSiteStandIn.java")).toAbsolutePath().getParent();
		readCatalogue();
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 8080, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("Auction site stand-in: " + auctions.size() + " auctions, proxy on 127.0.0.1:" + server.getLocalPort());
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	/** Reads catalogue.tsv, expanding the *N lines into N rows */
	static void readCatalogue() throws IOException
	{
		Pattern numberRule = Pattern.compile("(-?[0-9.]+)\\+([0-9.]+)(?:%([0-9]+))?");
		for (String line : Files.readAllLines(dir.resolve("catalogue.tsv"), StandardCharsets.ISO_8859_1)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t", -1);
			int count = f[0].startsWith("*") ? Integer.parseInt(f[0].substring(1)) : 1;
			int first = f[0].startsWith("*") ? 1 : 0;
			for (int k = 0; k < count; k++) {
				String[] v = new String[8];
				for (int i = 0; i < 8; i++) {
					v[i] = f[first + i].replace("{n}", Integer.toString(k + 1));
					Matcher m = numberRule.matcher(v[i]);
					if (m.matches()) {
						BigDecimal step = new BigDecimal(m.group(2)).multiply(BigDecimal.valueOf(k));
						v[i] = new BigDecimal(m.group(1)).add(m.group(3) == null ? step : step.remainder(new BigDecimal(m.group(3)))).toPlainString();
					}
				}
				auctions.add(new Auction(v[0], v[1], new BigDecimal(v[2]), Integer.parseInt(v[3]), v[4], v[5], v[6],
						START + Long.parseLong(v[7]) * MINUTE));
			}
		}
	}

	/** Answers one request (the request line holds the absolute URL) and closes the connection */
	static void serve(Socket socket)
	{
		try (socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			if (requestLine == null) {
				return;
			}
			String header = requestLine;
			while (header != null && !header.isEmpty()) {
				// the headers are not needed
				header = in.readLine();
			}
			String url = requestLine.split(" ")[1].replaceFirst("^http://", "");
			int slash = url.indexOf('/') < 0 ? url.length() : url.indexOf('/');
			String host = url.substring(0, slash).replaceFirst(":80$", "").toLowerCase();
			String path = url.substring(slash);
			String query = path.contains("?") ? path.substring(path.indexOf('?') + 1) : "";
			path = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
			Object[] reply = answer(host, path, query);
			byte[] body = reply == null ? "<html><body>Not found</body></html>".getBytes(StandardCharsets.ISO_8859_1) : (byte[]) reply[1];
			String status = reply == null ? "404 Not Found" : "200 OK";
			System.out.println(status.substring(0, 3) + " " + requestLine.split(" ")[1]);
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + (reply == null ? LATIN1 : reply[0]) + "\r\nContent-Length: "
					+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @return {content type, body}, or null for a 404 */
	static Object[] answer(String host, String path, String query) throws IOException
	{
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		if (host.startsWith("search.") && path.equals("/ws/search/SaleSearch")) {
			return html(searchPage(site(host.substring(7)), q));
		}
		if (host.startsWith("cgi.") && path.equals("/ws/eBayISAPI.dll") && q.containsKey("ViewItem")) {
			return html(itemPage(site(host.substring(4)), find(q.get("item"))));
		}
		if (host.equals("thumbs.ebaystatic.com") && path.matches("/pict/[0-9]+\\.jpg") && find(path.replaceAll("\\D", "")) != null) {
			// Thumbnails are drawn here as a coloured box showing the last four digits of the id,
			// unlike the real site, which serves a photo of the item.
			return new Object[] { "image/jpeg", image("jpg", 64, 48, path.replaceAll("\\D", "")) };
		}
		if (host.startsWith("pics.") && path.endsWith("/camera_64x15.gif")) {
			return new Object[] { "image/gif", image("gif", 64, 15, "") };
		}
		if (host.equals("www.downloads-site.example")) {
			String[] info = Files.readString(dir.resolve("updateinfo.txt"), StandardCharsets.ISO_8859_1).replace("\r", "").split("\n", 4);
			if (path.equals("/download/updateinfo.jsp") || path.equals("/download/updateinfobeta.jsp")) {
				return new Object[] { "text/plain; charset=ISO-8859-1", String.join("\n", info).getBytes(StandardCharsets.ISO_8859_1) };
			}
			if (info.length > 2 && path.equals("/download/" + info[1])) {
				// The download is only a block of zero bytes as long as the size line in
				// updateinfo.txt says (empty if that line is not a number), unlike a real update
				// server, which sends the program's jar.
				return new Object[] { "application/java-archive", new byte[info[2].matches("[0-9]+") ? Integer.parseInt(info[2]) : 0] };
			}
		}
		if (host.equals("www.lotfilter.example") && path.equals("/feedback.jsp")) {
			Files.writeString(dir.resolve("feedback-received.txt"), new Date() + "\t" + query + "\n", StandardCharsets.ISO_8859_1,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			System.out.println("Feedback received: " + q);
			return html("<html><body>Thank you for your feedback.</body></html>");
		}
		return null;
	}

	static Object[] html(String page)
	{
		return new Object[] { LATIN1, page.getBytes(StandardCharsets.ISO_8859_1) };
	}

	static String[] site(String host)
	{
		for (String site : SITES) {
			if (site.startsWith(host + "|")) {
				return site.split("\\|");
			}
		}
		return SITES[0].split("\\|");
	}

	static Auction find(String id)
	{
		return auctions.stream().filter(a -> a.id().equals(id)).findFirst().orElse(null);
	}

	static List<String> words(String text)
	{
		List<String> words = new ArrayList<>();
		for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}-]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words;
	}

	/** The live auctions matching the search, sorted by time left (newest first for "New today"), 50 a page */
	static String searchPage(String[] site, Map<String, String> q)
	{
		List<String> wanted = new ArrayList<>();
		List<String> excluded = new ArrayList<>();
		for (String word : words(q.getOrDefault("satitle", ""))) {
			if (!word.startsWith("-")) {
				wanted.add(word);
			} else if (word.length() > 1) {
				excluded.add(word.substring(1));
			}
		}
		String option = q.getOrDefault("search_option", "1");
		String category = q.get("sacategory");
		BigDecimal low = number(q.get("saprclo"));
		BigDecimal high = number(q.get("saprchi"));
		List<Auction> found = new ArrayList<>();
		for (Auction a : auctions) {
			List<String> title = words(a.title());
			boolean matches = wanted.isEmpty()
					|| (option.equals("2") ? wanted.stream().anyMatch(title::contains)
					: option.equals("3") ? (" " + String.join(" ", title) + " ").contains(" " + String.join(" ", wanted) + " ")
					: title.containsAll(wanted));
			if (matches && !a.ended() && excluded.stream().noneMatch(title::contains)
					&& (category == null || category.equals(a.category()))
					&& (low == null || a.price().compareTo(low) >= 0) && (high == null || a.price().compareTo(high) <= 0)) {
				found.add(a);
			}
		}
		Comparator<Auction> byTimeLeft = Comparator.comparingLong(Auction::end);
		found.sort("2".equals(q.get("sosortproperty")) && "2".equals(q.get("sosortorder")) ? byTimeLeft.reversed() : byTimeLeft);

		int skip = q.getOrDefault("sorecordstoskip", "").matches("[0-9]+") ? Integer.parseInt(q.get("sorecordstoskip")) : 0;
		if (skip >= found.size()) {
			return "<html><head><title>Search results</title></head><body><p>No items matched your search.</p></body></html>";
		}
		StringBuilder page = new StringBuilder("<html><head><title>Search results</title></head><body>\n<div id=\"results\">\n");
		for (Auction a : found.subList(skip, Math.min(skip + 50, found.size()))) {
			String link = "http://cgi." + site[0] + "/" + a.title().replaceAll("[^A-Za-z0-9]+", "-") + "_W0QQitemZ" + a.id()
					+ "QQcategoryZ" + a.category() + "QQcmdZViewItem";
			String title = escape(a.title());
			page.append("<table id=\"item_").append(a.id()).append("\" class=\"li\"><tr>\n")
				.append("<td class=\"pic\"><a href=\"").append(link).append("\"><img src=\"http://thumbs.ebaystatic.com/pict/")
				.append(a.id()).append(".jpg\" alt=\"").append(title).append("\"></a></td>\n")
				.append("<td class=\"details\"><div class=\"title standard\"><a href=\"").append(link).append("\">").append(title)
				.append("</a></div>")
				.append(a.end() - LISTING_LENGTH > System.currentTimeMillis() - 24 * 60 * MINUTE
						? " <img src=\"http://pics.ebaystatic.com/aw/pics/icon/iconNew_16x16.gif\" alt=\"New\">" : "")
				.append("</td>\n<td class=\"bidcount\"><span class=\"bids\">").append(a.bids() == 0 ? "-" : a.bids())
				.append("</span></td>\n<td class=\"basics\"><span class=\"bid section\">").append(site[3]).append(a.price())
				.append("</span>")
				.append(a.bin().isEmpty() ? "" : " <img src=\"http://pics.ebaystatic.com/aw/pics/bin_15x54.gif\" alt=\"Buy It Now\">"
						+ " <span class=\"bin section\">" + site[3] + a.bin() + "</span>")
				.append("</td>\n<td class=\"time\"><div class=\"time\">").append(timeLeft(a)).append("</div></td>\n</tr></table>\n");
		}
		return page.append("</div>\n<p>").append(site[1]).append(" <b>").append(skip / 50 + 1).append("</b> ").append(site[2])
			.append(' ').append((found.size() + 49) / 50).append("</p>\n</body></html>\n").toString();
	}

	/** An item page in the generic layout, or the "Invalid Item" page for an unknown id */
	static String itemPage(String[] site, Auction a)
	{
		if (a == null) {
			return "<html><head><title>Invalid Item</title></head><body>This item is not available.</body></html>";
		}
		SimpleDateFormat ended = new SimpleDateFormat("MMM-dd-yy HH:mm:ss zzz", Locale.US);
		ended.setTimeZone(TimeZone.getTimeZone("GMT"));
		String title = escape(a.title());
		return "<html><head><title>" + title + " - item " + a.id() + "</title></head><body>\n"
			+ "<h1><span class=\"pagetitle\">" + title + "</span></h1>\n"
			+ (a.ended() ? "<p>This listing has ended.</p>\n" : "")
			+ "<img src=\"http://i.ebayimg.example/ebayphotohosting/" + a.id() + ".jpg\">\n<table>\n"
			+ "<tr><td>" + (a.bids() == 0 ? "Starting bid:" : a.ended() ? "Sold for:" : "Current bid:") + "</td><td><b>" + site[3] + a.price() + "</b></td></tr>\n"
			+ (a.bin().isEmpty() || a.ended() ? "" : "<tr><td>Buy It Now price:</td><td><b>" + site[3] + a.bin() + "</b></td></tr>\n")
			+ (a.ended() ? "<tr><td>Ended:</td><td>" + ended.format(new Date(a.end())) + "</td></tr>\n"
				: "<tr><td>Time left:</td><td><b>" + timeLeft(a) + "</b></td></tr>\n")
			+ "<tr><td>History:</td><td><a href=\"http://offer." + site[0] + "/ws/eBayISAPI.dll?ViewBids&amp;item=" + a.id() + "\">"
			+ a.bids() + " bids</a></td></tr>\n"
			+ (a.bids() == 0 ? "" : "<tr><td>" + (a.ended() ? "Winning" : "High") + " bidder:</td><td>private</td></tr>\n")
			+ "</table>\n<div>Seller info</div>\n<table><tr><td>Seller:</td><td><a href=\"http://myworld." + site[0] + "/?userid="
			+ a.seller() + "&amp;ssPageName=x\">" + a.seller() + "</a></td></tr></table>\n</body></html>\n";
	}

	static String timeLeft(Auction a)
	{
		long m = a.minutesLeft();
		if (m < 1) {
			return "&lt;1m";
		}
		return (m >= 1440 ? m / 1440 + "d " : "") + (m >= 60 ? m / 60 % 24 + "h " : "") + m % 60 + "m";
	}

	static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static BigDecimal number(String text)
	{
		return text != null && text.matches("[0-9]+(\\.[0-9]*)?") ? new BigDecimal(text) : null;
	}

	/** A small picture: a coloured box with the item id (or a camera-like shape for the default picture) */
	static byte[] image(String format, int width, int height, String id) throws IOException
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(id.isEmpty() ? Color.LIGHT_GRAY : Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.DARK_GRAY);
		if (id.isEmpty()) {
			g.fillRect(24, 4, 16, 9);
			g.fillRect(28, 2, 6, 2);
		} else {
			g.drawString(id.substring(Math.max(0, id.length() - 4)), 8, height / 2 + 5);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}
}
