// Part of the server replacement (stubs/): stands in for the bus company's server, which can't be had.
package com.oblaria.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.oblaria.http.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The server replacement: a small HTTP server on a loopback port. It reads the app's envelope from the
 * "arg" query parameter, decrypts the Body, dispatches on Head.Action and answers in the same envelope.
 * A request without "arg" for /files/NAME gets stubs/data/files/NAME (downloads, images, pages).
 */
public class BusServer {
	/** The app's HttpApi.KEY; EncryptUtil makes the 24-byte Triple-DES key from it. */
	static final String KEY = "YOUR_DES3_KEY";

	public final ServerState state;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private HttpServer http;

	/** Registers the handler of one Head.Action. */
	public void on(String action, Action handler) {
		actions.put(action, handler);
	}

	BusServer(ServerState state) {
		this.state = state;
		AppActions.register(this);
		AccountActions.register(this);
		WalletActions.register(this);
		BookingActions.register(this);
		CharterActions.register(this);
		TripActions.register(this);
	}

	/** Starts a server on 127.0.0.1:port (0: a free port) with the data file /server-data.json. */
	public static BusServer start(int port) {
		try {
			InputStream in = BusServer.class.getResourceAsStream("/server-data.json");
			if (in == null) {
				throw new IllegalStateException("/server-data.json is not on the classpath");
			}
			BusServer server = new BusServer(new ServerState(new JSONObject(new String(readAll(in), "UTF-8"))));
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.http.createContext("/", server::serve);
			server.http.start();
			return server;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Starts the server on the port given (default 8765) and prints its URL. */
	public static void main(String[] args) {
		BusServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println(server.url());
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			byte[] upload = readAll(exchange.getRequestBody());
			String arg = param(exchange.getRequestURI().getRawQuery(), "arg");
			if (arg == null) {
				String path = exchange.getRequestURI().getPath();
				InputStream file = path.startsWith("/files/") && !path.contains("..") ? BusServer.class.getResourceAsStream(path) : null;
				if (file == null) {
					reply(exchange, 404, "text/plain", new byte[0]);
				} else {
					reply(exchange, 200, "application/octet-stream", readAll(file));
				}
				return;
			}
			reply(exchange, 200, "application/json; charset=utf-8", ascii(answer(arg, upload).toString()).getBytes("UTF-8"));
		} finally {
			exchange.close();
		}
	}

	/** The response envelope for one request envelope. */
	JSONObject answer(String arg, byte[] upload) {
		String message = "成功";
		String code = "100";
		String body = "";
		try {
			// Android's Base64 wraps the Body with raw line breaks: drop them before parsing.
			JSONObject envelope;
			try {
				envelope = new JSONObject(arg.replace("\r", "").replace("\n", ""));
			} catch (JSONException e) {
				throw new Refusal("请求格式错误");
			}
			JSONObject head = envelope.optJSONObject("Head");
			if (head == null) {
				throw new Refusal("请求格式错误");
			}
			Action action = actions.get(head.optString("Action"));
			if (action == null) {
				throw new Refusal("不支持的请求：" + head.optString("Action"));
			}
			Object result = action.handle(new Request(decrypt(envelope.optString("Body")),
					upload.length > 0 ? upload : null, state));
			body = encrypt(result.toString());
		} catch (Refusal r) {
			message = r.getMessage();
			code = "200";
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			message = "服务器错误：" + e;
			code = "500";
		}
		try {
			return new JSONObject().put("Head", new JSONObject().put("Message", message).put("MessageCode", code))
					.put("Body", body);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject decrypt(String body) throws Refusal {
		if (body.length() == 0) {
			return new JSONObject();
		}
		String text;
		try {
			text = EncryptUtil.DES3Decrypt(Base64.getMimeDecoder().decode(body), KEY);
		} catch (IllegalArgumentException e) {
			text = null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException | NullPointerException e) {
			throw new Refusal("请求报文无法解密");
		}
	}

	static String encrypt(String text) {
		try {
			return Base64.getEncoder().encodeToString(EncryptUtil.DES3Encrypt(KEY, text));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String param(String query, String name) throws IOException {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		return null;
	}

	/** JSON text with every non-ASCII char as \\uXXXX: the upload reply is read byte by byte as chars. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		for (char c : json.toCharArray()) {
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
