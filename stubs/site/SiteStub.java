/*
 * Stand-in for the remote site whose REST API the status tool queries; the real site cannot be had
 * here. It answers from a properties data file alone:
 *   user.<name>=<password>        a user for basic auth
 *   client.<id>=<secret>          an OAuth client
 *   task.<id>.name=..., task.<id>.status=...
 * POST /oauth2/token issues bearer tokens to known clients (client credentials grant);
 * GET /rest/v8/tasks/<id> answers a task as JSON to a known user or a token holder.
 * Start: java stubs/site/SiteStub.java <port> <data file>   (0 picks a free port; it prints the port)
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SiteStub {
	private static final String TASKS_PATH = "/rest/v8/tasks/";

	private SiteStub() {
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println(server.getAddress().getPort());
	}

	/**
	 * Starts the site on the loopback address; port 0 picks a free one.
	 */
	public static HttpServer start(int port, Path dataFile) throws IOException {
		Properties data = new Properties();
		try (Reader reader = Files.newBufferedReader(dataFile)) {
			data.load(reader);
		}
		Set<String> tokens = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/oauth2/token", exchange -> {
			String[] client = basicCredentials(exchange);
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if ("POST".equals(exchange.getRequestMethod()) && client != null
					&& client[1].equals(data.getProperty("client." + client[0]))
					&& Arrays.asList(form.split("&")).contains("grant_type=client_credentials")) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				respond(exchange, 200, "{\"access_token\": \"" + token + "\", \"token_type\": \"Bearer\", \"expires_in\": 3600}");
			} else {
				respond(exchange, 401, null);
			}
		});
		server.createContext(TASKS_PATH, exchange -> {
			String[] user = basicCredentials(exchange);
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			boolean known = user != null && user[1].equals(data.getProperty("user." + user[0]))
					|| authorization != null && authorization.startsWith("Bearer ")
							&& tokens.contains(authorization.substring("Bearer ".length()));
			String id = exchange.getRequestURI().getPath().substring(TASKS_PATH.length());
			String name = data.getProperty("task." + id + ".name");
			if (!known) {
				respond(exchange, 401, null);
			} else if (!"GET".equals(exchange.getRequestMethod()) || name == null) {
				respond(exchange, 404, null);
			} else {
				respond(exchange, 200, "{\"id\": " + id + ", \"name\": \"" + escape(name) + "\", \"status\": \""
						+ escape(data.getProperty("task." + id + ".status", "")) + "\"}");
			}
		});
		server.start();
		return server;
	}

	/**
	 * The user and password of a Basic Authorization header, or null.
	 */
	private static String[] basicCredentials(HttpExchange exchange) {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		try {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())),
					StandardCharsets.UTF_8);
			return credentials.contains(":") ? credentials.split(":", 2) : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void respond(HttpExchange exchange, int status, String json) throws IOException {
		if (json == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
