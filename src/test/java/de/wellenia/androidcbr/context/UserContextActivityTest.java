/*
 * Tests the user context screen. Without a project its query button is disabled. With a project
 * and dummy data, an entry is edited through its dialog and the change is written to UserContext
 * and re-listed. The query button then runs retrieval and opens the result screen.
 */
package de.wellenia.androidcbr.context;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import de.wellenia.androidcbr.AppTestBase;
import de.wellenia.androidcbr.R;
import de.wellenia.androidcbr.mycbr.CBRHandler;
import de.wellenia.androidcbr.mycbr.ResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserContextActivityTest extends AppTestBase {

	@Test
	public void queryIsDisabledWithoutProject() {
		UserContextActivity screen = Robolectric.buildActivity(UserContextActivity.class).setup().get();
		// No project is open, because freshApp resets CBRHandler before each test.
		assertFalse(screen.findViewById(R.id.userListQueryButton).isEnabled());
	}

	@Test
	public void editsContextAndRunsDynamicRetrieval() throws Exception {
		startHubWithProject();
		UserContext.getInstance().fillWithDummyData();
		UserContextActivity screen = Robolectric.buildActivity(UserContextActivity.class).setup().get();
		ExpandableListView list = screen.findViewById(R.id.userListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Dummy data yields three context types; group 1 is the social context, and Name is its
		// first entry.
		assertEquals(3, adapter.getGroupCount());
		assertEquals(UserContext.SOCIAL_CONTEXT, adapter.getGroup(1));
		assertEquals("Name", adapter.getChild(1, 0));

		clickChild(list, 1, 0);
		EditText input = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogEditText);
		// The dialog opens prefilled with the entry's current value.
		assertEquals("Max", input.getText().toString());
		input.setText("Maria");
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The adapter rebuilds its lists from UserContext's maps after storing, so the new value's
		// list position follows the maps' iteration order.
		assertEquals("Maria", UserContext.getInstance().getLearnedContexts().get(UserContext.SOCIAL_CONTEXT).get("Name"));
		// A stored entry moves to the end of its group.
		assertEquals("Maria", ((UserContextAdapter) adapter).getChildExtra(1, 2));

		// DummyRuleHandler maps Name to Customer_name; "Male" is no allowed Customer_gender.
		screen.findViewById(R.id.userListQueryButton).performClick();
		// runTasks completes the retrieval before the started ResultActivity is checked.
		runTasks();
		startNext(screen, ResultActivity.class);
		assertEquals("Late_provision", CBRHandler.getInstance().getResult(0).getFirst().getName());
		// The best case matches with a rounded similarity of exactly 1.0.
		assertEquals(1.0, CBRHandler.getInstance().getResult(0).getSecond().getRoundedValue(), 0);
	}
}
