/*
 * Each request path has its repeated slashes collapsed before it is routed to a query, and the
 * queries read section files through load. load keeps each parsed file with its modification time
 * and parses it again only when that time changes; a file whose root is not an array contributes
 * its "items" field. Object items that lack a "sectionId" are returned as deep copies with one
 * added. Lists are cut into pages of PAGE_SIZE, whose next-page link repeats every request
 * parameter with the page number raised by one. Any RuntimeException becomes a 500 answer.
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The items of the sections, read from data/items/SID.json (a JSON array of item objects; the
 * files are read again when they change). An item may name its subsection with "sub" (a number or
 * an array of numbers); an item without "sub" is in every subsection.
 *
 *   GET /items?section=SID&sub=N[&sorting=FIELD][&page=P]
 *       -> {"items":[...page P, 10 a page...],"nextPage":"http://.../items?...&page=P+1"|null}
 *          sorting "date" gives the newest first, another field sorts on that field (A to Z);
 *          without sorting the file's order is kept. Unknown section: an empty list.
 *   GET /items/ID[?section=SID]       -> {"item":{...}} whose "id" (or a sound's "soundId", the id of the
 *                                        app's links) is ID, 404 when no section holds it
 *   GET /apiv3/getItemByUrl/SID/SLUG  -> {"item":{...}}: the item of SID whose "slug" is SLUG or whose
 *                                        "url" ends with "/SLUG"; 404 otherwise
 *   GET /search?q=WORDS[&section=SID,SID][&page=P]
 *       -> the items (of those sections, else of all) whose title, subtitle, author or content hold
 *          every word (case does not matter), paged as /items
 */
public class ItemsHandler implements HttpHandler {

	public static final int PAGE_SIZE = 10;

	private final ObjectMapper mMapper = new ObjectMapper();
	private final File mItemsDir;
	private final Map<String, JsonNode> mFiles = new HashMap<>();
	private final Map<String, Long> mFileTimes = new HashMap<>();

	public static void register(HttpServer server, File dataDir) {
		StubServer.registerAll(server, new ItemsHandler(new File(dataDir, "items")), "/items", "/search", "/apiv3/getItemByUrl/");
	}

	public ItemsHandler(File itemsDir) {
		mItemsDir = itemsDir;
	}

	// ////////////////////////////////////////
	// DISPATCH
	// ////////////////////////////////////////

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			Map<String, String> params = StubServer.params(exchange);
			if (path.equals("/items") || path.equals("/items/")) {
				sendList(exchange, "items", sectionItems(params.get("section"), params.get("sub"), params.get("sorting")), params);
			} else if (path.startsWith("/items/")) {
				sendItem(exchange, findById(path.substring("/items/".length()), params.get("section")));
			} else if (path.startsWith("/apiv3/getItemByUrl/")) {
				String rest = path.substring("/apiv3/getItemByUrl/".length());
				int slash = rest.indexOf('/');
				sendItem(exchange, slash < 0 ? null : findBySlug(rest.substring(0, slash), rest.substring(slash + 1)));
			} else if (path.equals("/search")) {
				sendList(exchange, "search", search(params.get("q"), params.get("section")), params);
			} else {
				StubServer.sendError(exchange, 404, "unknown path " + path);
			}
		} catch (RuntimeException e) {
			StubServer.sendError(exchange, 500, String.valueOf(e));
		}
	}

	// ////////////////////////////////////////
	// ANSWERS
	// ////////////////////////////////////////

	private void sendList(HttpExchange exchange, String path, List<JsonNode> items, Map<String, String> params) throws IOException {
		int page = Math.max(1, parseInt(params.get("page"), 1));
		int from = (page - 1) * PAGE_SIZE;
		ArrayNode array = mMapper.createArrayNode();
		for (int i = from; i < Math.min(items.size(), from + PAGE_SIZE); i++) {
			array.add(items.get(i));
		}
		ObjectNode answer = mMapper.createObjectNode();
		answer.set("items", array);
		if (from + PAGE_SIZE < items.size()) {
			Map<String, String> next = new java.util.LinkedHashMap<>(params);
			next.put("page", String.valueOf(page + 1));
			answer.put("nextPage", StubServer.baseUrl(exchange) + path + "?" + query(next));
		} else {
			answer.putNull("nextPage");
		}
		StubServer.sendJson(exchange, 200, mMapper.writeValueAsString(answer));
	}

	private void sendItem(HttpExchange exchange, JsonNode item) throws IOException {
		if (item == null) {
			StubServer.sendError(exchange, 404, "no such item");
			return;
		}
		ObjectNode answer = mMapper.createObjectNode();
		answer.put("stat", "ok");
		answer.set("item", item);
		StubServer.sendJson(exchange, 200, mMapper.writeValueAsString(answer));
	}

	private static String query(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), StandardCharsets.UTF_8));
		}
		return query.toString();
	}

	// ////////////////////////////////////////
	// QUERIES
	// ////////////////////////////////////////

	private List<JsonNode> sectionItems(String sectionId, String sub, String sorting) throws IOException {
		List<JsonNode> items = new ArrayList<>();
		int subsection = parseInt(sub, -1);
		for (JsonNode item : load(sectionId)) {
			if (subsection < 0 || inSubsection(item.path("sub"), subsection))
				items.add(withSection(item, sectionId));
		}
		if (sorting != null && !sorting.isEmpty()) {
			final String field = sorting.toLowerCase(Locale.US).equals("date") ? "date" : sorting;
			Comparator<JsonNode> order = Comparator.comparing(item -> item.path(field).asText(""));
			items.sort(field.equals("date") ? order.reversed() : order);
		}
		return items;
	}

	private static boolean inSubsection(JsonNode sub, int subsection) {
		if (sub.isMissingNode() || sub.isNull())
			return true;
		if (sub.isArray()) {
			for (JsonNode value : sub) {
				if (value.asInt(-1) == subsection)
					return true;
			}
			return false;
		}
		return sub.asInt(-1) == subsection;
	}

	private JsonNode findById(String id, String sectionId) throws IOException {
		for (String section : sectionId != null && !sectionId.isEmpty() ? new String[]{sectionId} : sectionIds()) {
			for (JsonNode item : load(section)) {
				if (id.equals(item.path("id").asText()) || id.equals(item.path("soundId").asText()))
					return withSection(item, section);
			}
		}
		return null;
	}

	private JsonNode findBySlug(String sectionId, String slug) throws IOException {
		for (JsonNode item : load(sectionId)) {
			String url = item.path("url").asText("");
			if (slug.equals(item.path("slug").asText()) || url.endsWith("/" + slug) || url.equals(slug))
				return withSection(item, sectionId);
		}
		return null;
	}

	private List<JsonNode> search(String q, String sections) throws IOException {
		List<JsonNode> found = new ArrayList<>();
		String[] words = q == null ? new String[0] : q.toLowerCase(Locale.ROOT).trim().split("\\s+");
		if (words.length == 0 || words[0].isEmpty())
			return found;
		String[] ids = sections != null && !sections.isEmpty() ? sections.split(",") : sectionIds();
		for (String section : ids) {
			for (JsonNode item : load(section.trim())) {
				String text = (item.path("title").asText("") + " " + item.path("subtitle").asText("") + " "
						+ item.path("author").asText("") + " " + item.path("content").asText("")).toLowerCase(Locale.ROOT);
				boolean all = true;
				for (String word : words) {
					all &= text.contains(word);
				}
				if (all)
					found.add(withSection(item, section.trim()));
			}
		}
		return found;
	}

	// ////////////////////////////////////////
	// FILES
	// ////////////////////////////////////////

	private String[] sectionIds() {
		List<String> ids = new ArrayList<>();
		File[] files = mItemsDir.listFiles((dir, name) -> name.endsWith(".json"));
		if (files != null) {
			for (File file : files) {
				ids.add(file.getName().substring(0, file.getName().length() - ".json".length()));
			}
		}
		ids.sort(null);
		return ids.toArray(new String[0]);
	}

	/** The items of a section's file (none when there is no such file). */
	private synchronized JsonNode load(String sectionId) throws IOException {
		if (sectionId == null || sectionId.isEmpty() || sectionId.contains("/") || sectionId.contains(".."))
			return mMapper.createArrayNode();
		File file = new File(mItemsDir, sectionId + ".json");
		if (!file.isFile())
			return mMapper.createArrayNode();
		Long time = mFileTimes.get(sectionId);
		if (time == null || time != file.lastModified()) {
			JsonNode items = mMapper.readTree(file);
			mFiles.put(sectionId, items.isArray() ? items : items.path("items"));
			mFileTimes.put(sectionId, file.lastModified());
		}
		return mFiles.get(sectionId);
	}

	private static JsonNode withSection(JsonNode item, String sectionId) {
		if (item.has("sectionId") || !(item instanceof ObjectNode))
			return item;
		return ((ObjectNode) item.deepCopy()).put("sectionId", sectionId);
	}

	private static int parseInt(String value, int defaultValue) {
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
