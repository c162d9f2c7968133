/*
 * Stand-in for the mall's servers, which can't be had here. A small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the paths the app calls from seed data in
 * stubs/server/data and state kept in memory. The app reaches it through the JVM's proxy
 * setting (http.proxyHost / http.proxyPort), so it routes by path whatever the host.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class MallServer {

	/** One request: its path, form fields, uploaded files and the appInfo header. */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		/** The file name each uploaded part was sent with. */
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		public JSONObject appInfo = new JSONObject();

		Req(String path) {
			this.path = path;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** An endpoint: gives the body of the answer. */
	public interface Route {
		String answer(Req req) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final File dataDir;
	/** Every request served, for tests and the console. */
	public final List<Req> requests = new CopyOnWriteArrayList<Req>();

	// State in memory.
	public final Map<String, JSONObject> usersByPhone = new ConcurrentHashMap<String, JSONObject>();
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** The last SMS code "sent" to each phone. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** The usage events the app uploaded. */
	public final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();
	/** Pictures the app uploaded, by path. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	public MallServer(int port) throws IOException {
		this(port, new File(System.getProperty("mall.data", "stubs/server/data")));
	}

	public MallServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		for (Object o : data("users.json")) {
			JSONObject user = (JSONObject) o;
			usersByPhone.put(user.getString("custPhone"), user);
		}
		Account.register(this);
		Home.register(this);
		MapRoutes.register(this);
		Member.register(this);
		Parking.register(this);
		Shops.register(this);
		Draws.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public MallServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Points the JVM's HTTP proxy at this server, so that every host of the app reaches it. */
	public MallServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		return this;
	}

	/** A seed data file as a JSON array. */
	public JSONArray data(String name) {
		return JSON.parseArray(read(name));
	}

	/** A seed data file as a JSON object. */
	public JSONObject dataObject(String name) {
		return JSON.parseObject(read(name));
	}

	private String read(String name) {
		try {
			return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("seed data " + name, e);
		}
	}

	// The envelope every .json path answers with.

	public static String ok(Object model) {
		return envelope(true, "", model == null ? "" : model, "0");
	}

	public static String fail(String errorCode, String msg) {
		return envelope(false, msg, "", errorCode);
	}

	static String envelope(boolean success, String msg, Object model, String errorCode) {
		JSONObject o = new JSONObject(true);
		o.put("success", success);
		o.put("msg", msg);
		o.put("model", model);
		o.put("errorCode", errorCode);
		return o.toJSONString();
	}

	/** The user a token was given to, or null. */
	public JSONObject userByToken(String token) {
		String phone = token == null ? null : tokens.get(token);
		return phone == null ? null : usersByPhone.get(phone);
	}


	/** Every order (parking "10", cash coupon "9", draw "12"): status 1 unpaid, 2 paid, 3 timed out, 4 cancelled. */
	public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
	final List<Consumer<JSONObject>> paidListeners = new CopyOnWriteArrayList<Consumer<JSONObject>>();
	final List<Consumer<JSONObject>> cancelListeners = new CopyOnWriteArrayList<Consumer<JSONObject>>();

	public JSONObject newOrder(String orderClass, int amount, JSONObject user) {
		JSONObject order = new JSONObject(true);
		order.put("orderId", orderClass + String.format("%06d", orders.size() + 1));
		order.put("class", orderClass);
		order.put("amount", amount);
		order.put("status", "1");
		order.put("custId", user.getString("custId"));
		order.put("created", System.currentTimeMillis());
		order.put("orderTime", Member.now());
		orders.put(order.getString("orderId"), order);
		return order;
	}

	/** Marks an order paid, as a pay service's notice would, and hands it to its goods. */
	public void markPaid(JSONObject order) {
		order.put("status", "2");
		order.put("paidAt", System.currentTimeMillis());
		order.put("payTime", Member.now());
		for (Consumer<JSONObject> l : paidListeners) {
			l.accept(order);
		}
	}

	/** Gives back what a cancelled order held. */
	void cancelled(JSONObject order) {
		for (Consumer<JSONObject> l : cancelListeners) {
			l.accept(order);
		}
	}

	public JSONObject userById(String custId) {
		for (JSONObject user : usersByPhone.values()) {
			if (user.getString("custId").equals(custId)) {
				return user;
			}
		}
		return null;
	}

	/** A registered user with this phone and password (for setting up a run). */
	public JSONObject addUser(String phone, String password) {
		return Account.newUser(this, phone, password);
	}

	public String newToken(JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.getString("custPhone"));
		return token;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Req req = new Req(path);
		try {
			parseQuery(req, ex.getRequestURI().getRawQuery());
			String appInfo = ex.getRequestHeaders().getFirst("appInfo");
			if (appInfo != null && appInfo.startsWith("{")) {
				req.appInfo = JSON.parseObject(appInfo);
			}
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(req, body, type);
			} else if (body.length > 0) {
				parseQuery(req, new String(body, StandardCharsets.UTF_8));
			}
			requests.add(req);
			Route route = routes.get(path);
			String answer = route == null ? null : route.answer(req);
			if (answer != null) {
				send(ex, 200, path.endsWith(".svg") ? "image/svg+xml; charset=utf-8" : "application/json; charset=utf-8",
						answer.getBytes(StandardCharsets.UTF_8));
			} else if (uploads.containsKey(path)) {
				send(ex, 200, "image/jpeg", uploads.get(path));
			} else if (path.matches("(?i).*\\.(png|jpg|jpeg|gif|webp)$")) {
				send(ex, 200, "image/png", Placeholder.png(path));
			} else if (path.matches("(?i).*\\.(htm|html|vm)$") || "/".equals(path)) {
				send(ex, 200, "text/html; charset=utf-8", Placeholder.html(path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "application/json; charset=utf-8", fail("404", "no such path " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseQuery(Req req, String query) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				req.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** multipart/form-data: text fields into params, file parts into files. */
	static void parseMultipart(Req req, byte[] body, String type) {
		String boundary = null;
		for (String p : type.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				boundary = p.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attr(head, "name");
			if (name == null) {
				continue;
			}
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (attr(head, "filename") != null) {
				// Several files may come under one name: each keeps its own key.
				String key = req.files.containsKey(name) ? name + "#" + req.files.size() : name;
				req.files.put(key, bytes);
				req.fileNames.put(key, attr(head, "filename"));
			} else {
				req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** A page of a list: currentPage counts from 1 (0 is taken as 1), pageSize rows a page. */
	public static <T> List<T> page(List<T> all, Req req) {
		int size = req.getInt("pageSize", 10);
		int page = Math.max(1, req.getInt("currentPage", 1));
		int from = (page - 1) * size;
		if (from >= all.size()) {
			return Collections.emptyList();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		MallServer server = new MallServer(port).start();
		System.out.println("mall stand-in on 127.0.0.1:" + server.port());
	}
}
