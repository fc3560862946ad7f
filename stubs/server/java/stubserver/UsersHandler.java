package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The users side of the backend: accounts, sessions, profiles, the users list and search, chat,
 * push history and settings, and the submit form posts. Everything is kept in memory while the
 * server runs, seeded from data/users.json:
 *   {"users": [{id, login, password, displayName, email, localization, allowUser, latitude, longitude,
 *               fields {fieldId: value}, unauthorizedSections [...]}...],
 *    "conversations": [{"users": [id1, id2], "messages": [{from, message, date}...]}...],
 *    "pushes": {userId: [{message, date, url}...]}}
 * Requests send their parameters as a query string or a form body (application/x-www-form-urlencoded);
 * a signed-in request adds token=<session>. Answers are JSON: {"stat": "ok", ...} or
 * {"stat": "error", "message": ...}.
 *
 *   POST /apiv3/user/login          login (or e-mail), password            -> {user}
 *   POST /apiv3/user/isAvailable    email                                   -> ok when no account uses it
 *   POST /apiv3/user/create         name, email, password [attribs, description, location, photo] -> {user}
 *   POST /apiv3/user/social         provider, socialId, name, email, picture, location, mandatory -> {user, nextStep}
 *   POST /apiv3/user/socialSecondStep credentials, attribs, description, location, photo  -> {user}
 *   POST /apiv3/user/logout | delete | settings (login, allowUser) | password (old, new) | profile (attribs) | geoloc (lat, lng)
 *   POST /apiv3/user/forgotPassword email                                   -> {message}
 *   GET  /apiv3/user/photo/{id}                                             -> the photo sent at sign-up (image bytes)
 *   GET  /apiv3/users/search/{sectionId}?keywords=&filters={json}&geoloc=lat,lng&page=n -> {items, nextPage}
 *   GET  /apiv3/users/{id}, /users/{id}                                     -> {item}
 *   GET  /users?section=SID&sub=N[&keywords=..&filters=..&page=n]           -> {items, nextPage}: the users list of a section
 *   POST /apiv3/chat/conversations                                          -> {items: [{user, lastMessage, date, unread}]}
 *   POST /apiv3/chat/users          userId                                  -> {users: [{userId, name, urlPhoto}]}
 *   POST /apiv3/chat/messages       userId                                  -> {items: [{id, message, date, fromUserId, toUserId}]}
 *   POST /apiv3/chat/send           userId, message                         -> {item}
 *   POST /apiv3/push/history                                                -> {items: [{id, message, date, url}]}
 *   POST /apiv3/push/settings       [allow, messages, media] ("1"/"0")      -> {allow, messages, media}
 *   POST /apiv3/submit/{sectionId}  serviceIndex, type, author, content [media] -> {message}
 */
public class UsersHandler implements HttpHandler {

	private static final String PREFIX = "/apiv3/";
	private static final int PAGE_SIZE = 10;
	private static final String EMAIL_REGEX = "(?i)^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$";

	private final ObjectMapper mMapper = new ObjectMapper();

	// Accounts by id, with their stored fields (password as salted hash)
	private final Map<String, ObjectNode> mUsers = new LinkedHashMap<>();
	private final Map<String, String> mSessions = new HashMap<>();
	private final Map<String, byte[]> mPhotos = new HashMap<>();
	// Messages of each pair of users, key "a|b" with a < b
	private final Map<String, List<ObjectNode>> mMessages = new HashMap<>();
	private final Map<String, List<ObjectNode>> mPushes = new HashMap<>();
	private final Map<String, ObjectNode> mPushSettings = new HashMap<>();
	private final List<ObjectNode> mSubmissions = new ArrayList<>();
	private int mNextId = 1000;

	/**
	 * Registers the handler for all its paths.
	 */
	public static void register(HttpServer server, File dataDir) throws IOException {
		UsersHandler handler = new UsersHandler(dataDir);
		for (String context : new String[]{"user/", "users/", "chat/", "push/", "submit/"}) {
			server.createContext(PREFIX + context, handler);
		}
		// The users list of a section and one user, as DataManager asks for them
		server.createContext("/users", handler);
	}

	public UsersHandler(File dataDir) throws IOException {
		File seed = new File(dataDir, "users.json");
		if (!seed.isFile()) {
			return;
		}
		JsonNode root = mMapper.readTree(seed);
		for (JsonNode user : root.path("users")) {
			ObjectNode account = (ObjectNode) user.deepCopy();
			String password = account.path("password").asText("");
			account.remove("password");
			if (!password.isEmpty()) {
				setPassword(account, password);
			}
			mUsers.put(account.path("id").asText(), account);
		}
		for (JsonNode conversation : root.path("conversations")) {
			String a = conversation.path("users").path(0).asText();
			String b = conversation.path("users").path(1).asText();
			for (JsonNode message : conversation.path("messages")) {
				String from = message.path("from").asText();
				addMessage(from, from.equals(a) ? b : a, message.path("message").asText(), message.path("date").asText(now()));
			}
		}
		Iterator<Map.Entry<String, JsonNode>> pushes = root.path("pushes").properties().iterator();
		while (pushes.hasNext()) {
			Map.Entry<String, JsonNode> entry = pushes.next();
			for (JsonNode push : entry.getValue()) {
				ObjectNode item = ((ObjectNode) push.deepCopy()).put("id", String.valueOf(mNextId++));
				mPushes.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(item);
			}
		}
	}

	// ////////////////////////////////////////
	// DISPATCH
	// ////////////////////////////////////////

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] parts = (path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.substring(1)).split("/");
		Map<String, String> params = parseParams(exchange);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		ObjectNode answer = mMapper.createObjectNode();
		int status = 200;
		try {
			synchronized (this) {
				switch (parts[0]) {
					case "user":
						if (parts.length == 3 && parts[1].equals("photo")) {
							sendPhoto(exchange, parts[2]);
							return;
						}
						user(parts.length > 1 ? parts[1] : "", params, base, answer);
						break;
					case "users":
						users(parts, params, base, answer);
						break;
					case "chat":
						chat(parts.length > 1 ? parts[1] : "", params, base, answer);
						break;
					case "push":
						push(parts.length > 1 ? parts[1] : "", params, answer);
						break;
					case "submit":
						submit(parts.length > 1 ? parts[1] : "", params, answer);
						break;
					default:
						error(answer, "unknown path " + path);
				}
			}
		} catch (NotFound e) {
			status = 404;
			error(answer, "unknown path " + path);
		}
		byte[] body = mMapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static class NotFound extends RuntimeException {
	}

	// ////////////////////////////////////////
	// ACCOUNTS
	// ////////////////////////////////////////

	private void user(String action, Map<String, String> p, String base, ObjectNode answer) {
		ObjectNode me = sessionUser(p);
		switch (action) {
			case "login": {
				ObjectNode account = findByLogin(p.get("login"));
				if (account == null || !account.has("passwordHash") || !checkPassword(account, p.getOrDefault("password", ""))) {
					error(answer, "Wrong login or password");
				} else {
					sendUser(answer, account, base, openSession(account));
				}
				break;
			}
			case "isAvailable":
				if (!valid(p.get("email")) || !p.get("email").trim().matches(EMAIL_REGEX)) {
					error(answer, "This e-mail is not valid");
				} else if (findByLogin(p.get("email")) != null) {
					error(answer, "An account already uses this e-mail");
				} else {
					ok(answer);
				}
				break;
			case "create": {
				String email = p.getOrDefault("email", "").trim();
				String password = p.getOrDefault("password", "");
				if (!valid(p.get("name")) || !email.matches(EMAIL_REGEX) || password.isEmpty()) {
					error(answer, "Name, e-mail and password are required");
				} else if (password.contains(" ") || password.contains(":")) {
					error(answer, "Spaces are not allowed in the password");
				} else if (findByLogin(email) != null) {
					error(answer, "An account already uses this e-mail");
				} else {
					ObjectNode account = newAccount(p.get("name").trim(), email, email);
					setPassword(account, password);
					setProfile(account, p, base);
					sendUser(answer, account, base, openSession(account));
				}
				break;
			}
			case "social": {
				String provider = p.getOrDefault("provider", "");
				String socialId = p.getOrDefault("socialId", "");
				if (!valid(provider) || !valid(socialId)) {
					error(answer, "Missing social account");
					break;
				}
				String credentials = provider + ":" + socialId;
				ObjectNode account = findByLogin(credentials);
				boolean created = false;
				if (account == null) {
					account = newAccount(p.getOrDefault("name", provider + " user"), p.get("email"), credentials);
					account.put("localization", p.get("location"));
					account.put("urlPhoto", p.get("picture"));
					account.put("needsProfile", true);
					created = true;
				}
				boolean nextStep = "1".equals(p.get("mandatory")) && account.path("needsProfile").asBoolean(created);
				sendUser(answer, account, base, openSession(account)).put("nextStep", nextStep);
				break;
			}
			case "socialSecondStep": {
				ObjectNode account = findByLogin(p.get("credentials"));
				if (account == null) {
					error(answer, "Unknown social account");
				} else {
					setProfile(account, p, base);
					account.remove("needsProfile");
					sendUser(answer, account, base, openSession(account));
				}
				break;
			}
			case "forgotPassword": {
				ObjectNode account = findByLogin(p.get("email"));
				if (account == null || !account.has("passwordHash")) {
					error(answer, "No account uses this e-mail");
				} else {
					account.put("passwordResetRequested", now());
					ok(answer).put("message", "A link to choose a new password has been sent to " + account.path("email").asText());
				}
				break;
			}
			case "logout":
				mSessions.remove(p.get("token"));
				ok(answer);
				break;
			default:
				if (me == null) {
					if (!action.matches("delete|settings|password|profile|geoloc")) {
						throw new NotFound();
					}
					error(answer, "Please log in");
					break;
				}
				account(action, me, p, base, answer);
		}
	}

	private void account(String action, ObjectNode me, Map<String, String> p, String base, ObjectNode answer) {
		switch (action) {
			case "delete":
				mUsers.remove(me.path("id").asText());
				mSessions.values().removeIf(id -> id.equals(me.path("id").asText()));
				ok(answer);
				break;
			case "settings": {
				String login = p.get("login");
				if (login != null) {
					login = login.trim();
					ObjectNode other = findByLogin(login);
					if (!login.matches(EMAIL_REGEX)) {
						error(answer, "This e-mail is not valid");
						return;
					}
					if (other != null && other != me) {
						error(answer, "An account already uses this e-mail");
						return;
					}
					me.put("login", login).put("email", login);
				}
				if (p.get("allowUser") != null) {
					me.put("allowUser", "1".equals(p.get("allowUser")));
				}
				sendUser(answer, me, base, p.get("token"));
				break;
			}
			case "password": {
				String newPassword = p.getOrDefault("new", "");
				if (me.has("passwordHash") && !checkPassword(me, p.getOrDefault("old", ""))) {
					error(answer, "The current password is wrong");
				} else if (newPassword.isEmpty() || newPassword.contains(" ") || newPassword.contains(":")) {
					error(answer, "This password is not allowed");
				} else {
					setPassword(me, newPassword);
					sendUser(answer, me, base, p.get("token"));
				}
				break;
			}
			case "profile":
				setProfile(me, p, base);
				sendUser(answer, me, base, p.get("token"));
				break;
			case "geoloc":
				try {
					me.put("latitude", Double.parseDouble(p.get("lat")));
					me.put("longitude", Double.parseDouble(p.get("lng")));
					ok(answer);
				} catch (Exception e) {
					error(answer, "lat and lng are required");
				}
				break;
			default:
				throw new NotFound();
		}
	}

	private ObjectNode newAccount(String name, String email, String login) {
		ObjectNode account = mMapper.createObjectNode();
		account.put("id", String.valueOf(mNextId++));
		account.put("login", login);
		account.put("email", email);
		account.put("displayName", name);
		account.put("allowUser", true);
		account.putObject("fields");
		mUsers.put(account.path("id").asText(), account);
		return account;
	}

	/**
	 * The sign-up second step: attribs {fieldId: {type, value, name}}, description, location, photo.
	 */
	private void setProfile(ObjectNode account, Map<String, String> p, String base) {
		ObjectNode fields = account.withObject("fields");
		if (valid(p.get("attribs"))) {
			try {
				Iterator<Map.Entry<String, JsonNode>> it = mMapper.readTree(p.get("attribs")).properties().iterator();
				while (it.hasNext()) {
					Map.Entry<String, JsonNode> field = it.next();
					JsonNode value = field.getValue();
					String text = value.isObject() ? value.path("value").asText("") : value.asText("");
					fields.put(field.getKey(), text);
					if ("name".equalsIgnoreCase(value.path("type").asText()) && !text.trim().isEmpty()) {
						account.put("displayName", text.trim());
					}
				}
			} catch (IOException e) {
				// attribs unreadable: the other data is kept
			}
		}
		if (valid(p.get("description"))) {
			account.put("description", p.get("description"));
		}
		if (valid(p.get("location"))) {
			account.put("localization", p.get("location"));
		}
		if (valid(p.get("photo"))) {
			try {
				mPhotos.put(account.path("id").asText(), Base64.getDecoder().decode(p.get("photo")));
				account.put("urlPhoto", base + "apiv3/user/photo/" + account.path("id").asText());
			} catch (IllegalArgumentException e) {
				// not base64: no photo
			}
		}
	}

	private ObjectNode sendUser(ObjectNode answer, ObjectNode account, String base, String token) {
		ok(answer);
		ObjectNode user = answer.putObject("user");
		user.put("id", account.path("id").asText());
		user.put("login", account.path("login").asText());
		user.put("email", account.path("email").asText(null));
		user.put("displayName", account.path("displayName").asText());
		user.put("profilePictureUrl", account.path("urlPhoto").asText(null));
		user.put("localization", account.path("localization").asText(null));
		user.put("description", account.path("description").asText(null));
		user.put("allowUser", account.path("allowUser").asBoolean(true));
		user.put("hasPassword", account.has("passwordHash"));
		user.put("token", token);
		user.set("fields", account.withObject("fields").deepCopy());
		user.set("unauthorizedSections", account.has("unauthorizedSections") ? account.get("unauthorizedSections").deepCopy()
				: mMapper.createArrayNode());
		return answer;
	}

	private String openSession(ObjectNode account) {
		String token = UUID.randomUUID().toString();
		mSessions.put(token, account.path("id").asText());
		return token;
	}

	private ObjectNode sessionUser(Map<String, String> p) {
		String id = mSessions.get(p.get("token"));
		return id == null ? null : mUsers.get(id);
	}

	private ObjectNode findByLogin(String login) {
		if (!valid(login)) {
			return null;
		}
		for (ObjectNode account : mUsers.values()) {
			if (login.trim().equalsIgnoreCase(account.path("login").asText()) || login.trim().equalsIgnoreCase(account.path("email").asText())) {
				return account;
			}
		}
		return null;
	}

	private static void setPassword(ObjectNode account, String password) {
		String salt = UUID.randomUUID().toString();
		account.put("salt", salt).put("passwordHash", hash(salt + password));
	}

	private static boolean checkPassword(ObjectNode account, String password) {
		return hash(account.path("salt").asText() + password).equals(account.path("passwordHash").asText());
	}

	private static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void sendPhoto(HttpExchange exchange, String id) throws IOException {
		byte[] photo;
		synchronized (this) {
			photo = mPhotos.get(id);
		}
		if (photo == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, photo.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(photo);
		}
	}

	// ////////////////////////////////////////
	// USERS LIST AND SEARCH
	// ////////////////////////////////////////

	private void users(String[] parts, Map<String, String> p, String base, ObjectNode answer) {
		if (parts.length == 1) {
			search(p.getOrDefault("section", ""), p, base, answer);
		} else if (parts.length >= 3 && parts[1].equals("search")) {
			search(parts[2], p, base, answer);
		} else if (parts.length == 2 && mUsers.containsKey(parts[1])) {
			ok(answer).set("item", userItem(mUsers.get(parts[1]), null));
		} else {
			throw new NotFound();
		}
	}

	/**
	 * Users whose name or a field holds the keywords and whose fields match every filter, nearest
	 * first when a position is given, by pages.
	 */
	private void search(String sectionId, Map<String, String> p, String base, ObjectNode answer) {
		String keywords = p.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
		JsonNode filters = mMapper.createObjectNode();
		if (valid(p.get("filters"))) {
			try {
				filters = mMapper.readTree(p.get("filters"));
			} catch (IOException e) {
				error(answer, "filters must be a JSON object");
				return;
			}
		}
		List<ObjectNode> found = new ArrayList<>();
		for (ObjectNode account : mUsers.values()) {
			if (matches(account, keywords, filters)) {
				found.add(account);
			}
		}
		final double[] position = parsePosition(p.get("geoloc"));
		if (position != null) {
			found.sort(Comparator.comparingDouble(a -> distance(a, position)));
		}
		int page = 0;
		try {
			page = Math.max(0, Integer.parseInt(p.getOrDefault("page", "0")));
		} catch (NumberFormatException e) {
			// first page
		}
		ArrayNode items = ok(answer).putArray("items");
		for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
			items.add(userItem(found.get(i), sectionId));
		}
		if ((page + 1) * PAGE_SIZE < found.size()) {
			String next;
			if (p.containsKey("section")) {
				next = base + "users?section=" + encode(sectionId) + "&sub=" + encode(p.getOrDefault("sub", "0")) + "&page=" + (page + 1);
			} else {
				next = base + "apiv3/users/search/" + sectionId + "?page=" + (page + 1) + "&geoloc="
						+ (p.get("geoloc") == null ? "[GEOLOC]" : encode(p.get("geoloc")));
			}
			answer.put("nextPage", next);
		} else {
			answer.putNull("nextPage");
		}
	}

	private boolean matches(ObjectNode account, String keywords, JsonNode filters) {
		JsonNode fields = account.path("fields");
		if (!keywords.isEmpty()) {
			boolean hit = account.path("displayName").asText().toLowerCase(Locale.ROOT).contains(keywords);
			for (Iterator<JsonNode> it = fields.elements(); !hit && it.hasNext(); ) {
				hit = it.next().asText().toLowerCase(Locale.ROOT).contains(keywords);
			}
			if (!hit) {
				return false;
			}
		}
		for (Iterator<Map.Entry<String, JsonNode>> it = filters.properties().iterator(); it.hasNext(); ) {
			Map.Entry<String, JsonNode> filter = it.next();
			String wanted = filter.getValue().asText().trim().toLowerCase(Locale.ROOT);
			String value = fields.path(filter.getKey()).asText("").toLowerCase(Locale.ROOT);
			if (!wanted.isEmpty() && !value.equals(wanted) && !value.contains(wanted)) {
				return false;
			}
		}
		return true;
	}

	private ObjectNode userItem(ObjectNode account, String sectionId) {
		ObjectNode item = mMapper.createObjectNode();
		item.put("id", account.path("id").asText());
		item.put("type", "user");
		item.put("title", account.path("displayName").asText());
		item.put("displayName", account.path("displayName").asText());
		if (account.hasNonNull("urlPhoto")) {
			item.put("urlPhoto", account.path("urlPhoto").asText());
		}
		if (account.has("latitude") && account.has("longitude")) {
			item.put("latitude", account.path("latitude").asDouble());
			item.put("longitude", account.path("longitude").asDouble());
		}
		if (account.hasNonNull("localization")) {
			item.put("localization", account.path("localization").asText());
		}
		if (account.hasNonNull("description")) {
			item.put("description", account.path("description").asText());
		}
		if (sectionId != null) {
			item.put("sectionId", sectionId);
		}
		item.set("fields", account.withObject("fields").deepCopy());
		return item;
	}

	private static double[] parsePosition(String geoloc) {
		if (geoloc == null) {
			return null;
		}
		String[] latLng = geoloc.split(",");
		try {
			return new double[]{Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())};
		} catch (Exception e) {
			return null;
		}
	}

	private static double distance(ObjectNode account, double[] position) {
		if (!account.has("latitude")) {
			return Double.MAX_VALUE;
		}
		double dLat = account.path("latitude").asDouble() - position[0];
		double dLng = (account.path("longitude").asDouble() - position[1]) * Math.cos(Math.toRadians(position[0]));
		return dLat * dLat + dLng * dLng;
	}

	// ////////////////////////////////////////
	// CHAT
	// ////////////////////////////////////////

	private void chat(String action, Map<String, String> p, String base, ObjectNode answer) {
		ObjectNode me = sessionUser(p);
		if (me == null) {
			if (!action.matches("conversations|users|messages|send")) {
				throw new NotFound();
			}
			error(answer, "Please log in");
			return;
		}
		String myId = me.path("id").asText();
		switch (action) {
			case "conversations": {
				ArrayNode items = ok(answer).putArray("items");
				for (Map.Entry<String, List<ObjectNode>> entry : mMessages.entrySet()) {
					String[] pair = entry.getKey().split("\\|");
					if (!pair[0].equals(myId) && !pair[1].equals(myId)) {
						continue;
					}
					String otherId = pair[0].equals(myId) ? pair[1] : pair[0];
					ObjectNode last = entry.getValue().get(entry.getValue().size() - 1);
					ObjectNode conversation = items.addObject();
					conversation.set("user", chatUser(otherId));
					conversation.put("lastMessage", last.path("message").asText());
					conversation.put("date", last.path("date").asText());
					int unread = 0;
					for (ObjectNode message : entry.getValue()) {
						if (message.path("toUserId").asText().equals(myId) && !message.path("read").asBoolean()) {
							unread++;
						}
					}
					conversation.put("unread", unread);
				}
				break;
			}
			case "users": {
				ArrayNode users = ok(answer).putArray("users");
				for (String id : p.getOrDefault("userId", "").split(",")) {
					if (mUsers.containsKey(id.trim())) {
						users.add(chatUser(id.trim()));
					}
				}
				break;
			}
			case "messages": {
				ArrayNode items = ok(answer).putArray("items");
				for (ObjectNode message : mMessages.getOrDefault(pairKey(myId, p.getOrDefault("userId", "")), new ArrayList<ObjectNode>())) {
					if (message.path("toUserId").asText().equals(myId)) {
						message.put("read", true);
					}
					ObjectNode copy = message.deepCopy();
					copy.remove("read");
					items.add(copy);
				}
				break;
			}
			case "send": {
				String to = p.getOrDefault("userId", "");
				String text = p.getOrDefault("message", "").trim();
				if (!mUsers.containsKey(to) || to.equals(myId)) {
					error(answer, "Unknown correspondent");
				} else if (text.isEmpty()) {
					error(answer, "The message is empty");
				} else if (!mUsers.get(to).path("allowUser").asBoolean(true)) {
					error(answer, "This user does not accept messages");
				} else {
					ObjectNode copy = addMessage(myId, to, text, now()).deepCopy();
					copy.remove("read");
					ok(answer).set("item", copy);
				}
				break;
			}
			default:
				throw new NotFound();
		}
	}

	private ObjectNode addMessage(String from, String to, String text, String date) {
		ObjectNode message = mMapper.createObjectNode();
		message.put("id", String.valueOf(mNextId++));
		message.put("message", text);
		message.put("date", date);
		message.put("fromUserId", from);
		message.put("toUserId", to);
		mMessages.computeIfAbsent(pairKey(from, to), k -> new ArrayList<>()).add(message);
		return message;
	}

	private ObjectNode chatUser(String id) {
		ObjectNode account = mUsers.get(id);
		ObjectNode user = mMapper.createObjectNode();
		user.put("userId", id);
		user.put("name", account == null ? "" : account.path("displayName").asText());
		user.put("urlPhoto", account == null ? "" : account.path("urlPhoto").asText(""));
		return user;
	}

	private static String pairKey(String a, String b) {
		return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
	}

	// ////////////////////////////////////////
	// PUSH
	// ////////////////////////////////////////

	private void push(String action, Map<String, String> p, ObjectNode answer) {
		ObjectNode me = sessionUser(p);
		if (!action.matches("history|settings")) {
			throw new NotFound();
		}
		if (me == null) {
			error(answer, "Please log in");
			return;
		}
		String myId = me.path("id").asText();
		if (action.equals("history")) {
			ArrayNode items = ok(answer).putArray("items");
			for (ObjectNode push : mPushes.getOrDefault(myId, new ArrayList<ObjectNode>())) {
				items.add(push);
			}
			return;
		}
		ObjectNode settings = mPushSettings.computeIfAbsent(myId, k -> mMapper.createObjectNode()
				.put("allow", true).put("messages", true).put("media", true));
		for (String key : new String[]{"allow", "messages", "media"}) {
			if (p.get(key) != null) {
				settings.put(key, "1".equals(p.get(key)));
			}
		}
		ok(answer).setAll(settings);
	}

	// ////////////////////////////////////////
	// SUBMIT
	// ////////////////////////////////////////

	private void submit(String sectionId, Map<String, String> p, ObjectNode answer) {
		if (!valid(sectionId)) {
			throw new NotFound();
		}
		String author = p.getOrDefault("author", "").trim();
		if (author.isEmpty()) {
			error(answer, "The author is required");
			return;
		}
		ObjectNode post = mMapper.createObjectNode();
		post.put("id", String.valueOf(mNextId++));
		post.put("sectionId", sectionId);
		post.put("serviceIndex", p.getOrDefault("serviceIndex", "0"));
		post.put("type", p.getOrDefault("type", ""));
		post.put("author", author);
		post.put("content", p.getOrDefault("content", ""));
		post.put("mediaBytes", valid(p.get("media")) ? Base64.getDecoder().decode(p.get("media")).length : 0);
		post.put("date", now());
		mSubmissions.add(post);
		ok(answer).put("message", "Thank you, your post has been received").put("id", post.path("id").asText());
	}

	/** The posts received so far (for tests). */
	public synchronized List<ObjectNode> getSubmissions() {
		return new ArrayList<>(mSubmissions);
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static ObjectNode ok(ObjectNode answer) {
		return answer.put("stat", "ok");
	}

	private static void error(ObjectNode answer, String message) {
		answer.put("stat", "error").put("message", message);
	}

	private static boolean valid(String value) {
		return value != null && !value.trim().isEmpty();
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The query parameters plus those of a form body.
	 */
	private static Map<String, String> parseParams(HttpExchange exchange) throws IOException {
		Map<String, String> values = new LinkedHashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), values);
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				body.write(buffer, 0, read);
			}
			parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), values);
		}
		return values;
	}

	private static void parseForm(String form, Map<String, String> values) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
