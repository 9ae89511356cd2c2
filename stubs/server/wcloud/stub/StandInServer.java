// Part of the backend stand-in: replaces the app's servers (which cannot be had) on loopback, for the tests and
// the starts. State is kept in memory; its starting content is the data file wcloud/stub/data.json beside this class.
package wcloud.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {

	/** One part of a multipart body that carried a file name (an upload). */
	public record Part(String field, String fileName, String contentType, byte[] data) {}

	/** A request as route handlers see it; query and fields are URL-/multipart-decoded (UTF-8). */
	public record Request(String method, String path, Map<String, String> query, Map<String, String> fields,
			List<Part> files, String server) {
		/** The query parameter, else the form/multipart field of that name (null if neither). */
		public String param(String name) {
			String v = query.get(name);
			return v != null ? v : fields.get(name);
		}

		/** The first uploaded part of that field name, or null. */
		public Part file(String field) {
			for (Part p : files) if (p.field().equals(field)) return p;
			return null;
		}
	}

	/** A response with an explicit status and content type. */
	public record Reply(int status, String contentType, byte[] body) {
		public static Reply of(String contentType, String text) {
			return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Answers a plain HTTP path. Returns a JsonElement (sent as JSON), a String (text/plain), a byte[]
	 * (application/octet-stream), a Reply, or null (404). "{server}" in JSON and String bodies becomes the base URL.
	 */
	@FunctionalInterface
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	/** Answers one m/a call of interface.php: gets the decrypted input (with its "commpre" block) and the uploads. */
	@FunctionalInterface
	public interface ProxyHandler {
		JsonObject handle(JsonObject input, List<Part> files) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Object LOCK = new Object();
	private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
	private static final Map<String, ProxyHandler> PROXY = new ConcurrentHashMap<>();
	private static final Map<String, Reply> FILES = new ConcurrentHashMap<>();
	private static JsonObject state = new JsonObject();
	private static String base;

	private StandInServer() {}

	/** Starts the stand-in once per JVM and returns its base URL (also set as System property wcloud.server). */
	public static synchronized String start() {
		return start(0);
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
		Thread.currentThread().join();
	}

	private static synchronized String start(int port) {
		String running = System.getProperty("wcloud.server");
		if (running != null && !running.isEmpty()) return running;
		try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("wcloud/stub/data.json")) {
			state = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in");
				t.setDaemon(true);
				return t;
			}));
			server.createContext("/", StandInServer::serve);
			for (Map.Entry<String, JsonElement> f : data("files").entrySet())
				FILES.put(f.getKey(), new Reply(200, typeOf(f.getKey(), null), f.getValue().getAsString().getBytes(StandardCharsets.UTF_8)));
			route("/img/", r -> new Reply(200, "image/png", png(r.path().substring(5).replaceFirst("\\.png$", ""))));
			route("/web/", r -> {
				String name = r.path().substring(5).replaceFirst("\\.html?$", "");
				return Reply.of("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h1>" + name + "</h1></body></html>");
			});
			route("/files/", r -> FILES.get(r.path().substring(7)));
			SplashApi.register();
			AccountApi.register();
			NetdiskApi.register();
			ProfileApi.register();
			WhoAmIApi.register();
			FeedbackApi.register();
			BlocksApi.register();
			SpeedTestApi.register();
			// the server's dispatcher thread takes the daemon flag of the thread that starts it
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in did not start", e);
		}
		System.setProperty("wcloud.server", base);
		return base;
	}

	/** A path ending in "/" answers every path under it. */
	public static void route(String path, Handler h) {
		ROUTES.put(path, h);
	}

	/** Answers interface.php?m=&lt;m&gt;&amp;a=&lt;a&gt;. */
	public static void proxy(String m, String a, ProxyHandler h) {
		PROXY.put(m + "/" + a, h);
	}

	/** The whole mutable state (data.json's content and what came since). */
	public static JsonObject state() {
		return state;
	}

	/** One area's state object (a top-level key of data.json), created empty if missing. */
	public static JsonObject data(String area) {
		if (!state.has(area)) state.add(area, new JsonObject());
		return state.getAsJsonObject(area);
	}

	/** The base URL, e.g. http://127.0.0.1:PORT (null before start). */
	public static String base() {
		return base;
	}

	/** Keeps an uploaded file in memory and returns the URL it is served under (/files/&lt;id&gt;). */
	public static String store(byte[] data, String name) {
		String clean = name == null || name.isEmpty() ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
		String id;
		synchronized (FILES) {
			id = (FILES.size() + 1) + "-" + clean;
			FILES.put(id, new Reply(200, typeOf(clean, data), data));
		}
		return base + "/files/" + id;
	}

	/** A JsonObject from key/value pairs; values that are not JsonElements go through Gson. */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	/** The login token of an interface.php call: "v" of its "commpre" block, or null. */
	public static String token(JsonObject input) {
		JsonObject c = input.has("commpre") && input.get("commpre").isJsonObject() ? input.getAsJsonObject("commpre") : null;
		return c != null && c.has("v") && !c.get("v").isJsonNull() ? c.get("v").getAsString() : null;
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			Reply reply;
			try {
				Request req = parse(ex);
				synchronized (LOCK) {
					Object out = "/interface.php".equals(req.path())
							? interfacePhp(req, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Host"))
							: find(req.path()) == null ? null : find(req.path()).handle(req);
					reply = out instanceof Reply r ? r
							: out instanceof JsonElement j ? Reply.of("application/json; charset=utf-8", GSON.toJson(j).replace("{server}", base))
							: out instanceof String s ? Reply.of("text/plain; charset=utf-8", s.replace("{server}", base))
							: out instanceof byte[] b ? new Reply(200, "application/octet-stream", b)
							: new Reply(404, "text/plain", "not found".getBytes());
				}
			} catch (Exception e) {
				e.printStackTrace();
				reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", reply.contentType());
			ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
			if (reply.body().length > 0) ex.getResponseBody().write(reply.body());
		} finally {
			ex.close();
		}
	}

	private static Handler find(String path) {
		Handler h = ROUTES.get(path);
		String best = null;
		if (h == null)
			for (String p : ROUTES.keySet())
				if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
		return h != null ? h : best == null ? null : ROUTES.get(best);
	}

	// ---- the app's main request layer (ui.buscard.HttpProxy): sign check, 3DES input, dispatch by m/a

	private static final Pattern SIGNED = Pattern.compile("(.*)&t=(\\d+)&sign=([^&]*)");

	private static JsonObject interfacePhp(Request req, String rawQuery, String host) throws Exception {
		Matcher mt = SIGNED.matcher(rawQuery == null ? "" : rawQuery);
		String input = req.fields().get("input");
		if (!mt.matches() || input == null) return AccountApi.reply(-1, "参数错误", null);
		String t = mt.group(2), sign = decode(mt.group(3));
		// the app signs the URL it built: <server>/interface.php?m=..&a=..
		if (!sign(base + req.path() + "?" + mt.group(1), input, t).equals(sign)
				&& !sign("http://" + host + req.path() + "?" + mt.group(1), input, t).equals(sign))
			return AccountApi.reply(-1, "签名错误", null);
		JsonObject params;
		try {
			params = JsonParser.parseString(decrypt(input, t)).getAsJsonObject();
		} catch (Exception e) {
			return AccountApi.reply(-1, "数据解密失败", null);
		}
		ProxyHandler h = PROXY.get(req.query().get("m") + "/" + req.query().get("a"));
		return h == null ? AccountApi.reply(-1, "未知接口", null) : h.handle(params, req.files());
	}

	/** As HttpProxy.generateSign: URL-encode, MD5 hex, Base64 (Android's DEFAULT ends in a newline). */
	static String sign(String url, String encrypted, String t) throws Exception {
		String dec = URLEncoder.encode(url + "SECRET_SALT" + encrypted + t, StandardCharsets.UTF_8);
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(dec.getBytes(StandardCharsets.UTF_8)))
			md5.append(String.format("%02x", b));
		return Base64.getEncoder().encodeToString(md5.toString().getBytes(StandardCharsets.UTF_8)) + "\n";
	}

	/** As HttpProxy.encryptStringEntity, backwards: key = last 24 chars of t+"SECRET_SALT"+t, IV = its first 8. */
	static String decrypt(String encrypted, String t) throws Exception {
		String key = t + "SECRET_SALT" + t;
		key = key.substring(key.length() - 24);
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"),
				new IvParameterSpec(key.substring(0, 8).getBytes(StandardCharsets.UTF_8)));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
	}

	// ---- request parsing: query strings, urlencoded and multipart bodies (loopj's and httpmime's)

	private static Request parse(HttpExchange ex) throws IOException {
		Map<String, String> query = new LinkedHashMap<>(), fields = new LinkedHashMap<>();
		List<Part> files = new ArrayList<>();
		form(ex.getRequestURI().getRawQuery(), query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(type);
		if (type.toLowerCase().startsWith("multipart/") && b.find()) multipart(body, b.group(1), fields, files);
		else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), fields);
		return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), query, fields, files, base);
	}

	private static void form(String s, Map<String, String> into) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> fields, List<Part> files) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
		while (pos >= 0) {
			int start = pos + delim.length - 2;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
			start = indexOf(body, new byte[] {'\r', '\n'}, start) + 2;
			int next = indexOf(body, delim, start), head = indexOf(body, "\r\n\r\n".getBytes(), start - 2);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, Math.max(0, head - start), StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next);
			Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
			Matcher ctype = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]*)").matcher(headers);
			String field = name.find() ? name.group(1) : "", ct = ctype.find() ? ctype.group(1).trim() : null;
			if (file.find()) files.add(new Part(field, file.group(1), ct, content));
			else fields.put(field, new String(content, StandardCharsets.UTF_8));
			pos = next + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- generated content

	private static String typeOf(String name, byte[] data) {
		String n = name.toLowerCase();
		if (n.endsWith(".png") || data != null && data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg") || data != null && data.length > 1 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8) return "image/jpeg";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (n.endsWith(".html")) return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	/** A 96x96 PNG of one colour taken from the name's MD5, so different names look different. */
	static byte[] png(String name) throws Exception {
		byte[] h = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
		int size = 96;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[1 + size * 3];
			for (int x = 0; x < size; x++)
				for (int c = 0; c < 3; c++) row[1 + x * 3 + c] = (byte) (48 + (h[c] & 0xff) * 176 / 255);
			for (int y = 0; y < size; y++) z.write(row);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put(new byte[3]).array());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.ISO_8859_1));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
