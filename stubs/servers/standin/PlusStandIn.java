/*
 * Stand-in for the Google+ people API, a sign-in and profile service that can't be reached from
 * here. On loopback it answers "GET /plus/v1/people/me" with the Person in a profile file when the
 * request carries a bearer token, and with 401 when it carries none.
 * Start: java stubs/servers/standin/PlusStandIn.java [port] [profile]
 * (port 8092 and stubs/servers/standin/plus-profile.json when none are given)
 * and point the app at it: -Dandroidcbr.plus.rootUrl=http://127.0.0.1:8092/
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PlusStandIn {

	public static final String PROFILE = "stubs/servers/standin/plus-profile.json";

	public static HttpServer start(int port, Path profile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/plus/v1/people/me", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			boolean signedIn = authorization != null && authorization.startsWith("Bearer ")
					&& !authorization.substring(7).isBlank();
			byte[] body = signedIn ? Files.readAllBytes(profile)
					: "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(signedIn ? 200 : 401, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8092,
				Paths.get(args.length > 1 ? args[1] : PROFILE));
		System.out.println("Google+ stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
