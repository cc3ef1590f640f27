package de.wellenia.androidcbr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import de.wellenia.androidcbr.context.UserContext;
import de.wellenia.androidcbr.mycbr.CBRHandler;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts each test from a fresh app, and runs its AsyncTasks when the test says so. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void freshApp() {
		CBRHandler.resetInstance();
		UserContext.getInstance().getLearnedContexts().clear();
		ShadowPausedAsyncTask.overrideExecutor(background);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Runs the UI thread's messages and the background parts of the tasks until all are done. */
	protected void runTasks() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** The launcher activity of the manifest. */
	protected AppHubActivity startHub() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (AppHubActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** The hub once its toggle has opened the project. */
	protected AppHubActivity startHubWithProject() throws Exception {
		AppHubActivity hub = startHub();
		hub.findViewById(R.id.myCBRtoggleButton).performClick();
		runTasks();
		return hub;
	}

	/** Starts the activity that the given one asked for, which must be of the given type. */
	protected <T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps a child of an expandable list as a user would, and returns its row. */
	protected View clickChild(ExpandableListView list, int group, int child) {
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.setSelection(flat);
		runTasks();
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
		runTasks();
		return row;
	}

	protected AlertDialog clickDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		runTasks();
		return dialog;
	}
}
