/*
 * Starts a local HTTP geocoding server through GeocoderStandIn and points GoogleGeocoder's URL
 * property at it. It then feeds simulated GPS fixes to the hub. The location button must resolve
 * each fix into the geo context and the location text. An unreachable service must leave the
 * stored place unchanged, and the place must take part in dynamic retrieval. @After stops the
 * server and clears the property so later tests use the default address.
 */
package de.wellenia.androidcbr.geocoding;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.wellenia.androidcbr.AppHubActivity;
import de.wellenia.androidcbr.AppTestBase;
import de.wellenia.androidcbr.R;
import de.wellenia.androidcbr.context.UserContext;
import de.wellenia.androidcbr.mycbr.CBRHandler;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GeocoderStandIn;

public class LocationJobTest extends AppTestBase {

	private HttpServer geocoder;

	@After
	public void stopGeocoder() {
		// stop(0) shuts the server down without waiting for exchanges to finish.
		geocoder.stop(0);
		System.clearProperty(GoogleGeocoder.URL_PROPERTY);
	}

	@Test
	public void fixesResolveToNearestPlaceAndFeedRetrieval() throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress below.
		geocoder = GeocoderStandIn.start(0);
		System.setProperty(GoogleGeocoder.URL_PROPERTY,
				"http://127.0.0.1:" + geocoder.getAddress().getPort() + "/maps/geo?output=xml&q=");
		AppHubActivity hub = startHubWithProject();
		hub.findViewById(R.id.LocationButton).performClick();
		// Before any fix arrives, the button only shows a toast.
		assertEquals("No current GPS location available", ShadowToast.getTextOfLatestToast());

		TextView locationText = hub.findViewById(R.id.LocationText);
		fix(hub, 49.43, 7.75);
		// Each fix the hub receives is echoed as a toast with its coordinates.
		assertEquals("Lat: 49.43\nLong: 7.75", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.LocationButton).performClick();
		// The progress dialog stays up while the geocoding task is queued; runTasks runs it and
		// the dialog is dismissed.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertPlace(locationText, "Germany", "Kaiserslautern", "67663");

		fix(hub, 48.2, 16.4);
		assertEquals("Lat: 48.2\nLong: 16.4", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.LocationButton).performClick();
		runTasks();
		assertPlace(locationText, "Austria", "Vienna", "1010");

		// A service that can't be reached leaves the place as it was.
		System.setProperty(GoogleGeocoder.URL_PROPERTY, "http://127.0.0.1:1/maps/geo?q=");
		// The URL now points at port 1, where the connection is expected to fail, so
		// reverseGeocode catches the error and returns null.
		hub.findViewById(R.id.LocationButton).performClick();
		runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertPlace(locationText, "Austria", "Vienna", "1010");

		// Dynamic retrieval reads the learned contexts, including the geo entries stored above.
		CBRHandler.getInstance().setupDynamicRetrieval();
		assertEquals("Late_provision", CBRHandler.getInstance().getResult(0).getFirst().getName());
		assertEquals(1.0, CBRHandler.getInstance().getResult(0).getSecond().getRoundedValue(), 0);
	}

	/** A fix after the hub's minimum time between updates. */
	private void fix(AppHubActivity hub, double latitude, double longitude) {
		// Advances the main looper's clock by 11 seconds before each fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Stamping the fix with the current elapsed realtime keeps it current.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) hub.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		runTasks();
	}

	private static void assertPlace(TextView locationText, String country, String locality, String postalCode) {
		Map<String, Object> geo = UserContext.getInstance().getLearnedContexts().get(UserContext.GEO_CONTEXT);
		assertEquals(country, geo.get("CountryName"));
		assertEquals(locality, geo.get("LocalityName"));
		assertEquals(postalCode, geo.get("PostalCodeNumber"));
		// Each part only has to appear somewhere in the shown text, whatever its layout.
		for (String part : new String[] { country, locality, postalCode }) {
			assertTrue(locationText.getText() + " lacks " + part, locationText.getText().toString().contains(part));
		}
	}
}
