/*
 * Robolectric tests of the hub activity. They cover launching from the manifest's launcher intent,
 * and the toggle that opens and closes the financeDemo project through background tasks. They also
 * cover behaviour after the activity is recreated, a load that fails, and the network check that
 * writes into the communication context. Each test starts from the reset state that AppTestBase
 * sets up. runTasks follows each action that starts an AsyncTask, because those tasks stay paused
 * until it runs.
 */
package de.wellenia.androidcbr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import de.wellenia.androidcbr.context.UserContext;
import de.wellenia.androidcbr.mycbr.CBRHandler;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppHubActivityTest extends AppTestBase {

	/**
	 * Every view that the hub layout must hold; the first test looks up each one.
	 */
	private static final int[] HUB_VIEWS = { R.id.myCBRtext, R.id.myCBRtoggleButton, R.id.RetrievalActivityButton,
			R.id.UserContextActivityButton, R.id.LocationButton, R.id.LocationText, R.id.SocialProfileButton,
			R.id.SocialText, R.id.InternetButton, R.id.InternetText };

	/** Also the README's start command: prints the hub that the launcher opened. */
	@Test
	public void startsFromLauncherWithQueryDisabled() throws Exception {
		AppHubActivity hub = startHub();
		for (int id : HUB_VIEWS) {
			// The resource entry name is the failure message, so a missing view is named in the
			// report.
			assertNotNull(hub.getResources().getResourceEntryName(id), hub.findViewById(id));
		}
		// Before any project is open, retrieval is off.
		assertFalse(hub.findViewById(R.id.RetrievalActivityButton).isEnabled());
		System.out.println("Hub is up: " + hub.getClass().getSimpleName() + " shows '"
				+ ((TextView) hub.findViewById(R.id.myCBRtext)).getText() + "', query button enabled: "
				+ hub.findViewById(R.id.RetrievalActivityButton).isEnabled());
	}

	@Test
	public void toggleOpensThenResetsProject() throws Exception {
		AppHubActivity hub = startHubWithProject();
		TextView text = hub.findViewById(R.id.myCBRtext);
		// After startHubWithProject, the text names the opened project.
		assertEquals("Project: 'financeDemo'", text.getText().toString());
		assertTrue(hub.findViewById(R.id.RetrievalActivityButton).isEnabled());
		assertTrue(CBRHandler.getInstance().hasProject());

		// A second click on the toggle closes the project; runTasks drains queued work before the
		// text is checked against the default string.
		hub.findViewById(R.id.myCBRtoggleButton).performClick();
		runTasks();
		assertEquals(hub.getString(R.string.myCBRtext), text.getText().toString());
		assertFalse(hub.findViewById(R.id.RetrievalActivityButton).isEnabled());
		assertFalse(CBRHandler.getInstance().hasProject());
	}

	@Test
	public void recreatedHubReleasesGpsResetsAndReportsAFailedLoad() throws Exception {
		// setup drives create, start and resume; the click and runTasks finish the load before the
		// activity is recreated.
		ActivityController<AppHubActivity> controller = Robolectric.buildActivity(AppHubActivity.class).setup();
		controller.get().findViewById(R.id.myCBRtoggleButton).performClick();
		runTasks();
		// recreate destroys this activity and builds a new one, which restores the toggle's
		// checked state.
		AppHubActivity hub = controller.recreate().get();
		// Only the new activity listens for fixes.
		assertEquals(1, shadowOf((LocationManager) hub.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());

		// The restored toggle switches off although this activity did not start the load.
		hub.findViewById(R.id.myCBRtoggleButton).performClick();
		assertFalse(CBRHandler.getInstance().hasProject());

		// delete returning true shows the project file existed in the app's files directory;
		// without it, the next open must fail.
		assertTrue(new File(hub.getFilesDir(), "financeDemo.prj").delete());
		hub.findViewById(R.id.myCBRtoggleButton).performClick();
		runTasks();
		// A failed load shows this message and leaves retrieval disabled.
		assertEquals("Failed to open project", ((TextView) hub.findViewById(R.id.myCBRtext)).getText().toString());
		assertFalse(hub.findViewById(R.id.RetrievalActivityButton).isEnabled());
	}

	@Test
	public void networkCheckRecordsWifiMobileOrNone() throws Exception {
		AppHubActivity hub = startHub();
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE));
		String[] expected = { "WiFi", "Mobile", "None" };
		// up picks the connected network: 0 means WiFi only, 1 means mobile only, 2 means neither,
		// which gives expected[up].
		for (int up = 0; up < expected.length; up++) {
			connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, up == 0));
			connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, up == 1));
			hub.findViewById(R.id.InternetButton).performClick();
			// Each click overwrites the single "Available network" entry, so only the latest check
			// is seen.
			assertEquals(expected[up], UserContext.getInstance().getLearnedContexts()
					.get(UserContext.COMM_CONTEXT).get("Available network"));
			if (up == 0) {
				assertEquals("WiFi connected established", ((TextView) hub.findViewById(R.id.InternetText)).getText().toString());
			}
		}
		// After the last pass, when neither network is up, the text reports that none is
		// available.
		assertEquals("No network available at this time", ((TextView) hub.findViewById(R.id.InternetText)).getText().toString());
	}

	/**
	 * Builds an available NetworkInfo of the given type with subtype 0, whose detailed and plain
	 * state are both connected or both disconnected.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
