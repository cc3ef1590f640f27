/*
 * Opens the query screen from a hub with an open project and checks that its first group lists
 * CBRHandler's attributes in the same order. It sets values through the dialog that each attribute
 * type opens, then sends the query. The result screen must open, and the retrieval must change
 * weights and return the expected best case. Each value is read back from the row that clickChild
 * returns.
 */
package de.wellenia.androidcbr;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.wellenia.androidcbr.mycbr.CBRHandler;
import de.wellenia.androidcbr.mycbr.QueryActivity;
import de.wellenia.androidcbr.mycbr.ResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class QueryActivityTest extends AppTestBase {

	@Test
	public void valueDialogsFollowTypesAndQueryOpensResults() throws Exception {
		AppHubActivity hub = startHubWithProject();
		hub.findViewById(R.id.RetrievalActivityButton).performClick();
		QueryActivity query = startNext(hub, QueryActivity.class);
		ExpandableListView list = query.findViewById(R.id.listView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> attributes = new ArrayList<String>();
		// Group 0 holds every attribute, so comparing the lists checks both the names and their
		// order.
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			attributes.add((String) adapter.getChild(0, i));
		}
		assertEquals(Arrays.asList(CBRHandler.getInstance().getAllAttributes()), attributes);

		// A symbol offers its allowed values as choices.
		View row = clickChild(list, 0, attributes.indexOf("Contract_type"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The symbol dialog lists five allowed values, and "Life Insurance" is at index 1.
		assertEquals(5, dialog.getListView().getCount());
		assertEquals("Life Insurance", dialog.getListView().getItemAtPosition(1));
		// Clicking position 1 selects that value before OK confirms it.
		dialog.getListView().performItemClick(null, 1, 1);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Life Insurance", ((TextView) row.findViewById(R.id.childText)).getText().toString());
		// OK with no choice leaves the attribute unset.
		row = clickChild(list, 0, attributes.indexOf("Customer_gender"));
		// With no value selected, OK leaves the row's value text empty.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", ((TextView) row.findViewById(R.id.childText)).getText().toString());

		// Numbers, decimals and text are typed in.
		String[][] typed = { { "Customer_age", "30" }, { "Monthly_investment", "99.5" }, { "Customer_name", "Maria" } };
		// Expected input type for each typed entry, in the same order as typed.
		int[] inputTypes = { InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
				InputType.TYPE_CLASS_TEXT };
		for (int i = 0; i < typed.length; i++) {
			row = clickChild(list, 0, attributes.indexOf(typed[i][0]));
			EditText input = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogEditText);
			// Masking keeps only the class and the decimal flag, so other flags cannot affect the
			// comparison; the attribute name is the failure message.
			assertEquals(typed[i][0], inputTypes[i], input.getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_NUMBER_FLAG_DECIMAL));
			input.setText(typed[i][1]);
			clickDialogButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals(typed[i][1], ((TextView) row.findViewById(R.id.childText)).getText().toString());
		}

		query.findViewById(R.id.sendQueryButton).performClick();
		// runTasks completes the retrieval task before the test looks for the started
		// ResultActivity.
		runTasks();
		startNext(query, ResultActivity.class);
		// Life insurance switches to Sim_life, where the age weighs 8.
		assertEquals("8.0", CBRHandler.getInstance().getWeight("Customer_age"));
		// The best case of result 0 must be Late_provision once the query is sent.
		assertEquals("Late_provision", CBRHandler.getInstance().getResult(0).getFirst().getName());
	}
}
