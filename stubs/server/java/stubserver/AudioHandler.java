/*
 * Serves silent audio made on the fly through the JDK HTTP server. handle routes each request by
 * its path and always closes the exchange. sendTrack answers a whole or ranged WAV built from a
 * 44-byte header followed by silence. sendLive streams chunks of metaint bytes, with optional
 * metadata, until the radio goes off air. Live files are read again on every request. The on-air
 * switch set through the onair path is kept in a concurrent map that overrides the file's flag and
 * is checked by running streams before each chunk. The song reported is worked out from the
 * seconds elapsed since the handler was created.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The audio of the app: podcast and SoundCloud tracks, and the live radios with their ICY
 * metadata.
 *   GET /audio/NAME.wav[?seconds=S]   -> a silent WAV (8 kHz, 8 bit, mono) of S seconds (30 by
 *                                       default), with Range requests answered 206
 *   GET /live/NAME                    -> the live radio of data/live/NAME.json, an endless silent WAV
 *                                       stream sent in real time. Asked with "Icy-MetaData: 1", it
 *                                       carries the header icy-metaint: M and, after every M bytes of
 *                                       audio, one length byte (x16) and the block
 *                                       StreamTitle='Artist - Title';StreamUrl='url'; (length 0 when
 *                                       the song has not changed). 503 while the radio is off air.
 *   GET /live/NAME/onair?value=0|1    -> takes the radio off or on air: {"onair":true|false}
 * A live file: {"name":..., "onair":true, "metaint":1024, "songs":[{"artist","title","url","seconds"}]};
 * the songs follow each other in a loop from the server's start.
 */
public class AudioHandler implements HttpHandler {

	private static final int SAMPLE_RATE = 8000;
	private static final int DEFAULT_SECONDS = 30;
	private static final int MAX_SECONDS = 3600;
	private static final int DEFAULT_METAINT = 1024;

	private final ObjectMapper mMapper = new ObjectMapper();
	private final File mLiveDir;
	private final long mStartMillis = System.currentTimeMillis();
	private final Map<String, Boolean> mOnAir = new ConcurrentHashMap<String, Boolean>();

	public static void register(HttpServer server, File dataDir) {
		StubServer.registerAll(server, new AudioHandler(dataDir), "/audio/", "/live/");
	}

	public AudioHandler(File dataDir) {
		mLiveDir = new File(dataDir, "live");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			if (path.startsWith("/audio/") && path.endsWith(".wav")) {
				sendTrack(exchange, query);
			} else if (path.startsWith("/live/")) {
				String[] parts = path.substring("/live/".length()).split("/");
				JsonNode live = readLive(parts[0]);
				if (live == null) {
					sendText(exchange, 404, "text/plain", "No live " + parts[0]);
				} else if (parts.length == 2 && parts[1].equals("onair")) {
					mOnAir.put(parts[0], !"0".equals(query.get("value")) && !"false".equals(query.get("value")));
					sendText(exchange, 200, "application/json", "{\"onair\":" + isOnAir(parts[0], live) + "}");
				} else if (parts.length == 1) {
					sendLive(exchange, parts[0], live);
				} else {
					sendText(exchange, 404, "text/plain", "Not found");
				}
			} else {
				sendText(exchange, 404, "text/plain", "Not found");
			}
		} finally {
			exchange.close();
		}
	}

	// ////////////////////////////////////////
	// TRACKS
	// ////////////////////////////////////////

	private void sendTrack(HttpExchange exchange, Map<String, String> query) throws IOException {
		int seconds = DEFAULT_SECONDS;
		try {
			if (query.containsKey("seconds")) {
				seconds = Math.max(1, Math.min(MAX_SECONDS, Integer.parseInt(query.get("seconds"))));
			}
		} catch (NumberFormatException e) {
			sendText(exchange, 400, "text/plain", "Bad seconds");
			return;
		}
		int dataLength = seconds * SAMPLE_RATE;
		int total = 44 + dataLength;
		long from = 0;
		long to = total - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", 2);
			try {
				from = bounds[0].isEmpty() ? total - Long.parseLong(bounds[1]) : Long.parseLong(bounds[0]);
				if (!bounds[0].isEmpty() && bounds.length > 1 && !bounds[1].isEmpty()) {
					to = Math.min(to, Long.parseLong(bounds[1]));
				}
			} catch (NumberFormatException e) {
				from = total;
			}
			if (from < 0 || from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		exchange.getResponseHeaders().set("Content-Type", "audio/x-wav");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, to - from + 1);
		byte[] header = wavHeader(dataLength);
		OutputStream out = exchange.getResponseBody();
		byte[] silence = silence(8192);
		long position = from;
		while (position <= to) {
			if (position < 44) {
				int count = (int) Math.min(44 - position, to - position + 1);
				out.write(header, (int) position, count);
				position += count;
			} else {
				int count = (int) Math.min(silence.length, to - position + 1);
				out.write(silence, 0, count);
				position += count;
			}
		}
		out.flush();
	}

	// ////////////////////////////////////////
	// LIVE
	// ////////////////////////////////////////

	private void sendLive(HttpExchange exchange, String name, JsonNode live) throws IOException {
		if (!isOnAir(name, live)) {
			sendText(exchange, 503, "text/plain", "Off air");
			return;
		}
		boolean icy = "1".equals(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
		int metaint = live.path("metaint").asInt(DEFAULT_METAINT);
		exchange.getResponseHeaders().set("Content-Type", "audio/x-wav");
		exchange.getResponseHeaders().set("icy-name", live.path("name").asText(name));
		if (icy) {
			exchange.getResponseHeaders().set("icy-metaint", String.valueOf(metaint));
		}
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		byte[] audio = silence(metaint);
		byte[] header = wavHeader(Integer.MAX_VALUE - 44);
		// The audio starts with the WAV header; with metadata it counts in the first M bytes
		System.arraycopy(header, 0, audio, 0, Math.min(header.length, audio.length));
		long pauseMillis = Math.max(1, metaint * 1000L / SAMPLE_RATE);
		String lastBlock = null;
		try {
			while (isOnAir(name, live)) {
				out.write(audio);
				audio = silence(metaint);
				if (icy) {
					String block = metadataBlock(live);
					if (block.equals(lastBlock)) {
						out.write(0);
					} else {
						byte[] bytes = block.getBytes(StandardCharsets.UTF_8);
						int length = (bytes.length + 15) / 16;
						byte[] padded = new byte[length * 16];
						System.arraycopy(bytes, 0, padded, 0, bytes.length);
						out.write(length);
						out.write(padded);
						lastBlock = block;
					}
				}
				out.flush();
				Thread.sleep(pauseMillis);
			}
		} catch (IOException e) {
			// the listener went away
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The block of the song playing now: the songs loop from the server's start, each for its
	 * seconds (60 by default).
	 */
	private String metadataBlock(JsonNode live) {
		JsonNode songs = live.path("songs");
		if (!songs.isArray() || songs.size() == 0) {
			return "StreamTitle='" + live.path("name").asText("") + "';";
		}
		long total = 0;
		for (JsonNode song : songs) {
			total += Math.max(1, song.path("seconds").asInt(60));
		}
		long elapsed = ((System.currentTimeMillis() - mStartMillis) / 1000) % total;
		JsonNode current = songs.get(0);
		for (JsonNode song : songs) {
			long seconds = Math.max(1, song.path("seconds").asInt(60));
			if (elapsed < seconds) {
				current = song;
				break;
			}
			elapsed -= seconds;
		}
		String title = current.path("artist").asText("") + " - " + current.path("title").asText("");
		return "StreamTitle='" + title.replace("'", "") + "';StreamUrl='" + current.path("url").asText("").replace("'", "") + "';";
	}

	private boolean isOnAir(String name, JsonNode live) {
		Boolean onAir = mOnAir.get(name);
		return onAir != null ? onAir : live.path("onair").asBoolean(true);
	}

	private JsonNode readLive(String name) throws IOException {
		if (!name.matches("[A-Za-z0-9_-]+")) {
			return null;
		}
		File file = new File(mLiveDir, name + ".json");
		return file.isFile() ? mMapper.readTree(file) : null;
	}

	// ////////////////////////////////////////
	// HELPERS
	// ////////////////////////////////////////

	private static byte[] wavHeader(int dataLength) {
		byte[] header = new byte[44];
		put(header, 0, "RIFF");
		putInt(header, 4, (int) Math.min(Integer.MAX_VALUE, 36L + dataLength));
		put(header, 8, "WAVE");
		put(header, 12, "fmt ");
		putInt(header, 16, 16);
		header[20] = 1; // PCM
		header[22] = 1; // mono
		putInt(header, 24, SAMPLE_RATE);
		putInt(header, 28, SAMPLE_RATE);
		header[32] = 1; // block align
		header[34] = 8; // bits per sample
		put(header, 36, "data");
		putInt(header, 40, dataLength);
		return header;
	}

	private static void put(byte[] target, int offset, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, target, offset, bytes.length);
	}

	private static void putInt(byte[] target, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			target[offset + i] = (byte) (value >> (8 * i));
		}
	}

	private static byte[] silence(int length) {
		byte[] bytes = new byte[length];
		java.util.Arrays.fill(bytes, (byte) 128);
		return bytes;
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query == null) {
			return values;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				values.put(java.net.URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
				// a malformed pair is skipped
			}
		}
		return values;
	}

	private static void sendText(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
