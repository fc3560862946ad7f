package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The push server of the app (opened notifications and geolocated pushes):
 *   POST /push/ping     notif_id, device_token   -> records that a push was opened: {"stat":"ok"},
 *                                                   {"stat":"error","error":..} without notif_id
 *   POST /geopush/ping  id, status, device_token -> records a geolocated push's new status, same answers
 *   GET  /push/pings                             -> {"stat":"ok","push":[{notif_id,device_token}...],
 *                                                   "geopush":[{id,status,device_token}...]}, the pings received
 *   GET  /geofences                              -> the geofences of data/geofences.json (a JSON array of
 *                                                   {id,latitude,longitude,radius}), [] without the file
 * Pings are kept while the server runs.
 */
public class PushHandler implements HttpHandler {

	private final ObjectMapper mMapper = new ObjectMapper();
	private final ArrayNode mPushPings = mMapper.createArrayNode();
	private final ArrayNode mGeopushPings = mMapper.createArrayNode();
	private final JsonNode mGeofences;

	public PushHandler(File dataDir) throws IOException {
		File geofences = new File(dataDir, "geofences.json");
		mGeofences = geofences.isFile() ? mMapper.readTree(geofences) : mMapper.createArrayNode();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		ObjectNode answer = mMapper.createObjectNode();
		JsonNode body = answer;
		int status = 200;

		if (path.equals("/geofences")) {
			body = mGeofences;
		} else if (path.equals("/push/pings")) {
			synchronized (this) {
				answer.put("stat", "ok");
				answer.set("push", mPushPings.deepCopy());
				answer.set("geopush", mGeopushPings.deepCopy());
			}
		} else if (path.equals("/push/ping") || path.equals("/geopush/ping")) {
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
			boolean push = path.equals("/push/ping");
			String id = form.getOrDefault(push ? "notif_id" : "id", "").trim();
			if (id.isEmpty()) {
				status = 400;
				answer.put("stat", "error");
				answer.put("error", push ? "notif_id missing" : "id missing");
			} else {
				ObjectNode ping = mMapper.createObjectNode();
				ping.put(push ? "notif_id" : "id", id);
				if (!push) {
					ping.put("status", form.getOrDefault("status", ""));
				}
				ping.put("device_token", form.getOrDefault("device_token", ""));
				synchronized (this) {
					(push ? mPushPings : mGeopushPings).add(ping);
				}
				answer.put("stat", "ok");
			}
		} else {
			status = 404;
			answer.put("stat", "error");
			answer.put("error", "unknown path " + path);
		}

		byte[] bytes = mMapper.writeValueAsBytes(body);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return values;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return values;
	}
}
