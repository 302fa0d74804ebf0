/* Stand-in ad server (not part of the app): serves the mediation layer's ad service from a data file. */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Collections;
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
 * GET  /download/&lt;item&gt;                    the item's content from "downloads", else 404
 * GET  /record                             every request received so far (JSON list)
 * </pre>
 * Run: {@code java -cp target/classes adserver.AdServer [port] [data file]} (defaults 18080,
 * stubs/adserver/data.json).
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

		Map<String, Object> toMap() {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("method", method);
			m.put("path", path);
			m.put("query", query);
			m.put("body", body);
			return m;
		}
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Object> data;
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private volatile Predicate<Request> slow;
	private volatile long slowMs;

	private AdServer(int port, Map<String, Object> data) throws IOException {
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
	@SuppressWarnings("unchecked")
	public static AdServer start(int port, File dataFile) throws IOException {
		String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
		return new AdServer(port, (Map<String, Object>) Json.parse(text));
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
	@SuppressWarnings("unchecked")
	public void copyApp(String from, String to) {
		synchronized (data) {
			Map<String, Object> apps = (Map<String, Object>) data.get("apps");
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
			} else if (answer instanceof String) {
				send(ex, 200, (String) answer, "text/plain; charset=utf-8");
			} else {
				send(ex, 200, Json.write(answer), "application/json; charset=utf-8");
			}
		} catch (Exception e) {
			send(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}", "application/json");
		}
	}

	/** The answer to one request: a Map/List (JSON), a String (text) or null (404). */
	@SuppressWarnings("unchecked")
	private Object answer(Request req) {
		String path = req.path;
		if (path.equals("/config")) {
			return config(req.param("app"));
		}
		if (path.equals("/log") || path.equals("/event")) {
			return "POST".equals(req.method) ? Collections.singletonMap("ok", Boolean.TRUE) : null;
		}
		if (path.equals("/record")) {
			List<Object> all = new ArrayList<Object>();
			for (Request r : requests) {
				all.add(r.toMap());
			}
			return all;
		}
		if (path.equals("/exchange")) {
			return section("exchange").get(String.valueOf(req.param("key")));
		}
		if (path.equals("/ad")) {
			Object net = section("ads").get(String.valueOf(req.param("net")));
			Object text = net instanceof Map ? ((Map<String, Object>) net).get(String.valueOf(req.param("key"))) : null;
			return text == null ? null : Collections.singletonMap("text", text);
		}
		if (path.startsWith("/download/")) {
			Object item = section("downloads").get(path.substring("/download/".length()));
			return item == null ? null : String.valueOf(item);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String name) {
		Object o = data.get(name);
		return o instanceof Map ? (Map<String, Object>) o : Collections.<String, Object>emptyMap();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> config(String appKey) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		Object o = appKey == null ? null : section("apps").get(appKey);
		if (!(o instanceof Map)) {
			out.put("rations", new ArrayList<Object>());
			return out;
		}
		Map<String, Object> app = (Map<String, Object>) o;
		out.put("config", app.get("config"));
		List<Object> rations = app.get("rations") instanceof List ? (List<Object>) app.get("rations") : new ArrayList<Object>();
		out.put("rations", rations);
		out.put("pendingTypes", app.containsKey("pendingTypes") ? app.get("pendingTypes") : new ArrayList<Object>());
		out.put("items", app.containsKey("items") ? app.get("items") : new ArrayList<Object>());
		out.put("logMinutes", app.containsKey("logMinutes") ? app.get("logMinutes") : Long.valueOf(20));
		out.put("names", section("names"));
		Map<String, Object> methods = new LinkedHashMap<String, Object>();
		for (Object r : rations) {
			String type = String.valueOf(((Map<String, Object>) r).get("type"));
			Object table = section("methods").get(type);
			if (table != null) {
				methods.put(type, table);
			}
		}
		out.put("methods", methods);
		return out;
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
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
