/*
 * Stand-in for the public reverse-geocoding web service that GoogleGeocoder asks. On loopback it
 * answers "GET /maps/geo?output=xml&q=LATITUDE,LONGITUDE" with the address, as XML, of the place
 * below that lies nearest to the coordinates.
 * Start: java stubs/servers/standin/GeocoderStandIn.java [port]   (port 8091 when none is given)
 * and point the app at it: -Dandroidcbr.geocoder.url=http://127.0.0.1:8091/maps/geo?output=xml&q=
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GeocoderStandIn {

	/** Locality, country, postal code, latitude, longitude. */
	private static final String[][] PLACES = {
		{ "Kaiserslautern", "Germany", "67663", "49.4447", "7.7690" },
		{ "Hamburg", "Germany", "20095", "53.5511", "9.9937" },
		{ "Berlin", "Germany", "10115", "52.5200", "13.4050" },
		{ "Vienna", "Austria", "1010", "48.2082", "16.3738" },
		{ "Zurich", "Switzerland", "8001", "47.3769", "8.5417" },
	};

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/maps/geo", GeocoderStandIn::answer);
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String[] place = null;
		// Only the q parameter is read and output is ignored, so the reply is always this XML,
		// whereas the public service could answer in other formats, such as JSON, through output.
		for (String parameter : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			if (parameter.startsWith("q=")) {
				String[] coordinates = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8).split(",");
				try {
					// Unlike the public service, which resolves coordinates anywhere on Earth,
					// every parsable latitude and longitude here gets one of the five fixed places
					// in the table, however far away it is.
					place = nearest(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
				} catch (RuntimeException e) {
					place = null;
				}
			}
		}
		String body = place == null ? "q=LATITUDE,LONGITUDE is needed\n"
				: "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://earth.google.com/kml/2.0\"><Response>"
				+ "<Placemark><AddressDetails xmlns=\"urn:oasis:names:tc:ciq:xsdschema:xAL:2.0\"><Country>"
				+ "<CountryName>" + place[1] + "</CountryName><Locality><LocalityName>" + place[0] + "</LocalityName>"
				+ "<PostalCode><PostalCodeNumber>" + place[2] + "</PostalCodeNumber></PostalCode></Locality>"
				+ "</Country></AddressDetails></Placemark></Response></kml>";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", place == null ? "text/plain" : "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(place == null ? 400 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The place with the shortest distance on an equirectangular projection. */
	private static String[] nearest(double latitude, double longitude) {
		String[] nearest = null;
		double shortest = Double.MAX_VALUE;
		for (String[] place : PLACES) {
			double north = Double.parseDouble(place[3]) - latitude;
			double east = (Double.parseDouble(place[4]) - longitude) * Math.cos(Math.toRadians(latitude));
			if (north * north + east * east < shortest) {
				shortest = north * north + east * east;
				nearest = place;
			}
		}
		return nearest;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("Geocoder stand-in: http://127.0.0.1:" + server.getAddress().getPort() + "/maps/geo?output=xml&q=");
	}
}
