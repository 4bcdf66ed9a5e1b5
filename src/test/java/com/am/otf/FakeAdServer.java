/*
 * Runs a JDK HttpServer on a free local port and points the JVM's http.proxyHost and
 * http.proxyPort at it. Each request is read whole and logged before the answer is chosen. Paths
 * ending in /get get list with listStatus, other GETs get the matching image or a 404, and
 * everything else gets an empty 200.
 */
package com.am.otf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The tests' own ad server on 127.0.0.1, reached as the HTTP proxy for adserver.example: serves
 * the list and images the test sets and records every request as "METHOD path body".
 */
public class FakeAdServer {

	/**
	 * Volatile because tests change these on their own thread while the server thread reads them.
	 */
	public volatile int listStatus = 200;
	public volatile String list = "{\"banners\":[]}";
	public final Map<String, byte[]> images = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public FakeAdServer() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		for (int b; (b = exchange.getRequestBody().read()) != -1;) {
			in.write(b);
		}
		requests.add(exchange.getRequestMethod() + " " + path + " " + new String(in.toByteArray(), StandardCharsets.UTF_8));
		int status = 200;
		byte[] out = new byte[0];
		if (path.endsWith("/get")) {
			status = listStatus;
			// The list text is sent even with an error status.
			out = list.getBytes(StandardCharsets.UTF_8);
		} else if (exchange.getRequestMethod().equals("GET")) {
			out = images.get(path);
			status = out == null ? 404 : 200;
		}
		// A length of -1 tells HttpServer there is no body, which covers empty answers and 404s.
		exchange.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
		try (OutputStream body = exchange.getResponseBody()) {
			if (out != null) {
				body.write(out);
			}
		}
	}

	/**
	 * Counts recorded requests that start with prefix, so a prefix can include the start of the
	 * body.
	 */
	public int count(String prefix) {
		int n = 0;
		for (String request : requests) {
			if (request.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	/** A plain PNG of one colour, in the banner's 320:50 shape. */
	public static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 320, 50);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
