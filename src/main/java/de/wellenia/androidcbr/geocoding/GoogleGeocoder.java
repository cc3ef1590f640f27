package de.wellenia.androidcbr.geocoding;

import android.location.Location;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * Asks a reverse-geocoding web service for the address at a location and reads its XML answer.
 */
public class GoogleGeocoder {

	private static final String TAG = "[GEO]";
	/**
	 * System property holding the service's address, to which "latitude,longitude" is appended.
	 */
	public static final String URL_PROPERTY = "androidcbr.geocoder.url";
	private static final String DEFAULT_URL = "http://maps.google.com/maps/geo?output=xml&oe=utf8&sensor=true&q=";

	/**
	 * @return CountryName, LocalityName and PostalCodeNumber, or null when the service could not be
	 *         asked
	 */
	public static HashMap<String, String> reverseGeocode(Location location) {
		try {
			URL url = new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL) + location.getLatitude() + ","
					+ location.getLongitude());
			GoogleReverseGeocodeXmlHandler handler = new GoogleReverseGeocodeXmlHandler();
			// The handler reads localName, which only a namespace-aware parser fills in.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			InputStream answer = url.openStream();
			try {
				factory.newSAXParser().parse(answer, handler);
			} finally {
				answer.close();
			}
			return handler.getLocales();
		} catch (Exception e) {
			Log.e(TAG, "Reverse geocoding failed: " + e);
			return null;
		}
	}
}
