package coachingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the coaching server, on the JDK's own HTTP server, for this machine only. It
 * answers the app's own requests (login, alerts, push token, photos) from users.properties and
 * the photo files beside it; the web pages that the app shows in WebViews are not rebuilt.
 * By hand, from the project's root: java stubs/server/coachingserver/CoachingServer.java
 */
public class CoachingServer {

	public static final int PORT = 8765;
	public static final Path FOLDER = Paths.get("stubs/server/coachingserver");

	private final Properties users = new Properties();
	private final Set<String> alertsRead = ConcurrentHashMap.newKeySet();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		new CoachingServer().start();
		System.out.println("Coaching server stand-in on http://localhost:" + PORT);
	}

	public CoachingServer start() throws IOException {
		try (Reader in = Files.newBufferedReader(FOLDER.resolve("users.properties"))) {
			users.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/mobile/login", exchange -> answer(exchange, login(form(exchange))));
		server.createContext("/mobile/alerts", exchange -> answer(exchange, alerts(form(exchange))));
		server.createContext("/mobile/alerts/read", exchange -> answer(exchange, readAlerts(form(exchange))));
		server.createContext("/mobile/pushtoken", exchange -> answer(exchange, pushToken(form(exchange))));
		server.createContext("/photos/", this::photo);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The push token that the app sent for this reg_id, or null. */
	public String tokenOf(String regId) {
		return tokens.get(regId);
	}

	private String login(Map<String, String> form) {
		String user = form.get("username");
		String password = users.getProperty(user + ".password");
		if (password == null) {
			return json("status", "error");
		}
		if (!password.equals(form.get("password"))) {
			return json("status", "error", "message", users.getProperty("message.wrong_password"));
		}
		String status = users.getProperty(user + ".status");
		return json("status", "npna".equals(status) ? "npna" : "ok",
				"message", users.getProperty("message." + status),
				"username", user,
				"firstname", users.getProperty(user + ".firstname"),
				"lastname", users.getProperty(user + ".lastname"),
				"week", users.getProperty(user + ".week"),
				"reg_id", users.getProperty(user + ".reg_id"),
				"hash", users.getProperty(user + ".hash"),
				"photo", users.getProperty(user + ".photo"),
				"free", Boolean.toString("free".equals(status)),
				"free_day", users.getProperty(user + ".free_day"));
	}

	private String alerts(Map<String, String> form) {
		String user = userOf(form.get("reg_id"));
		if (user == null) {
			return null;
		}
		List<String> alerts = new ArrayList<>();
		for (String text : users.getProperty(user + ".alerts", "").split("\\|")) {
			if (!text.isEmpty()) {
				alerts.add(json("text", text, "read", Boolean.toString(alertsRead.contains(user))));
			}
		}
		return "{\"alerts\":[" + String.join(",", alerts) + "]}";
	}

	private String readAlerts(Map<String, String> form) {
		String user = userOf(form.get("reg_id"));
		if (user == null) {
			return null;
		}
		alertsRead.add(user);
		return json("status", "ok");
	}

	private String pushToken(Map<String, String> form) {
		String regId = form.get("reg_id");
		if (userOf(regId) == null || form.get("token") == null) {
			return null;
		}
		tokens.put(regId, form.get("token"));
		return json("status", "ok");
	}

	private String userOf(String regId) {
		for (String key : users.stringPropertyNames()) {
			if (key.endsWith(".reg_id") && users.getProperty(key).equals(regId)) {
				return key.substring(0, key.length() - ".reg_id".length());
			}
		}
		return null;
	}

	private void photo(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/photos/".length());
		Path file = FOLDER.resolve(name);
		if (name.contains("/") || !name.endsWith(".png") || !Files.isRegularFile(file)) {
			send(exchange, 404, new byte[0]);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			send(exchange, 200, Files.readAllBytes(file));
		}
	}

	/** The fields of the form in the request body. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String field : body.split("&")) {
			int equals = field.indexOf('=');
			if (equals > 0) {
				form.put(field.substring(0, equals),
						URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** A JSON object of the given names and values, each value a string; null values are left out. */
	private static String json(String... fields) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				json.append(json.length() > 1 ? "," : "").append(quote(fields[i])).append(':').append(quote(fields[i + 1]));
			}
		}
		return json.append('}').toString();
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/** The answer in JSON; null is an unknown user. */
	private static void answer(HttpExchange exchange, String json) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, json == null ? 404 : 200, (json == null ? json("status", "error") : json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
