/*
 * Stand-in for the ad server at adserver.example, which can't be had here. Run it with
 * `java stubs/AdServer.java PORT [DIR]` (DIR defaults to stubs) and point the emulator's
 * http.proxyHost/http.proxyPort at it: it answers GET .../get with DIR/banners.json, GET
 * /img/NAME with DIR/img/NAME, and any POST (the ad statistics) with 200, printing what came.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		File dir = new File(args.length > 1 ? args[1] : "stubs");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			if (exchange.getRequestMethod().equals("POST")) {
				System.out.println(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				send(exchange, 200, new byte[0]);
			} else if (path.endsWith("/get")) {
				send(exchange, 200, Files.readAllBytes(new File(dir, "banners.json").toPath()));
			} else if (path.startsWith("/img/") && new File(dir, path).isFile()) {
				send(exchange, 200, Files.readAllBytes(new File(dir, path).toPath()));
			} else {
				send(exchange, 404, new byte[0]);
			}
		});
		server.start();
		System.out.println("Ad server stand-in on 127.0.0.1:" + port);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
