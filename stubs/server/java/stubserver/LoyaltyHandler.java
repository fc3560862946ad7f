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
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The loyalty, couponing and ads side of the backend. The punch card, the coupons and the ad
 * campaigns come from data/loyalty.json; what each user does (punches, gifts won and redeemed,
 * coupons saved and used) is kept in memory while the server runs. The user is the "user"
 * parameter every request carries (the app install's key). Parameters come as a query string or a
 * form body; answers are JSON, errors {"stat": "error", "error": message}. An add-on switched off
 * answers 410 to all its requests.
 *
 *   GET  /apiv3/loyalty/punchcard                     -> the card {id, punches, punchesLimit, valid, reward}
 *   POST /apiv3/loyalty/punch     cardId, [qrcode | checkin=manual], sectionId
 *                                 -> the card, with giftDetail when this punch filled it (the
 *                                    punches start again at 0). A QR punch needs the card's code
 *                                    (http/https and case aside), a manual one checkin=manual.
 *   GET  /apiv3/loyalty/gifts     [onlyToRedeem=1]    -> {gifts: [{id, title, text, imageUrl, createdOn, redeemedOn}]}, newest first
 *   GET  /apiv3/loyalty/gift      giftId              -> the gift
 *   POST /apiv3/loyalty/redeem    giftId              -> the gift with redeemedOn set (409 once redeemed)
 *   GET  /apiv3/loyalty/clubcard  [name]              -> {number, memberName, since}
 *   GET  /apiv3/couponing/coupons sectionId, [categories=a,b], [order=title|validuntil|distance], [page=1..]
 *                                 -> {coupons, page, nextPage (-1: last)}: the coupons of the section
 *                                    not used by the user and not expired, pageSize a page
 *   GET  /apiv3/couponing/redeemed sectionId           -> {coupons}: used ones, latest first, with their code
 *   GET  /apiv3/couponing/saved   sectionId           -> {coupons}: saved and not used
 *   GET  /apiv3/couponing/coupon  id                  -> the coupon {id, title, ..., saved, redeemedOn[, code]}
 *   POST /apiv3/couponing/save    id, saved=1|0       -> the coupon (409 once used)
 *   POST /apiv3/couponing/redeem  id                  -> the coupon with redeemedOn and code (409 once used, 400 expired)
 *   GET  /apiv3/getAdSettings     platform            -> {"campains": {...}} on one line
 * The app asks getAdSettings as base_url + "/apiv3/getAdSettings", i.e. "//apiv3/getAdSettings",
 * which the JDK server reads as the path "/getAdSettings": both are registered, and routing uses
 * the raw request path with its slashes collapsed.
 */
public class LoyaltyHandler implements HttpHandler {

	private static final String LOYALTY = "/apiv3/loyalty/";
	private static final String COUPONING = "/apiv3/couponing/";
	private static final String AD_SETTINGS = "/apiv3/getAdSettings";

	private static volatile boolean sLoyaltyActive = true;
	private static volatile boolean sCouponingActive = true;
	private static volatile String sValidationType;

	private final ObjectMapper mMapper = new ObjectMapper();
	private final JsonNode mData;
	private final Map<String, UserState> mUsers = new HashMap<>();
	private int mNextGiftId = 1;

	public static void register(HttpServer server, File dataDir) throws IOException {
		StubServer.registerAll(server, new LoyaltyHandler(dataDir), LOYALTY, COUPONING, AD_SETTINGS, "/getAdSettings");
	}

	public LoyaltyHandler(File dataDir) throws IOException {
		File file = new File(dataDir, "loyalty.json");
		mData = file.isFile() ? mMapper.readTree(file) : mMapper.createObjectNode();
		sLoyaltyActive = mData.path("loyaltyActive").asBoolean(true);
		sCouponingActive = mData.path("couponingActive").asBoolean(true);
		sValidationType = null;
	}

	// ////////////////////////////////////////
	// ADMIN (tests, or whoever runs the server)
	// ////////////////////////////////////////

	/** Switches the loyalty ("loyalty") or couponing ("couponing") add-on on or off. */
	public static void setAddonActive(String addon, boolean active) {
		if ("couponing".equals(addon)) {
			sCouponingActive = active;
		} else {
			sLoyaltyActive = active;
		}
	}

	/** How the card's punches are validated from now on (QRCODE_VALIDATION...); null: as in the data file. */
	public static void setCardValidationType(String validationType) {
		sValidationType = validationType;
	}

	// ////////////////////////////////////////
	// ROUTING
	// ////////////////////////////////////////

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().toString().replaceAll("\\?.*$", "").replaceAll("/+", "/");
			if (path.endsWith("/getAdSettings")) {
				adSettings(exchange);
				return;
			}
			Map<String, String> params = StubServer.params(exchange);
			String user = params.get("user");
			if (user == null || user.isEmpty()) {
				StubServer.sendError(exchange, 400, "user missing");
				return;
			}
			synchronized (this) {
				UserState state = mUsers.get(user);
				if (state == null) {
					state = new UserState();
					mUsers.put(user, state);
				}
				if (path.startsWith(LOYALTY)) {
					if (!sLoyaltyActive) {
						StubServer.sendError(exchange, 410, "The loyalty program is closed for now");
						return;
					}
					loyalty(exchange, path.substring(LOYALTY.length()), params, state);
				} else if (path.startsWith(COUPONING)) {
					if (!sCouponingActive) {
						StubServer.sendError(exchange, 410, "Coupons are closed for now");
						return;
					}
					couponing(exchange, path.substring(COUPONING.length()), params, state);
				} else {
					StubServer.sendError(exchange, 404, "unknown " + path);
				}
			}
		} catch (RuntimeException e) {
			StubServer.sendError(exchange, 500, String.valueOf(e.getMessage()));
		}
	}

	// ////////////////////////////////////////
	// LOYALTY
	// ////////////////////////////////////////

	private void loyalty(HttpExchange exchange, String action, Map<String, String> params, UserState state) throws IOException {
		switch (action) {
			case "punchcard":
				send(exchange, card(state, null));
				break;
			case "punch":
				punch(exchange, params, state);
				break;
			case "gifts": {
				boolean onlyToRedeem = "1".equals(params.get("onlyToRedeem"));
				ArrayNode gifts = mMapper.createArrayNode();
				for (int i = state.gifts.size() - 1; i >= 0; i--) {
					ObjectNode gift = state.gifts.get(i);
					if (!onlyToRedeem || gift.path("redeemedOn").asText("").isEmpty()) {
						gifts.add(gift);
					}
				}
				ObjectNode answer = ok();
				answer.set("gifts", gifts);
				send(exchange, answer);
				break;
			}
			case "gift": {
				ObjectNode gift = findGift(state, params.get("giftId"));
				if (gift == null) {
					StubServer.sendError(exchange, 404, "No such gift");
				} else {
					send(exchange, gift);
				}
				break;
			}
			case "redeem": {
				ObjectNode gift = findGift(state, params.get("giftId"));
				if (gift == null) {
					StubServer.sendError(exchange, 404, "No such gift");
				} else if (!gift.path("redeemedOn").asText("").isEmpty()) {
					StubServer.sendError(exchange, 409, "This gift has already been redeemed");
				} else {
					gift.put("redeemedOn", now());
					send(exchange, gift);
				}
				break;
			}
			case "clubcard": {
				if (state.clubCardNumber == null) {
					state.clubCardNumber = String.format(Locale.US, "%04d %04d %04d", 1000 + mUsers.size() % 9000,
							Math.abs(params.get("user").hashCode()) % 10000, Math.abs(params.get("user").hashCode() / 10000) % 10000);
					state.memberSince = LocalDate.now().toString();
				}
				String name = params.get("name");
				if (name != null && !name.isEmpty()) {
					state.memberName = name;
				}
				ObjectNode card = ok();
				card.put("number", state.clubCardNumber);
				card.put("memberName", state.memberName != null ? state.memberName : mData.path("card").path("memberName").asText("Member"));
				card.put("since", state.memberSince);
				send(exchange, card);
				break;
			}
			default:
				StubServer.sendError(exchange, 404, "unknown loyalty/" + action);
		}
	}

	private void punch(HttpExchange exchange, Map<String, String> params, UserState state) throws IOException {
		JsonNode config = mData.path("card");
		if (!String.valueOf(config.path("id").asInt(1)).equals(params.get("cardId"))) {
			StubServer.sendError(exchange, 404, "No punch card available");
			return;
		}
		String type = validationType();
		String qrcode = params.get("qrcode");
		String checkin = params.get("checkin");
		switch (type) {
			case "QRCODE_VALIDATION":
				String expected = config.path("reward").path("qrcodeValidationUrl").asText("");
				if (qrcode == null || !withoutScheme(qrcode).equalsIgnoreCase(withoutScheme(expected))) {
					StubServer.sendError(exchange, 400, "This QR code is not valid for this card");
					return;
				}
				break;
			case "MANUAL_CHECK_IN_VALIDATION":
				if (!"manual".equals(checkin)) {
					StubServer.sendError(exchange, 400, "This card is punched by checking in");
					return;
				}
				break;
			case "SOCIAL_SHARING_VALIDATION":
				if (qrcode != null || checkin != null) {
					StubServer.sendError(exchange, 400, "This card is punched by sharing");
					return;
				}
				break;
			default:
				break;
		}
		ObjectNode gift = null;
		state.punches++;
		if (state.punches >= config.path("punchesLimit").asInt(10)) {
			state.punches = 0;
			gift = mMapper.createObjectNode();
			gift.put("id", mNextGiftId++);
			gift.put("title", config.path("gift").path("title").asText(config.path("reward").path("reward").asText("")));
			gift.put("text", config.path("gift").path("text").asText(""));
			String image = config.path("gift").path("imageUrl").asText("");
			gift.put("imageUrl", image.isEmpty() || image.startsWith("http") ? image : StubServer.baseUrl(exchange) + image);
			gift.put("createdOn", now());
			gift.put("redeemedOn", "");
			state.gifts.add(gift);
		}
		send(exchange, card(state, gift));
	}

	private ObjectNode card(UserState state, ObjectNode gift) {
		JsonNode config = mData.path("card");
		ObjectNode card = ok();
		card.put("id", config.path("id").asInt(1));
		card.put("punches", state.punches);
		card.put("punchesLimit", config.path("punchesLimit").asInt(10));
		card.put("valid", true);
		ObjectNode reward = config.path("reward").isObject() ? ((ObjectNode) config.path("reward")).deepCopy() : mMapper.createObjectNode();
		reward.put("validationType", validationType());
		card.set("reward", reward);
		if (gift != null) {
			card.set("giftDetail", gift);
		}
		return card;
	}

	private String validationType() {
		return sValidationType != null ? sValidationType : mData.path("card").path("reward").path("validationType").asText("QRCODE_VALIDATION");
	}

	private static ObjectNode findGift(UserState state, String giftId) {
		for (ObjectNode gift : state.gifts) {
			if (String.valueOf(gift.path("id").asInt()).equals(giftId)) {
				return gift;
			}
		}
		return null;
	}

	private static String withoutScheme(String url) {
		return url.replaceAll("^(?i)https?://", "");
	}

	// ////////////////////////////////////////
	// COUPONING
	// ////////////////////////////////////////

	private void couponing(HttpExchange exchange, String action, Map<String, String> params, UserState state) throws IOException {
		String sectionId = params.get("sectionId");
		switch (action) {
			case "coupons": {
				List<JsonNode> coupons = new ArrayList<>();
				Set<String> categories = new HashSet<>();
				if (params.get("categories") != null && !params.get("categories").isEmpty()) {
					categories.addAll(Arrays.asList(params.get("categories").split(",")));
				}
				for (JsonNode coupon : sectionCoupons(sectionId)) {
					if (state.redeemed.containsKey(id(coupon)) || expired(coupon)) {
						continue;
					}
					if (!categories.isEmpty() && !hasCategory(coupon, categories)) {
						continue;
					}
					coupons.add(coupon);
				}
				sort(coupons, params.get("order"));
				int pageSize = Math.max(1, mData.path("couponsPageSize").asInt(10));
				int page = Math.max(1, parseInt(params.get("page"), 1));
				ArrayNode list = mMapper.createArrayNode();
				for (int i = (page - 1) * pageSize; i < Math.min(coupons.size(), page * pageSize); i++) {
					list.add(coupon(exchange, coupons.get(i), state));
				}
				ObjectNode answer = ok();
				answer.set("coupons", list);
				answer.put("page", page);
				answer.put("nextPage", page * pageSize < coupons.size() ? page + 1 : -1);
				send(exchange, answer);
				break;
			}
			case "redeemed": {
				List<JsonNode> coupons = new ArrayList<>();
				for (JsonNode coupon : sectionCoupons(sectionId)) {
					if (state.redeemed.containsKey(id(coupon))) {
						coupons.add(coupon);
					}
				}
				coupons.sort(Comparator.comparing((JsonNode coupon) -> state.redeemed.get(id(coupon))).reversed());
				sendCoupons(exchange, coupons, state);
				break;
			}
			case "saved": {
				List<JsonNode> coupons = new ArrayList<>();
				for (JsonNode coupon : sectionCoupons(sectionId)) {
					if (state.saved.contains(id(coupon)) && !state.redeemed.containsKey(id(coupon))) {
						coupons.add(coupon);
					}
				}
				sendCoupons(exchange, coupons, state);
				break;
			}
			case "coupon":
			case "save":
			case "redeem": {
				JsonNode coupon = findCoupon(params.get("id"));
				if (coupon == null) {
					StubServer.sendError(exchange, 404, "No such coupon");
					return;
				}
				String id = id(coupon);
				if ("save".equals(action)) {
					if (state.redeemed.containsKey(id)) {
						StubServer.sendError(exchange, 409, "This coupon has already been used");
						return;
					}
					if ("0".equals(params.get("saved"))) {
						state.saved.remove(id);
					} else {
						state.saved.add(id);
					}
				} else if ("redeem".equals(action)) {
					if (state.redeemed.containsKey(id)) {
						StubServer.sendError(exchange, 409, "This coupon has already been used");
						return;
					}
					if (expired(coupon)) {
						StubServer.sendError(exchange, 400, "This coupon has expired");
						return;
					}
					state.redeemed.put(id, now());
				}
				send(exchange, coupon(exchange, coupon, state));
				break;
			}
			default:
				StubServer.sendError(exchange, 404, "unknown couponing/" + action);
		}
	}

	/** The coupons of a section: those naming it in "sectionId", and those naming no section. */
	private List<JsonNode> sectionCoupons(String sectionId) {
		List<JsonNode> coupons = new ArrayList<>();
		for (JsonNode coupon : mData.path("coupons")) {
			String section = coupon.path("sectionId").asText("");
			if (section.isEmpty() || sectionId == null || section.equals(sectionId)) {
				coupons.add(coupon);
			}
		}
		return coupons;
	}

	private JsonNode findCoupon(String id) {
		for (JsonNode coupon : mData.path("coupons")) {
			if (id(coupon).equals(id)) {
				return coupon;
			}
		}
		return null;
	}

	/** The coupon as the user sees it: saved or not, used when, and its code once used. */
	private ObjectNode coupon(HttpExchange exchange, JsonNode source, UserState state) {
		ObjectNode coupon = ((ObjectNode) source).deepCopy();
		coupon.remove("sectionId");
		coupon.remove("code");
		String image = source.path("imageUrl").asText("");
		if (!image.isEmpty() && !image.startsWith("http")) {
			coupon.put("imageUrl", StubServer.baseUrl(exchange) + image);
		}
		String redeemedOn = state.redeemed.get(id(source));
		coupon.put("saved", state.saved.contains(id(source)));
		coupon.put("redeemedOn", redeemedOn != null ? redeemedOn : "");
		if (redeemedOn != null) {
			coupon.put("code", source.path("code").asText(""));
		}
		return coupon;
	}

	private void sendCoupons(HttpExchange exchange, List<JsonNode> coupons, UserState state) throws IOException {
		ArrayNode list = mMapper.createArrayNode();
		for (JsonNode coupon : coupons) {
			list.add(coupon(exchange, coupon, state));
		}
		ObjectNode answer = ok();
		answer.set("coupons", list);
		send(exchange, answer);
	}

	private static void sort(List<JsonNode> coupons, String order) {
		if ("title".equalsIgnoreCase(order)) {
			coupons.sort(Comparator.comparing((JsonNode coupon) -> coupon.path("title").asText("")));
		} else if ("validuntil".equalsIgnoreCase(order)) {
			coupons.sort(Comparator.comparing((JsonNode coupon) -> coupon.path("validUntil").asText("9999")));
		} else if ("distance".equalsIgnoreCase(order)) {
			coupons.sort(Comparator.comparingInt((JsonNode coupon) -> coupon.path("distance").asInt(Integer.MAX_VALUE)));
		}
	}

	private static boolean hasCategory(JsonNode coupon, Set<String> categories) {
		for (JsonNode category : coupon.path("categories")) {
			if (categories.contains(category.asText())) {
				return true;
			}
		}
		return false;
	}

	private static boolean expired(JsonNode coupon) {
		String validUntil = coupon.path("validUntil").asText("");
		return !validUntil.isEmpty() && validUntil.compareTo(LocalDate.now().toString()) < 0;
	}

	private static String id(JsonNode coupon) {
		return String.valueOf(coupon.path("id").asInt());
	}

	// ////////////////////////////////////////
	// ADS
	// ////////////////////////////////////////

	/** The ad campaigns, on one line (the app reads one line), image URLs made absolute. */
	private void adSettings(HttpExchange exchange) throws IOException {
		ObjectNode campaigns = mData.path("ads").path("campains").isObject() ? ((ObjectNode) mData.path("ads").path("campains")).deepCopy()
				: mMapper.createObjectNode();
		for (JsonNode campaign : campaigns) {
			for (JsonNode slot : campaign) {
				for (JsonNode entry : slot) {
					String image = entry.path("imageUrl").asText("");
					if (!image.isEmpty() && !image.startsWith("http")) {
						((ObjectNode) entry).put("imageUrl", StubServer.baseUrl(exchange) + image);
					}
				}
			}
		}
		ObjectNode answer = mMapper.createObjectNode();
		answer.set("campains", campaigns);
		StubServer.sendJson(exchange, 200, mMapper.writeValueAsString(answer));
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private ObjectNode ok() {
		ObjectNode node = mMapper.createObjectNode();
		node.put("stat", "ok");
		return node;
	}

	private void send(HttpExchange exchange, JsonNode node) throws IOException {
		StubServer.sendJson(exchange, 200, mMapper.writeValueAsString(node));
	}

	private static String now() {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private static int parseInt(String value, int defaultValue) {
		try {
			return value == null ? defaultValue : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** What one user did: punches on the card, gifts won, coupons saved and used (id -> when). */
	private static class UserState {
		int punches = 0;
		final List<ObjectNode> gifts = new ArrayList<>();
		final Set<String> saved = new HashSet<>();
		final Map<String, String> redeemed = new LinkedHashMap<>();
		String clubCardNumber;
		String memberName;
		String memberSince;
	}
}
