/*
 * Stand-in for the app's content server: answers on 127.0.0.1 the paths the app calls on
 * service.example, content.example and search.twitter.com (stubs/hosts maps them here) from the
 * files of a sample app: config.json (the app configuration; its "tabDefaults" are merged into
 * each tab), items/<linkId>.json (one item list each), mp3/<playlistId>.json, webviews/<id>.html,
 * rss/<id>.json, tweets.json and files/ (images, PDF, MP3, pages).
 * Run: java -cp <classes>:<android-all jar, for org.json> server.ContentServer [appFolder] [port]
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentServer {
	/** Device infos posted by getAppConf and sendInfos, by device id ("model"). */
	public final Map<String, JSONObject> devices = new ConcurrentHashMap<String, JSONObject>();
	/** Push tokens registered for the app, by device id ("model"); unregistering removes them. */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	private final File app;
	private final HttpServer http;
	private final ExecutorService workers;

	public static void main(String[] args) throws IOException {
		File app = new File(args.length > 0 ? args[0] : "stubs/server/app");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		start(app, port);
		System.out.println("Content server on 127.0.0.1:" + port + " serving " + app);
	}

	public static ContentServer start(File appFolder, int port) throws IOException {
		return new ContentServer(appFolder, port);
	}

	private ContentServer(File appFolder, int port) throws IOException {
		app = appFolder;
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		// Bound where the JVM's hosts setting points the app's server names, else on the loopback.
		InetAddress address;
		try {
			address = InetAddress.getByName("service.example");
		} catch (UnknownHostException e) {
			address = InetAddress.getLoopbackAddress();
		}
		http = HttpServer.create(new InetSocketAddress(address, port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(workers);
		http.start();
	}

	public void stop() {
		http.stop(0);
		workers.shutdown();
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
			if (path.contains("..")) {
				sendJson(x, 404, error("not found: " + path));
			} else if (host.equals("search.twitter.com") && path.equals("/search.json")) {
				sendJson(x, 200, tweets(form(x.getRequestURI().getRawQuery(), "UTF-8").get("q")));
			} else if (path.startsWith("/webservice/")) {
				service(x, path.substring(12).split("/"));
			} else if (path.startsWith("/files/") && new File(app, path).isFile()) {
				sendFile(x, new File(app, path));
			} else {
				sendJson(x, 404, error("not found: " + path));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendJson(x, 500, error(e.toString()));
		} finally {
			x.close();
		}
	}

	// p[0] is the service name, the rest its path arguments
	private void service(HttpExchange x, String[] p) throws IOException, JSONException {
		JSONObject data = postedData(x);
		String appId = config().getString("app_id");
		switch (p[0]) {
		case "getAppConf":
			storeInfos(data);
			if (p.length > 1 && p[1].equals(appId)) {
				sendJson(x, 200, new JSONObject().put("resultSet", new JSONObject().put(appId, config())));
			} else {
				sendJson(x, 404, error("unknown app"));
			}
			return;
		case "sendInfos":
			storeInfos(data);
			sendJson(x, 200, result("OK"));
			return;
		case "registerDeviceToken":
			if (data.optString("app_id").equals(appId) && !data.optString("model").equals("")
					&& !data.optString("deviceToken").equals("")) {
				tokens.put(data.getString("model"), data.getString("deviceToken"));
				sendJson(x, 200, result("OK"));
			} else {
				sendJson(x, 200, result("ERROR"));
			}
			return;
		case "unregisterDeviceToken":
			boolean removed = data.optString("app_id").equals(appId)
					&& tokens.remove(data.optString("model"), data.optString("deviceToken"));
			sendJson(x, 200, result(removed ? "OK" : "NOT_REGISTERED"));
			return;
		case "getApp":
			if (p.length > 1 && p[1].equals(appId)) {
				sendJson(x, 200, wholeApp());
				return;
			}
			break;
		case "getItemContent":
			JSONArray items = p.length > 2 && p[1].equals(appId) ? readArray("items/" + p[2] + ".json") : null;
			if (items != null) {
				sendJson(x, 200, search(items, data));
				return;
			}
			break;
		case "getWebViewContent":
			File page = p.length > 2 && p[1].equals(appId) ? new File(app, "webviews/" + p[2] + ".html") : null;
			if (page != null && page.isFile()) {
				send(x, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
				return;
			}
			break;
		case "getGeneratedRSSItem":
			JSONObject rss = p.length > 1 ? readObject("rss/" + p[1] + ".json") : null;
			if (rss != null) {
				send(x, 200, "text/html; charset=utf-8", rssPage(rss).getBytes(StandardCharsets.UTF_8));
				return;
			}
			break;
		case "getMP3":
			JSONObject track = p.length > 1 ? track(p[1]) : null;
			if (track != null) {
				sendJson(x, 200, new JSONObject().put("resultSet", track));
				return;
			}
			break;
		}
		sendJson(x, 404, error("not found: " + String.join("/", p)));
	}

	/** The configuration with the tab defaults merged into each tab and the content's last change. */
	private JSONObject config() throws IOException, JSONException {
		JSONObject conf = readObject("config.json");
		JSONObject defaults = (JSONObject) conf.remove("tabDefaults");
		JSONObject tabs = conf.getJSONObject("tabs");
		for (Iterator<String> it = tabs.keys(); defaults != null && it.hasNext();) {
			String key = it.next();
			tabs.put(key, merge(new JSONObject(defaults.toString()), tabs.getJSONObject(key)));
		}
		long last = new File(app, "config.json").lastModified();
		for (File f : listItems()) {
			last = Math.max(last, f.lastModified());
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		conf.put("app_last_modified_date", format.format(new Date(last)));
		return conf;
	}

	private static JSONObject merge(JSONObject base, JSONObject over) throws JSONException {
		for (Iterator<String> it = over.keys(); it.hasNext();) {
			String key = it.next();
			Object value = over.get(key);
			if (value instanceof JSONObject && base.opt(key) instanceof JSONObject) {
				merge(base.getJSONObject(key), (JSONObject) value);
			} else {
				base.put(key, value);
			}
		}
		return base;
	}

	private void storeInfos(JSONObject data) {
		JSONObject infos = data.optJSONObject("infos");
		if (infos != null && !infos.optString("model").equals("")) {
			devices.put(infos.optString("model"), infos);
		}
	}

	/** Every item list, as the offline download reads it. */
	private JSONObject wholeApp() throws IOException, JSONException {
		JSONObject results = new JSONObject();
		File[] files = listItems();
		for (File f : files) {
			String linkId = f.getName().substring(0, f.getName().length() - 5);
			results.put("items/" + linkId, search(readArray("items/" + f.getName()), new JSONObject()));
		}
		return new JSONObject().put("resultSet", new JSONObject().put("results", results).put("total", files.length));
	}

	private File[] listItems() {
		File[] files = new File(app, "items").listFiles((dir, name) -> name.endsWith(".json"));
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		return files;
	}

	/**
	 * The list's items kept by "search" (title, txt, text or caption; an empty search finds nothing)
	 * and "segment", nearest first when "user_lat"/"user_lng" are given.
	 */
	private static JSONObject search(JSONArray items, JSONObject query) throws JSONException {
		String text = query.has("search") ? query.getString("search").toLowerCase() : null;
		String segment = query.has("segment") ? query.getString("segment") : null;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String words = item.optString("title") + "\n" + item.optString("txt") + "\n" + item.optString("text")
					+ "\n" + item.optString("caption");
			if ((text == null || (!text.isEmpty() && words.toLowerCase().contains(text)))
					&& (segment == null || segment.equalsIgnoreCase(item.optString("segment")))) {
				found.add(item);
			}
		}
		if (query.has("user_lat") && query.has("user_lng")) {
			double lat = query.getDouble("user_lat");
			double lng = query.getDouble("user_lng");
			found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
		}
		return new JSONObject().put("resultSet", new JSONObject().put("results", new JSONArray(found)));
	}

	// equirectangular approximation, in degrees; items without coordinates come last
	private static double distance(JSONObject item, double lat, double lng) {
		if (!item.has("latitude") || !item.has("longitude")) {
			return Double.MAX_VALUE;
		}
		double dLat = item.optDouble("latitude") - lat;
		double dLng = (item.optDouble("longitude") - lng) * Math.cos(Math.toRadians(lat));
		return Math.sqrt(dLat * dLat + dLng * dLng);
	}

	/** Track "<playlistId>-<number>" (from 1) of mp3/<playlistId>.json, with the number of the next one. */
	private JSONObject track(String id) throws IOException, JSONException {
		int dash = id.lastIndexOf('-');
		JSONArray tracks = dash > 0 ? readArray("mp3/" + id.substring(0, dash) + ".json") : null;
		int number;
		try {
			number = Integer.parseInt(id.substring(dash + 1));
		} catch (NumberFormatException e) {
			return null;
		}
		if (tracks == null || number < 1 || number > tracks.length()) {
			return null;
		}
		JSONObject track = tracks.getJSONObject(number - 1);
		return new JSONObject().put("mp3Url", track.getString("url")).put("mp3Title", track.getString("title"))
				.put("nextMp3", String.valueOf(number % tracks.length() + 1)).put("parentId", id.substring(0, dash));
	}

	private static String rssPage(JSONObject rss) {
		String title = rss.optString("title").replace("&", "&amp;").replace("<", "&lt;");
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h2>" + title + "</h2><p><i>" + rss.optString("pubDate") + "</i></p>"
				+ rss.optString("description") + "<p><a href=\"" + rss.optString("link") + "\">Read more</a></p></body></html>";
	}

	/** The tweets whose text or author contains q, ignoring case (all when q is empty). */
	private JSONObject tweets(String q) throws IOException, JSONException {
		JSONArray all = readArray("tweets.json");
		JSONArray found = new JSONArray();
		q = q == null ? "" : q.toLowerCase();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject tweet = all.getJSONObject(i);
			if ((tweet.optString("text") + "\n" + tweet.optString("from_user")).toLowerCase().contains(q)) {
				found.put(tweet);
			}
		}
		return new JSONObject().put("results", found).put("query", q);
	}

	/** A file with Last-Modified and ETag, or 304 when the client's copy is still current. */
	private static void sendFile(HttpExchange x, File file) throws IOException {
		long modified = file.lastModified() / 1000 * 1000;
		String etag = "\"" + Long.toHexString(modified) + "-" + Long.toHexString(file.length()) + "\"";
		Headers request = x.getRequestHeaders();
		String noneMatch = request.getFirst("If-None-Match");
		String modifiedSince = request.getFirst("If-Modified-Since");
		boolean current;
		if (noneMatch != null) {
			current = noneMatch.equals(etag);
		} else {
			current = modifiedSince != null && parseDate(modifiedSince) >= modified;
		}
		x.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
				ZonedDateTime.ofInstant(Instant.ofEpochMilli(modified), ZoneOffset.UTC)));
		x.getResponseHeaders().set("ETag", etag);
		if (current) {
			x.sendResponseHeaders(304, -1);
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		send(x, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private static long parseDate(String date) {
		try {
			return ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The "resultSet" of the JSON posted in the form field "data", or an empty object. */
	private static JSONObject postedData(HttpExchange x) throws IOException, JSONException {
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		String charset = type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8).trim() : "ISO-8859-1";
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String data = form(body, charset).get("data");
		JSONObject resultSet = data == null ? null : new JSONObject(data).optJSONObject("resultSet");
		return resultSet == null ? new JSONObject() : resultSet;
	}

	private static Map<String, String> form(String encoded, String charset) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && !encoded.equals("")) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return fields;
	}

	private JSONObject readObject(String name) throws IOException, JSONException {
		File f = new File(app, name);
		return f.isFile() ? new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
	}

	private JSONArray readArray(String name) throws IOException, JSONException {
		File f = new File(app, name);
		return f.isFile() ? new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
	}

	private static JSONObject result(String value) throws JSONException {
		return new JSONObject().put("resultSet", new JSONObject().put("return", value));
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("error", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sendJson(HttpExchange x, int code, JSONObject json) throws IOException {
		send(x, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
