/*
 * Shows the CBR results one at a time. Each result pair supplies an instance and a similarity: the
 * instance is listed attribute by attribute through ResultAdapter, and the similarity is drawn on
 * a read-only rating bar. onCreate wires the views and shows result 0. The toggle button then
 * switches between results 0 and 1 through setShownInstance, which replaces both the adapter and
 * the rating. Tapping a row asks the shared CBRHandler to explain that attribute and shows the
 * answer in a dialog.
 */
package de.wellenia.androidcbr.mycbr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;

import de.dfki.mycbr.core.casebase.Instance;
import de.dfki.mycbr.core.similarity.Similarity;
import de.wellenia.androidcbr.R;

public class ResultActivity extends Activity
{
	private static final String TAG = "[RESULT]";
	
	/**
	 * Obtained from CBRHandler.getInstance(); supplies both the results and the explanation texts.
	 */
	private CBRHandler cbrHandler;
	private RatingBar ratingBar;
	private ListView listView;
	private ResultAdapter listViewAdapter;
	private Button switchAlternativesButton;
	private Button chooseResultButton;
	
	// Current Instance shown
	private Instance shownResultInstance;
	/**
	 * Set together with shownResultInstance in setShownInstance, from the same result pair.
	 */
	private Similarity shownResultSimilarity;
	
	
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		
		// Initialize CBR Handler
		cbrHandler = CBRHandler.getInstance();
		
		// Init UI Elements
		ratingBar = (RatingBar) findViewById(R.id.resultRatingBar);
		// Disabled so the bar only displays the similarity and the user cannot change it.
		ratingBar.setEnabled(false);
		
		
		listView = (ListView) findViewById(R.id.resultListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int itemPosition, long itemId) {
            	// The position indexes the current adapter, so the explanation is for the
            	// attribute name in that row.
            	handleDialog(itemPosition);
            }

        });
		
		
		// Must run after listView and ratingBar are assigned, because it sets the adapter and the
		// rating on them.
		setShownInstance(0);
		
		switchAlternativesButton = (Button) findViewById(R.id.resultSwitchAlternativesButton);
		switchAlternativesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The label itself holds the toggle state. "Show alternative" means result 0 is on
            	// screen, so the click moves to result 1 and relabels; any other label returns to
            	// result 0.
            	if (switchAlternativesButton.getText().equals("Show alternative")) {
            		switchAlternativesButton.setText("Show previous");
                    setShownInstance(1);
            	} else {
            		switchAlternativesButton.setText("Show alternative");
            		setShownInstance(0);
            	}
            }
        });
		
		chooseResultButton = (Button) findViewById(R.id.resultOkButton);
		chooseResultButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
				builder.setTitle("Great choice")
					   .setMessage("Congratulations, I'm glad I could find a suitable recommendation for you.\n\n" +
					   		"Unfortunately I am just a prototype but if I weren't I'd show you a map where " +
					   		"you can find the nearest bank or I'd fetch you some contact details in case you want " +
					   		"personal consulting.\n\nTry Google places, I'm working on that :)")
					   .setCancelable(true)
					   .setNegativeButton("Close",
					        new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					            }
					        });
			
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}
	
	/**
	 * The message is the handler's explanation for the attribute name that the adapter returns for
	 * the clicked row.
	 */
	private void handleDialog(int clickedItemPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
		builder.setTitle("Explanation")
			   .setMessage(cbrHandler.composeRelevanceExplanation((String) listViewAdapter.getItem(clickedItemPosition)))
			   .setCancelable(true)
			   .setNegativeButton("Close",
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			            }
			        });
	
		AlertDialog alert = builder.create();
		alert.show();
	}



	/**
	 * Builds a new adapter rather than updating the old one, so the list shows only this index's
	 * instance.
	 */
	private void setShownInstance(int index) {
		shownResultInstance = cbrHandler.getResult(index).getFirst();
		shownResultSimilarity = cbrHandler.getResult(index).getSecond();
	
		listViewAdapter = new ResultAdapter(this, shownResultInstance);
		listView.setAdapter(listViewAdapter);
		convertSimilarityToRating();
	}
	
	private void convertSimilarityToRating() {	
		Double simValue = shownResultSimilarity.getRoundedValue();
		// Scale the similarity to the rating bar
		Double convertedValue = simValue / 3.33 * 10;
		Log.i(TAG, convertedValue.toString());
		
		ratingBar.setRating(convertedValue.floatValue());		
	}
	
}
