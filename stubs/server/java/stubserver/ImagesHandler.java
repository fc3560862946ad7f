package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.imageio.ImageIO;

/**
 * The images of the items and settings:
 *   GET /images/NAME.png[?w=W&h=H]  -> data/images/NAME.png when that file exists, else a PNG of
 *                                      W x H pixels (64 x 64 by default, at most 1024) of one colour
 *                                      made from NAME (the same name always gives the same colour;
 *                                      a name "RRGGBB" or ending with "_RRGGBB" gives that colour).
 *                                      A control's image (toolbar_share...) has its word cut out of
 *                                      the colour, so that it reads under any tint.
 */
public class ImagesHandler implements HttpHandler {

	private static final int DEFAULT_SIZE = 64;
	private static final int MAX_SIZE = 1024;

	/** The word of each control's image, by the image's name. */
	private static final Map<String, String> CONTROL_WORDS = Map.of("toolbar_share", "Share", "toolbar_comment", "Comment",
			"toolbar_favorite", "Favourite", "toolbar_fontsize", "Font", "toolbar_fontminus", "A-", "toolbar_fontplus", "A+",
			"toolbar_purchase", "Buy", "toolbar_add", "Add");

	private final File mImagesDir;

	public static void register(HttpServer server, File dataDir) {
		server.createContext("/images/", new ImagesHandler(new File(dataDir, "images")));
	}

	public ImagesHandler(File imagesDir) {
		mImagesDir = imagesDir;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		if (name.isEmpty() || name.contains("/") || name.contains("..")) {
			StubServer.sendError(exchange, 404, "no image " + name);
			return;
		}
		File file = new File(mImagesDir, name);
		if (file.isFile()) {
			StubServer.send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
			return;
		}
		Map<String, String> params = StubServer.params(exchange);
		int width = size(params.get("w"));
		int height = size(params.get("h"));
		String base = name.replaceAll("\\.(png|jpg|jpeg|gif)$", "");
		String word = CONTROL_WORDS.get(base);
		StubServer.send(exchange, 200, "image/png", word != null ? wordPng(width, height, colorOf(base), word) : solidPng(width, height, colorOf(base)));
	}

	private static int size(String value) {
		try {
			return value == null ? DEFAULT_SIZE : Math.max(1, Math.min(MAX_SIZE, Integer.parseInt(value)));
		} catch (NumberFormatException e) {
			return DEFAULT_SIZE;
		}
	}

	/** RGB of a name: its own "RRGGBB" when it ends with one, else a mid-bright colour from its hash. */
	static int colorOf(String name) {
		java.util.regex.Matcher hex = java.util.regex.Pattern.compile("(?:^|_)([0-9a-fA-F]{6})$").matcher(name);
		if (hex.find())
			return Integer.parseInt(hex.group(1), 16);
		int hash = name.hashCode();
		int r = 64 + ((hash >> 16) & 0xFF) % 160;
		int g = 64 + ((hash >> 8) & 0xFF) % 160;
		int b = 64 + (hash & 0xFF) % 160;
		return (r << 16) | (g << 8) | b;
	}

	// ////////////////////////////////////////
	// PNG
	// ////////////////////////////////////////

	/** An 8-bit RGB PNG of one colour. */
	static byte[] solidPng(int width, int height, int rgb) throws IOException {
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(row);
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(header);
		data.writeInt(width);
		data.writeInt(height);
		data.writeByte(8);  // bit depth
		data.writeByte(2);  // colour type: RGB
		data.writeByte(0);  // compression
		data.writeByte(0);  // filter
		data.writeByte(0);  // interlace
		chunk(png, "IHDR", header.toByteArray());
		chunk(png, "IDAT", compressed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	/** A PNG of one colour with the word cut out (transparent), as wide as it fits. */
	static byte[] wordPng(int width, int height, int rgb, String word) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// A light shape, so that the word (the background behind it) reads
		graphics.setColor(new Color(rgb).brighter().brighter());
		graphics.fillRect(0, 0, width, height);
		GlyphVector glyphs = new Font(Font.SANS_SERIF, Font.BOLD, 100).createGlyphVector(graphics.getFontRenderContext(), word);
		Rectangle2D bounds = glyphs.getVisualBounds();
		double scale = Math.min(width * 0.84 / bounds.getWidth(), height * 0.42 / bounds.getHeight());
		AffineTransform place = new AffineTransform();
		place.translate(width / 2.0, height / 2.0);
		place.scale(scale, scale);
		place.translate(-bounds.getCenterX(), -bounds.getCenterY());
		graphics.setComposite(AlphaComposite.Clear);
		graphics.fill(place.createTransformedShape(glyphs.getOutline()));
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] content) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(content.length);
		out.write(typeBytes);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(content);
		out.writeInt((int) crc.getValue());
	}
}
