/*
 * Stand-in for the museum app's server: the API at http://api.museum.example:38888 (BaseLogic's
 * URLs), its sign-in at https://api.museum.example:38443, and the picture/page host
 * http://203.0.113.10/resource/..., none of which can be had. JDK HTTP servers on
 * 127.0.0.1:38888 and (TLS) 127.0.0.1:38443; sign-in is answered over TLS only. Seed data from
 * stubs/server/data, files under /resource/ from stubs/server/resource. Users and comments are
 * kept in memory. Proxy-style requests ("GET http://203.0.113.10/resource/... HTTP/1.1") are
 * answered by their path. The TLS key is museum-server.p12, a self-signed certificate for
 * api.museum.example made with keytool (password changeit); museum-trust.p12 holds that
 * certificate alone and is the test JVM's trust store.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MuseumServer {
	public static final int PORT = 38888;
	public static final int TLS_PORT = 38443;
	private static final char[] KEY_PASSWORD = "changeit".toCharArray();
	private static final String RESOURCE = "/resource/";
	private static MuseumServer running;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final File dataDir;
	private final File resourceDir;
	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final List<JsonObject> stores, banners, news, stations;
	private final Map<String, JsonObject> usersByOpenid = new HashMap<>();
	private final Map<String, JsonObject> usersById = new HashMap<>();
	/** Comments per "shop:id" / "scenic:id", newest first. */
	private final Map<String, List<JsonObject>> comments = new HashMap<>();
	private int nextUserId = 10001;

	/** Starts the servers on 127.0.0.1:38888 and :38443 unless they already run; the folder is -Dmuseum.server.dir (default stubs/server). */
	public static synchronized void start() {
		if (running != null) {
			return;
		}
		try {
			running = new MuseumServer(new File(System.getProperty("museum.server.dir", "stubs/server")));
		} catch (BindException e) {
			// Already started in this JVM by another class loader (a second Robolectric sandbox).
		} catch (IOException | GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.tlsServer.stop(0);
			running = null;
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("museum server stand-in on http://127.0.0.1:" + PORT + " and https://127.0.0.1:" + TLS_PORT);
	}

	private MuseumServer(File dir) throws IOException, GeneralSecurityException {
		dataDir = new File(dir, "data");
		resourceDir = new File(dir, "resource").getCanonicalFile();
		stores = load("stores.json");
		banners = load("banners.json");
		news = load("news.json");
		stations = load("stations.json");
		for (JsonObject u : load("users.json")) {
			addUser(u);
		}
		List<JsonObject> seed = load("comments.json");
		seed.sort(Comparator.comparing((JsonObject c) -> c.get("time").getAsString()).reversed());
		for (JsonObject c : seed) {
			commentsOf(c.remove("kind").getAsString(), c.remove("target_id").getAsString()).add(c);
		}
		ExecutorService executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "museum-server");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		KeyStore key = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(dir, "museum-server.p12"))) {
			key.load(in, KEY_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(key, KEY_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.setExecutor(executor);
		tlsServer.createContext("/", this::handle);
		server.start();
		tlsServer.start();
	}

	private List<JsonObject> load(String name) throws IOException {
		String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private void addUser(JsonObject u) {
		usersByOpenid.put(u.get("openid").getAsString(), u);
		usersById.put(u.get("user_id").getAsString(), u);
		nextUserId = Math.max(nextUserId, u.get("user_id").getAsInt() + 1);
	}

	private List<JsonObject> commentsOf(String kind, String id) {
		return comments.computeIfAbsent(kind + ":" + id, k -> new ArrayList<>());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(RESOURCE)) {
				serveFile(ex, path.substring(RESOURCE.length()));
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			if (path.equals("/admin/startLogin") && !(ex instanceof HttpsExchange)) {
				send(ex, 403, "text/plain", "sign-in over https only".getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject reply;
			switch (path) {
			case "/admin/startLogin": reply = login(req); break;
			case "/main/getNearList": reply = nearList(req); break;
			case "/main/getShopCommentList": reply = commentList(commentsOf("shop", str(req, "shop_id")), req); break;
			case "/main/getScenicCommentList": reply = commentList(commentsOf("scenic", str(req, "scenic_id")), req); break;
			case "/main/publishShopComment": reply = publish(commentsOf("shop", str(req, "shop_id")), req); break;
			case "/main/publishScenicComment": reply = publish(commentsOf("scenic", str(req, "scenic_id")), req); break;
			case "/main/getBannerList": reply = items(banners, null); break;
			case "/main/getNewList": reply = items(news, req); break;
			case "/main/getBannerDetail": reply = detail(banners, str(req, "banner_id")); break;
			case "/main/getNewDetail": reply = detail(news, str(req, "news_id")); break;
			case "/main/getScenicList": reply = ok(); reply.add("list", gson.toJsonTree(stations)); break;
			default:
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** 1001: finds or creates the user by openid. LoginLogic URL-decodes the whole reply, so strings go out encoded. */
	private JsonObject login(JsonObject req) {
		String openid = str(req, "openid");
		if (openid.isEmpty()) {
			return error(100101, "缺少openid，登录失败");
		}
		JsonObject u = usersByOpenid.get(openid);
		if (u == null) {
			u = new JsonObject();
			u.addProperty("user_id", nextUserId);
			u.addProperty("openid", openid);
			u.addProperty("name", decode(str(req, "name")));
			u.addProperty("avatar_pic_url", str(req, "avatar_pic_url"));
			addUser(u);
		}
		JsonObject reply = ok();
		reply.addProperty("user_id", u.get("user_id").getAsString());
		reply.addProperty("name", encode(jsonText(u.get("name").getAsString())));
		reply.addProperty("avatar_pic_url", encode(jsonText(u.get("avatar_pic_url").getAsString())));
		return reply;
	}

	/** 1010: stores of one data_type, with distance in metres, nearest first when a position is given. */
	private JsonObject nearList(JsonObject req) {
		int type = num(req, "data_type").intValue();
		double lat = num(req, "current_lat").doubleValue();
		double lon = num(req, "current_lon").doubleValue();
		boolean located = lat != 0 && lon != 0;
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject s : stores) {
			if (s.get("data_type").getAsInt() == type) {
				JsonObject o = s.deepCopy();
				o.remove("data_type");
				o.addProperty("distance", located ? Math.round(metres(lat, lon,
						s.get("lat").getAsDouble(), s.get("lon").getAsDouble())) : 0);
				list.add(o);
			}
		}
		if (located) {
			list.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
		}
		JsonObject reply = ok();
		reply.add("list", gson.toJsonTree(page(list, req)));
		return reply;
	}

	private static double metres(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** 1011 / 1035: count, average score and a page of comments; content and name URL-encoded (PerimeterLogic decodes them). */
	private JsonObject commentList(List<JsonObject> all, JsonObject req) {
		int sum = 0;
		for (JsonObject c : all) {
			sum += c.get("score").getAsInt();
		}
		JsonObject reply = ok();
		reply.addProperty("number", all.size());
		reply.addProperty("score", all.isEmpty() ? 0 : Math.round((float) sum / all.size()));
		JsonArray list = new JsonArray();
		for (JsonObject c : page(all, req)) {
			JsonObject user = usersById.get(c.get("user_id").getAsString());
			JsonObject o = new JsonObject();
			o.addProperty("user_id", c.get("user_id").getAsInt());
			o.addProperty("content", encode(c.get("content").getAsString()));
			o.addProperty("score", c.get("score").getAsInt());
			o.add("pic_idList", c.get("pic_idList"));
			o.addProperty("name", encode(user.get("name").getAsString()));
			o.addProperty("avatar_pic_url", user.get("avatar_pic_url").getAsString());
			o.addProperty("time", c.get("time").getAsString());
			list.add(o);
		}
		reply.add("list", list);
		return reply;
	}

	/** 1041 / 1036: a known user's comment with content; kept newest first. */
	private JsonObject publish(List<JsonObject> all, JsonObject req) {
		String userId = str(req, "user_id");
		if (!usersById.containsKey(userId)) {
			return error(100301, "用户信息已失效，请重新登录");
		}
		String content = decode(str(req, "content")).trim();
		if (content.isEmpty()) {
			return error(100402, "评论内容不能为空");
		}
		JsonObject c = new JsonObject();
		c.addProperty("user_id", Integer.parseInt(userId));
		c.addProperty("content", content);
		c.addProperty("score", Math.round(num(req, "score").floatValue()));
		c.add("pic_idList", req.has("pic_idList") ? req.get("pic_idList") : new JsonArray());
		c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		all.add(0, c);
		return ok();
	}

	/** 1033 (all) / 1032 (paged when req is given): id, title, pic_url, type. */
	private JsonObject items(List<JsonObject> all, JsonObject req) {
		JsonArray list = new JsonArray();
		for (JsonObject item : req == null ? all : page(all, req)) {
			JsonObject o = item.deepCopy();
			o.remove("page");
			list.add(o);
		}
		JsonObject reply = ok();
		reply.add("list", list);
		return reply;
	}

	/** 1039 / 1040: the item's page URL and that page's HTML. */
	private JsonObject detail(List<JsonObject> all, String id) throws IOException {
		for (JsonObject item : all) {
			if (item.get("id").getAsString().equals(id)) {
				String url = item.get("page").getAsString();
				File page = new File(resourceDir, url.substring(url.indexOf(RESOURCE) + RESOURCE.length()));
				JsonObject reply = ok();
				reply.addProperty("url", url);
				reply.addProperty("content", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
				return reply;
			}
		}
		return error(100501, "内容不存在");
	}

	private static <T> List<T> page(List<T> all, JsonObject req) {
		int size = num(req, "tourist_number").intValue();
		if (size <= 0) {
			return all;
		}
		int from = Math.min(all.size(), num(req, "page_number").intValue() * size);
		return all.subList(Math.max(0, from), Math.min(all.size(), Math.max(0, from) + size));
	}

	private void serveFile(HttpExchange ex, String rel) throws IOException {
		File f = new File(resourceDir, rel).getCanonicalFile();
		if (!f.getPath().startsWith(resourceDir.getPath() + File.separator) || !f.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = Files.probeContentType(f.toPath());
		if (f.getName().endsWith(".html")) {
			type = "text/html;charset=UTF-8";
		} else if (f.getName().endsWith(".json")) {
			type = "application/json;charset=UTF-8";
		}
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static JsonObject ok() {
		return error(0, "");
	}

	private static JsonObject error(int code, String info) {
		JsonObject o = new JsonObject();
		o.addProperty("error_code", code);
		o.addProperty("error_info", info);
		return o;
	}

	private static String str(JsonObject req, String key) {
		JsonElement e = req.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static Number num(JsonObject req, String key) {
		String s = str(req, key);
		return s.isEmpty() ? 0 : Double.valueOf(s);
	}

	/** A string as it stands inside JSON quotes, so a whole-body URL decode still leaves valid JSON. */
	private String jsonText(String s) {
		String quoted = gson.toJson(s);
		return quoted.substring(1, quoted.length() - 1);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
