/*
 * Keeps item comments in memory and serves them over HTTP under /comments/. The constructor seeds
 * the map from comments.json, then handle routes each path either to a post, which checks its
 * query fields and appends, or to a listing, which returns copies without the e-mail. Every write
 * goes through add, which hands out increasing ids while holding the lock on the map; the listing
 * takes the same lock.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Comments of the items, under /comments/:
 *   GET /comments/{itemId}                                     -> {"stat":"ok","items":[{id,author,content,date}...]}, oldest first
 *   GET /comments/{itemId}/post?name=..&email=..&content=..   -> stores the comment: {"stat":"ok"},
 *                                                                 or {"stat":"error","error":..} when a field is empty or the e-mail is not one
 * The comments of data/comments.json ({"itemId": [{author,email,content,date}...]}) are there from the start;
 * the posted ones are kept while the server runs.
 */
public class CommentsHandler implements HttpHandler {

	private static final String PREFIX = "/comments/";

	private final ObjectMapper mMapper = new ObjectMapper();
	/**
	 * Item id to its comments in the order they were added; guarded by synchronizing on this map.
	 */
	private final Map<String, List<ObjectNode>> mComments = new HashMap<>();
	/**
	 * Shared by seeded and posted comments, so seeded ones get 1, 2, 3… in file order; only
	 * changed inside the lock.
	 */
	private int mNextId = 1;

	/**
	 * Registers the handler for its path.
	 */
	public static void register(HttpServer server, File dataDir) throws IOException {
		server.createContext(PREFIX, new CommentsHandler(dataDir));
	}

	public CommentsHandler(File dataDir) throws IOException {
		File seed = new File(dataDir, "comments.json");
		if (seed.isFile()) {
			// The file's root must be a JSON object; any other root makes the cast, and so the
			// constructor, throw.
			ObjectNode root = (ObjectNode) mMapper.readTree(seed);
			for (Map.Entry<String, JsonNode> entry : root.properties()) {
				for (JsonNode comment : entry.getValue()) {
					// Missing fields become empty strings and a missing date becomes the current
					// time; seeded comments skip the checks a post gets.
					add(entry.getKey(), comment.path("author").asText(), comment.path("email").asText(), comment.path("content").asText(), comment.path("date").asText(now()));
				}
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// The context matches by prefix, so a path not starting with the prefix gives an empty
		// rest and ends in the 404 branch.
		String rest = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
		ObjectNode answer = mMapper.createObjectNode();
		int status = 200;

		// "42/post" gives item id "42"; a bare "/post" fails the length test and, containing a
		// slash, gets a 404.
		if (rest.endsWith("/post") && rest.length() > "/post".length()) {
			String itemId = rest.substring(0, rest.length() - "/post".length());
			// The request method is not checked, so any method can post.
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String name = query.getOrDefault("name", "").trim();
			String email = query.getOrDefault("email", "").trim();
			String content = query.getOrDefault("content", "").trim();
			if (name.isEmpty() || content.isEmpty()) {
				answer.put("stat", "error").put("error", "name and content are required");
			} else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				answer.put("stat", "error").put("error", "invalid e-mail");
			} else {
				add(itemId, name, email, content, now());
				answer.put("stat", "ok");
			}
		} else if (!rest.isEmpty() && !rest.contains("/")) {
			// An unknown item id answers ok with an empty list, not a 404.
			ArrayNode items = answer.put("stat", "ok").putArray("items");
			synchronized (mComments) {
				for (ObjectNode comment : mComments.getOrDefault(rest, new ArrayList<ObjectNode>())) {
					// The e-mail is kept, not shown
					items.add(comment.deepCopy().without("email"));
				}
			}
		} else {
			status = 404;
			answer.put("stat", "error").put("error", "unknown path " + path);
		}

		byte[] body = mMapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void add(String itemId, String author, String email, String content, String date) {
		synchronized (mComments) {
			ObjectNode comment = mMapper.createObjectNode();
			// The increment happens under the caller's lock, so no two comments share an id.
			comment.put("id", String.valueOf(mNextId++));
			comment.put("author", author);
			comment.put("email", email);
			comment.put("content", content);
			comment.put("date", date);
			mComments.computeIfAbsent(itemId, k -> new ArrayList<>()).add(comment);
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> values = new LinkedHashMap<>();
		if (rawQuery == null) {
			return values;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no "=" or an empty key are skipped; a repeated key keeps its last value.
			if (eq <= 0) {
				continue;
			}
			values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static String now() {
		// A fresh formatter on each call, because SimpleDateFormat is not thread-safe; the zone
		// offset is written as +0000.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
