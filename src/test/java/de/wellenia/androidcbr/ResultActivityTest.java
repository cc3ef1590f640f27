/*
 * Opens a project, adds one query attribute and sets up a standard retrieval, then builds
 * ResultActivity directly. It checks the attribute rows, the rating bar, and the button that
 * switches between the best case and an alternative. It also checks the explanation dialog picked
 * by each attribute's weight and the dialog behind OK. position and value find rows through the
 * list adapter by attribute name.
 */
package de.wellenia.androidcbr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.wellenia.androidcbr.mycbr.CBRHandler;
import de.wellenia.androidcbr.mycbr.ResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ResultActivityTest extends AppTestBase {

	@Test
	public void showsBestCaseAlternativeAndExplanations() throws Exception {
		startHubWithProject();
		CBRHandler.getInstance().addQueryAttribute("Contract_type", "Household Insurance");
		// Set up before the activity is built, so the activity reads a retrieval that is already
		// in place.
		CBRHandler.getInstance().setupStandardRetrieval();
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
		ListView list = result.findViewById(R.id.resultListView);
		// Eight rows, one per attribute shown for the case.
		assertEquals(8, list.getCount());
		assertEquals("Household Insurance", value(list, "Contract_type"));
		assertEquals("Hamburg", value(list, "Location_city"));
		// Similarity 1.0 scaled by 10 / 3.33.
		assertEquals(3.0, ((RatingBar) result.findViewById(R.id.resultRatingBar)).getRating(), 0.05);

		Button switchButton = result.findViewById(R.id.resultSwitchAlternativesButton);
		// The first click shows the alternative, relabels the button and drops the rating to 0;
		// the second click restores both.
		switchButton.performClick();
		assertEquals("Show previous", switchButton.getText().toString());
		assertEquals("Savings Account", value(list, "Contract_type"));
		assertEquals(0, ((RatingBar) result.findViewById(R.id.resultRatingBar)).getRating(), 0.05);
		switchButton.performClick();
		assertEquals("Show alternative", switchButton.getText().toString());
		assertEquals("Household Insurance", value(list, "Contract_type"));

		// Sim_household weighs the postal code most and the name least.
		list.performItemClick(null, position(list, "Location_postalcode"), 0);
		// Each row click opens a new dialog, and the message is taken from the latest one.
		String explanation = shadowMessage();
		assertTrue(explanation, explanation.startsWith("The selected attribute is highly relevant"));
		assertTrue(explanation, explanation.endsWith("Household risks such as floods are rated by postal code."));
		list.performItemClick(null, position(list, "Customer_name"), 0);
		assertTrue(shadowMessage().startsWith("The selected attribute is rather not relevant"));
		list.performItemClick(null, position(list, "Customer_age"), 0);
		assertTrue(shadowMessage().startsWith("The selected attribute is of medium relevance"));

		result.findViewById(R.id.resultOkButton).performClick();
		assertEquals("Great choice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private static String shadowMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Linear search of the adapter's items by equality with the attribute name; it throws
	 * AssertionError so a missing row fails the test with its name.
	 */
	private static int position(ListView list, String attribute) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(attribute)) {
				return i;
			}
		}
		throw new AssertionError("No row for " + attribute);
	}

	/**
	 * getView with a null convertView builds a fresh row, so the value is read whether or not the
	 * row is on screen.
	 */
	private static String value(ListView list, String attribute) {
		return ((TextView) list.getAdapter().getView(position(list, attribute), null, list).findViewById(R.id.childText))
				.getText().toString();
	}
}
