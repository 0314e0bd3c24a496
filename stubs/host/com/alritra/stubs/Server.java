// Stands in for the platform's servers (sign-in, pay, push, report): one small HTTP server on
// loopback. The http.proxyHost/http.proxyPort setting points every http:// host the program
// names at it. Each area registers its paths (see the Server* classes); a path it does not
// know gets an error reply.
package com.alritra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Server {
	/** A request: its path, host, and its query and form (or JSON body) parameters. */
	public static class Request {
		public String path;
		public String host;
		public final Map<String, String> params = new HashMap<>();
		public byte[] body;

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	public interface Route {
		JSONObject answer(Request r) throws Exception;
	}

	/** A player the sign-in part created; the other parts keep their own data by user id. */
	public static class User {
		public String id, token, authorCode, mobile, password, name = "";
	}

	/** The players by user id. */
	public static final Map<String, User> users = new HashMap<>();

	public static User byToken(String token) {
		for (User u : users.values()) {
			if (u.token.equals(token)) {
				return u;
			}
		}
		return null;
	}

	static final Map<String, Route> routes = new HashMap<>();
	/** Each request's path and query, as they came. */
	public static final java.util.List<String> urls = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** Requests being answered now. */
	static final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
	static HttpServer http;

	/** Starts the server once per JVM and points the proxy setting at it. */
	public static synchronized int start() {
		if (http == null) {
			try {
				http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				http.createContext("/", Server::handle);
				http.start();
				ServerLogin.install();
				ServerUser.install();
				ServerFriend.install();
				ServerPay.install();
				ServerPush.install();
				ServerReport.install();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		int port = http.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** Registers the answer for every request whose path ends with suffix. */
	public static void route(String suffix, Route r) {
		routes.put(suffix, r);
	}

	static void handle(HttpExchange ex) throws java.io.IOException {
		busy.incrementAndGet();
		try {
			answer(ex);
		} finally {
			busy.decrementAndGet();
		}
	}

	static void answer(HttpExchange ex) throws java.io.IOException {
		Request r = new Request();
		r.path = ex.getRequestURI().getPath();
		urls.add(ex.getRequestURI().toString());
		r.host = ex.getRequestHeaders().getFirst("Host");
		parse(ex.getRequestURI().getRawQuery(), r.params);
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			r.body = b.toByteArray();
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(r.body, StandardCharsets.UTF_8);
		if (type.contains("json") && text.startsWith("{")) {
			try {
				JSONObject j = new JSONObject(text);
				j.keys().forEachRemaining(k -> r.params.put(k, j.opt(k).toString()));
			} catch (org.json.JSONException e) {
				r.params.put("body", text);
			}
		} else if (type.contains("form-urlencoded")) {
			parse(text, r.params);
		}
		JSONObject answer;
		int status = 200;
		try {
			// the longest suffix that fits wins ("/" is only the report host's)
			Route route = null;
			String best = "";
			for (Map.Entry<String, Route> e : routes.entrySet()) {
				if (r.path.endsWith(e.getKey()) && e.getKey().length() > best.length()) {
					best = e.getKey();
					route = e.getValue();
				}
			}
			answer = route != null ? route.answer(r) : error(404, "unknown path " + r.path);
		} catch (Exception e) {
			answer = error(500, String.valueOf(e));
		}
		if (answer == null) {
			status = 404;
			answer = error(404, "unknown path " + r.path);
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(bytes);
		}
	}

	static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The platform's error reply: {"error": {"code": .., "info": ..}}. */
	public static JSONObject error(int code, String info) {
		try {
			return new JSONObject().put("error", new JSONObject().put("code", code).put("info", info));
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
