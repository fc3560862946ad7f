package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Twitter's API (https://api.twitter.com), which can't be reached from here: the
 * OAuth 1.0a steps that scribe's TwitterApi.SSL calls and the account the app reads. Its Twitter
 * user is "user" of data/twitter.json, who agrees to every sign-in. Tokens are kept while the server
 * runs; signatures are not checked.
 *   POST /twitter/oauth/request_token   oauth_callback         -> oauth_token, oauth_token_secret of a fresh request token
 *   GET  /twitter/oauth/authorize       oauth_token            -> 302 to the token's callback with oauth_token and oauth_verifier;
 *                                                                 401 for an unknown token
 *   POST /twitter/oauth/access_token    oauth_token, oauth_verifier -> oauth_token, oauth_token_secret, user_id, screen_name;
 *                                                                 401 unless the verifier is the one authorize gave
 *   GET  /twitter/1.1/account/verify_credentials.json oauth_token -> the user for an access token given; 401 otherwise
 * The OAuth parameters come in the Authorization header ("OAuth k="v", ..."), the query or the form.
 *
 * Reaching it: the app and scribe keep Twitter's URLs; routeTwitterHost (from StubServer.start,
 * once in the JVM) has the JVM open https://api.twitter.com/PATH as BASE_URL + "twitter/PATH".
 */
public class TwitterHandler implements HttpHandler {

	public static final String TWITTER_HOST = "api.twitter.com";

	private static final String PREFIX = "/twitter";
	/** Set once the JVM routes Twitter's host (System is shared by all class loaders). */
	private static final String ROUTED_KEY = "stubserver.twitterRouted";
	private static final Pattern OAUTH_HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final ObjectMapper mMapper = new ObjectMapper();
	private final JsonNode mUser;
	/** Request tokens given: token -> secret, callback and, once authorized, verifier. */
	private final Map<String, Map<String, String>> mRequestTokens = new HashMap<>();
	/** Access tokens given: token -> secret. */
	private final Map<String, String> mAccessTokens = new HashMap<>();

	static void register(HttpServer server, File dataDir) throws IOException {
		server.createContext(PREFIX + "/", new TwitterHandler(new File(dataDir, "twitter.json")));
	}

	TwitterHandler(File data) throws IOException {
		mUser = mMapper.readTree(data).path("user");
	}

	/**
	 * Has this JVM open the https URLs of Twitter's host on the stand-in; every other https URL
	 * opens as before. A JVM takes one URL stream handler factory, so this runs once.
	 */
	static synchronized void routeTwitterHost() throws MalformedURLException {
		if (System.getProperties().containsKey(ROUTED_KEY))
			return;
		System.getProperties().put(ROUTED_KEY, Boolean.TRUE);
		// Made before the factory is set, this URL keeps the JVM's own https handler
		final URL direct = new URL("https://" + TWITTER_HOST + "/");
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				return target(url).openConnection();
			}

			@Override
			protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
				return target(url).openConnection(proxy);
			}

			@Override
			protected int getDefaultPort() {
				return 443;
			}

			private URL target(URL url) throws MalformedURLException {
				return TWITTER_HOST.equalsIgnoreCase(url.getHost()) ? new URL(StubServer.BASE_URL + PREFIX.substring(1) + url.getFile())
						: new URL(direct, url.toExternalForm());
			}
		});
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
		Map<String, String> oauth = oauthParams(exchange);
		String token = oauth.getOrDefault("oauth_token", "");
		Map<String, String> request = mRequestTokens.get(token);
		switch (path) {
			case "/oauth/request_token": {
				Map<String, String> fresh = new HashMap<>();
				fresh.put("secret", newToken());
				fresh.put("callback", oauth.getOrDefault("oauth_callback", "oob"));
				String requestToken = newToken();
				mRequestTokens.put(requestToken, fresh);
				sendForm(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + fresh.get("secret") + "&oauth_callback_confirmed=true");
				break;
			}
			case "/oauth/authorize": {
				if (request == null) {
					sendForm(exchange, 401, "Invalid request token");
					break;
				}
				request.put("verifier", newToken());
				String callback = request.get("callback");
				exchange.getResponseHeaders().set("Location",
						callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + request.get("verifier"));
				StubServer.send(exchange, 302, "text/plain", new byte[0]);
				break;
			}
			case "/oauth/access_token": {
				if (request == null || !oauth.getOrDefault("oauth_verifier", "").equals(request.get("verifier"))) {
					sendForm(exchange, 401, "Invalid request token or verifier");
					break;
				}
				mRequestTokens.remove(token);
				String accessToken = mUser.path("id").asText() + "-" + newToken();
				mAccessTokens.put(accessToken, newToken());
				sendForm(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + mAccessTokens.get(accessToken)
						+ "&user_id=" + mUser.path("id").asText() + "&screen_name=" + mUser.path("screen_name").asText());
				break;
			}
			case "/1.1/account/verify_credentials.json":
				if (!mAccessTokens.containsKey(token)) {
					StubServer.sendJson(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
					break;
				}
				StubServer.sendJson(exchange, 200, mMapper.writeValueAsString(mUser));
				break;
			default:
				StubServer.sendError(exchange, 404, "unknown path " + path);
		}
	}

	/** The query's and form's parameters, and those of the Authorization header over them. */
	private static Map<String, String> oauthParams(HttpExchange exchange) throws IOException {
		Map<String, String> params = StubServer.params(exchange);
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher param = OAUTH_HEADER_PARAM.matcher(header);
			while (param.find()) {
				params.put(param.group(1), URLDecoder.decode(param.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void sendForm(HttpExchange exchange, int status, String body) throws IOException {
		StubServer.send(exchange, status, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}
}
