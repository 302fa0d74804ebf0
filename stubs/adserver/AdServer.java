/* Stand-in ad server (not part of the app): serves the mediation layer's ad service from a data file. */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The ad service behind ZHUAMOB_SERVER, on loopback:
 * <pre>
 * GET  /config?app=&amp;channel=&amp;device=&amp;wifi=  the app's config, rations, pendingTypes, items, logMinutes,
 *                                          names and the method tables of its rations' types;
 *                                          an unknown app gets {"rations":[]} (no config)
 * POST /log, POST /event                   recorded; {"ok":true}
 * GET  /exchange?key=                      the exchange ad of that key, else 404
 * GET  /ad?net=&amp;key=                       {"text":...} from "ads", else 404
 * GET  /download/&lt;item&gt;                    the item's bytes (base64 in "downloads"), else 404
 * GET  /record                             every request received so far (JSON list)
 * </pre>
 * Run: {@code java -cp <classes>:<org.json jar> adserver.AdServer [port] [data file]} (defaults
 * 18080, stubs/adserver/data.json); the README gives the commands.
 */
public final class AdServer {
	public static final int DEFAULT_PORT = 18080;

	/** One received request. */
	public static final class Request {
		public final String method, path, query, body;
		public final Map<String, String> params;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.params = parseQuery(query);
		}

		public String param(String name) {
			return params.get(name);
		}

		JSONObject toJson() throws JSONException {
			return new JSONObject().put("method", method).put("path", path).put("query", query).put("body", body);
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final JSONObject data;
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private volatile Predicate<Request> slow;
	private volatile long slowMs;

	private AdServer(int port, JSONObject data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "adserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on loopback; port 0 picks a free port. */
	public static AdServer start(int port, File dataFile) throws IOException {
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		try {
			return new AdServer(port, new JSONObject(text));
		} catch (JSONException e) {
			throw new IOException("data file not readable: " + e.getMessage());
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File file = new File(args.length > 1 ? args[1] : "stubs/adserver/data.json");
		AdServer server = start(port, file);
		System.out.println("stand-in ad server on " + server.baseUrl() + " serving " + file);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Requests received so far, oldest first. */
	public List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	public List<Request> requests(String path) {
		List<Request> out = new ArrayList<Request>();
		for (Request r : requests) {
			if (r.path.equals(path)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Answers requests matching {@code which} only after {@code ms} (a slow network). */
	public void delay(Predicate<Request> which, long ms) {
		slowMs = ms;
		slow = which;
	}

	/** Serves the app {@code from} of the data file under the key {@code to} as well. */
	public void copyApp(String from, String to) throws JSONException {
		synchronized (data) {
			JSONObject apps = data.getJSONObject("apps");
			apps.put(to, apps.get(from));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Request req = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
					read(ex.getRequestBody()));
			if (!path.equals("/record")) {
				requests.add(req);
			}
			Predicate<Request> s = slow;
			if (s != null && s.test(req)) {
				Thread.sleep(slowMs);
			}
			Object answer;
			synchronized (data) {
				answer = answer(req);
			}
			if (answer == null) {
				send(ex, 404, "{\"error\":\"not found\"}", "application/json");
			} else if (answer instanceof byte[]) {
				send(ex, 200, (byte[]) answer, "application/octet-stream");
			} else {
				send(ex, 200, answer.toString(), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}", "application/json");
		}
	}

	/** The answer to one request: a JSONObject/JSONArray, the bytes of a download or null (404). */
	private Object answer(Request req) throws JSONException {
		String path = req.path;
		if (path.equals("/config")) {
			return config(req.param("app"));
		}
		if (path.equals("/log") || path.equals("/event")) {
			return "POST".equals(req.method) ? new JSONObject().put("ok", true) : null;
		}
		if (path.equals("/record")) {
			JSONArray all = new JSONArray();
			for (Request r : requests) {
				all.put(r.toJson());
			}
			return all;
		}
		if (path.equals("/exchange")) {
			return section("exchange").opt(String.valueOf(req.param("key")));
		}
		if (path.equals("/ad")) {
			JSONObject net = section("ads").optJSONObject(String.valueOf(req.param("net")));
			Object text = net == null ? null : net.opt(String.valueOf(req.param("key")));
			return text == null ? null : new JSONObject().put("text", text);
		}
		if (path.startsWith("/download/")) {
			String item = section("downloads").optString(path.substring("/download/".length()), null);
			return item == null ? null : Base64.getDecoder().decode(item);
		}
		return null;
	}

	private JSONObject section(String name) {
		JSONObject o = data.optJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

	private JSONObject config(String appKey) throws JSONException {
		JSONObject out = new JSONObject();
		JSONObject app = appKey == null ? null : section("apps").optJSONObject(appKey);
		if (app == null) {
			return out.put("rations", new JSONArray());
		}
		out.put("config", app.opt("config"));
		JSONArray rations = app.optJSONArray("rations");
		out.put("rations", rations == null ? rations = new JSONArray() : rations);
		out.put("pendingTypes", app.has("pendingTypes") ? app.get("pendingTypes") : new JSONArray());
		out.put("items", app.has("items") ? app.get("items") : new JSONArray());
		out.put("logMinutes", app.has("logMinutes") ? app.get("logMinutes") : 20);
		out.put("names", section("names"));
		JSONObject methods = new JSONObject();
		for (int i = 0; i < rations.length(); i++) {
			String type = String.valueOf(rations.getJSONObject(i).get("type"));
			Object table = section("methods").opt(type);
			if (table != null) {
				methods.put(type, table);
			}
		}
		return out.put("methods", methods);
	}

	private static Map<String, String> parseQuery(String q) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (q == null || q.isEmpty()) {
			return m;
		}
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				m.put(k, v);
			}
		}
		return m;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
		send(ex, code, body.getBytes(StandardCharsets.UTF_8), type);
	}

	private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
